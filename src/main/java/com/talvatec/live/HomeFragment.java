/*
 * Drives the home screen: it wires the header buttons, then fills four sections (hot-search tags,
 * today's videos, news and live bookings), each first from AppCacheManager and then from a
 * Retrofit request that replaces both the list and the cached copy. A full load sets isLoadingData
 * and pendingDataLoadCount to 4, every request's success or failure callback decrements the
 * counter once, and stopLoadingState at zero hides the skeleton and the pull-to-refresh spinner.
 * Location runs from the permission launcher to resolveRegionFromLocation, which stores lon/lat
 * and then runs pendingActionAfterLocation; scanning uses that hook to wait for coordinates. A
 * scanned JSON code plus lon/lat is posted to bindingUser, and on success the returned token
 * replaces the cached one and everything reloads. Most entry points first require a nonzero shop
 * ID on the cached user.
 */
package com.talvatec.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.talvatec.live.adapter.BannerAdapter;
import com.talvatec.live.adapter.LiveBookingAdapter;
import com.talvatec.live.adapter.NewVideoAdapter;
import com.talvatec.live.adapter.NewsAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.LiveAppointmentItem;
import com.talvatec.live.model.LiveRoom;
import com.talvatec.live.model.LiveRoomItem;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.NetworkManager;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.AppointmentManager;
import com.talvatec.live.utils.LocationUtils;
import com.talvatec.live.utils.VideoCategoryManager;
import com.talvatec.live.widget.DraggableFloatingButton;
import com.talvatec.live.widget.FloatingFeedbackButton;
import com.talvatec.live.widgets.CustomTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback;
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig;
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment {
    public static final String TAG = "HomeFragment";
    private UserInfo userInfo;
    /**
     * Makes maybeInitUserRegion do its work at most once per fragment instance; it is set before
     * the privacy check, so a refusal is not repeated on the same instance either.
     */
    private boolean hasCheckedRegionOnce = false;
    private static final boolean SHOW_REGION_FLOW_STEPS = false;
    // 轮播图相关
    private BannerAdapter bannerAdapter;
    private View bannerRoot;
    private ViewPager2 bannerViewPager;
    /**
     * True from the start of a full load until the last of the four callbacks arrives; while true,
     * callbacks count down instead of only stopping the refresh spinner.
     */
    private boolean isLoadingData = false;
    /**
     * Outstanding request count for a full load; each loader's callback decrements it exactly once
     * on success or failure, so the value set must equal the number of loaders started.
     */
    private int pendingDataLoadCount = 0; // 待加载的数据源数量
    // 定位相关
    private Runnable pendingActionAfterLocation;
    // 签到相关
    private ImageView ivCheckingIcon;
    private TextView tvCheckinText;

    // 扫描相关常量
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_SCAN = 200;
    /**
     * Zero means no fix yet; callers treat either coordinate being 0 as missing. Values are
     * narrowed from double in resolveRegionFromLocation and later sent with the binding request.
     */
    private float lon = 0, lat = 0;
    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created; launching happens later from
     * showLocationPermissionExplainDialog.
     */
    private final ActivityResultLauncher<String[]> locationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    // Boolean.TRUE.equals turns a missing map entry (null) into false instead of
                    // throwing on unboxing.
                    boolean isCoarseGranted = Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION));
                    boolean isFineGranted = Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION));

                    // 判断是否获得网络定位权限（粗略定位权限即可获得网络定位）
                    if (isCoarseGranted || isFineGranted) {
                        // 获得了网络定位权限，可以获取位置
                        resolveRegionFromLocation();
                        // The pending action is deliberately left set here, so the success
                        // callback of resolveRegionFromLocation can run it after the fix arrives.
                        return;
                    }
                    // Denial drops any deferred action, so a scan waiting on location will not
                    // start later from an unrelated successful fix.
                    pendingActionAfterLocation = null;
                    boolean shouldShowCoarse = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
                    boolean shouldShowFine = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                    // After a denial, both rationale flags being false means the system will no
                    // longer show the request, so the user is sent to the app's settings page;
                    // otherwise a short toast is enough and asking again remains possible.
                    if (!shouldShowCoarse && !shouldShowFine) {
                        showLocationSettingsDialog();
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.region_permission_denied_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });

    // 运行定位成功后待处理的操作
    private void runPendingActionIfAny() {
        // The field is read into a local and cleared only after run, so an action that set a new
        // pending action while running would have it cleared as well.
        Runnable action = pendingActionAfterLocation;
        if (action != null) {
            action.run();
            pendingActionAfterLocation = null;
        }
    }
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView videoView;
    private RecyclerView newsView;
    //预约直播
    LiveBookingAdapter bookingAdapter;
    private LinearLayout llHotSearchContainer;
    private View shimmer;

    private ImageView btnSearch;
    private EditText etSearch;

    /**
     * Assigned only in initLiveBookingList; both performLiveAppointment overloads depend on that
     * having run.
     */
    private NetworkManager networkManager;
    // 缓存管理
    private String token;
    /**
     * Shared store for token, user, api config, privacy level, check-in date and the cached
     * section lists; every loader reads it before its request.
     */
    private AppCacheManager cache;
    private NewVideoAdapter videoAdapter;
    private NewsAdapter newsAdapter;
    private VideoCategoryManager videoCategoryManager;
    private AppointmentManager appointmentManager; // 预约管理器
    private AlertDialog regionFlowDialog;
    private final StringBuilder regionFlowLog = new StringBuilder();

    /**
     * onCreate runs after the fragment is attached, so requireContext returns the host context
     * here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = AppCacheManager.getInstance(requireContext());
        // The token is captured here and replaced after a successful binding; the section loaders
        // send this field, while handleScanResult reads the token from cache on each call.
        this.token = cache.getToken();
        videoCategoryManager = new VideoCategoryManager(requireContext());
        // 初始化预约管理器
        appointmentManager = AppointmentManager.getInstance(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局文件
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot only; the click handlers below call cache.getUser() again on every click so
        // they see the latest binding.
        userInfo = cache.getUser();
        // 设置资讯更多图标的点击事件
        LinearLayout llNewsMore = view.findViewById(R.id.ll_news_more);
        // Null checks let layouts omit this entry; llAppointment, llCustomerService, btn_sccn and
        // ll_checkin are used without checks and must exist in the layout.
        if (llNewsMore != null) {
            llNewsMore.setOnClickListener(v -> {
                // 跳转到NewsActivity
                Intent intent = new Intent(requireContext(), NewsActivity.class);
                startActivity(intent);
            });
        }

        // === 客服按钮 ===
        ImageView ivPhone = view.findViewById(R.id.iv_phone);
        if (ivPhone != null) {
            ivPhone.setOnClickListener(v -> {
                // A shop ID of 0 means the user is not bound to a market; the same gate guards
                // points mall, phone service, check-in and search, but not the appointment page or
                // feedback.
                if (cache.getUser().getShopID() == 0) {
                    ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                    return;
                }
                TencentAiDeskCustomer instance = TencentAiDeskCustomer.getInstance();
                instance.setTheme(TencentAiDeskCustomerThemeConfig.finance);
                instance.setShowAvatar(true);
                instance.setShowHumanService(true);
                instance.setShowLeaveQueue(true);
                instance.setShowServiceRating(true);
                instance.setShowEndHumanService(true);
                // The app id resource is parsed with Integer.parseInt, so a non-numeric value
                // throws here; on success the chat screen opens, errors are only logged.
                instance.initWithProfile(requireContext(),
                        Integer.parseInt(getString(R.string.livekit_app_id)),
                        String.valueOf(cache.getUser().getId()),
                        cache.getUser().getUserSign(),
                        cache.getUser().getNickname(),
                        cache.getUser().getAvatar(),
                        new AIDeskCallback() {
                            @Override
                            public void onSuccess() {
                                startActivity(instance.getCustomerServiceChatIntent(getContext()));
                            }
                            @Override
                            public void onError(int i, String s) {
                                Log.d("TencentAiDeskCustomer", String.valueOf(i) + ": " + s);
                            }
                        });
            });
        }
        // === 积分商城点击事件 ===
        LinearLayout llPointsMall = view.findViewById(R.id.ll_points_mall);
        if (llPointsMall != null) {
            llPointsMall.setOnClickListener(v -> {
                if (cache.getUser().getShopID() == 0) {
                    ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                    return;
                }
                // 跳转到JD商品列表WebView
                Intent intent = new Intent(requireContext(), JDWebviewActivity.class);
                startActivity(intent);
            });
        }
        // === 预约客服按钮 ===
        LinearLayout llAppointment = view.findViewById(R.id.ll_appointment);
        llAppointment.setOnClickListener(v -> {
            addClickAnimation(v);
            Intent intent = new Intent(requireContext(), AppointmentActivity.class);
            startActivity(intent);
        });

        // === 电话客服按钮 ===
        LinearLayout llCustomerService = view.findViewById(R.id.ll_customer_service);
        llCustomerService.setOnClickListener(v -> {
            addClickAnimation(v);
            if (cache.getUser().getShopID() == 0) {
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Hyphens are stripped before building the URI, e.g. "0571-8888" becomes
            // "tel:05718888"; ACTION_DIAL only opens the dialer with the number filled in, so no
            // call permission is needed.
            intent.setData(Uri.parse("tel:" + cache.getUser().getInstructorMobile().replace("-", "")));
            startActivity(intent);
        });

        // 设置悬浮按钮点击事件
        DraggableFloatingButton fabFeedback = view.findViewById(R.id.fab_feedback);
        if (fabFeedback != null) {
            fabFeedback.setOnFloatingButtonClickListener(new FloatingFeedbackButton.OnFloatingButtonClickListener() {
                @Override
                public void onButtonClick() {
                    // 点击反馈按钮，跳转到反馈页面
                    Intent intent = new Intent(requireContext(), FeedbackActivity.class);
                    startActivity(intent);
                }
            });
        }

        // 签到时间按钮
        initCheckinViews(view);
        btnSearch = view.findViewById(R.id.btn_search);
        etSearch = view.findViewById(R.id.et_search);

        if (btnSearch != null) {
            btnSearch.setOnClickListener(v->performSearch());
        }
        if (etSearch != null) {
            // Returns true only for the search IME action, consuming it; any other action falls
            // through to the default editor handling.
            etSearch.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            });
        }
        // 扫描控件
        ImageView bthSccn = view.findViewById(R.id.btn_sccn);


        bthSccn.setOnClickListener(v -> onScanClicked());

        // The skeleton is shown before any load begins and is hidden only by stopLoadingState once
        // all four sources have reported.
        showSkeleton(true);

        initViewData(view);

        // The region check is optional per server config and starts after the data loads have
        // already been issued.
        if (cache.getApiConfig().getNeedLocation()){
            maybeInitUserRegion();
        }
    }

    /**
     * Runs its checks at most once per instance; it needs a privacy level above 0, and only
     * prompts when no coordinates exist and the cache says the region prompt was never shown. No
     * pending action is set here, so a fix only stores lon/lat.
     */
    private void maybeInitUserRegion() {
        if (hasCheckedRegionOnce) return;
        hasCheckedRegionOnce = true;
        int privacyLevel = cache.getPrivacy();
        if (privacyLevel<=0){
            ToastUtil.warning(getContext(), "用户未同意隐私政策，不能绑定市场");
            return;
        }
        // Both coordinates must be nonzero to count, e.g. lon 0 with lat 31 is still treated as no
        // location.
        boolean hasValidLocation = lon != 0 && lat != 0;
        if (!hasValidLocation && !cache.isRegionLocationPrompted()) {
            // The prompted flag is written before any dialog appears, so a declined or dismissed
            // prompt is not offered again through this path.
            cache.setRegionLocationPrompted(true);
            // 检查是否已经获得定位权限，若无则先申请，通过后回调触发网络定位
            if (hasLocationPermission()) {
                resolveRegionFromLocation();
            } else {
                showLocationPermissionExplainDialog();
            }
        }
    }

    private boolean hasLocationPermission() {
        // Either permission is accepted because coarse location is enough for the network provider
        // used by the region lookup.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void showLocationPermissionExplainDialog() {
        // Guards against requireContext throwing when the fragment is no longer attached.
        if (!isAdded()) return;
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.region_permission_title))
                .setMessage(getString(R.string.region_permission_message))
                .setPositiveButton(getString(R.string.region_permission_positive), (dialog, which) -> {
                    // Both permissions are requested together; the outcome is handled in the
                    // locationPermissionLauncher callback.
                    locationPermissionLauncher.launch(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    });
                })
                .setNegativeButton(getString(R.string.region_permission_negative), (dialog, which) -> {
                    // 用户选择不授权，后续仍可手动触发定位
                })
                .show();
    }

    /**
     * Requires a provider to be enabled before asking for a fix; when services are off it shows
     * the settings dialog and returns, leaving any pending action in place.
     */
    private void resolveRegionFromLocation() {
        if (!isAdded()) return;
        LocationManager lm = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        boolean locEnabled = false;
        // An exception from isProviderEnabled is swallowed and treated as location being off.
        try { if (lm != null) locEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ignore) {}
        if (!locEnabled) { showLocationServiceOffDialog(); return; }

        LocationUtils.getCurrentLocation(requireContext(), new LocationUtils.LocationCallback() {
            @Override
            public void onLocationSuccess(double longitude, double latitude) {
                try {
                    // Narrowing to float keeps about 24 bits of precision, e.g. near longitude 120
                    // the step is 2^-17, roughly 0.0000076 degrees.
                    lon = (float) longitude;
                    lat = (float) latitude;
                    // 定位成功后，继续之前被阻止的操作
                    runPendingActionIfAny();
                } catch (Exception ex) {
                    // This catch also covers exceptions thrown by the pending action, which are
                    // logged instead of crashing the callback.
                    Log.d("HomeFragment", "reverseGeocode failed: " + ex.getMessage());
                }
            }

            @Override
            public void onLocationError(String error) {
                Log.d("HomeFragment", "getCurrentLocation failed: " + error);
                // 定位失败，提示用户并取消待处理操作
                if (pendingActionAfterLocation != null) {
                    Toast.makeText(requireContext(), "未能获取定位信息，暂时无法使用该功能", Toast.LENGTH_SHORT).show();
                    pendingActionAfterLocation = null;
                }
            }
        });
    }

    private void showLocationSettingsDialog() {
        if (!isAdded()) return;
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.region_permission_title))
                .setMessage(getString(R.string.region_permission_settings_message))
                .setPositiveButton(getString(R.string.region_permission_goto_settings), (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package-scheme URI targets this app's own details page, where
                    // permissions can be re-enabled by hand.
                    intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton(getString(R.string.region_permission_negative), (dialog, which) -> {})
                .show();
    }

    private void showLocationServiceOffDialog() {
        if (!isAdded()) return;
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.region_location_service_off_title))
                .setMessage(getString(R.string.region_location_service_off_message))
                .setPositiveButton(getString(R.string.region_location_service_off_positive), (dialog, which) -> {
                    // Opens the system location settings screen; nothing resumes automatically
                    // when the user returns.
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton(getString(R.string.region_location_service_off_negative), (dialog, which) -> {})
                .show();
    }

    /**
     * Looks up the section views, then starts the full load; the counter must be set before the
     * first loader runs so their callbacks count down from 4.
     */
    private void initViewData(View view) {

        // 初始化视图
        llHotSearchContainer = view.findViewById(R.id.ll_hot_search_container);
        videoView = view.findViewById(R.id.rv_videos);
        newsView = view.findViewById(R.id.rv_news);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        shimmer = view.findViewById(R.id.shimmer_container);

        // 设置刷新监听
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh reuses reloadAllData, so the spinner is stopped by stopLoadingState
            // after all four sources reply.
            swipeRefreshLayout.setOnRefreshListener(this::reloadAllData);
        }

        // 设置异步加载状态
        isLoadingData = true;
        // Cached data is pushed synchronously by each loader, while network callbacks arrive later
        // on the main thread, so the count is only decremented by those callbacks.
        pendingDataLoadCount = 4; // 热门搜索 + 视频 + 新闻 + 直播预约 = 4个数据源

        // 初始化各个模块
        initHotSearchViews(view);
        initVideoList(view);
        initNewsList(view);
        initLiveBookingList(view);
    }

    // 初始化热点搜索视图
    private void initHotSearchViews(View view) {
        // Only stores the container; createHotSearchButtons looks it up again through getView().
        llHotSearchContainer = view.findViewById(R.id.ll_hot_search_container);
        loadHots();
    }

    // 动态创建热点搜索按钮
    private void createHotSearchButtons(List<StringStringKeyValuePair> hotSearches) {
        // Does nothing when the fragment's view is gone, since it runs both from loadHots and
        // from the network callback.
        View root = getView();
        if (root == null) return;
        LinearLayout container = root.findViewById(R.id.ll_hot_search_container);
        // Clearing first lets the cached tags and then the network tags replace each other instead
        // of piling up.
        container.removeAllViews(); // 清空现有按钮

        // N tags produce N-1 spacers, e.g. 3 tags give tag, spacer, tag, spacer, tag: five
        // children in the container.
        for (int i = 0; i < hotSearches.size(); i++) {
            StringStringKeyValuePair hotSearch = hotSearches.get(i);

            // 创建按钮
            CustomTextView button = new CustomTextView(requireContext());
            button.setText(hotSearch.getValue());
            button.setTextSize(12); // 12号字体
            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.hot_search_tag_text));

            // 设置背景 - 使用标签背景
            button.setBackgroundResource(R.drawable.hot_search_tag_background);

            // 按钮高度
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.hot_search_button_height);

            // 设置按钮尺寸
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, // 宽度由内容决定
                    buttonHeight // 固定高度
            );
            button.setLayoutParams(params);

            // 设置固定高度确保一致性
            button.setMinHeight(buttonHeight);
            // Min and max height are pinned to the same dimension as the layout height so every
            // tag has identical height regardless of text.
            button.setMaxHeight(buttonHeight);

            // 设置内边距
            button.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.hot_search_button_padding_horizontal),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.hot_search_button_padding_horizontal),
                    0
            );

            // 设置文字居中
            button.setGravity(android.view.Gravity.CENTER);

            // 设置点击事件
            button.setOnClickListener(v -> handleHotSearchClick(hotSearch));

            // 添加到容器
            container.addView(button);

            // 添加按钮间的间距
            if (i < hotSearches.size() - 1) {
                // Added only between tags, never after the last one, so the row has no trailing
                // gap.
                View spacer = new View(requireContext());
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.hot_search_button_spacing),
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                spacer.setLayoutParams(spacerParams);
                container.addView(spacer);
            }
        }
    }

    private void startSkeleton() {
        // 显示骨架屏
        if (shimmer != null) {
            shimmer.setVisibility(View.VISIBLE);
        }
    }

    private void stopSkeleton() {

        if (shimmer != null) {
            // Called from stopLoadingState; when the shimmer view is missing only a warning is
            // logged.
            Log.d("HomeFragment", "Stopping skeleton, setting visibility to GONE");
            shimmer.setVisibility(View.GONE);
        } else {
            Log.w("HomeFragment", "Shimmer view is null, cannot stop skeleton");
        }
    }


    /**
     * Thin switch used at startup; true shows the shimmer container, false hides it.
     */
    private void showSkeleton(boolean show) {
        if (show) {
            startSkeleton();
        } else {
            stopSkeleton();
        }
    }

    /**
     * 添加点击动画效果
     */
    private void addClickAnimation(View view) {
        // Press feedback: scales to 95% over 100 ms, then back to 100% over another 100 ms; the
        // caller's click action runs at once and is not delayed by it.
        view.animate()
                .scaleX(0.95f)
                .scaleY(0.95f)
                .setDuration(100)
                .withEndAction(() -> {
                    view.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(100)
                            .start();
                })
                .start();
    }

    /**
     * 初始化签到视图
     */
    private void initCheckinViews(View view) {
        View llCheckin = view.findViewById(R.id.ll_checkin);
        ivCheckingIcon = view.findViewById(R.id.iv_checkin_icon);
        tvCheckinText = view.findViewById(R.id.tv_checkin_text);

        // Opening the check-in screen requires a bound shop, the same gate as the other service
        // buttons.
        llCheckin.setOnClickListener(v -> {
            addClickAnimation(v);
            if (cache.getUser().getShopID()==0){
                ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                return;
            }
            Intent intent = new Intent(requireContext(), SignInActivity.class);
            startActivity(intent);
        });

        // 更新签到状态显示
        updateCheckinStatus();
    }

    /**
     * 更新签到状态显示
     */
    private void updateCheckinStatus() {
        // Compares the cached last check-in date with today's yyyy-MM-dd string from the default
        // locale; getLastCheckinDate must not return null.
        String lastCheckinDate = cache.getLastCheckinDate();
        // 获取今天的日期字符串（格式：yyyy-MM-dd）
        String todayDate = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                .format(new java.util.Date());

        boolean isCheckedInToday = lastCheckinDate.equals(todayDate);

        if (isCheckedInToday) {
            tvCheckinText.setText("已签到");
            ivCheckingIcon.setImageResource(R.drawable.ic_checkin_calendar_red_border);
        } else {
            tvCheckinText.setText("签到");
            ivCheckingIcon.setImageResource(R.drawable.ic_checkin_calendar_red_border);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume","onResume");
        // Each resume asks the cache to refresh the JD url, user and api config, then reloads
        // today's videos unless a full load is already fetching them, so those views refresh
        // when returning from other screens.
        cache.fetchJDUrl(null);
        cache.fetchUser(1);
        cache.fetchApiConfig("");
        if (!isLoadingData) {
            loadTodayVideos();
        }
    }

    /**
     * 重新加载所有数据
     */
    private void reloadAllData() {
        // 设置异步加载状态
        isLoadingData = true;
        // Reset to the four loaders below; with isLoadingData true, the last callback calls
        // stopLoadingState, which also stops the pull-to-refresh spinner.
        pendingDataLoadCount = 4; // 热门搜索 + 视频 + 新闻 + 直播预约 = 4个数据源

        loadHots();
        loadTodayVideos();
        loadNews();
        loadLives();
        // Check-in status is recomputed synchronously from the cached date, outside the countdown.
        updateCheckinStatus(); // 更新签到状态
    }
    /**
     * 显示预约确认对话框
     */
    private void showBookingConfirmation(com.talvatec.live.model.LiveRoomItem bookingData) {
        // 从预约数据中提取房间ID
        String roomId = bookingData.getRoomId();
        
        // Confirming calls the LiveRoomItem overload of performLiveAppointment; cancelling does
        // nothing.
        new AlertDialog.Builder(requireContext())
                .setTitle("预约确认")
                .setMessage("是否要预约直播：" + bookingData.getRoomTitle() + "？\n开播时间：" + bookingData.getStartTime())
                .setPositiveButton("确认预约", (dialog, which) -> {
                    performLiveAppointment(bookingData, roomId);
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    /**
     * 执行直播预约
     */
    private void performLiveAppointment(com.talvatec.live.model.LiveRoomItem bookingData, String roomId) {
        // 直接在首页发送预约请求，更新首页状态
        networkManager.appointmentLive(roomId, new NetworkManager.LiveAppointmentCallback() {
            // This overload marks the room as appointed in the home booking adapter only; the
            // adapter needs roomId to find the row.
            @Override
            public void onSuccess() {
                // 在UI线程中更新首页状态
                if (getActivity() == null) return; // the user has left the screen
                requireActivity().runOnUiThread(() -> {
                    // Work is posted with runOnUiThread so toasts and adapter updates run on the
                    // main thread, and only while the fragment is attached (checked above).
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show();
                    
                    // 直接更新首页的直播预约列表
                    if (bookingAdapter != null) {
                        bookingAdapter.updateAppointmentStatus(roomId, true);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (getActivity() == null) return; // the user has left the screen
                requireActivity().runOnUiThread(() -> {
                    // Status -1 gets a failure prefix before the message; any other code shows the
                    // server message unchanged.
                    if (statusCode == -1) {
                        Toast.makeText(requireContext(), "预约失败: " + message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    /**
     * 执行直播预约
     */
    private void performLiveAppointment(LiveAppointmentItem appointment, String roomId) {
        // 直接在首页发送预约请求，更新首页状态
        networkManager.appointmentLive(roomId, new NetworkManager.LiveAppointmentCallback() {
            // LiveAppointmentItem overload: same request and failure handling, but on success it
            // also pushes the new state to MainActivity.
            @Override
            public void onSuccess() {
                // 在UI线程中更新首页状态
                if (getActivity() == null) return; // the user has left the screen
                requireActivity().runOnUiThread(() -> {
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show();


                    // 直接更新首页的直播预约列表
                    if (bookingAdapter != null) {
                        bookingAdapter.updateAppointmentStatus(roomId, true);
                    }
                    // Keeps the live tab's list in step with the home list after a successful
                    // booking.
                    updateLiveFragmentAppointmentStatus(roomId, true);
                });
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (getActivity() == null) return; // the user has left the screen
                requireActivity().runOnUiThread(() -> {
                    if (statusCode == -1) {
                        Toast.makeText(requireContext(), "预约失败: " + message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    /**
     * 更新直播Fragment中的预约状态（通过MainActivity）
     */
    private void updateLiveFragmentAppointmentStatus(String roomId, boolean isAppointed) {
        // Only a MainActivity host is updated; under any other activity this is a no-op.
        if (requireActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) requireActivity();
            mainActivity.updateLiveRoomAppointmentStatus(roomId, isAppointed);
        }
    }
    /**
     * 初始化视频列表
     */
    private void initVideoList(View view) {
        // Without the list view the adapter is never created; loadTodayVideos needs videoAdapter
        // set, which only happens below.
        if (videoView == null) {
            return;
        }
        videoAdapter = new NewVideoAdapter(item -> {
            // 点击事件：跳转详情
            Intent intent = new Intent(requireContext(), VideoWebviewActivity.class);
            // VideoWebviewActivity must read the same keys: video_url, video_url2 and title.
            intent.putExtra("video_url", item.getVideoUrl());
            intent.putExtra("video_url2", item.getVideoUrl2());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        });
        videoView.setLayoutManager(new LinearLayoutManager(requireContext()));
        videoView.setAdapter(videoAdapter);
        // 尝试从缓存加载数据
        loadTodayVideos();
    }

    /**
     * 初始化新闻列表
     */
    private void initNewsList(View view) {
        if (newsView == null) {
            return;
        }
        newsAdapter = new NewsAdapter(item -> {
            // 点击事件：跳转详情
            Intent intent = new Intent(requireContext(), NewsDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("title", item.getTitle());
            // The subtitle is built as source, a middle dot, then time.
            intent.putExtra("sub", item.getSource() + " · " + item.getTime());
            intent.putExtra("image", item.getPicture());
            startActivity(intent);
        });
        newsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        newsView.setAdapter(newsAdapter);

        // 尝试从缓存加载数据
        loadNews();
    }

    /**
     * 初始化直播预约列表
     */
    private void initLiveBookingList(View view) {
        // networkManager is assigned here, so booking requests only work once this list has been
        // set up.
        RecyclerView recyclerView = view.findViewById(R.id.rv_live_booking_home);
        if (recyclerView == null) {
            return;
        }
        // 初始化NetworkManager
        networkManager = NetworkManager.getInstance(requireContext());

        bookingAdapter = new LiveBookingAdapter(new LiveBookingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LiveRoomItem bookingData) {
                // 如果已预约，显示提示信息
                if (bookingData.isAppointed()) {
                    Toast.makeText(requireContext(), "您已预约该直播间，无需重复预约", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 点击整个item区域：显示预约确认对话框
                showBookingConfirmation(bookingData);
            }

            @Override
            public void onAppointmentClick(LiveRoomItem bookingData) {
                // 如果已预约，不处理点击事件
                if (bookingData.isAppointed()) {
                    // The booking button ignores already-booked rooms silently and sends the
                    // request without a confirmation dialog.
                    return;
                }
                
                // 点击预约按钮：处理预约逻辑
                String roomId = bookingData.getRoomId();
                
                // 调用预约接口
                performLiveAppointment(bookingData, roomId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(bookingAdapter);
        // 尝试从缓存加载数据
        loadLives();
    }

    private void loadHots() {
        // 从缓存加载热门搜索数据
        List<StringStringKeyValuePair> hotSearches = cache.getHots();
        createHotSearchButtons(hotSearches);
        ApiClient.getApiService().getPrimaryTypes("Bearer " + token)
                .enqueue(new retrofit2.Callback<List<StringStringKeyValuePair>>() {
                    @Override
                    public void onResponse(retrofit2.Call<List<StringStringKeyValuePair>> call,
                                           retrofit2.Response<List<StringStringKeyValuePair>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // 更新热点搜索按钮
                            List<StringStringKeyValuePair> hotSearches = response.body();
                            // Only the first three types are shown and cached, e.g. a reply of 5
                            // becomes items 0 to 2.
                            if (hotSearches.size() > 3) {
                                hotSearches = hotSearches.subList(0, 3);
                            }
                            createHotSearchButtons(hotSearches);
                            cache.setHots(hotSearches);
                        }
                        // 更新异步加载状态
                        if (isLoadingData) {
                            // One decrement per request during a full load; the one that reaches 0
                            // calls stopLoadingState, and later calls go through stopLoadingState
                            // with isLoadingData already false.
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<List<StringStringKeyValuePair>> call, Throwable t) {
                        Log.d("API:getPrimaryTypes","数据加载错误：" + t.getMessage());
                        // 更新异步加载状态
                        if (isLoadingData) {
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        }
                    }
                });
    }

    private void loadLives() {
        // 从缓存获取数据
        String liveRoomsJson = cache.get("home_lives", AppCacheManager.CacheType.STRING, String.class);
        Gson gson = new Gson();
        if (liveRoomsJson != null && !liveRoomsJson.isEmpty()) {
            // 使用TypeToken来正确反序列化泛型列表
            Type listType = new TypeToken<List<LiveRoomItem>>(){}.getType();
            List<LiveRoomItem> cachedLiveRooms = gson.fromJson(liveRoomsJson, listType);

            // bookingAdapter must already exist, so loadLives relies on initLiveBookingList having
            // created it.
            bookingAdapter.submitList(cachedLiveRooms);
            Log.d("loadLiveAppointments 1:", String.valueOf(System.currentTimeMillis()));
        }
        ApiClient.getApiService().getAppointments("Bearer " + token)
                .enqueue(new Callback<List<LiveRoom>>() {
                    @Override
                    public void onResponse(Call<List<LiveRoom>> call,
                                           Response<List<LiveRoom>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // 更新直播预约列表
                            List<LiveRoom> liveRooms = response.body();
                            // LiveRoom responses are converted to LiveRoomItem before caching, so
                            // the cached and network paths submit the same type.
                            List<LiveRoomItem> itemList = new ArrayList<>();
                            for (LiveRoom liveRoom : liveRooms) {
                                itemList.add(new LiveRoomItem(liveRoom));
                            }
                            bookingAdapter.submitList(itemList);
                            cache.save("home_lives", gson.toJson(itemList), AppCacheManager.CacheType.STRING);
                            Log.d("loadTodayVideos 2:", String.valueOf(System.currentTimeMillis()));
                        }
                        // 更新异步加载状态
                        if (isLoadingData) {
                            // Outside a full load this reply came from a standalone call, so only
                            // the refresh spinner is stopped.
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        } else {
                            // 停止下拉刷新动画
                            stopRefreshAnimation();
                        }

                    }

                    @Override
                    public void onFailure(Call<List<LiveRoom>> call, Throwable t) {
                        Log.d("API:getAppointments","数据加载错误：" + t.getMessage());
                        // 更新异步加载状态
                        if (isLoadingData) {
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        } else {
                            // 停止下拉刷新动画
                            stopRefreshAnimation();
                        }
                    }
                });
    }

    private void loadTodayVideos() {
        // 从缓存获取数据
        List<TodayVideo> cachedTodayVideos = cache.getTodayVideos();
        // A null cache result skips the early display; the request below still runs.
        if (cachedTodayVideos != null) {
            // videoAdapter must be non-null here, which holds only after initVideoList created it.
            videoAdapter.submitList(cachedTodayVideos);
        }
        ApiClient.getApiService().getTodayVideos("Bearer " + token)
                .enqueue(new Callback<List<TodayVideo>>() {
                    @Override
                    public void onResponse(Call<List<TodayVideo>> call,
                                           Response<List<TodayVideo>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<TodayVideo> videos = response.body();
                            videoAdapter.submitList(videos);
                            cache.setTodayVideos(videos);
                        }
                        // 更新异步加载状态
                        if (isLoadingData) {
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        } else {
                            // 停止下拉刷新动画
                            stopRefreshAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<TodayVideo>> call, Throwable t) {
                        Log.d("API:getTodayVideos","数据加载错误：" + t.getMessage());
                        // 更新异步加载状态
                        if (isLoadingData) {
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        } else {
                            // 停止下拉刷新动画
                            stopRefreshAnimation();
                        }
                    }
                });
    }

    private void loadNews() {
        // 从缓存获取数据，只显示前3条
        List<NewsItem> cachedNews = cache.getNews();
        // 只显示前3条新闻数据
        List<NewsItem> displayNews = cachedNews;
        // getNews must not return null; e.g. 10 cached items show only items 0 to 2.
        if (cachedNews.size() > 3) {
            displayNews = cachedNews.subList(0, 3);
        }
        newsAdapter.submitList(displayNews);
        ApiClient.getApiService().getNews("Bearer " + token, null)
                .enqueue(new Callback<List<NewsItem>>() {
                    @Override
                    public void onResponse(Call<List<NewsItem>> call,
                                           Response<List<NewsItem>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<NewsItem> news = response.body();
                            // 只显示前3条新闻数据
                            List<NewsItem> displayNewsFromApi = news;
                            if (news.size() > 3) {
                                displayNewsFromApi = news.subList(0, 3);
                            }
                            newsAdapter.submitList(displayNewsFromApi);
                            // The full reply is cached while only the first three are displayed,
                            // so the cache keeps more than the home list shows.
                            cache.setNews(news);
                        }
                        // 更新异步加载状态
                        if (isLoadingData) {
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        } else {
                            // 停止下拉刷新动画
                            stopRefreshAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<NewsItem>> call, Throwable t) {
                        // 更新异步加载状态
                        if (isLoadingData) {
                            // Failures count down the same way as successes, so one failing source
                            // cannot keep the skeleton visible.
                            pendingDataLoadCount--;
                            if (pendingDataLoadCount <= 0) {
                                stopLoadingState();
                            }
                        } else {
                            // 停止下拉刷新动画
                            stopRefreshAnimation();
                        }
                        Log.d("API:getNews","数据加载错误：" + t.getMessage());
                    }
                });
    }

    /**
     * 停止下拉刷新动画
     */
    private void stopRefreshAnimation() {
        // Only touches the layout when it is actually spinning, so callers can invoke it
        // unconditionally.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 停止加载状态和骨架屏
     */
    private void stopLoadingState() {
        // Clearing the flag sends later callbacks to their standalone branch; zeroing the counter
        // drops any leftover count.
        isLoadingData = false;
        pendingDataLoadCount = 0;
        
        // 隐藏骨架屏
        stopSkeleton();
        
        // 停止下拉刷新动画
        stopRefreshAnimation();
    }

    /**
     * 处理热点搜索点击
     */
    private void handleHotSearchClick(StringStringKeyValuePair hotSearch) {
        Intent intent = new Intent(requireContext(), com.talvatec.live.VideoCategoryActivity.class);
        // The tag's key and display value go to VideoCategoryActivity as type_key and type_name.
        intent.putExtra("type_key", hotSearch.getKey());
        intent.putExtra("type_name", hotSearch.getValue());
        startActivity(intent);
    }

    // 执行搜索
    private void performSearch() {
        // The market gate runs before the text is read, so unbound users are told that before an
        // empty-keyword prompt.
        if (cache.getUser().getShopID()==0){
            ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
            return;
        }
        if (etSearch != null) {
            // Whitespace-only input trims to empty and gets the prompt instead of starting a
            // search.
            String keyword = etSearch.getText().toString().trim();
            if (keyword.isEmpty()) {
                // 显示提示消息
                Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 跳转到搜索结果页面
            Intent intent = new Intent(requireContext(), SearchActivity.class);
            intent.putExtra("search_keyword", keyword);
            startActivity(intent);
        }
    }
    /**
     * 开始扫描
     */
    private void onScanClicked() {
        int privacy = cache.getPrivacy();
        // Same privacy rule as maybeInitUserRegion: any level below 1 blocks scanning.
        if (privacy < 1) {
            ToastUtil.warning(requireContext(), "请先阅读并同意隐私政策后再使用扫码功能");
            return;
        }

        // 在显示摄像头提示前，先检查是否需要定位并请求权限
        boolean needPreAuth = (lon == 0 || lat == 0);
        // With config needing location and either coordinate 0, the scan waits: the scanner is
        // queued as the pending action, and after a fix runPendingActionIfAny starts it directly
        // without the camera explanation dialog.
        if (needPreAuth && cache.getApiConfig().getNeedLocation()) {
            // 设置待处理操作，在定位成功后执行
            pendingActionAfterLocation = this::startScanActivity;
            // 检查是否已经获得定位权限，若无则先申请，通过后回调触发网络定位
            if (hasLocationPermission()) {
                resolveRegionFromLocation();
            } else {
                showLocationPermissionExplainDialog();
            }
        } else {
            // 显示明确的权限请求对话框
            new AlertDialog.Builder(requireContext())
                    .setTitle("需要摄像头权限")
                    .setMessage("为了完成扫码绑定，我们需要获取摄像头权限，仅在扫码时使用，保护你的隐私安全。")
                    .setPositiveButton("同意", (dialog, which) -> {
                        // 用户同意，开始扫描
                        startScanActivity();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        // Refusal only shows a warning; the dialog is not cancelable, so one of
                        // the two buttons must be chosen.
                        ToastUtil.warning(requireContext(), "您拒绝了权限，无法使用扫码功能");
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 启动扫描Activity
     */
    private void startScanActivity() {
        Intent intent = new Intent(getActivity(), ScanQRActivity.class);
        // REQUEST_SCAN ties the scanner's result to onActivityResult below.
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is handled; the text is read from the scan_result
        // extra and a missing extra is ignored.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String scanResult = data.getStringExtra("scan_result");
            if (scanResult != null) {
                // 处理扫描结果
                handleScanResult(scanResult);
            }
        }
    }

    /**
     * 处理扫描结果
     */
    private void handleScanResult(String result) {
        // Expects a JSON object with nonzero ShopID, GroupID and PersonID; optInt yields 0 for
        // missing or non-numeric fields, so e.g. {"ShopID":5,"GroupID":2} is rejected for its
        // PersonID. Non-JSON text throws, is caught and shows the exception message.
        int shopID = 0;
        int groupID = 0;
        int personID = 0;
        try {
            // 尝试解析二维码内容，假设二维码包含JSON格式的关联信息
            JSONObject json = new JSONObject(result);

            shopID = json.optInt("ShopID", 0);
            groupID = json.optInt("GroupID", 0);
            personID = json.optInt("PersonID", 0);

            // 检查是否包含必要的字段
            if (shopID == 0 || groupID == 0 || personID == 0) {
                ToastUtil.info(getContext(), "二维码有误，请重试");
                return;
            }
        } catch (Exception e) {
            ToastUtil.info(getContext(), "二维码有误，请重试: " + e.getMessage());
            return;
        }

        String authorization = "bearer " + cache.getToken();
        int finalShopID = shopID;
        int finalPersonID = personID;
        int finalGroupID = groupID;
        // lon and lat are sent as currently stored, which may still be 0 when the config did not
        // require location.
        ApiClient.getApiService().bindingUser(authorization, finalShopID, finalPersonID, finalGroupID, lon, lat).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(@NonNull Call<apiJModel> call, @NonNull Response<apiJModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // 响应消息中含有token，只记录返回码
                    Log.d("bindingUser", "code: " + response.body().getCode());
                    apiJModel respone = response.body();
                    // Code 0 is success: the message field carries the new token, which replaces
                    // the cached token before the user is refetched and all four sections reload.
                    if (respone.getCode() == 0){
                        ToastUtil.warning(HomeFragment.this.getContext(), "绑定成功，正在刷新，请稍等...");
                        // 使用返回的消息更新token
                        cache.setToken(respone.getMessage());
                        token = respone.getMessage();
                        // 刷新用户信息
                        cache.fetchUser(1);
                        // 重新加载首页数据
                        reloadAllData();
                    }else {
                        // 绑定失败，提示用户
                        ToastUtil.info(getContext(), "绑定失败: " + respone.getMessage());
                    }
                }else {
                    // 绑定失败，提示用户
                    ToastUtil.info(getContext(), "绑定失败，请重试...");
                }

            }

            @Override
            public void onFailure(@NonNull Call<apiJModel> call, @NonNull Throwable t) {
                // 网络错误，绑定失败，提示用户
                ToastUtil.info(getContext(), "绑定失败，请重试..." + t.getMessage());
            }
        });
    }
}
