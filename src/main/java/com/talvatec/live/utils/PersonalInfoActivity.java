/*
 * Shows the signed-in user's profile and QR code, preferring fresh server data over the cached
 * copy. onCreate binds the views before loadUserInfoFromAPI because refreshPage writes to them.
 * With no token the cached user is shown at once. Otherwise the Retrofit reply is stored in
 * AppCacheManager and shown, and any failure toasts and falls back to the cache. The edit button
 * opens EditProfileActivity, and a RESULT_OK return triggers another fetch.
 */
package com.talvatec.live.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.EditProfileActivity;
import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.util.PxHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so only this screen's result triggers a reload.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 1001;
    private AppCacheManager cache;
    private TextView tvUsername, tvVipLevel, tvPhoneNumber, tvPointsCount, tvName, tvNickName, tvGender, tvShop, tvUserId, tvUserType,tvRedPackets;
    private ImageView ivAvatar, ivCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        cache = AppCacheManager.getInstance(this);

        // Initialize views
        initViews();

        // Load user info
        loadUserInfoFromAPI();
    }

    private void initViews() {
        ivAvatar = findViewById(R.id.iv_avatar);
        ivCode = findViewById(R.id.iv_code);
        tvUsername = findViewById(R.id.tv_username);
        tvVipLevel = findViewById(R.id.tv_vip_level);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvPointsCount = findViewById(R.id.tv_points_count);
        tvName = findViewById(R.id.tv_name);
        tvNickName = findViewById(R.id.tv_nickname);
        tvGender = findViewById(R.id.tv_gender);
        tvShop = findViewById(R.id.tv_shop);
        tvUserId = findViewById(R.id.tv_user_id);
        tvUserType = findViewById(R.id.tv_user_type);
        tvRedPackets = findViewById(R.id.tv_red_packets);

        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View editProfileButton = findViewById(R.id.btn_edit_profile);
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, EditProfileActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
            }
        });
    }

    private void refreshPage(UserInfo userInfo) {
        // A reply that arrives after the user has left has no page to fill, and Glide refuses a
        // destroyed activity.
        if (isDestroyed()) {
            return;
        }
        tvUsername.setText(userInfo.getNickname());
        tvVipLevel.setText(userInfo.getMembershipLevel());
        tvPhoneNumber.setText(maskPhoneNumber(userInfo.getMobile()));
        tvName.setText(userInfo.getName());
        tvNickName.setText(userInfo.getNickname());
        tvGender.setText(userInfo.getGender());
        tvShop.setText(userInfo.getShopTitle());
        tvPointsCount.setText(String.valueOf(userInfo.getPointsRemaining()));
        tvRedPackets.setText(String.valueOf(userInfo.getRedPackets()));
        tvUserId.setText(String.valueOf(userInfo.getId()));

        int userType = userInfo.getUserType();
        // Codes 1, 2 and 9 each get a label; any other value, such as 0 or 3, shows 其他.
        String userType_t = userType == 1 ? "健教经理" : userType == 2 ? "健教员" : userType == 9 ? "顾客" : "其他";
        tvUserType.setText(userType_t);
        String avatarBase64 = userInfo.getAvatar();

        // The avatar string goes to Glide undecoded. Padding is cleared only when an image will
        // load, and a null or empty value leaves the view as it was.
        if (avatarBase64 != null && !avatarBase64.isEmpty() ) {
            ivAvatar.setPadding(0, 0, 0, 0);
            Glide.with(this).load(userInfo.getAvatar())
                    .override(PxHelper.dpToPx(this, 60))
                    .circleCrop()
                    .into(ivAvatar);
        }


        // Unlike the avatar, the QR code is Base64-decoded to bytes, and an empty string passes
        // this check. Caching is off so each refresh draws the current bytes. Invalid Base64 makes
        // decode throw IllegalArgumentException, caught below after the padding is already
        // cleared.
        if (userInfo.getQrCode() != null) {
            ivCode.setPadding(0, 0, 0, 0);
            try {
                byte[] qrCodeBytes = Base64.decode(userInfo.getQrCode(), Base64.DEFAULT);
                Glide.with(this).load(qrCodeBytes).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(PxHelper.dpToPx(this, 60)).into(ivCode);

                // The preview gets the original Base64 string, and each refresh rebinds the
                // listener to the newer user.
                ivCode.setOnClickListener(v -> {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(this);
                    dialog.showWithBase64(userInfo.getQrCode());
                    dialog.enableZoom();
                });
            } catch (Exception e) {
                Log.d("ivCode",e.getMessage());
            }
        }

    }


    private void loadUserInfoFromAPI() {
        fetchUserInfoFromServer();
    }

    private void fetchUserInfoFromServer() {
        // Prepare API request
        String token = cache.getToken();
        // No token means no request: the cached user is shown as is.
        if (token.isEmpty()) {
            refreshPage(cache.getUser());
            return;
        }

        // Call API
        ApiClient.getApiService().getUserInfo("Bearer " + token).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserInfo userInfo = response.body();
                    // The cache is updated before display so a later tokenless or failed fetch
                    // shows this copy.
                    cache.setUser(userInfo);
                    refreshPage(userInfo);
                } else {
                    // An error reply and a transport failure both fall back to the cached user
                    // with the same toast. The application context keeps the toast working after
                    // the activity is gone.
                    Toast.makeText(getApplicationContext(), "获取用户最新数据失败", Toast.LENGTH_SHORT).show();
                    refreshPage(cache.getUser());
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "获取用户最新数据失败", Toast.LENGTH_SHORT).show();
                refreshPage(cache.getUser());
            }
        });
    }

    /**
     * Keeps the first three characters and everything from index 7, so 13812345678 becomes
     * 138****5678. Null and strings shorter than 11 come back unchanged, and longer strings keep
     * every character after the seventh.
     */
    private String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 11) {
            return phoneNumber;
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the page without a refetch.
        if (requestCode == REQUEST_CODE_EDIT_PROFILE && resultCode == RESULT_OK) {
            loadUserInfoFromAPI(); // reload user info
        }
    }

}
