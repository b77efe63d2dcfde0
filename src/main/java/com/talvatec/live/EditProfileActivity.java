/*
 * Fills the form from the cached UserInfo. On submit it sends the trimmed nickname, the trimmed
 * name and a gender string to updateUserInfo, with the cached token as a Bearer value. The request
 * is asynchronous, so the screen stays open until the reply arrives. It closes only when the
 * server reports code 0; otherwise it shows a toast and the user can try again.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the nickname, name and gender of the cached user. Once the server has saved them the
 * screen closes with RESULT_OK, so PersonalInfoActivity reloads the profile.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditText etNickname, etName;
    private RadioGroup rgGender;
    private AppCacheManager cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        cache = AppCacheManager.getInstance(this);

        etNickname = findViewById(R.id.et_nickname);
        etName = findViewById(R.id.et_name);
        rgGender = findViewById(R.id.rg_gender);

        UserInfo user = cache.getUser();
        etNickname.setText(user.getNickname());
        etName.setText(user.getName());
        // Only the two known gender strings select a button; any other stored value leaves the
        // group unchecked.
        if ("男".equals(user.getGender())) rgGender.check(R.id.rb_male);
        else if ("女".equals(user.getGender())) rgGender.check(R.id.rb_female);

        findViewById(R.id.btn_submit).setOnClickListener(v -> save());
    }

    private void save() {
        // Stays empty when no button is checked, and that empty string is what gets sent.
        String gender = "";
        if (rgGender.getCheckedRadioButtonId() == R.id.rb_male) gender = "男";
        else if (rgGender.getCheckedRadioButtonId() == R.id.rb_female) gender = "女";

        ApiClient.getApiService().updateUserInfo("Bearer " + cache.getToken(),
                etNickname.getText().toString().trim(), etName.getText().toString().trim(), gender)
                .enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                // An HTTP success whose body carries a non-zero code still counts as a failure.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The server message is appended only when a body was parsed; an HTTP error
                    // response has a null body() in Retrofit, so for example a 500 shows just the
                    // base text.
                    Toast.makeText(EditProfileActivity.this, "保存失败"
                            + (response.body() != null ? ": " + response.body().getMessage() : ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
