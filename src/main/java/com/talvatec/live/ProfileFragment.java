/*
 * Shows the signed-in user's profile page. On creation and on every resume it takes the user from
 * AppCacheManager, asks the server for fresh user info through ApiClient, writes the reply back to
 * the cache and redraws the page with refreshPage. Views are looked up once in initViewData, and
 * click listeners are attached only after that lookup. Each menu entry opens another activity, and
 * several first check the cached user's shop ID. Pull-to-refresh and a downward swipe both run
 * refreshUserData, which reloads after a one-second delay, and the contact rows appear only when
 * the user has a service phone or service URL.
 */
package com.talvatec.live;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.util.PxHelper;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.GestureNavigationManager;
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback;
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig;
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements GestureNavigationManager.OnSwipeListener {
    public static final String TAG = "ProfileFragment";
    
    // 用户状态数据
    private String token;
    /**
     * Set from the cache in onCreate and onResume and replaced by each successful server reply;
     * refreshPage and the contact click handlers read it when they run.
     */
    private UserInfo userInfo;
    
    // UI组件
    private TextView tvUsername;
    private TextView tvVipLevel;
    private TextView tvPhoneNumber;
    private TextView tvCheckinStreak;
    private TextView tvCheckinStatus;
    private TextView tvCheckinReward;
    private TextView tvPointsCount;
    private TextView tvRedPacketsCount;
    private ImageView ivAvatar;
    private ImageView ivSettings;
    private View ll400phone;
    private View llCustomerService;
    
    // 功能入口
    private View llCheckinGift;
    private View llMyPoints;
    private View llMyRedPackets;
    private View llPersonalInfo;
    private View llFeedback;
    private View llDedicatedCounselor;
    private View llQualificationCertificate;
    private View llAboutUs;
    private View llPersonCode;
    
    // 下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared cache holding the token, the user and flags; requests and click handlers read from it
     * at call time rather than from the token and userInfo fields.
     */
    private AppCacheManager cache;
    private GestureNavigationManager gestureManager;
    
    private LinearLayout llInstructor;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 初始化缓存管理器
        cache = AppCacheManager.getInstance(requireContext());
        // The cache is set here, before any view exists, because onResume, loadUserStatus and
        // every click handler use it without a null check.
        token = cache.getToken();
        userInfo = cache.getUser();
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        // Timestamps before and after inflation are logged so the inflation cost can be read from
        // the log; attachToRoot is false because the fragment manager adds the returned view to
        // the container itself.
        Log.d(TAG + " onCreateView 1", String.valueOf(System.currentTimeMillis()));
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        Log.d(TAG + " onCreateView 2", String.valueOf(System.currentTimeMillis()));
        return view;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG + " onViewCreated 1", String.valueOf(System.currentTimeMillis()));
        // initViewData must run before setupClickListeners, since the listeners are attached to
        // the views it finds; in the other order the first setOnClickListener call would hit a
        // null field.
        super.onViewCreated(view, savedInstanceState);
        
        // 初始化视图
        initViewData(view);

        // 设置点击监听器
        setupClickListeners();
    }

    @Override
    public void onResume() {
        Log.d(TAG + " onResume 1", String.valueOf(System.currentTimeMillis()));
        // Runs on every return to the page, not only the first, so changes made elsewhere show up
        // here. The cached user is taken first, and the server copy replaces it once the reply
        // arrives.
        super.onResume();
        
        // 重新获取用户信息，确保数据是最新的
        userInfo = cache.getUser();
        
        // 加载个人信息
        loadUserStatus();
        Log.d(TAG + " onResume 2", String.valueOf(System.currentTimeMillis()));
    }
    
    /**
     * 设置下拉刷新
     */
    private void setupSwipeRefresh() {
        // 设置下拉刷新颜色
        swipeRefreshLayout.setColorSchemeResources(
            R.color.md_primary,
            R.color.md_secondary,
            R.color.md_tertiary
        );
        
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(this::refreshUserData);
    }
    
    /**
     * Looks up every view once; setupClickListeners and refreshPage use these fields without null
     * checks, so this must run first. The swipe layout is configured last, right after its own
     * lookup.
     */
    private void initViewData(View view) {
        tvUsername = view.findViewById(R.id.tv_username);
        tvVipLevel = view.findViewById(R.id.tv_vip_level);
        tvPhoneNumber = view.findViewById(R.id.tv_phone_number);
        tvCheckinStreak = view.findViewById(R.id.tv_checkin_streak);
        tvCheckinStatus = view.findViewById(R.id.tv_checkin_status);
        tvCheckinReward = view.findViewById(R.id.tv_checkin_reward);
        tvPointsCount = view.findViewById(R.id.tv_points_count);
        tvRedPacketsCount = view.findViewById(R.id.tv_red_packets_count);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        ivSettings = view.findViewById(R.id.iv_settings);
        
        llCheckinGift = view.findViewById(R.id.ll_checkin_gift);
        llMyPoints = view.findViewById(R.id.ll_my_points);
        llMyRedPackets = view.findViewById(R.id.ll_my_red_packets);
        llPersonalInfo = view.findViewById(R.id.ll_personal_info);
        llFeedback = view.findViewById(R.id.ll_feedback);
        llDedicatedCounselor = view.findViewById(R.id.ll_dedicated_counselor);
        llQualificationCertificate = view.findViewById(R.id.ll_qualification_certificate);
        llAboutUs = view.findViewById(R.id.ll_about_us);
        ll400phone = view.findViewById(R.id.ll_400_phone);
        llCustomerService = view.findViewById(R.id.ll_customer_service);
        llPersonCode = view.findViewById(R.id.ll_person_code);
        
        llInstructor = view.findViewById(R.id.ll_instructor);

        
        // 初始化下拉刷新布局
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_profile);
        
        // 设置下拉刷新
        setupSwipeRefresh();
    }

    /**
     * Hides the fourth to seventh characters of a phone number, so "13812345678" becomes "138" +
     * "****" + "5678". Null input and input shorter than 11 characters come back unchanged. Longer
     * input keeps everything from index 7, so a 12-character number keeps its last five
     * characters.
     */
    private String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 11) {
            return phoneNumber;
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /**
     * Copies userInfo into the views; it runs only on the UI thread from loadUserStatus, after the
     * cache has been updated. A missing nickname falls back to a default label, and the check-in
     * count is built into a sentence.
     */
    private void refreshPage() {
        tvUsername.setText(userInfo.getNickname() == null ? "用户" : userInfo.getNickname());
        tvPhoneNumber.setText(maskPhoneNumber(userInfo.getMobile()));
        tvVipLevel.setText(userInfo.getMembershipLevel());
        tvPointsCount.setText(String.valueOf(userInfo.getPointsRemaining()));
        tvRedPacketsCount.setText(String.valueOf(userInfo.getRedPackets()));
        tvCheckinStreak.setText("累计签到 " + String.valueOf(userInfo.getCheckinDays()) +" 天，赶快来签到吧！");
        
        String avatar = userInfo.getAvatar();
        if (avatar != null && !avatar.isEmpty()) {
            // 加载用户头像
            ivAvatar.setPadding(0, 0, 0, 0);
            // The padding is cleared so the photo fills the view, and Glide scales the image to 60
            // dp, converted to pixels, before cropping it to a circle. With no avatar URL, the
            // view keeps its layout image and padding.
            Glide.with(this)
                    .load(userInfo.getAvatar())
                    .override(PxHelper.dpToPx(requireContext(), 60))
                    .circleCrop()
                    .into(ivAvatar);
        }

        // 400电话
        if (userInfo.getServicePhone().isEmpty()) {
            // INVISIBLE keeps the row's space in the layout, unlike GONE, so the rows below do not
            // shift.
            ll400phone.setVisibility(View.INVISIBLE);
        } else {
            ll400phone.setVisibility(View.VISIBLE);
            ll400phone.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Dashes are removed before dialing, so "400-123-4567" becomes "tel:4001234567";
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                intent.setData(Uri.parse("tel:" + userInfo.getServicePhone().replace("-", "")));
                startActivity(intent);
            });
        }

        // Only user type 2 keeps the instructor entry; for any other type it is set to GONE and
        // gives up its space.
        if(userInfo.getUserType() != 2){
            llInstructor.setVisibility(View.GONE);
        }

        // 在线客服
        if (userInfo.getServiceUrl().isEmpty()) {
            llCustomerService.setVisibility(View.INVISIBLE);
        } else {
            llCustomerService.setVisibility(View.VISIBLE);
            llCustomerService.setOnClickListener(v -> {
                // The chat SDK is a singleton; its display options are set on each click, before
                // initWithProfile, so they are in place when the chat screen opens.
                TencentAiDeskCustomer aiDesk = TencentAiDeskCustomer.getInstance();
                // 设置皮肤
                aiDesk.setTheme(TencentAiDeskCustomerThemeConfig.finance);
                // 设置是否显示头像
                aiDesk.setShowAvatar(true);
                // 设置是否允许人工客服
                aiDesk.setShowHumanService(true);
                // 设置是否允许留言入口
                aiDesk.setShowLeaveQueue(true);
                // 设置是否显示满意度调查
                aiDesk.setShowServiceRating(true);
                // 设置是否显示结束人工服务
                aiDesk.setShowEndHumanService(true);

                // The app ID is parsed from a string resource, so a non-numeric value throws
                // NumberFormatException here. The user ID, user sign, nickname and avatar identify
                // the customer to the chat service.
                aiDesk.initWithProfile(requireContext(), Integer.parseInt(getString(R.string.livekit_app_id)), String.valueOf(userInfo.getId()), userInfo.getUserSign(), userInfo.getNickname(), userInfo.getAvatar(), new AIDeskCallback() {
                    @Override
                    public void onSuccess() {

                        // The chat screen opens only after initialization succeeds; on failure the
                        // error is logged and the user sees nothing.
                        startActivity(aiDesk.getCustomerServiceChatIntent(getContext()));
                    }
                    @Override
                    public void onError(int errCode, String errMsg) {
                        Log.d("TencentAiDeskCustomer", errCode + ": " + errMsg);
                    }
                });
            });
        }
    }

    private void loadUserStatus() {
        // The token is read from the cache at call time, so a token stored after this fragment was
        // created is still used.
        String bearerToken = "Bearer " + cache.getToken();
        Call<UserInfo> call = ApiClient.getApiService().getUserInfo(bearerToken);
        call.enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // Only a 2xx reply with a body changes state; other replies and network failures
                // leave the page and the cache as they were.
                if (response.isSuccessful() && response.body() != null) {
                    // 处理成功响应，并存储用户信息到本地
                    ProfileFragment.this.userInfo = response.body();
                    // The reply is cached first so that other screens and later onResume calls see
                    // the new user, even when the page can no longer be redrawn.
                    cache.setUser(ProfileFragment.this.userInfo);
                    // While attached, rendering is posted to the UI thread. A detached fragment
                    // only keeps the user; onResume loads it again and draws the page.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // 更新界面
                            refreshPage();
                        });
                    }
                }
            }
            
            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
            }
        });
    }
    
    /**
     * 设置点击监听器
     */
    private void setupClickListeners() {
        // 设置按钮点击事件
        ivSettings.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), SettingsActivity.class);
            startActivity(intent);
        });
        
        // 签到有礼点击事件
        llCheckinGift.setOnClickListener(v -> {
            // The user is read from the cache at click time, not from the field. A shop ID of 0
            // blocks this entry and the other shop-bound entries, showing a notice instead of
            // opening the page.
            if(cache.getUser().getShopID() == 0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(requireContext(), SignInActivity.class);
            startActivity(intent);
        });
        
        // 我的积分点击事件
        llMyPoints.setOnClickListener(v -> {
            if(cache.getUser().getShopID() == 0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(requireContext(), UserPointsActivity.class);
            startActivity(intent);
        });
        
        // 我的收益点击事件
        llMyRedPackets.setOnClickListener(v -> {
            if(cache.getUser().getShopID() == 0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            // A cache flag chooses which of the two red-packet pages to open.
            Intent intent = cache.getFlagHM() ? new Intent(requireContext(), RedPacketsActivity2.class) : new Intent(requireContext(), RedPacketsActivity.class);
            startActivity(intent);
        });
        
        // 个人资料点击事件
        llPersonalInfo.setOnClickListener(v -> {
            if(cache.getUser().getShopID() == 0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(requireContext(), PersonalInfoActivity.class);
            startActivity(intent);
        });
        
        // 意见反馈点击事件
        llFeedback.setOnClickListener(v -> {
            // Feedback, About Us and the person code entry open without the shop check.
            Intent intent = new Intent(requireContext(), FeedbackActivity.class);
            startActivity(intent);
        });
        
        // 专属顾问点击事件
        llDedicatedCounselor.setOnClickListener(v -> {
            if(cache.getUser().getShopID() == 0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(requireContext(), DedicatedCounselorActivity.class);
            startActivity(intent);
        });
        
        // 资质证书点击事件
        llQualificationCertificate.setOnClickListener(v -> {
            if(cache.getUser().getShopID() == 0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(requireContext(), QualificationCertificateActivity.class);
            startActivity(intent);
        });
        
        // 关于我们点击事件
        llAboutUs.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), AboutUsActivity.class);
            startActivity(intent);
        });

        // 人员码
        llPersonCode.setOnClickListener(v -> {
            // PersonCodeDialog is started as an activity through an explicit intent.
            Intent intent = new Intent(requireContext(), PersonCodeDialog.class);
            startActivity(intent);
        });
    }
    
    /**
     * 退出登录
     */
    private void logout() {
        // Asks for confirmation first. On confirm, the cache is cleared before the login screen
        // starts, so that screen begins from an empty cache.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle("退出登录")
            .setMessage("确定要退出登录吗？")
            .setPositiveButton("确定", (dialog, which) -> {
                // 清除登录信息
                cache.clearAllCache();

                // 清理SDK状态
                cleanJVerificationState();

                Toast.makeText(requireContext(), "已退出登录", Toast.LENGTH_SHORT).show();

                // 跳转到登录页面
                Intent intent = new Intent(requireContext(), LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so
                // Back from the login screen cannot return to this page; the host is also finished
                // when it is still attached.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                
                if (getActivity() != null) {
                    getActivity().finish();
                }
            })
            .setNegativeButton("取消", null)
            .show();
    }

    /**
     * 清理极光认证SDK状态
     */
    private void cleanJVerificationState() {
        try {
            Log.d(TAG, "清理极光认证SDK状态");
        } catch (Exception e) {
            Log.e(TAG, "清理极光认证SDK状态时出错: " + e.getMessage(), e);
        }
    }
    
    /**
     * 刷新用户数据
     */
    private void refreshUserData() {
        // The reload is delayed by 1000 ms. The spinner stops and the toast shows as soon as the
        // request is queued, before the reply arrives; the page redraws later, inside
        // loadUserStatus.
        swipeRefreshLayout.postDelayed(() -> {
            // The user may have left the page within the second.
            if (!isAdded()) {
                return;
            }
            // 重新加载用户信息
            loadUserStatus();

            // 结束刷新动画
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(requireContext(), "数据已刷新", Toast.LENGTH_SHORT).show();
        }, 1000);
    }
    
    /**
     * Left, right and up swipes only show a short toast.
     */
    @Override
    public void onSwipeLeft() {
        // 在个人资料页面向左滑动
        Toast.makeText(requireContext(), "向左滑动", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onSwipeRight() {
        // 在个人资料页面向右滑动
        Toast.makeText(requireContext(), "向右滑动", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onSwipeDown() {
        // 在个人资料页面向下滑动
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
            refreshUserData();
        }
    }
    
    @Override
    public void onSwipeUp() {
        // 在个人资料页面向上滑动
        Toast.makeText(requireContext(), "向上滑动", Toast.LENGTH_SHORT).show();
    }
}
