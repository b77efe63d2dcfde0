/*
 * Shows the home list of today's videos with pull-to-refresh, a keyword search box and a phone
 * button that opens a customer-service chat. onCreate reads the shared cache and the login token
 * once. onViewCreated wires the phone button, builds the list in initViews and calls loadData,
 * which onResume and the refresh gesture also call. loadData finds the adapter on the RecyclerView
 * and hands it to loadVideoData, which shows the cached JSON list first, then replaces it with the
 * server response and writes that back under the same cache key. Search and the phone button both
 * stop early when the cached user has no shop ID.
 */
package com.talvatec.live;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatec.live.adapter.TodayVideoAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.widget.DraggableFloatingButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback;
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig;
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends Fragment {
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_SCAN = 200;
    public static final String TAG = "VideoFragment";

    private ImageView btnSearch;
    private EditText etSearch;
    private DraggableFloatingButton fabFeedback;
    private TodayVideoAdapter adapter;
    private LinearLayout mask;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCacheManager cache;
    /**
     * Bearer credential read once in onCreate, so every later list request in this fragment
     * instance sends the same value.
     */
    private String token;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("MTime:onCreate Start", String.valueOf(System.currentTimeMillis()));
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so cache and token are set before any listener or loadData
        // call reads them.
        cache = AppCacheManager.getInstance(requireContext());
        token = cache.getToken();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化电话按钮
        ImageView ivPhone = view.findViewById(R.id.iv_phone);
        if (ivPhone != null) {
            ivPhone.setOnClickListener(v -> {
                UserInfo user = cache.getUser();
                // A shop ID of 0 means no stall is bound, so a toast is shown and the chat SDK is
                // never touched.
                if (user.getShopID() == 0) {
                    // 没有绑定档口信息，显示 Toast 提示
                    ToastUtil.info(getContext(),getString(R.string.not_binding_market_info));
                    return;
                }

                UserInfo userInfo = cache.getUser();
                // The SDK object is a shared singleton, so these display options are applied again
                // on every tap before initialisation.
                TencentAiDeskCustomer aiDeskCustomer = TencentAiDeskCustomer.getInstance();
                aiDeskCustomer.setTheme(TencentAiDeskCustomerThemeConfig.finance);
                aiDeskCustomer.setShowAvatar(true);
                aiDeskCustomer.setShowHumanService(true);
                aiDeskCustomer.setShowLeaveQueue(true);
                aiDeskCustomer.setShowServiceRating(true);
                aiDeskCustomer.setShowEndHumanService(true);
                // The app ID is stored as a string resource and parsed to int here, so a
                // non-numeric value throws on tap. The cached user's id, signature, nickname and
                // avatar form the chat profile. Only a successful init opens the chat; errors are
                // just logged.
                aiDeskCustomer.initWithProfile(requireContext(), Integer.parseInt(getString(R.string.livekit_app_id)),
                        String.valueOf(userInfo.getId()), userInfo.getUserSign(), userInfo.getNickname(), userInfo.getAvatar(), new AIDeskCallback() {
                            @Override
                            public void onSuccess() {
                                // Opens the chat screen from the intent the SDK builds for this
                                // context.
                                startActivity(aiDeskCustomer.getCustomerServiceChatIntent(getContext()));
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.d("TencentAiDeskCustomer", errorCode + ": " + errorMsg);
                            }
                        });
            });
        }


        // initViews must run before loadData, because loadData looks up the TodayVideoAdapter
        // installed there; without it nothing would load.
        initViews(view);

        loadData();

        // INVISIBLE keeps the scan button's space in the layout while hiding it on every view
        // creation.
        ImageView btnScan = view.findViewById(R.id.btn_sccn);
        btnScan.setVisibility(View.INVISIBLE);
    }

    protected void initViews(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        if (swipeRefreshLayout != null) {
            // A pull reloads through the same path as startup; the spinner is cleared in the
            // loadVideoData callbacks, not here.
            swipeRefreshLayout.setOnRefreshListener(() -> {

                loadData();
            });
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        // Each tap opens the web player with the title, a subtitle built from the id and both
        // video URLs; for example, id 42 gives the subtitle "视频ID: 42 · 次播放".
        adapter = new TodayVideoAdapter(video -> {
            // 点击视频跳转到视频播放页
            Intent intent = new Intent(requireContext(), VideoWebviewActivity.class);
            intent.putExtra("title", video.getTitle());
            intent.putExtra("sub", "视频ID: " + video.getId() + " · 次播放");
            intent.putExtra("video_url", video.getVideoUrl());
            // 同时传递 video_url2
            intent.putExtra("video_url2", video.getVideoUrl2());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);

        // 绑定搜索相关控件
        btnSearch = view.findViewById(R.id.btn_search);
        etSearch = view.findViewById(R.id.et_search);
        // The empty-state view, which loadVideoData shows when the server returns an empty list.
        mask = view.findViewById(R.id.empty_view);

        // 设置搜索按钮点击事件
        if (btnSearch != null) {
            btnSearch.setOnClickListener(v -> {
                performSearch();
            });
        }

        // 设置输入框回车搜索
        if (etSearch != null) {
            // Only the keyboard's search action runs a search and consumes the event; any other
            // action returns false so default handling continues.
            etSearch.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            });
        }

    }

    /**
     * Reaches the adapter through the fragment's view, not the field, and does nothing if the list
     * is missing or holds another adapter type. On first display it runs twice, from onViewCreated
     * and then onResume, each time reading the cache and sending a request.
     */
    public void loadData() {
            RecyclerView recyclerView = getView().findViewById(R.id.rv_video);
            if (recyclerView != null && recyclerView.getAdapter() instanceof TodayVideoAdapter) {
                TodayVideoAdapter adapter = (TodayVideoAdapter) recyclerView.getAdapter();
                loadVideoData(adapter);
            }
    }


    /**
     * Two-stage load: the JSON cached under home_videos is shown at once, then the request result
     * replaces it and is cached in turn.
     */
    private void loadVideoData(TodayVideoAdapter adapter) {
        // 先从缓存加载数据
        String cacheKey = "home_videos";
        String cachedVideos = cache.get(cacheKey, AppCacheManager.CacheType.STRING, String.class);

        Gson gson = new Gson();

        // An absent or empty cache string skips the instant display, so the refresh spinner stays
        // until the request finishes.
        if (cachedVideos != null && !cachedVideos.isEmpty()) {
            // The TypeToken keeps the generic List<TodayVideo> type, so Gson builds TodayVideo
            // objects rather than generic maps.
            List<TodayVideo> cachedList = gson.fromJson(cachedVideos, new TypeToken<List<TodayVideo>>(){}.getType());
            adapter.submitList(cachedList);

            // 隐藏刷新指示器
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Log.d("loadTodayVideos 1:", String.valueOf(System.currentTimeMillis()));
        }

        // 无论缓存是否存在，都从API获取最新数据
        ApiService api = ApiClient.getApiService();
        Call<List<TodayVideo>> call = api.getTodayVideos("Bearer " + token);
        // Retrofit on Android delivers these callbacks on the main thread, which is why views and
        // the adapter are updated directly.
        call.enqueue(new Callback<List<TodayVideo>>() {
            @Override
            public void onResponse(Call<List<TodayVideo>> call, Response<List<TodayVideo>> response) {
                // An error status or null body leaves the cached list on screen and the cache
                // unchanged; only the spinner is cleared.
                if (response.isSuccessful() && response.body() != null) {
                    List<TodayVideo> apiList = response.body();

                    // The empty mask follows only the server list, so a non-empty cache does not
                    // hide it.
                    if (apiList.isEmpty()) {
                        mask.setVisibility(View.VISIBLE);
                    } else {
                        mask.setVisibility(View.GONE);
                    }

                    // 更新UI
                    adapter.submitList(apiList);

                    // 缓存最新数据
                    String videosJson = gson.toJson(apiList);
                    // Saving the fresh list as JSON lets the next loadData show it before its own
                    // request returns.
                    cache.save(cacheKey, videosJson, AppCacheManager.CacheType.STRING);
                    Log.d("loadTodayVideos 2:", String.valueOf(System.currentTimeMillis()));
                }

                // 隐藏刷新指示器
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<TodayVideo>> call, Throwable t) {
                // 隐藏刷新指示器
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    private void showFeedbackDialog() {
        // 创建输入框，支持多行显示
        EditText input = new EditText(requireContext());
        input.setHint("请输入您的意见或建议...");
        input.setMinLines(3);
        input.setMaxLines(8);
        input.setGravity(android.view.Gravity.TOP);

        new AlertDialog.Builder(requireContext())
                .setTitle("投诉建议")
                .setMessage("您的反馈对我们非常重要，请告诉我们您的意见或建议：")
                .setView(input)
                .setPositiveButton("提交", (dialog, which) -> {
                    String feedback = input.getText().toString().trim();
                    if (feedback.isEmpty()) {
                        Toast.makeText(requireContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 处理反馈提交
                    submitFeedback(feedback);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void submitFeedback(String feedback) {
        // 模拟提交过程
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Toast.makeText(requireContext(), "反馈提交成功，感谢您的建议！", Toast.LENGTH_LONG).show();
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    // 执行搜索
    private void performSearch() {

        // Uses the same shop-ID gate as the phone button before any keyword check. If the search
        // box was not found, nothing further happens.
        UserInfo user = cache.getUser();
        if (user.getShopID() == 0) {
            // 没有绑定档口信息，显示 Toast 提示
            ToastUtil.info(getContext(),getString(R.string.not_binding_market_info));
            return;
        }

        if (etSearch != null) {
            String keyword = etSearch.getText().toString().trim();
            // Input made only of whitespace trims to empty and is refused with a toast instead of
            // opening SearchActivity.
            if (keyword.isEmpty()) {
                Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }

            // 跳转到搜索页面
            Intent intent = new Intent(requireContext(), SearchActivity.class);
            intent.putExtra("search_keyword", keyword);
            startActivity(intent);
        }
    }

}
