/*
 * Runs the home tab: hot-category tags, today's videos, the first three news items and, unless
 * config hides it, a live-booking list. Each list first shows its cached copy, then replaces it
 * with a Retrofit response that is written back to AppCacheManager. A counted batch (isLoadingData
 * plus pendingDataLoadCount) lets the last finished request hide the skeleton and the refresh
 * spinner. Several entry points first require a bound shop when config demands it. A broadcast
 * receiver and two cached id records let a finished WeChat merchant transfer mark a video claimed
 * before the server shows it.
 */
package com.talvatec.live.fragment.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatec.live.R
import com.talvatec.live.activity.home.AppointmentActivity
import com.talvatec.live.activity.home.JDWebviewActivity
import com.talvatec.live.activity.home.MainActivity
import com.talvatec.live.activity.home.NewsActivity
import com.talvatec.live.activity.home.NewsDetailActivity
import com.talvatec.live.activity.home.ScanQRActivity
import com.talvatec.live.activity.home.SearchActivity
import com.talvatec.live.activity.mine.FeedbackActivity
import com.talvatec.live.VideoSecondaryCategoryActivity
import com.talvatec.live.activity.video.VideoWebviewActivity
import com.talvatec.live.adapter.LiveBookingAdapter
import com.talvatec.live.adapter.NewVideoAdapter
import com.talvatec.live.adapter.NewsAdapter
import com.talvatec.live.base.BaseFragment
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.FragmentHomeBinding
import com.talvatec.live.model.LiveAppointmentItem
import com.talvatec.live.model.LiveRoom
import com.talvatec.live.model.LiveRoomItem
import com.talvatec.live.model.NewsItem
import com.talvatec.live.model.StringStringKeyValuePair
import com.talvatec.live.model.TodayVideo
import com.talvatec.live.model.UserInfo
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.talvatec.live.utils.AppointmentManager
import com.talvatec.live.utils.H5PageNavigator
import com.talvatec.live.utils.VideoCategoryManager
import com.talvatec.live.widget.DraggableFloatingButton
import com.talvatec.live.widget.FloatingFeedbackButton
import com.talvatec.live.widgets.CustomTextView
import com.talvatec.live.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.core.content.ContextCompat
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer

/**
 * Lifecycle entry points are initData, initView, onResume and onDestroy. Network callbacks
 * re-check isAdded, view or nullable fields before touching the UI, because responses can arrive
 * after the user has left the screen.
 */
class HomeFragment : BaseFragment<FragmentHomeBinding>() {
    
    companion object {
        /**
         * Tag string for this fragment; nothing in the shown code reads it.
         */
        const val TAG = "HomeFragment"
    }

    /**
     * Lazy because requireContext throws until the fragment is attached, so the cache must not be
     * built in a field initializer. Every later access reuses the same instance.
     */
    private val cache: AppCacheManager by lazy {
        AppCacheManager.getInstance(requireContext())
    }
    // 视频列表的适配器
    private var videoAdapter: NewVideoAdapter? = null
    /**
     * Created once in initNewsList; loadNews returns early while it is still null.
     */
    private var newsAdapter: NewsAdapter? = null
    private lateinit var videoCategoryManager: VideoCategoryManager

    /**
     * Built once in initLiveBookingList. A non-null value is how that method and
     * refreshHomeListsIfReady tell that the live list is already set up.
     */
    var bookingAdapter: LiveBookingAdapter? = null
    /**
     * Assigned only in initLiveBookingList. performLiveAppointment dereferences it with !!, which
     * holds because that method is reached only from bookingAdapter listeners, and those exist
     * only after this assignment.
     */
    private var networkManager: NetworkManager? = null

    // 用户信息
    private lateinit var userInfo: UserInfo
    /**
     * Copied from the cache in initData, loadTodayVideos, refreshData and reloadAllData. loadHots,
     * loadNews and loadLives use the field as it stands, so they depend on one of those earlier
     * refreshes.
     */
    private var token: String = ""
    
    // 搜索相关
    private var btnSearch: ImageView? = null
    /**
     * Also used for its IME action; performSearch reads the text through binding rather than
     * through this field.
     */
    private var etSearch: EditText? = null

    // 签到相关
    private var ivCheckingIcon: ImageView? = null
    /**
     * Nullable so updateCheckinStatus can run before initCheckinViews without crashing; the ?.
     * calls then do nothing.
     */
    private var tvCheckinText: TextView? = null
    
    // 热搜相关
    private var llHotSearchContainer: LinearLayout? = null

    // 列表相关
    private var videoView: RecyclerView? = null
    private var newsView: RecyclerView? = null
    /**
     * Taken from AppointmentManager's singleton in initData; no shown method reads it afterwards.
     */
    private lateinit var appointmentManager: AppointmentManager

    // 下拉刷新布局引用
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    // 加载状态标识，避免重复刷新
    private var isLoadingData = false
    // 待加载数据计数（用于区分多接口加载）
    private var pendingDataLoadCount = 0
    /**
     * Skeleton container in the header. showSkeleton(true) in initView makes it visible, and
     * stopLoadingState hides it once a counted batch finishes.
     */
    private var shimmer: View? = null

    // 升级弹窗只弹一次
    private var upgradeDialogShownOnce: Boolean = false

    // 微信领取到账广播：领取成功后在本地先乐观更新为已领取
    private var wechatReceiverRegistered: Boolean = false
    /**
     * Receives WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE after a transfer started by
     * receiveRedPacket. It consumes cache.pendingCandidateVideoId, which receiveRedPacket set just
     * before handing off to WeChat.
     */
    private val wechatReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The -999 default means a broadcast without the extra can never pass the errCode == 0
            // test, so nothing is marked.
            val errCode = intent?.getIntExtra("errCode", -999) ?: -999
            val mock = intent?.getBooleanExtra("mock", false) ?: false
            val cand = cache.pendingCandidateVideoId
            // Only a real (non-mock) success with a recorded candidate is applied.
            // markVideoClaimed changes the visible list at once, and addPendingClaimVideo lets
            // loadTodayVideos keep the claimed look while the server still reports status code 2
            // for that id.
            if (errCode == 0 && !mock && cand.isNotEmpty()) {
                markVideoClaimed(cand)
                cache.addPendingClaimVideo(cand)
            }
            // Cleared on every outcome, so a later unrelated broadcast cannot re-apply an old
            // candidate.
            cache.pendingCandidateVideoId = ""

            // 延迟 300ms 刷新视频列表
            val handler = Handler(Looper.getMainLooper())
            // The reload is posted to the main looper, so loadTodayVideos and its adapter update
            // run on the UI thread, 300 ms after the broadcast.
            handler.postDelayed({
                loadTodayVideos()
            }, 300)
        }
    }
    
    /**
     * Scales the view to 95% over 100 ms, then back to 100% over another 100 ms in the end action,
     * about 200 ms in total. Callers start their activity right after calling this, so the
     * animation does not delay navigation.
     */
    private fun addClickAnimation(view: View) {
        view.animate()
            .scaleX(0.95f)
            .scaleY(0.95f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(100)
                    .start()
            }
            .start()
    }


    /**
     * The AI button shows only when the user's serviceUrl is non-empty. It is called from initView
     * and every onResume, so a user profile refreshed elsewhere is reflected on return; a null
     * binding means the view is gone and the call does nothing.
     */
    private fun applyAiServiceVisibility() {
        // AI 客服
        val b = binding
        if (b != null) {
            b.headerTop.ivPhone.visibility = if (cache.user.serviceUrl.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Makes the same decision as the block in initView, so refreshHomeUiIfViewReady can re-apply
     * it after a config refresh. Setting the listener again replaces the old one rather than
     * stacking listeners.
     */
    private fun applyAppointmentVisibilityFromConfig() {
        val b = binding ?: return
        if (cache.apiConfig.getHideMedical()) {
            b.llAppointment.visibility = View.GONE
        } else {
            b.llAppointment.visibility = View.VISIBLE
            b.llAppointment.setOnClickListener { view ->
                addClickAnimation(view)
                startActivity(Intent(requireContext(), AppointmentActivity::class.java))
            }
        }
    }

    /**
     * Any exception while reading config counts as "not hidden", so the live section defaults to
     * visible. pendingDataLoadCount and the loadLives calls use this same answer to stay
     * consistent.
     */
    private fun isLiveHidden(): Boolean {
        return try {
            cache.apiConfig.getHideLive()
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Hiding only changes visibility and leaves the adapter in place. Showing also runs
     * initLiveBookingList, which sends a loadLives request on every call, both the first time and
     * when it reuses the existing adapter.
     */
    private fun applyLiveBookingVisibility() {
        val b = binding ?: return
        val hidden = isLiveHidden()
        b.llLiveBooking?.visibility = if (hidden) View.GONE else View.VISIBLE
        if (!hidden) {
            initLiveBookingList()
        }
    }

    private fun applyPointsMallVisibilityFromConfig() {
        val b = binding ?: return
        // Only an explicit true hides the mall; any other result keeps it visible.
        val hideMall = (cache.apiConfig.getHideMall() == true)
        if (hideMall) {
            b.llPointsMall.visibility = View.GONE
        } else {
            b.llPointsMall.visibility = View.VISIBLE
            b.llPointsMall.setOnClickListener { view ->
                addClickAnimation(view)
                
                // 检查是否需要绑定店铺
                val mustBinded = cache.apiConfig.getMustBinded() == true
                val userShopID = cache.user.shopID
                // Shop gate shared by mall, AI service, phone, check-in and search. When config
                // requires binding and the user's shopID is 0, a toast is shown and navigation
                // stops.
                if (mustBinded && userShopID == 0) {
                    ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                    return@setOnClickListener
                }
                
                startActivity(Intent(requireContext(), JDWebviewActivity::class.java))
            }
        }
    }

    // 版本比较
    private fun compareVersions(v1: String?, v2: String?): Int {
        // Returns -1, 0 or 1. Two nulls are equal, and a null version sorts below any non-null
        // one.
        if (v1 == null && v2 == null) return 0
        if (v1 == null) return -1
        if (v2 == null) return 1
        val a = v1.split(".")
        val b = v2.split(".")
        // The shorter version is padded with zero parts, so "1.2" and "1.2.0" compare equal.
        val n = maxOf(a.size, b.size)
        for (i in 0 until n) {
            val ai = if (i < a.size) parsePart(a[i]) else 0
            val bi = if (i < b.size) parsePart(b[i]) else 0
            // The first differing part decides, numerically. For "1.10.2" against "1.9", index 1
            // gives 10 > 9, so the result is 1 even though "10" sorts before "9" as text.
            if (ai != bi) return if (ai > bi) 1 else -1
        }
        return 0
    }
    /**
     * Uses only the leading digits of a part: "3beta" gives 3, while "rc1" and "" give 0. The
     * catch turns a digit run too long for Int, where toInt throws, into 0.
     */
    private fun parsePart(part: String): Int {
        return try {
            val sb = StringBuilder()
            for (ch in part) { if (ch.isDigit()) sb.append(ch) else break }
            if (sb.isEmpty()) 0 else sb.toString().toInt()
        } catch (_: Exception) { 0 }
    }

    /**
     * Layout resource id for this fragment.
     */
    override fun getLayoutRes(): Int = R.layout.fragment_home

    /**
     * Registers the transfer broadcast receiver once and fills the token and helper instances. A
     * failed registration is swallowed and leaves wechatReceiverRegistered false.
     */
    override fun initData() {
        // 注册微信领取到账广播
        try {
            // context != null keeps requireContext on the next line from throwing when the
            // fragment is not attached.
            if (!wechatReceiverRegistered && context != null) {
                val ctx = requireContext()
                val filter = IntentFilter(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE)
                // From API 33 the registerReceiver overload with flags is used, and
                // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the
                // receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ctx.registerReceiver(wechatReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    ctx.registerReceiver(wechatReceiver, filter)
                }
                // Set only after registration succeeded, so onDestroy never unregisters a receiver
                // that was never added.
                wechatReceiverRegistered = true
            }
        } catch (_: Exception) {}

        // 初始化用户token
        token = cache.token
        videoCategoryManager = VideoCategoryManager(requireContext())
        appointmentManager = AppointmentManager.getInstance(requireContext())
    }

    /**
     * Attaches all header and shortcut listeners, applies the config-driven visibility, shows the
     * skeleton and then calls initViewData. userInfo is a snapshot here; refreshData replaces it
     * on each resume.
     */
    override fun initView() {
        userInfo = cache.user
        
        // 设置新闻更多点击事件
        binding!!.llNewsMore.setOnClickListener { v ->
            startActivity(Intent(requireContext(), NewsActivity::class.java))
        }
        
        // 设置AI服务点击事件
        binding!!.headerTop.ivPhone.setOnClickListener { v ->
            // 检测店铺信息
            val mustBinded = cache.apiConfig.getMustBinded() == true
            val userShopID = cache.user.shopID
            // Same shop gate as the other entry points; the customer-service SDK is not touched
            // when it fails.
            if (mustBinded && userShopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            
            // 客服 SDK
            val ai = TencentAiDeskCustomer.getInstance()
            // Theme and display options are set on the SDK singleton on every click, before
            // initWithProfile, so they are in place when the chat screen opens.
            ai.setTheme(TencentAiDeskCustomerThemeConfig.finance)
            ai.setShowAvatar(true)
            ai.setShowHumanService(true)
            ai.setShowLeaveQueue(true)
            ai.setShowServiceRating(true)
            ai.setShowEndHumanService(true)
            // Signs in with the configured app id and the current user's id, signature, nickname
            // and avatar. The chat activity starts only in onSuccess; onError shows "code:
            // message" through context?.let, so a detached fragment does not throw there.
            ai.initWithProfile(
                requireContext(),
                cache.apiConfig.AIDeskAppID,
                cache.user.id.toString(),
                cache.user.userSign,
                cache.user.customerServiceNickName,
                cache.user.avatar,
                object : AIDeskCallback() {
                    override fun onSuccess() {
                        startActivity(ai.getCustomerServiceChatIntent(requireContext()))
                    }

                    override fun onError(code: Int, message: String) {
                        context?.let { ToastUtil.info(it, "$code: $message") }
                    }
                }
            )
        }
        
        // 应用积分商城可见性
        applyPointsMallVisibilityFromConfig()

        // 应用AI服务可见性（根据最新配置刷新）
        applyAiServiceVisibility()
        
        // 设置医美预约点击事件（可见性由ApiConfig控制）
        if (cache.apiConfig.getHideMedical()) {
            // Same check as applyAppointmentVisibilityFromConfig, which repeats it later after
            // config refreshes.
            binding!!.llAppointment.visibility = View.GONE
        } else {
            binding!!.llAppointment.visibility = View.VISIBLE
            binding!!.llAppointment.setOnClickListener { view ->
                addClickAnimation(view)
                startActivity(Intent(requireContext(), AppointmentActivity::class.java))
            }
        }
        
        // 设置客服电话点击事件
        binding!!.llCustomerService.setOnClickListener { v ->
            addClickAnimation(v)
            
            // 检测店铺信息
            val mustBinded = cache.apiConfig.getMustBinded() == true
            val userShopID = cache.user.shopID
            if (mustBinded && userShopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            
            val intent = Intent(Intent.ACTION_DIAL)
            // Dashes are removed, so "400-123-4567" dials "4001234567". ACTION_DIAL only opens the
            // dialer with the number filled in, so no call permission is needed.
            val phoneNumber = cache.user.instructorMobile.replace("-", "")
            intent.data = Uri.parse("tel:$phoneNumber")
            startActivity(intent)
        }
        
        // 设置悬浮按钮点击事件
        try {
            // The view is found as DraggableFloatingButton and used through the
            // FloatingFeedbackButton listener API. The null check and the empty catch make the
            // button optional for this screen.
            val fab: FloatingFeedbackButton? = requireView().findViewById<DraggableFloatingButton>(R.id.fab_feedback)
            if (fab != null) {
                // 使用设置器方法，正确处理点击事件
                fab.setOnFloatingButtonClickListener(object : FloatingFeedbackButton.OnFloatingButtonClickListener {
                    override fun onButtonClick() {
                        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
                    }
                })
            }
        } catch (_: Exception) {}
        
        // 初始化签到功能
        initCheckinViews()

        // 初始化搜索功能
        btnSearch = binding!!.headerTop.btnSearch
        etSearch = binding!!.headerTop.etSearch
        
        // 搜索按钮点击事件
        btnSearch?.setOnClickListener { v ->
            performSearch()
        }
        
        // 搜索输入框回车事件
        etSearch?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search action. Other IME actions return false so the
                // system's default handling still runs.
                performSearch()
                true
            } else {
                false
            }
        }
        
        // 扫一扫按钮
        binding!!.headerTop.btnSccn.setOnClickListener { view ->
            onScanClicked()
        }
        
        // 显示骨架屏
        showSkeleton(true)
        
        // Runs after the listeners are attached, so the list setup and the delayed first load
        // happen with the header already wired.
        initViewData()
    }
    
    private fun initViewData() {
        // 初始化View引用
        llHotSearchContainer = binding!!.llHotSearchContainer
        videoView = binding!!.rvVideos
        newsView = binding!!.rvNews
        swipeRefreshLayout = binding!!.swipeRefresh
        shimmer = binding!!.headerBottom.shimmerContainer
        
        // 设置下拉刷新监听
        swipeRefreshLayout?.setOnRefreshListener {
            // A pull starts a new counted batch through reloadAllData; the spinner is cleared when
            // that batch finishes.
            reloadAllData()
        }
        
        // 初始化热搜数据
        initHotSearchViews()
        
        // 初始化视频列表
        initVideoList()
        
        // 初始化新闻列表
        initNewsList()
        
        // 初始化直播预约列表
        applyLiveBookingVisibility()

        // 延迟 300ms 执行首批列表请求
        Handler(Looper.getMainLooper()).postDelayed({
            // The delayed post can fire after the user has left the screen; isAdded stops it from
            // sending requests or touching the cache through requireContext.
            if (!isAdded) return@postDelayed
            isLoadingData = true
            // initHotSearchViews, initVideoList and initNewsList already sent uncounted requests
            // just above. This batch repeats them under the counter. With live visible the count
            // is 4, and the fourth callback to finish, successful or failed, brings it to 0 and
            // calls stopLoadingState.
            pendingDataLoadCount = if (isLiveHidden()) 3 else 4 // 热搜 + 视频 + 新闻 + （可选）直播
            loadHots()
            loadTodayVideos()
            loadNews()
            if (!isLiveHidden()) loadLives()
            // Not counted, because the check-in status is read from the cache synchronously.
            updateCheckinStatus()
        }, 300)
    }

    
    /**
     * Sets up the homeWebview binding: JavaScript on, wide viewport with overview mode, pinch zoom
     * without on-screen controls. Installing a plain WebViewClient keeps link navigation inside
     * the WebView. It then loads cache.apiConfig.getHomeUrl().
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webSettings = binding!!.homeWebview.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        
        // 设置WebView客户端
        binding!!.homeWebview.webViewClient = object : WebViewClient() {}
        
        // 加载首页URL
        binding!!.homeWebview.loadUrl(cache.apiConfig.getHomeUrl())
    }

    /**
     * Stores the check-in views so updateCheckinStatus can change them later, attaches the gated
     * click that opens the H5 check-in page, and shows the current state.
     */
    private fun initCheckinViews() {
        ivCheckingIcon = binding!!.ivCheckinIcon
        tvCheckinText = binding!!.tvCheckinText
        
        // 设置签到点击事件
        binding!!.llCheckin.setOnClickListener { view ->
            addClickAnimation(view)
            
            // 检测店铺信息
            val mustBinded = cache.apiConfig.getMustBinded() == true
            val userShopID = cache.user.shopID
            if (mustBinded && userShopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            
            H5PageNavigator.openCheckIn(requireContext())
        }

        // Runs here so the label is right before the first delayed batch calls it again.
        updateCheckinStatus()
    }

    private fun initHotSearchViews() {
        llHotSearchContainer = binding!!.llHotSearchContainer
        // Uncounted first load; the delayed batch in initViewData loads again under the counter.
        loadHots()
    }

    /**
     * Shows cached tags at once, then requests the primary types and shows and caches at most
     * three of them. Failures leave the cached tags on screen.
     */
    private fun loadHots() {
        val hots = cache.hots
        createHotSearchButtons(hots)

        ApiClient.getApiService()
            .getPrimaryTypes(
                "Bearer $token"
            )
            .enqueue(object : Callback<List<StringStringKeyValuePair>> {
                override fun onResponse(
                    call: Call<List<StringStringKeyValuePair>>,
                    response: Response<List<StringStringKeyValuePair>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        // 只取前3个数据
                        var categories = response.body()!!.toMutableList()
                        // A response of 5 categories becomes the first 3; with 3 or fewer the list
                        // is used unchanged.
                        if (categories.size > 3) {
                            categories = categories.subList(0, 3).toMutableList()
                        }
                        createHotSearchButtons(categories)
                        // 保存到缓存
                        cache.hots = categories
                    }
                    // 区分：初始加载完成 vs 下拉刷新完成
                    if (isLoadingData) {
                        pendingDataLoadCount--
                        if (pendingDataLoadCount <= 0) {
                            // 初始加载：所有数据加载完成，停止加载状态+骨架屏
                            stopLoadingState()
                        }
                    }
                }
                override fun onFailure(call: Call<List<StringStringKeyValuePair>>, t: Throwable) {
                    if (isLoadingData) {
                        pendingDataLoadCount--
                        if (pendingDataLoadCount <= 0) {
                            // 初始加载：所有数据加载完成（失败也算），停止加载状态+骨架屏
                            stopLoadingState()
                        }
                    }
                }
            })
    }
    
    /**
     * 创建标签按钮
     */
    private fun createHotSearchButtons(types: List<StringStringKeyValuePair>) {
        // A late network callback can arrive after the view is destroyed; returning here keeps
        // binding!! from being dereferenced on a null binding.
        if (view == null) return
        
        val container = binding!!.llHotSearchContainer
        // Cleared first because this runs twice per load (cache, then server), so the server tags
        // replace the cached ones instead of adding to them.
        container.removeAllViews()
        
        for (i in types.indices) {
            val type = types[i]
            
            // 创建按钮
            val button = CustomTextView(requireContext()).apply {
                text = type.value
                textSize = 12f
                setTextColor(ContextCompat.getColor(requireContext(), R.color.hot_search_tag_text))
                setBackgroundResource(R.drawable.hot_search_tag_background)
                
                val buttonHeight = resources.getDimensionPixelSize(R.dimen.hot_search_button_height)
                
                // 设置布局参数
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    buttonHeight
                )
                
                // 固定按钮高度
                minHeight = buttonHeight
                // minHeight and maxHeight are both set to the dimension, on top of the layout
                // height, so the text cannot push the tag taller than the other tags.
                maxHeight = buttonHeight
                
                // 设置水平内边距
                val horizontalPadding = resources.getDimensionPixelSize(R.dimen.hot_search_button_padding_horizontal)
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                
                // 设置文字居中对齐
                gravity = Gravity.CENTER
                
                // 设置点击事件
                setOnClickListener {
                    handleHotSearchClick(type)
                }
            }
            
            // 添加按钮到容器
            container.addView(button)
            
            // 添加间距（除了最后一个）
            if (i < types.size - 1) {
                val spacing = View(requireContext()).apply {
                    val spacingWidth = resources.getDimensionPixelSize(R.dimen.hot_search_button_spacing)
                    layoutParams = LinearLayout.LayoutParams(
                        spacingWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }
                container.addView(spacing)
            }
        }
    }
    
    /**
     * 处理标签按钮点击
     */
    private fun handleHotSearchClick(type: StringStringKeyValuePair) {
        // 启动本地视频分类页面
        val intent = Intent(requireContext(), VideoSecondaryCategoryActivity::class.java)
        // Passes the category's key and display value to the category screen under these extra
        // names.
        intent.putExtra("type_key", type.key)
        intent.putExtra("type_name", type.value)
        startActivity(intent)
    }

    /**
     * 初始化直播预约列表
     */
    private fun initLiveBookingList() {
        // A null RecyclerView from the binding, for example a layout variant without it, ends
        // setup early.
        val recyclerView: RecyclerView? = binding!!.rvLiveBookingHome
        val rv = recyclerView ?: return
        // 已初始化，避免重复设置 adapter/请求
        if (bookingAdapter != null) {
            if (rv.layoutManager == null) {
                rv.layoutManager = LinearLayoutManager(requireContext())
            }
            if (rv.adapter == null) {
                rv.adapter = bookingAdapter
            }
            loadLives()
            return
        }
        // networkManager is assigned here, before the listeners that call performLiveAppointment
        // can fire.
        networkManager = NetworkManager.getInstance(requireContext())
        bookingAdapter = LiveBookingAdapter(object : LiveBookingAdapter.OnItemClickListener {
            override fun onItemClick(item: LiveRoomItem) {
                // 点击直播项，检查是否已预约
                if (item.isAppointed) {
                    Toast.makeText(requireContext(), "您已预约该直播间，无需重复预约", Toast.LENGTH_SHORT).show()
                    return
                }
                
                // 显示预约确认对话框
                showBookingConfirmation(item)
            }
            
            // The appointment button skips the dialog and books directly; already booked rooms are
            // ignored silently.
            override fun onAppointmentClick(item: LiveRoomItem) {
                // 已预约，不再处理
                if (item.isAppointed) {
                    return
                }
                val roomId = item.roomId
                performLiveAppointment(item, roomId)
            }
        })
        
        // Runs only on first setup; the reuse branch above returned before reaching this.
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = bookingAdapter
        loadLives()
    }

    /**
     * 初始化视频列表
     */
    private fun initVideoList() {
        // Without the RecyclerView reference, setup stops and videoAdapter stays null, which makes
        // loadTodayVideos a no-op.
        val st = videoView ?: return
        videoAdapter = NewVideoAdapter(object : NewVideoAdapter.OnItemClickListener {
            override fun onItemClick(item: TodayVideo) {
                // 调用H5页面
                val intent = Intent(requireContext(), VideoWebviewActivity::class.java)
                // Passes the id, both video URLs and the title to the web video screen under these
                // extra names.
                intent.putExtra("videoID", item.id)
                intent.putExtra("video_url", item.videoUrl)
                intent.putExtra("video_url2", item.videoUrl2)
                intent.putExtra("title", item.title)
                startActivity(intent)
            }

            override fun onReissueClick(item: TodayVideo) {
                // The re-claim action starts the red-packet flow in receiveRedPacket.
                receiveRedPacket(item)
            }
        })

        st.layoutManager = LinearLayoutManager(requireContext())
        st.adapter = videoAdapter
        
        // 加载视频数据
        loadTodayVideos()
    }

    /**
     * Shows the cached videos, then requests fresh ones. The server list is adjusted for locally
     * claimed videos before it is shown and cached.
     */
    private fun loadTodayVideos() {
        // Covers calls made before initVideoList, such as the receiver's delayed reload or
        // refreshVideosAfterWechatTransfer arriving early.
        if (videoAdapter == null) {
            return
        }
        // 更新token，确保使用最新的token
        token = cache.token
        val videos = cache.todayVideos
        if (videos != null) {
            videoAdapter!!.submitList(videos)
        }
        val api = ApiClient.getApiService()
        api.getTodayVideos("Bearer $token")
            .enqueue(object : Callback<List<TodayVideo>> {
                override fun onResponse(
                    call: Call<List<TodayVideo>>,
                    response: Response<List<TodayVideo>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val videoList = response.body()!!.toMutableList()

                        // 对“刚领取成功的视频”做本地优先显示
                        try {
                            // Each pending id in the server list is handled one way or the other.
                            // With pending {A, B}: A arriving with status code 2 is shown as code
                            // 1 "已领取" and stays pending. B arriving with any other code is dropped
                            // from the pending set, since the server value now stands.
                            val pending = cache.getPendingClaimVideos()
                            if (pending != null && pending.isNotEmpty()) {
                                val stillPending = HashSet<String>()
                                for (v in videoList) {
                                    if (pending.contains(v.id)) {
                                        if (v.statusCode == 2) {
                                            v.statusCode = 1
                                            v.setStatus("已领取")
                                        } else {
                                            v.id?.let { stillPending.add(it) }
                                        }
                                    }
                                }
                                for (id in stillPending) {
                                    cache.removePendingClaimVideo(id)
                                }
                            }
                        } catch (_: Exception) {}

                        // The adjusted list is both shown and cached, so the cached copy carries
                        // the local override as well.
                        videoAdapter!!.submitList(videoList)
                        // 保存到缓存
                        cache.todayVideos = videoList
                    }
                    // 区分：初始加载完成 vs 下拉刷新完成
                    if (isLoadingData) {
                        pendingDataLoadCount--
                        if (pendingDataLoadCount <= 0) {
                            // 初始加载：所有数据加载完成，停止加载状态+骨架屏
                            stopLoadingState()
                        }
                    } else {
                        // 下拉刷新：只停止刷新动画
                        stopRefreshAnimation()
                    }
                }

                override fun onFailure(call: Call<List<TodayVideo>>, t: Throwable) {
                    // 区分：初始加载完成（失败） vs 下拉刷新完成（失败）
                    if (isLoadingData) {
                        pendingDataLoadCount--
                        if (pendingDataLoadCount <= 0) {
                            // 初始加载：所有数据加载完成（失败也算），停止加载状态+骨架屏
                            stopLoadingState()
                        }
                    } else {
                        // 下拉刷新：只停止刷新动画
                        stopRefreshAnimation()
                    }
                }
            })
    }

    /**
     * Marks the first cached video with this id as code 1 "已领取", then saves and shows the list. If
     * there is no cached list or no match, nothing is written; any exception is swallowed.
     */
    private fun markVideoClaimed(videoId: String) {
        try {
            val base = cache.todayVideos ?: return
            // The adapter receives a new list object; the matching element itself is changed in
            // place.
            val list = base.toMutableList()
            var changed = false
            for (v in list) {
                if (v.id == videoId) {
                    v.statusCode = 1
                    v.setStatus("已领取")
                    changed = true
                    break
                }
            }
            if (changed) {
                cache.todayVideos = list
                videoAdapter?.submitList(list)
            }
        } catch (_: Exception) {}
    }

    /**
     * 初始化新闻列表
     */
    private fun initNewsList() {
        // Without the RecyclerView reference, setup stops and newsAdapter stays null, making
        // loadNews a no-op.
        val nv = newsView ?: return

        newsAdapter = NewsAdapter { item ->
            // 处理新闻项点击
            val intent = Intent(requireContext(), NewsDetailActivity::class.java)
            intent.putExtra("id", item.id)
            intent.putExtra("title", item.title)
            // The subtitle is built as "source · time" from the item.
            intent.putExtra("sub", item.source + " · " + item.time)
            intent.putExtra("image", item.picture)
            startActivity(intent)
        }

        nv.layoutManager = LinearLayoutManager(requireContext())
        nv.adapter = newsAdapter
        loadNews()
    }

    /**
     * Shows at most three cached items at once, then requests the news list with a null second
     * argument and shows its first three.
     */
    private fun loadNews() {
        if (newsAdapter == null) {
            return
        }
        // 先显示缓存中的新闻
        val news = cache.news
        var newsList = news
        // A cached list of 8 items is shown as its first 3; shorter lists are shown whole.
        if (newsList.size > 3) {
            newsList = newsList.subList(0, 3)
        }
        newsAdapter!!.submitList(newsList)

        val api = ApiClient.getApiService()
        api.getNews("Bearer $token", null).enqueue(object : Callback<List<NewsItem>> {
            override fun onResponse(call: Call<List<NewsItem>>, response: Response<List<NewsItem>>) {
                if (response.isSuccessful && response.body() != null) {
                    var newsList = response.body()!!
                    // 只取前3个数据
                    if (newsList.size > 3) {
                        newsList = newsList.subList(0, 3)
                    }
                    newsAdapter!!.submitList(newsList)
                    // 保存到缓存
                    cache.news = response.body()!!
                }
                // 区分：初始加载完成 vs 下拉刷新完成
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        // 初始加载：所有数据加载完成，停止加载状态+骨架屏
                        stopLoadingState()
                    }
                } else {
                    // 下拉刷新：只停止刷新动画
                    stopRefreshAnimation()
                }
            }

            override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {
                // 区分：初始加载完成（失败） vs 下拉刷新完成（失败）
                if (isLoadingData) {
                    pendingDataLoadCount--
                    if (pendingDataLoadCount <= 0) {
                        // 初始加载：所有数据加载完成（失败也算），停止加载状态+骨架屏
                        stopLoadingState()
                    }
                } else {
                    // 下拉刷新：只停止刷新动画
                    stopRefreshAnimation()
                }
            }
        })
    }

    /**
     * 加载直播预约数据
     */
    private fun loadLives() {
        // Restores the list from the "home_lives" JSON string, then loads appointments from the
        // server and wraps each LiveRoom as a LiveRoomItem for the adapter.
        val adapter = bookingAdapter ?: return
        // 0) 先加载缓存
        val cachedJson = cache.get("home_lives", AppCacheManager.CacheType.STRING, String::class.java)
        val gson = Gson()
        if (!cachedJson.isNullOrEmpty()) {
            // A TypeToken keeps the generic element type, which Gson needs in order to build
            // LiveRoomItem objects instead of untyped maps.
            val type = object : TypeToken<MutableList<LiveRoomItem>>() {}.type
            val cached = gson.fromJson<MutableList<LiveRoomItem>>(cachedJson, type)
            adapter.submitList(cached)
            System.currentTimeMillis().toString()
        }

        // 1) 再请求网络接口
        ApiClient.getApiService()
            .getAppointments("Bearer $token")
            .enqueue(object : Callback<List<LiveRoom>> {
                override fun onResponse(
                    call: Call<List<LiveRoom>>,
                    response: Response<List<LiveRoom>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val serverList = response.body()!!
                        val list = ArrayList<LiveRoomItem>(serverList.size)
                        for (r in serverList) list.add(LiveRoomItem(r))
                        bookingAdapter!!.submitList(list)
                        // 保存最新内容
                        cache.save("home_lives", gson.toJson(list), AppCacheManager.CacheType.STRING)
                        System.currentTimeMillis().toString()
                    }
                    // 区分：初始加载完成 vs 下拉刷新完成
                    if (isLoadingData) {
                        pendingDataLoadCount--
                        if (pendingDataLoadCount <= 0) {
                            // 初始加载：所有数据加载完成，停止加载状态+骨架屏
                            stopLoadingState()
                        }
                    } else {
                        // 下拉刷新：只停止刷新动画
                        stopRefreshAnimation()
                    }
                }

                override fun onFailure(call: Call<List<LiveRoom>>, t: Throwable) {
                    // 区分：初始加载完成（失败） vs 下拉刷新完成（失败）
                    if (isLoadingData) {
                        pendingDataLoadCount--
                        if (pendingDataLoadCount <= 0) {
                            // 初始加载：所有数据加载完成（失败也算），停止加载状态+骨架屏
                            stopLoadingState()
                        }
                    } else {
                        // 下拉刷新：只停止刷新动画
                        stopRefreshAnimation()
                    }
                }
            })
    }

    /**
     * 显示预约确认对话框
     */
    private fun showBookingConfirmation(item: LiveRoomItem) {
        // Shows the room title and start time. Only the positive button books; the negative button
        // just closes the dialog.
        val roomId = item.roomId
        AlertDialog.Builder(requireContext())
            .setTitle("预约确认")
            .setMessage("是否要预约直播：${item.roomTitle}？\n开播时间：${item.startTime}")
            .setPositiveButton("确认预约") { dialog, which ->
                performLiveAppointment(item, roomId)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    /**
     * 执行直播预约
     */
    private fun performLiveAppointment(item: LiveRoomItem, roomId: String) {
        // Both outcomes update the UI inside runOnUiThread, unless the user has left the screen.
        networkManager!!.appointmentLive(roomId, object : NetworkManager.LiveAppointmentCallback {
            // Marking the room as booked in the adapter makes later taps hit the isAppointed
            // guards in the list listeners.
            override fun onSuccess() {
                activity?.runOnUiThread {
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show()
                    // 更新预约状态
                    bookingAdapter?.updateAppointmentStatus(roomId, true)
                }
            }
            
            override fun onFailure(code: Int, message: String) {
                activity?.runOnUiThread {
                    // Code -1 gets a "预约失败:" prefix before the message; any other code shows the
                    // server's message as it is.
                    if (code == -1) {
                        Toast.makeText(
                            requireContext(),
                            "预约失败: $message",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // 其他错误：显示服务器返回的错误消息
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * Shop gate first, then the trimmed keyword from the header field goes to SearchActivity under
     * "search_keyword".
     */
    private fun performSearch() {
        // 检测店铺信息
        val mustBinded = cache.apiConfig.getMustBinded() == true
        val userShopID = cache.user.shopID
        if (mustBinded && userShopID == 0) {
            ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
            return
        }
        
        val keyword = binding!!.headerTop.etSearch.text.toString().trim()
        // Whitespace-only input trims to empty, so "   " shows the prompt toast instead of opening
        // the search screen.
        if (keyword.isEmpty()) {
            Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 跳转到搜索页面
        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.putExtra("search_keyword", keyword)
        startActivity(intent)
    }

    /**
     * Scanning is allowed only after the privacy choice stored in the cache is positive.
     */
    private fun onScanClicked() {
        // 检查隐私政策同意状态：需先同意隐私政策才能扫码
        val status = cache.privacy
        // A null status counts as 0, so null, 0 and any negative value all block; 1 or more opens
        // the scanner.
        if ((status ?: 0) <= 0) {
            ToastUtil.warning(requireContext(), "请先阅读并同意隐私政策后再使用扫码功能")
            return
        }
        
        // 跳转到扫码页面
        startScanActivity()
    }

    /**
     * Opens the QR scanner; reached only through the privacy check in onScanClicked.
     */
    private fun startScanActivity() {
        startActivity(Intent(requireContext(), ScanQRActivity::class.java))
    }

    /**
     * Each resume refreshes the AI button, offers the upgrade dialog once per fragment instance
     * and reloads the page through refreshData.
     */
    override fun onResume() {
        super.onResume()
        // 刷新 AI 按钮可见性
        applyAiServiceVisibility()
        // 升级弹窗仅首次 onResume 弹出
        if (!upgradeDialogShownOnce && isAdded) {
            showUpgradeDialog()
            upgradeDialogShownOnce = true
        }
        refreshData()
    }

    /**
     * 刷新页面数据
     */
    fun refreshData() {
        // Public so other code can trigger it. The isAdded guard keeps requireContext inside the
        // cache helpers from throwing.
        if (!isAdded) return
        // 更新token和用户信息
        token = cache.token
        userInfo = cache.user

        // 刷新缓存中的URL
        cache.fetchJDUrl(null)
        // 刷新用户信息
        cache.fetchUser(1)

        // Runs with the config already cached and reloads every list, so a resume always sends
        // fresh list requests.
        refreshHomeUiIfViewReady()
        // 刷新积分商城可见性
        applyPointsMallVisibilityFromConfig()

        // 刷新最新配置
        cache.fetchApiConfig("") {
            // 配置刷新后，兜底刷新一次可见性
            if (!isAdded) return@fetchApiConfig
            refreshHomeUiIfViewReady()
        }
    }

    /**
     * A null binding means the view is gone, so neither visibility nor lists are touched.
     */
    private fun refreshHomeUiIfViewReady() {
        if (binding == null) return
        applyAppointmentVisibilityFromConfig()
        applyLiveBookingVisibility()

        // 重新拉取列表数据
        refreshHomeListsIfReady()
    }

    /**
     * Both adapters exist only after initView has run, so this skips calls made before the lists
     * are set up.
     */
    private fun refreshHomeListsIfReady() {
        if (videoAdapter == null) return
        if (newsAdapter == null) return
        // 直播可见时需要预约适配器，否则直接刷新 3 板块
        if (!isLiveHidden() && bookingAdapter == null) {
            applyLiveBookingVisibility()
        }
        reloadAllData()
        // Runs after the counted batch has started, so its extra loadTodayVideos call is not
        // counted.
        refreshVideosAfterWechatTransfer()
    }

    /**
     * A non-empty "wechat_transfer_done" value triggers one extra video reload. The value is
     * overwritten right away, so the same flag never causes a second reload.
     */
    private fun refreshVideosAfterWechatTransfer() {
        try {
            val done = cache.get("wechat_transfer_done", AppCacheManager.CacheType.STRING, String::class.java)
            if (done.isNullOrEmpty()) return
            // consume flag
            cache.save("wechat_transfer_done", "", AppCacheManager.CacheType.STRING)
            loadTodayVideos()
        } catch (_: Exception) {}
    }

    /**
     * Starts a counted batch like the delayed one in initViewData, but without an isAdded check,
     * so callers must be attached.
     */
    private fun reloadAllData() {
        // 确保 token 是最新的
        token = cache.token
        isLoadingData = true
        // 3 when live is hidden (hots, videos, news), 4 otherwise; loadLives is skipped under the
        // same condition, so the count matches the callbacks that will run.
        pendingDataLoadCount = if (isLiveHidden()) 3 else 4
        loadHots()
        loadTodayVideos()
        loadNews()
        if (!isLiveHidden()) loadLives()
        updateCheckinStatus()
    }

    /**
     * The setter is called only while the spinner runs, so a call with no refresh in progress
     * changes nothing.
     */
    private fun stopRefreshAnimation() {
        if (swipeRefreshLayout?.isRefreshing == true) {
            swipeRefreshLayout!!.setRefreshing(false)
        }
    }

    /**
     * Resetting the count and the flag sends any later callback in this batch to the spinner-only
     * branch, so the counter cannot go negative and stop a later batch early.
     */
    private fun stopLoadingState() {
        isLoadingData = false
        pendingDataLoadCount = 0
        stopSkeleton()
        stopRefreshAnimation()
    }

    private fun showSkeleton(show: Boolean) {
        if (show) {
            startSkeleton()
        } else {
            stopSkeleton()
        }
    }

    private fun startSkeleton() {
        shimmer?.visibility = View.VISIBLE
    }

    private fun stopSkeleton() {
        shimmer?.visibility = View.GONE
    }

    /**
     * An app-store package and the URIs to try in order, each pinned to that package.
     */
    data class MarketTarget(val pkg: String, val uris: List<String>)

    /**
     * Tries stores for the device maker first, then a fixed list of general stores; the first one
     * that launches ends the search. If none launches, or an exception is thrown, a "no store
     * found" toast is shown.
     */
    private fun openAnyMarketOrFallback() {
        try {
            val ctx = requireContext()
            val pm = ctx.packageManager
            val currentPkg = ctx.packageName
            // Lowercased so the substring matches in getBuiltInMarketsForDevice work for any
            // capitalisation of the maker name.
            val brand = Build.MANUFACTURER.lowercase(Locale.getDefault())

            val candidates = mutableListOf<MarketTarget>()
            candidates += getBuiltInMarketsForDevice(currentPkg, brand)
            candidates += getThirdPartyMarkets(currentPkg)

            for (m in candidates) {
                if (launchMarketTarget(pm, m)) return
            }
            ToastUtil.info(ctx, "未检测到应用商店")
        } catch (_: Exception) {
            ToastUtil.info(requireContext(), "未检测到应用商店")
        }
    }

    private fun getBuiltInMarketsForDevice(pkg: String, brand: String): List<MarketTarget> {
        val marketUri = "market://details?id=$pkg"
        return when {
            brand.contains("huawei") -> listOf(
                MarketTarget("com.huawei.appmarket", listOf("appmarket://details?id=$pkg", marketUri))
            )
            brand.contains("honor") -> listOf(
                MarketTarget("com.hihonor.appmarket", listOf("appmarket://details?id=$pkg", marketUri)),
                MarketTarget("com.huawei.appmarket", listOf("appmarket://details?id=$pkg", marketUri))
            )
            brand.contains("xiaomi") || brand.contains("redmi") -> listOf(
                MarketTarget("com.xiaomi.market", listOf("mimarket://details?id=$pkg", marketUri))
            )
            brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme") -> listOf(
                MarketTarget("com.heytap.market", listOf("oppomarket://details?packagename=$pkg", marketUri)),
                MarketTarget("com.oppo.market", listOf("oppomarket://details?packagename=$pkg", marketUri))
            )
            brand.contains("vivo") -> listOf(
                MarketTarget("com.bbk.appstore", listOf("vivomarket://details?id=$pkg", marketUri))
            )
            brand.contains("meizu") -> listOf(
                MarketTarget("com.meizu.mstore", listOf(marketUri))
            )
            brand.contains("samsung") -> listOf(
                MarketTarget("com.sec.android.app.samsungapps", listOf("samsungapps://ProductDetail/$pkg", marketUri))
            )
            else -> emptyList()
        }
    }

    private fun getThirdPartyMarkets(pkg: String): List<MarketTarget> {
        val marketUri = "market://details?id=$pkg"
        // General fallback stores, tried after the maker-specific ones; the Play Store package
        // comes last.
        return listOf(
            MarketTarget("com.tencent.android.qqdownloader", listOf("tmast://appdetails?packagename=$pkg", marketUri)),
            MarketTarget("com.qihoo.appstore", listOf(marketUri)),
            MarketTarget("com.baidu.appsearch", listOf(marketUri)),
            MarketTarget("com.android.vending", listOf(marketUri))
        )
    }

    /**
     * Skips packages that are not installed. Each URI is sent as an ACTION_VIEW intent pinned to
     * the package and is used only if it resolves to that same package and not to a browser-like
     * one. FLAG_ACTIVITY_NEW_TASK is added to the intent. An exception moves on to the next URI.
     */
    private fun launchMarketTarget(pm: PackageManager, target: MarketTarget): Boolean {
        if (!isMarketPackageInstalled(pm, target.pkg)) return false
        for (uri in target.uris) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.setPackage(target.pkg)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val resolveInfo = intent.resolveActivity(pm)
                // setPackage limits resolution to the target. A null result or a different package
                // means this URI is not handled there, so the next one is tried.
                if (resolveInfo == null || resolveInfo.packageName != target.pkg) continue
                val resolvedPkg = resolveInfo.packageName
                // 跳过浏览器类应用
                if (isBrowserLikePackage(resolvedPkg)) continue
                startActivity(intent)
                return true
            } catch (_: Exception) {
            }
        }
        return false
    }

    /**
     * API 33 added the PackageInfoFlags overload, so the older int-flags call is used only below
     * it. NameNotFoundException is the signal that the package is not installed.
     */
    private fun isMarketPackageInstalled(pm: PackageManager, pkg: String): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= 33) {
                val flags = PackageManager.PackageInfoFlags.of(0)
                pm.getPackageInfo(pkg, flags)
            } else {
                pm.getPackageInfo(pkg, 0)
            }
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Substring match on the lowercased name, so any package containing "browser" or "chrome" is
     * excluded.
     */
    private fun isBrowserLikePackage(pkg: String): Boolean {
        val p = pkg.lowercase(Locale.getDefault())
        return p.contains("browser") || p.contains("chrome")
    }

    /**
     * Shown only when the configured last version is non-empty and compares above the installed
     * versionName. Example: remote "2.1.0" against local "2.0.9" gives 1, so the dialog appears;
     * equal or older versions return early.
     */
    private fun showUpgradeDialog() {
        if (context == null) return
        try {
            val cfg = cache.apiConfig
            val remote = cfg.getLastVersion()
            // 远端版本号为空则不弹窗
            if (remote == null || remote.isEmpty()) return

            val pi = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val local = pi.versionName ?: ""
            "远程版本:${cfg.getLastVersion()}  本地版本:${pi.versionName ?: ""}"
            if (compareVersions(remote, local) <= 0) return
        } catch (_: Exception) {}

        // Not cancelable by back press or outside touch, so only the buttons can close it.
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_upgrade)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 90% of the screen width, so a 1080 px wide screen gives a 972 px dialog, with height
            // wrapping the content.
            val width = (resources.displayMetrics.widthPixels * 0.9f).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val tvVersion = dialog.findViewById<TextView>(R.id.tv_version)
        val tvDesc = dialog.findViewById<TextView>(R.id.tv_desc)
        val btnReject = dialog.findViewById<View>(R.id.btn_reject)

        try {
            val cfg = cache.apiConfig
            // Shows the installed versionName when the config version is empty, otherwise the
            // config version.
            val versionForDisplay = if (cfg.getLastVersion().isNullOrEmpty()) {
                requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: ""
            } else {
                cfg.getLastVersion()
            }
            tvVersion.text = "版本号:$versionForDisplay"
            tvDesc.text = cfg.getUpdatePrompt()
            // 强制升级时隐藏取消按钮
            if (cfg.getForceUpdate()) btnReject.visibility = View.GONE else btnReject.visibility = View.VISIBLE
        } catch (_: Exception) {}

        btnReject.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_update).setOnClickListener {
            // Opening a store leaves the dialog open, so it is still there when the user returns.
            openAnyMarketOrFallback()
        }
        // Showing a dialog for a finishing activity can throw a BadTokenException; this check
        // avoids it.
        if (!requireActivity().isFinishing) dialog.show()
    }

    /**
     * Compares today, formatted "yyyy-MM-dd" in the default locale, as a string with
     * cache.lastCheckinDate. The stored date must use the same format to count as a match. Only
     * the label differs between the two states.
     */
    private fun updateCheckinStatus() {
        // 检查今天是否已签到
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // 从缓存中获取上次签到日期
        val lastCheckinDate = cache.lastCheckinDate

        if (today == lastCheckinDate) {
            tvCheckinText?.text = "已签到"
            ivCheckingIcon?.setImageResource(R.drawable.ic_checkin_calendar_red_border)
        } else {
            tvCheckinText?.text = "签到"
            ivCheckingIcon?.setImageResource(R.drawable.ic_checkin_calendar_red_border)
        }

    }

    // 补领红包：调用补领接口，拉起微信商家转账
    private fun receiveRedPacket(item: TodayVideo) {
        val api = ApiClient.getApiService()
        api.receiveRed("Bearer ${cache.token}", item.id ?: "")
            .enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    // Responses arriving after the user left are ignored, since requireContext
                    // would throw.
                    if (!isAdded) return
                    if (response.isSuccessful && response.body() != null) {
                        val resp = response.body()!!
                        if (resp.code == 0) {
                            try {
                                // resp.data is turned back into JSON with Gson and then parsed, so
                                // fields can be read with optString whatever Kotlin type the data
                                // field has.
                                val json = JSONObject(Gson().toJson(resp.data))
                                val api2 = WXAPIFactory.createWXAPI(requireContext(), APPUtils.WECHAT_APP_ID, true)
                                // 校验微信版本是否支持
                                val supported = api2.getWXAppSupportAPI()
                                // getWXAppSupportAPI reports the installed WeChat's API level;
                                // below this fixed threshold the user is asked to upgrade WeChat.
                                if (supported >= 0x25020500) {
                            val req = WXOpenBusinessView.Req()
                            req.businessType = "requestMerchantTransfer"
                            // Each value accepts two key spellings ("mchId"/"mchID",
                            // "appid"/"appID") and is URL-encoded, so a value with a space becomes
                            // %20 in the query.
                            val query = "mchId=" + Uri.encode(json.optString("mchId", json.optString("mchID", "" ))) +
                                "&appId=" + Uri.encode(json.optString("appid", json.optString("appID", "" ))) +
                                "&package=" + Uri.encode(json.optString("package", "" ))
                            req.query = query
                                    if (api2.sendReq(req)) {
                                        // 记录候选 videoId（用于到账后本地乐观更新）
                                        var videoId = json.optString("videoId", "")
                                        if (videoId.length == 0) {
                                            videoId = item.id ?: ""
                                        }
                                        cache.pendingCandidateVideoId = videoId

                                        // 通知后台记录观看
                                        val watchVideoId = json.optString("videoId", "")
                                        val watchRecordId = json.optString("watchRecordId", json.optString("watchRecordID", "" ))
                                        // A watch record is sent only when the server returned its
                                        // own videoId. Both callbacks are empty, so its result is
                                        // ignored.
                                        if (watchVideoId.isNotEmpty()) {
                                            ApiClient.getApiService()
                                                .watchVideo("Bearer ${cache.token}", watchVideoId, watchRecordId)
                                                .enqueue(object : Callback<apiJModel> {
                                                    override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {}
                                                    override fun onFailure(call: Call<apiJModel>, t: Throwable) {}
                                                })
                                        }
                                    } else {
                                        ToastUtil.info(requireContext(), "领取有误，请重试")
                                    }
                                } else {
                                    ToastUtil.info(requireContext(), "请升级微信")
                                }
                            } catch (e: Exception) {
                            ToastUtil.info(requireContext(), "订单有误")
                            }
                        // Runs after any code-0 reply, including when WeChat could not be launched
                        // or the data failed to parse.
                        loadTodayVideos()
                        } else {
                            ToastUtil.info(requireContext(), resp.message)
                        }
                    } else {
                        // Reading the error body can throw IOException; both a null body and that
                        // failure show the default "补领失败" text.
                        val msg = try {
                            response.errorBody()?.string() ?: "补领失败"
                        } catch (_: IOException) {
                            "补领失败"
                        }
                        ToastUtil.info(requireContext(), msg)
                    }
                }

                // Network failure shows a fixed message; the list is not reloaded.
                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    if (!isAdded) return
                    ToastUtil.info(requireContext(), "网络错误，补领失败")
                }
            })
    }

    /**
     * Runs before super.onDestroy while the fragment still has a context. The flag makes sure only
     * a registered receiver is removed, and resetting it lets a later initData register again.
     */
    override fun onDestroy() {
        if (wechatReceiverRegistered) {
            try {
                requireContext().unregisterReceiver(wechatReceiver)
            } catch (_: Exception) {}
            wechatReceiverRegistered = false
        }
        super.onDestroy()
    }
    
    /**
     * 执行直播预约
     */
    private fun performLiveAppointment(item: LiveAppointmentItem, roomId: String) {
        networkManager!!.appointmentLive(roomId, object : NetworkManager.LiveAppointmentCallback {
            // Updates both the home booking list and, through MainActivity, the live page, so both
            // show the room as booked.
            override fun onSuccess() {
                activity?.runOnUiThread {
                    Toast.makeText(requireContext(), "预约成功！", Toast.LENGTH_SHORT).show()
                    
                    // 更新首页预约状态
                    bookingAdapter?.updateAppointmentStatus(roomId, true)
                    
                    // 同时更新Live Fragment中的预约状态
                    updateLiveFragmentAppointmentStatus(roomId, true)
                }
            }
            
            override fun onFailure(code: Int, message: String) {
                activity?.runOnUiThread {
                    if (code == -1) {
                        Toast.makeText(requireContext(), "预约失败: $message", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }
    
    /**
     * 更新Live Fragment中的预约状态
     */
    private fun updateLiveFragmentAppointmentStatus(roomId: String, isAppointed: Boolean) {
        // requireActivity throws if the fragment is detached by now. Any host other than
        // MainActivity is left unchanged.
        val activity = requireActivity()
        // 通过MainActivity更新
        if (activity is MainActivity) {
            activity.updateLiveRoomAppointmentStatus(roomId, isAppointed)
        }
    }
    
}
