/*
 * Lets the user write and submit a one-click appointment request, and fills the form from an
 * existing one if the server returns it. When the screen opens, initViews wires the submit button
 * and fires an asynchronous getAppointmentToday call with a bearer token from the app cache. A
 * successful reply with code 0 and a data map fills both fields and disables the button.
 * Submitting checks that the content is non-empty and locks the button while AppointmentManager
 * sends the request. On success a dialog appears whose confirm button closes the screen; on
 * failure the button is re-enabled and a toast shows the error.
 */
package com.talvatec.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.utils.AppointmentManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一键约诊页面
 */
public class AppointmentActivity extends AppCompatActivity {

    private static final String TAG = "AppointmentActivity";
    
    private EditText etAppointmentContent;
    private EditText etAppointmentContact;
    private Button btnSubmit;
    /**
     * The singleton is obtained in onCreate before initViews, so it exists before the submit
     * button can be tapped.
     */
    private AppointmentManager appointmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        // 初始化预约管理类
        appointmentManager = AppointmentManager.getInstance(this);

        // 设置工具栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("一键约诊");
        }

        // 初始化视图
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        etAppointmentContent = findViewById(R.id.et_appointment_content);
        etAppointmentContact = findViewById(R.id.et_appointment_contact);
        btnSubmit = findViewById(R.id.btn_submit);

        // 设置提交按钮点击事件
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAppointment();
            }
        });


        // 获取预约信息
        String token = "Bearer " + AppCacheManager.getInstance(getApplicationContext()).getToken();
        // enqueue runs the call asynchronously, so the form only changes once the reply arrives. A
        // reply carrying data replaces whatever the user typed in the meantime.
        ApiClient.getApiService().getAppointmentToday(token,"0").enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {


                // A non-2xx response, an empty body or any code other than 0 leaves the form
                // editable and untouched.
                if (response.isSuccessful() && response.body() != null) {
                    apiJModel result = response.body();
                    if (result.getCode() == 0){
                        // 成功获取预约信息
                        runOnUiThread(()-> {
                            try {
                                // getData is cast to a raw Map. If the data has another shape the
                                // cast throws, and the catch below leaves the form as it was.
                                Map data = (Map) result.getData();
                                if (data != null) {
                                    if (data.get("contents") != null) {
                                        etAppointmentContent.setText(data.get("contents").toString());
                                    }
                                    if (data.get("contact") != null) {
                                        etAppointmentContact.setText(data.get("contact").toString());
                                    }
                                    // Any non-null data map counts as an existing booking. The
                                    // button is greyed (opaque 0xFF888888) and disabled even if
                                    // neither field was present.
                                    btnSubmit.setText("已经约诊");
                                    btnSubmit.setBackgroundColor(0xFF888888);
                                    btnSubmit.setEnabled(false);
                                }
                            }catch (Exception e) {}
                        });
                    }
                }

            }

            @Override
            public void onFailure(Call<apiJModel> call, Throwable t) {

            }
        });

    }

    /**
     * 提交预约
     */
    private void submitAppointment() {
        // Content is trimmed, so input made only of spaces counts as empty and is rejected before
        // any request. Contact is optional and may be sent as an empty string.
        String content = etAppointmentContent.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入预约内容", Toast.LENGTH_SHORT).show();
            return;
        }

        String contact = etAppointmentContact.getText().toString().trim();

        // 显示提交中状态
        btnSubmit.setEnabled(false);
        // The button is disabled before sending, so a second tap cannot send a duplicate while
        // this request is pending. Both callbacks re-enable it.
        btnSubmit.setText("提交中...");

        Toast.makeText(this, "正在提交预约...", Toast.LENGTH_SHORT).show();

        appointmentManager.addAppointment(
            2,
            "0",
            content, contact,
            new AppointmentManager.AppointmentCallback() {
                @Override
                public void onSuccess() {
                    // Both callbacks post to the UI thread because they touch views and show a
                    // dialog or toast.
                    runOnUiThread(() -> {
                        btnSubmit.setEnabled(true);
                        btnSubmit.setText("提交约诊");

                        // 显示成功提示，确定后关闭页面
                        new AlertDialog.Builder(AppointmentActivity.this)
                            .setTitle("一键约诊")
                            .setMessage("约诊成功!")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The screen closes only from this button. Dismissing the
                                    // dialog another way, such as with back, leaves the screen
                                    // open with the button enabled again.
                                    finish();
                                }
                            })
                            .show();
                    });
                }
                
                @Override
                public void onFailure(String error) {
                    runOnUiThread(() -> {
                        btnSubmit.setEnabled(true);
                        btnSubmit.setText("提交预约");
                        
                        // 显示错误提示
                        Toast.makeText(AppointmentActivity.this, "预约失败: " + error, Toast.LENGTH_LONG).show();
                    });
                }
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It finishes this screen rather
        // than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
