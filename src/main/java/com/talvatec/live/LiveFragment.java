/*
 * Shows live rooms split into upcoming, live and ended tabs. onViewCreated wires the views, starts
 * loadLiveRooms, which fills allLiveRooms first from the "list_lives" cache and then from the
 * server, and selects the live tab. Every later change of list or tab goes through
 * filterLiveRoomsByStatus, which copies allLiveRooms, filters the copy off the main thread and
 * submits the result to the adapter. A card button opens a booking dialog for an upcoming room and
 * navigates into the room otherwise. Work that ends on other threads touches views only through
 * runOnUiThreadIfAttached, so results arriving after the fragment has left are dropped.
 */
package com.talvatec.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.talvatec.live.adapter.LiveAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.LiveRoom;
import com.talvatec.live.model.LiveRoomItem;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.NetworkManager;
import com.talvatec.live.util.LiveManager;
import com.talvatec.live.util.LiveNavigationHelper;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.UserSigManager;
import com.talvatec.live.widget.DraggableFloatingButton;
import com.google.gson.Gson;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback;
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig;
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer;
import com.trtc.uikit.livekit.livestream.VideoLiveListActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveFragment extends Fragment {
    public static final String TAG = "LiveFragment";
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_SCAN = 200;
    // 腾讯云 SDKAppID
    private static final int SDK_APP_ID = 0;

    
    // UI组件
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LiveAdapter adapter;
    private DraggableFloatingButton fabFeedback;
    private LinearLayout tabUpcoming, tabLive, tabEnded;
    private TextView tvTabUpcoming, tvTabLive, tvTabEnded;
    private LinearLayout mask;
    private ImageView btnSearch;
    private EditText etSearch;
    
    // 管理器
    private LiveManager liveManager;
    private AppCacheManager cache;
    private NetworkManager networkManager;

    // 数据
    private List<LiveRoomItem> allLiveRooms = new ArrayList<>();
    /**
     * Tab whose rooms are shown; kept so that a list loaded later is refiltered for the same tab
     * instead of falling back to another one.
     */
    private LiveRoomItem.LiveStatus currentStatus = LiveRoomItem.LiveStatus.LIVE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers are taken here, before any view exists, because click handlers, booking
        // and loadLiveRooms all read them.
        cache = AppCacheManager.getInstance(requireContext());
        networkManager = NetworkManager.getInstance(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponentViews has to run first, since selectTab and the filter callback use the tab
        // views, mask and adapter it assigns. loadLiveRooms only starts asynchronous work, so on a
        // first creation selectTab filters an empty list and shows the empty mask until cached or
        // server data arrives and is refiltered with currentStatus.
        initComponentViews(view);
        liveManager = LiveManager.getInstance(requireContext());
        loadLiveRooms();
        selectTab(tabLive, LiveRoomItem.LiveStatus.LIVE);
        // The scan button is looked up only to be hidden; INVISIBLE keeps its space in the layout.
        ImageView btnScan = view.findViewById(R.id.btn_sccn);
        btnScan.setVisibility(View.INVISIBLE);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Public entry point used by the swipe gesture and by outside callers; it shows the
        // spinner, then reloads cache and server data.
        refreshLiveRooms();
    }

    /**
     * 初始化控件
     */
    private void initComponentViews(View view) {
        // 下拉刷新
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        if (swipeRefreshLayout != null) {
            // A swipe runs the same path as refreshData, so pulling down re-reads both the cache
            // and the server.
            swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        }

        // RecyclerView - 优化配置
        recyclerView = view.findViewById(R.id.rv_live);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true); // 优化性能
        // Keeps up to 20 off-screen rows bound, so scrolling back a short way does not rebind
        // them.
        recyclerView.setItemViewCacheSize(20); // 增加缓存
        recyclerView.setDrawingCacheEnabled(false); // 禁用绘制缓存，使用RecyclerView的缓存机制
        
        // 设置RecyclerView的内存回收机制
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // When a row is recycled, any pending Glide load into its cover is cancelled and
                // the image released, so a reused row never shows the previous room's picture
                // late.
                if (holder instanceof LiveAdapter.LiveViewHolder) {
                    LiveAdapter.LiveViewHolder liveHolder = (LiveAdapter.LiveViewHolder) holder;
                    Glide.with(liveHolder.cover.getContext()).clear(liveHolder.cover);
                }
            }
        });
        
        // The same handler is passed for both callbacks the adapter takes, so either click target
        // on a card behaves the same way.
        adapter = new LiveAdapter(this::handleActionButtonClick, this::handleActionButtonClick);
        recyclerView.setAdapter(adapter);
        
        // 设置ViewHolder回收池
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 50 detached holders in this pool, which replaces the list's
        // default pool.
        viewPool.setMaxRecycledViews(0, 50); // 增加缓存数量
        recyclerView.setRecycledViewPool(viewPool);

        // Tab选择
        tabUpcoming = view.findViewById(R.id.tab_upcoming);
        tabLive = view.findViewById(R.id.tab_live);
        tabEnded = view.findViewById(R.id.tab_ended);

        // Tab文本
        tvTabUpcoming = view.findViewById(R.id.tv_tab_upcoming);
        tvTabLive = view.findViewById(R.id.tv_tab_live);
        tvTabEnded = view.findViewById(R.id.tv_tab_ended);

        // Each tab passes its own layout and status; selectTab updates the highlight and refilters
        // the list.
        tabUpcoming.setOnClickListener(v -> selectTab(tabUpcoming, LiveRoomItem.LiveStatus.UPCOMING));
        tabLive.setOnClickListener(v -> selectTab(tabLive, LiveRoomItem.LiveStatus.LIVE));
        tabEnded.setOnClickListener(v -> selectTab(tabEnded, LiveRoomItem.LiveStatus.ENDED));
        mask = view.findViewById(R.id.empty_view);

        // 联系我们
        ImageView ivPhone = view.findViewById(R.id.iv_phone);
        if (ivPhone != null) {
            ivPhone.setOnClickListener(v -> {
                // Contact is refused with an info toast while the user's shop ID is 0;
                // performSearch applies the same check.
                if(cache.getUser().getShopID()==0){
                    ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
                    return;
                }
                UserInfo userInfo = cache.getUser();
                TencentAiDeskCustomer tencentAiDeskCustomer = TencentAiDeskCustomer.getInstance();
                tencentAiDeskCustomer.setTheme(TencentAiDeskCustomerThemeConfig.finance);
                tencentAiDeskCustomer.setShowAvatar(true); // 设置显示头像
                tencentAiDeskCustomer.setShowHumanService(true);
                tencentAiDeskCustomer.setShowLeaveQueue(true);
                tencentAiDeskCustomer.setShowServiceRating(true);
                tencentAiDeskCustomer.setShowEndHumanService(true);


                // The user is identified by ID, signature, nickname and avatar; the app ID comes
                // from a string resource that must parse as an int, or Integer.parseInt throws
                // NumberFormatException. The chat screen opens only from onSuccess, while onError
                // just logs the code and description.
                tencentAiDeskCustomer.initWithProfile(requireContext(), Integer.parseInt(getString(R.string.livekit_app_id)), String.valueOf(userInfo.getId()), userInfo.getUserSign(), userInfo.getNickname(), userInfo.getAvatar(), new AIDeskCallback() {
                            @Override
                            public void onSuccess() {
                                Intent intent = tencentAiDeskCustomer.getCustomerServiceChatIntent(LiveFragment.this.getContext());
                                startActivity(intent);
                            }
                            @Override
                            public void onError(int errorCode, String errorMDesc) {
                                Log.d("TencentAiDeskCustomer", errorCode+": "+errorMDesc);
                            }
                        }
                );
            });
        }

        btnSearch = view.findViewById(R.id.btn_search);
        etSearch = view.findViewById(R.id.et_search);

        // 设置搜索按钮点击监听
        if (btnSearch != null) {
            btnSearch.setOnClickListener(v -> performSearch());
        }

        // 设置软键盘搜索回车监听
        if (etSearch != null) {
            etSearch.setOnEditorActionListener((v, actionId, event) -> {
                // Only the keyboard's search action is consumed by returning true; other editor
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            });
        }
    }
    
    /**
     * 处理直播卡片按钮点击
     */
    private void handleActionButtonClick(LiveRoomItem liveRoom) {
        // 根据直播状态决定操作
        if (liveRoom.getStatus() == LiveRoomItem.LiveStatus.UPCOMING) {
            // 预告状态：显示预约确认弹框
            showBookingConfirmation(liveRoom);
        } else {
            // 直播或回放状态：直接进入直播模块
            LiveNavigationHelper.navigateToLiveRoom(requireContext(), liveRoom);
        }
    }

    /**
     * 显示预约确认弹框
     */
    private void showBookingConfirmation(LiveRoomItem liveRoom) {
        // 如果已经预约过，则不显示弹框
        if (liveRoom.isAppointed()) {
            // An already booked room gets no dialog and no other feedback, so a second tap on a
            // booked upcoming card does nothing.
            return;
        }
        
        // The room ID is read once here and handed both to the request and, on success, to the
        // list update.
        String liveId = liveRoom.getRoomId();

        // Nothing is sent until the positive button is pressed; the negative button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle("预约确认")
                .setMessage("是否要预约直播：" + liveRoom.getRoomTitle() + "？\n开播时间：" + liveRoom.getStartTime())
                .setPositiveButton("确认预约", (dialog, which) -> {
                    // 调用后端API预约接口
                    performLiveAppointment(liveRoom,liveId);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 执行直播预约
     */
    private void performLiveAppointment(LiveRoomItem liveRoom,String liveId) {
        // 调用NetworkManager的预约方法
        networkManager.appointmentLive(liveId, new NetworkManager.LiveAppointmentCallback() {
            @Override
            public void onSuccess() {
                // Dropped if the user has left the screen before the callback arrives.
                runOnUiThreadIfAttached(() -> {
                    // Success marks the clicked item booked, then also the item with the same room
                    // ID in allLiveRooms, which can be a separate object after a reload, before
                    // redrawing every row.
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show();
                    // 更新直播卡片状态
                    liveRoom.setAppointed(true);
                    // 直接更新本地数据并通知适配器刷新
                    updateLiveRoomAppointmentStatus(liveId, true);
                    // 通知适配器更新UI
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                runOnUiThreadIfAttached(() -> {
                    // An error code of -1 gets a "booking failed" prefix before the message; any
                    // other code shows the server's message as it is.
                    if (errorCode == -1) {
                        Toast.makeText(requireContext(), "预约失败: " + errorMessage, Toast.LENGTH_LONG).show();
                    } else {
                        // 处理不同的错误码
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 更新直播卡片的预约状态
     */
    public void updateLiveRoomAppointmentStatus(String liveId, boolean isAppointed) {
        // 更新本地数据
        for (int i = 0; i < allLiveRooms.size(); i++) {
            LiveRoomItem item = allLiveRooms.get(i);
            // Matches by room ID and stops at the first match; if no room has that ID nothing
            // changes. Every scanned item needs a non-null room ID, because equals is called on
            // it.
            if (item.getRoomId().equals(liveId)) {
                item.setAppointed(isAppointed);
                // 直接刷新当前列表
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }


    /**
     * 显示投诉建议弹框
     */
    private void showFeedbackDialog() {
        // 创建一个EditText用于输入反馈内容
        EditText editText = new EditText(requireContext());
        editText.setHint("请输入您的意见或建议...");
        editText.setMinLines(3);
        editText.setMaxLines(8);
        // The editor grows from 3 up to 8 lines and its text starts at the top.
        editText.setGravity(android.view.Gravity.TOP);
        
        // 创建AlertDialog
        new android.app.AlertDialog.Builder(requireContext())
                .setTitle("投诉建议")
                .setMessage("您的反馈对我们非常重要，请告诉我们您的意见或建议：")
                .setView(editText)
                .setPositiveButton("提交", (dialog, which) -> {
                    // Input is trimmed, so whitespace-only text counts as empty; then only a
                    // prompt is shown and nothing is submitted, and the dialog still closes like
                    // any positive-button press.
                    String feedback = editText.getText().toString().trim();
                    if (feedback.isEmpty()) {
                        Toast.makeText(requireContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    submitFeedback(feedback);
                })
                .setNegativeButton("取消", null)
                .show();
    }
    
    /**
     * 提交反馈内容
     * @param feedback 反馈内容
     */
    private void submitFeedback(String feedback) {
        // 目前先显示一个成功提示
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
            // Posts the success toast on the main looper, shown 1000 ms after submission.
            Toast.makeText(requireContext(), "反馈提交成功，感谢您的建议！", Toast.LENGTH_LONG).show();
        }, 1000);
    }
    
    /**
     * 打开直播列表
     */
    private void openLiveList() {
        // 检查用户是否已登录
        if (TUILogin.isUserLogined()) {
            // A logged-in user goes straight to the list; otherwise loginToTUILiveKit opens the
            // same list after a successful login.
            Intent intent = new Intent(requireContext(), VideoLiveListActivity.class);
            startActivity(intent);
        } else {
            // 未登录则进行登录流程
            loginToTUILiveKit();
        }
    }

    /**
     * 登录到TUILiveKit
     */
    private void loginToTUILiveKit() {
        // Two steps in order: a user signature is fetched first, and only with it does the login
        // run, using the cached user ID converted to text.
        UserSigManager.getInstance(requireContext())
            .getUserSig(5, new UserSigManager.UserSigCallback() {
                @Override
                public void onSuccess(String userSig) {
                    Integer userID = cache.getUserID();
                    TUILogin.login(requireContext(), SDK_APP_ID,  String.valueOf(userID), userSig, new TUICallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(requireContext(), "登录成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(requireContext(), VideoLiveListActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            String msg = "登录失败: " + errorMessage;
                            // Two error codes get their own messages; any other code shows the
                            // returned message after a "login failed" prefix.
                            if (errorCode == 6012) {
                                msg = "登录过期，请重新登录";
                            } else if (errorCode == 6013) {
                                msg = "IM SDK未初始化，请重启应用后重试";
                            }
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    String msg = "获取登录凭证失败: " + errorMessage;
                    // contains is called on the message, so it must be non-null; a message with
                    // the authentication-failure phrase is replaced by a shorter re-login prompt.
                    if (errorMessage.contains("身份验证失败")) {
                        msg = "身份验证失败，请重新登录";
                    }
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
    }

    
    /**
     * 选择Tab
     */
    private void selectTab(LinearLayout selectedTab, LiveRoomItem.LiveStatus status) {
        // 重置所有tab样式 - 使用 selected 状态
        tabUpcoming.setSelected(false);
        // Every tab and text is cleared first, so exactly one tab ends up selected whichever was
        // selected before.
        tabLive.setSelected(false);
        tabEnded.setSelected(false);
        
        // 重置所有文字样式 - 使用 selected 状态
        if (tvTabUpcoming != null) tvTabUpcoming.setSelected(false);
        if (tvTabLive != null) tvTabLive.setSelected(false);
        if (tvTabEnded != null) tvTabEnded.setSelected(false);
        
        // 选中当前tab - 设置 selected 为 true
        selectedTab.setSelected(true);
        
        // 选中对应的文字 - 设置 selected 为 true
        TextView selectedText = null;
        // The text view is matched to the tab by identity; a layout other than the three tabs
        // leaves no text selected.
        if (selectedTab == tabUpcoming) {
            selectedText = tvTabUpcoming;
        } else if (selectedTab == tabLive) {
            selectedText = tvTabLive;
        } else if (selectedTab == tabEnded) {
            selectedText = tvTabEnded;
        }
        if (selectedText != null) selectedText.setSelected(true);
        
        // Stored before filtering, so loads that finish later refilter the tab the user chose.
        currentStatus = status;

        // 过滤直播列表
        filterLiveRoomsByStatus(status);
    }

    
    /**
     * 根据状态过滤直播间
     */
    private void filterLiveRoomsByStatus(LiveRoomItem.LiveStatus status) {
        // 复制一份数据，避免后台线程遍历时主线程修改列表
        List<LiveRoomItem> snapshot = new ArrayList<>(allLiveRooms);
        // 在后台线程中过滤数据
        new Thread(() -> {
            // Works only on the snapshot, so allLiveRooms can be cleared and refilled on the main
            // thread meanwhile. Example: a snapshot of 5 rooms with 2 LIVE gives a 2-item list for
            // the live tab and hides the mask; with 0 matches the mask shows and an empty list is
            // submitted.
            List<LiveRoomItem> filtered = new ArrayList<>();
            for (LiveRoomItem liveRoom : snapshot) {
                if (liveRoom.getStatus() == status) {
                    filtered.add(liveRoom);
                }
            }
            
            // 在主线程中更新UI
            runOnUiThreadIfAttached(() -> {
                if (filtered.isEmpty()) {
                    mask.setVisibility(View.VISIBLE);
                } else {
                    mask.setVisibility(View.GONE);
                }
                
                adapter.submitList(filtered);
            });
        }).start();
    }
    
    /**
     * 加载直播间数据
     */
    private void loadLiveRooms() {
        // Read under the same key the successful server response writes back to, so the screen can
        // show the last known list before the server answers.
        String cache_live_lists = cache.get(
                "list_lives", AppCacheManager.CacheType.STRING, String.class);

        Gson gson = new Gson();
        // A missing or empty cache entry skips this step; the server request below is sent either
        // way.
        if (cache_live_lists != null && !cache_live_lists.isEmpty()) {
            // 在后台线程中反序列化缓存数据
            new Thread(() -> {
                List<LiveRoomItem> cachedList = gson.fromJson(
                        cache_live_lists,
                        new com.google.gson.reflect.TypeToken<List<LiveRoomItem>>(){}.getType());

                // 在主线程中更新UI
                runOnUiThreadIfAttached(() -> {
                    // Clearing and refilling happen on the main thread, so allLiveRooms is only
                    // changed there; the filter then works on its own copy.
                    allLiveRooms.clear();
                    allLiveRooms.addAll(cachedList);
                    filterLiveRoomsByStatus(currentStatus);
                });
            }).start();
        }

        // 调用API获取直播间列表
        Call<List<LiveRoom>> call = ApiClient.getApiService().getLiveRooms(
                "Bearer " + cache.getToken(),
                null
        );

        // The request runs asynchronously alongside the cache step, with the stored token sent
        // behind a "Bearer " prefix.
        call.enqueue(new Callback<List<LiveRoom>>() {
            @Override
            public void onResponse(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response) {
                // Only a successful status with a body replaces the list; an error status, a null
                // body or a network failure just stops the refresh animation and keeps the rooms
                // already shown.
                if (response.isSuccessful() && response.body() != null) {
                    // 在后台线程中处理数据转换
                    new Thread(() -> {
                        List<LiveRoom> roomList = response.body();
                        List<LiveRoomItem> items = new ArrayList<>();
                        
                        // 将API格式数据转换为项目内部格式
                        for (LiveRoom room : roomList) {
                            // Each server LiveRoom becomes one LiveRoomItem, in the same order.
                            items.add(new LiveRoomItem(room));
                        }
                        
                        // 在主线程中更新UI
                        runOnUiThreadIfAttached(() -> {
                            // The converted list replaces allLiveRooms, is refiltered for the
                            // current tab and is saved as JSON, so the next load starts from it.
                            allLiveRooms.clear();
                            allLiveRooms.addAll(items);
                            filterLiveRoomsByStatus(currentStatus);
                            
                            // 缓存列表数据
                            cache.save("list_lives", gson.toJson(allLiveRooms), AppCacheManager.CacheType.STRING);
                            
                            // 停止刷新动画
                            stopRefreshAnimation();
                        });
                    }).start();
                } else {
                    // 加载失败，在主线程中停止刷新动画
                    runOnUiThreadIfAttached(() -> stopRefreshAnimation());
                }
            }

            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable t) {
                // 网络请求失败，在主线程中停止刷新动画
                runOnUiThreadIfAttached(() -> stopRefreshAnimation());
            }
        });
    }
    
    /**
     * 刷新直播间列表
     */
    private void refreshLiveRooms() {
        Log.d(TAG, "开始刷新直播间数据");
        
        // 显示刷新动画
        if (swipeRefreshLayout != null) {
            // A swipe already shows the spinner; this call makes it appear when refreshData is
            // called from code.
            swipeRefreshLayout.setRefreshing(true);
        }
        
        // 重新加载数据
        loadLiveRooms();
    }
    
    /**
     * 开始直播
     */
    private void startLive() {
        // Delegates to LiveStreamManager, which launches the anchor screen.
        LiveStreamManager.startAnchorLive(requireContext());
    }
    
    /**
     * 进入直播间
     */
    private void enterLiveRoom(LiveRoomItem liveRoom) {
        Toast.makeText(requireContext(), "进入直播间: " + liveRoom.getRoomTitle(), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 停止刷新动画
     */
    private void stopRefreshAnimation() {
        // Does nothing when no refresh is running, as on the first load from onViewCreated.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs the action on the UI thread while the fragment is attached. Requests and filtering end
     * on other threads, possibly after the user has left the screen; then nothing is done.
     */
    private void runOnUiThreadIfAttached(Runnable action) {
        // With no activity the action is dropped before posting; isAdded is checked again when the
        // posted code runs, because the fragment can be detached between posting and running.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (isAdded()) {
                    action.run();
                }
            });
        }
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        // The shop-ID check runs before the keyword is read, so a user without a shop never
        // reaches the empty-keyword prompt.
        if(cache.getUser().getShopID()==0){
            ToastUtil.info(getContext(), getString(R.string.not_binding_market_info));
            return;
        }
        if (etSearch != null) {
            String keyword = etSearch.getText().toString().trim();
            // The trimmed keyword must be non-empty; it reaches the search screen under the
            // "search_keyword" extra.
            if (keyword.isEmpty()) {
                Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // 跳转到搜索界面
            Intent intent = new Intent(requireContext(), SearchActivity.class);
            intent.putExtra("search_keyword", keyword);
            startActivity(intent);
        }
    }

}
