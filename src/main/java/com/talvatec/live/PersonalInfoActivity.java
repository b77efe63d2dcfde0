/*
 * Shows the signed-in user's profile and, when present, their code image. On creation it asks the
 * server for fresh user data with the cached token: a good reply is written back to the cache and
 * shown, while an error reply, a network failure or an empty token each fall back to the cached
 * user. refreshPage fills every view from a single UserInfo. Coming back from the edit screen with
 * RESULT_OK repeats the fetch so the edits appear.
 */
package com.talvatec.live;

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
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.util.PxHelper;
import com.talvatec.live.utils.ImagePreviewDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends AppCompatActivity {

    private ImageView ivAvatar;
    private ImageView ivCode;
    private TextView tvUsername, tvVipLevel, tvPhoneNumber, tvPointsCount, tvRedPackets;

    private TextView tvName,tvNickName,tvGender,tvShop,tvUserId;
    private TextView tvUserType;
    /**
     * Ties the edit screen's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 1001;

    /**
     * Supplies the bearer token and the fallback user, and receives fresh user data after a good
     * reply.
     */
    private AppCacheManager cache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        cache = AppCacheManager.getInstance(this);

        initViews();
        loadUserInfoFromAPI();
    }

    private void initViews() {
        // 初始化视图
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

        // 设置返回按钮点击事件
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置编辑按钮点击事件
        View btnEditProfile =   findViewById(R.id.btn_edit_profile);
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, EditProfileActivity.class);
                // Started for a result so that only a confirmed edit triggers a reload.
                startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
            }

        });
    }

    /**
     * Every caller passes either the server reply or the cached user, and this method reads all
     * fields from that one object.
     */
    private void refreshPage(UserInfo userInfo) {
        // A reply that arrives after the user has left has no page to fill, and Glide refuses a
        // destroyed activity.
        if (isDestroyed()) {
            return;
        }
        // 显示到视图
        tvUsername.setText(userInfo.getNickname()); // 优先显示昵称
        tvVipLevel.setText(userInfo.getMembershipLevel());
        tvPhoneNumber.setText(maskPhoneNumber(userInfo.getMobile())); // 手机号脱敏显示
        tvName.setText(userInfo.getName());
        tvNickName.setText(userInfo.getNickname());
        tvGender.setText(userInfo.getGender());
        tvShop.setText(userInfo.getShopTitle());
        // Numbers go through String.valueOf so setText receives text; an int passed directly would
        // be read as a resource ID.
        tvPointsCount.setText(String.valueOf(userInfo.getPointsRemaining()));
        tvRedPackets.setText(String.valueOf(userInfo.getRedPackets()));
        tvUserId.setText(String.valueOf(userInfo.getId()));
        // 格式化用户类型显示
        int userType = userInfo.getUserType();
        String userTypeText = "";
        if (userType == 1) {
            userTypeText = "健教经理";
        } else if (userType == 2) {
            userTypeText = "健教员";
        } else if (userType == 9) {
            userTypeText = "顾客";
        } else {
            userTypeText = "其他";
        }
        tvUserType.setText(userTypeText);

        // 如果有头像URL，加载网络图片
        if (userInfo.getAvatar() != null && !userInfo.getAvatar().isEmpty()) {
            ivAvatar.setPadding(0,0,0,0);
            // A single override value asks for a square 60 dp target, which circleCrop then trims
            // to a circle.
            Glide.with(this)
                    .load(userInfo.getAvatar())
                    .override(PxHelper.dpToPx(this,60))
                    .circleCrop()
                    .into(ivAvatar);
        }
        // A missing or empty code hides the view instead of leaving a placeholder.
        if (userInfo.getQrCode() != null && !userInfo.getQrCode().isEmpty()) {
            ivCode.setVisibility(View.VISIBLE);
            ivCode.setPadding(0,0,0,0);
            try {
                // Malformed Base64 makes decode throw IllegalArgumentException, which the catch
                // turns into a hidden view.
                byte[] decodedBytes = Base64.decode(userInfo.getQrCode(), Base64.DEFAULT);


                // The bytes come fresh from each reply, so caching is off and a changed code is
                // never shown from an old copy.
                Glide.with(this)
                        .load(decodedBytes)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(PxHelper.dpToPx(this, 60))
                        .into(ivCode);
                // The preview is built from the full Base64 string, not the 60 dp thumbnail, so it
                // can be zoomed at full size.
                ivCode.setOnClickListener(_this ->{
                    ImagePreviewDialog builder= new ImagePreviewDialog(this);
                    builder.showWithBase64(userInfo.getQrCode());
                    builder.enableZoom();

                });
            }catch (Exception e){
                ivCode.setVisibility(View.GONE);
                Log.d("ivCode",e.getMessage());
            }
        } else {
            ivCode.setVisibility(View.GONE);
        }
    }

    private void loadUserInfoFromAPI() {
        // 总是优先从服务器获取最新数据
        fetchUserInfoFromServer();
    }

    private void fetchUserInfoFromServer() {
        String token = cache.getToken();
        // With no token there is nothing to send, so the cached user is shown and no request is
        // made.
        if(token.isEmpty()) {
            refreshPage(cache.getUser());
            return;
        }
        ApiService apiService = ApiClient.getApiService();
        

        // 异步调用API
        apiService.getUserInfo("Bearer " + token).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // 成功获取到最新用户信息
                    UserInfo userInfo = response.body();

                    // Saved before display so later reads of the cache get the fresh data.
                    cache.setUser(userInfo);

                    refreshPage(userInfo);
                } else {
                    Toast.makeText(getApplicationContext(),"获取用户最新数据失败",Toast.LENGTH_SHORT).show();
                    // An HTTP error or empty body still fills the page, using the last cached
                    // user.
                    refreshPage(cache.getUser());

                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"获取用户最新数据失败",Toast.LENGTH_SHORT).show();
                refreshPage(cache.getUser());
            }
        });
    }

    /**
     * Keeps the first three characters and everything from index 7, putting four asterisks over
     * indexes 3 to 6: 12345678901 becomes 123****8901. Null or anything shorter than 11 characters
     * comes back unchanged, and a longer input keeps all its trailing characters.
     */
    private String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 11) {
            return phoneNumber;
        }

        // 手机号中间4位用*代替
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled edits and other request codes leave the page as it is.
        if (requestCode == REQUEST_CODE_EDIT_PROFILE && resultCode == RESULT_OK) {
            // 编辑成功，重新加载用户信息
            loadUserInfoFromAPI();
        }
    }
}
