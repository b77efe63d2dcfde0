/*
 * Shows live rooms in three status tabs (upcoming, live, ended) by filtering one shared in-memory
 * list on the client. Views and listeners are wired first, then the list is loaded from a cached
 * JSON copy and from the server; each source replaces allLiveRooms and re-filters by
 * currentStatus. Filtering runs on a worker thread and posts its result to the adapter and the
 * empty view on the UI thread. Tapping an upcoming room offers a booking and tapping any other
 * room opens it; a successful booking sets the appointed flag in the shared list. Pull-to-refresh
 * reruns the load, and every network outcome stops the spinner.
 */
package com.talvatec.live.fragment.live

import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.talvatec.live.R
import com.talvatec.live.activity.home.SearchActivity
import com.talvatec.live.adapter.LiveAdapter
import com.talvatec.live.base.BaseFragment
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.FragmentLiveBinding
import com.talvatec.live.model.LiveRoom
import com.talvatec.live.model.LiveRoomItem
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.util.LiveManager
import com.talvatec.live.util.LiveNavigationHelper
import com.talvatec.live.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 直播Fragment
 * 负责显示直播列表，支持三个状态的tab切换：即将开始、正在直播、已结束
 */
class LiveFragment : BaseFragment<FragmentLiveBinding>() {
    companion object {
        const val TAG = "LiveFragment"
    }

    
    /**
     * Resolved lazily on first use, so requireContext() only runs once the fragment is attached.
     * It supplies the token, user info, API config and the cached room list.
     */
    private val cache: AppCacheManager by lazy { AppCacheManager.getInstance(requireContext()) }

    private lateinit var adapter: LiveAdapter
    private lateinit var recyclerView: RecyclerView
    
    // Tab相关视图
    private lateinit var tabUpcoming: LinearLayout // 即将开始
    private lateinit var tabLive: LinearLayout     // 正在直播
    private lateinit var tabEnded: LinearLayout     // 已结束
    private lateinit var tvTabUpcoming: TextView
    private lateinit var tvTabLive: TextView
    private lateinit var tvTabEnded: TextView
    
    // 所有直播间数据（用于客户端筛选）
    private val allLiveRooms = ArrayList<LiveRoomItem>()
    
    // 当前选中的状态
    private var currentStatus: LiveRoomItem.LiveStatus = LiveRoomItem.LiveStatus.LIVE

    // Incremented on the UI thread for each filter run; only the latest run posts its result.
    private var filterGeneration = 0
    /**
     * Empty-state view, shown whenever the currently filtered list has no rooms.
     */
    private lateinit var mask: LinearLayout
    private lateinit var liveManager: LiveManager
    private lateinit var networkManager: NetworkManager

    // 搜索相关组件
    private var etSearch: android.widget.EditText? = null
    private var btnSearch: android.widget.ImageView? = null

    // 下拉刷新组件
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_live
    }

    /**
     * Needs the tab views and the adapter already assigned, because selectTab and filtering use
     * them. Loading is asynchronous, so the first filter runs on whatever allLiveRooms holds at
     * that moment, which starts out empty.
     */
    override fun initData() {
        liveManager = LiveManager.getInstance(requireContext())
        loadLiveRooms()

        // Matches the default currentStatus, so the LIVE tab is the one highlighted at start.
        selectTab(tabLive, LiveRoomItem.LiveStatus.LIVE);
    }

    override fun initView() {
        // 初始化网络管理器
        networkManager = NetworkManager.getInstance(requireContext())

        // 初始化视图
        val binding = binding!!

        // 初始化下拉刷新组件
        swipeRefreshLayout = binding.swipeRefresh
        // A pull gesture goes through the same path as an explicit refreshData call.
        swipeRefreshLayout?.setOnRefreshListener {
            refreshData()
        }

        // 初始化RecyclerView
        recyclerView = binding.rvLive
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        
        // 性能优化：设置RecyclerView优化参数
        recyclerView.setHasFixedSize(true)
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind them.
        recyclerView.setItemViewCacheSize(20) // 增加缓存大小
        recyclerView.setDrawingCacheEnabled(false) // 关闭绘制缓存
        
        // Clears the Glide request on a recycled cover image, so a late-finishing load cannot draw
        // onto a row that now shows another room.
        recyclerView.setRecyclerListener { holder ->
            // 当ViewHolder被回收时，清理Glide加载
            if (holder is LiveAdapter.LiveViewHolder) {
                holder.cover?.let { imageView ->
                    Glide.with(imageView.context).clear(imageView)
                }
            }
        }
        // Both click callbacks go to the same handler, so the two click targets in a row behave
        // the same way.
        adapter = LiveAdapter(
            { item -> handleActionButtonClick(item) },
            { item -> handleActionButtonClick(item) }
        )
        recyclerView.adapter = adapter
        
        // 性能优化：设置RecyclerViewPool
        val recycledViewPool = RecyclerView.RecycledViewPool()
        // The cap of 50 applies only to view type 0. Any other view type keeps the pool's default
        // limit.
        recycledViewPool.setMaxRecycledViews(0, 50) // 限制回收数量为50个
        recyclerView.setRecycledViewPool(recycledViewPool)
        
        // 初始化Tab视图
        tabUpcoming = binding.tabUpcoming
        tabLive = binding.tabLive
        tabEnded = binding.tabEnded
        tvTabUpcoming = binding.tvTabUpcoming
        tvTabLive = binding.tvTabLive
        tvTabEnded = binding.tvTabEnded
        
        // 设置Tab点击事件
        tabUpcoming.setOnClickListener {
            selectTab(tabUpcoming, LiveRoomItem.LiveStatus.UPCOMING)
        }
        tabLive.setOnClickListener {
            selectTab(tabLive, LiveRoomItem.LiveStatus.LIVE)
        }
        tabEnded.setOnClickListener {
            selectTab(tabEnded, LiveRoomItem.LiveStatus.ENDED)
        }

        mask = binding.emptyView


        // The service icon is hidden when the user has no service URL.
        binding.header.ivPhone.visibility = if (cache.user.serviceUrl.isEmpty()) View.GONE else View.VISIBLE;
        binding.header.ivPhone.setOnClickListener {
            val userInfo = cache.user
            // The same binding rule as in performSearch: if the config requires binding and shopID
            // is 0, a notice is shown and the chat is not opened.
            if (cache.apiConfig.getMustBinded() == true && cache.user.shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            // Scene and feature switches are set on the shared desk instance before login, so the
            // chat opened afterwards uses them.
            var aiDesk = TencentAiDeskCustomer.getInstance()
            aiDesk.setTheme(TencentAiDeskCustomerThemeConfig.finance)
            aiDesk.setShowAvatar(true)
            aiDesk.setShowHumanService(true)
            aiDesk.setShowLeaveQueue(true)
            aiDesk.setShowServiceRating(true)
            aiDesk.setShowEndHumanService(true)
            
            // Logs in with the configured app ID and the user's ID, signature, nickname and
            // avatar. The chat intent is started only from the success callback.
            aiDesk.initWithProfile(requireContext(), cache.apiConfig.AIDeskAppID, userInfo.id.toString(), userInfo.userSign, userInfo.getCustomerServiceNickName(), userInfo.avatar, object : AIDeskCallback() {
                override fun onSuccess() {
                    startActivity(aiDesk.getCustomerServiceChatIntent(requireContext()))
                }
                
                override fun onError(errCode: Int, errMsg: String?) {
                    activity?.let { act ->
                        act.runOnUiThread { Toast.makeText(act, "${errCode}: $errMsg", Toast.LENGTH_SHORT).show() }
                    }
                }
            })
        }
        
        // 初始化搜索组件
        btnSearch = binding.header.btnSearch
        etSearch = binding.header.etSearch
        
        // 设置搜索按钮点击监听器
        btnSearch?.setOnClickListener {
            performSearch()
        }

        // INVISIBLE hides the button but keeps its layout space, so the header layout does not
        // shift.
        binding.header.btnSccn.visibility = View.INVISIBLE;
        
        // 设置搜索框回车键监听器
        etSearch?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                // Returning true consumes the search action. Other IME actions return false and
                // get default handling.
                true
            } else {
                false
            }
        }
    }


    
    /**
     * 加载直播间列表（从服务器获取所有直播间）
     */
    private fun loadLiveRooms() {
        // 先显示缓存数据，然后获取线上最新数据
        val cachedRoomsJson = cache.get<String>("list_lives", AppCacheManager.CacheType.STRING, String::class.java)
        // The same Gson instance parses the cached list and serializes the fresh list back to the
        // cache.
        val gson = Gson()
        // Cached rooms are shown first when present, so the list fills before the network reply
        // arrives.
        if (!cachedRoomsJson.isNullOrEmpty()) {
            // 在后台线程解析缓存数据
            Thread {
                // The TypeToken keeps the generic element type so Gson builds LiveRoomItem objects
                // rather than untyped maps.
                val roomType = object : TypeToken<List<LiveRoomItem>>() {}.type
                val roomsAll = gson.fromJson<List<LiveRoomItem>>(cachedRoomsJson, roomType)
                
                activity?.runOnUiThread {
                    // Both the cache path and the network path clear and refill the list, so
                    // whichever posts last decides its contents.
                    allLiveRooms.clear()
                    allLiveRooms.addAll(roomsAll)
                    // 根据当前选中的Tab更新显示
                    filterLiveRoomsByStatus(currentStatus)
                }
            }.start()
        }

        val token = cache.getToken()

        // The token is sent as a Bearer authorization header.
        ApiClient.getApiService().getLiveRooms("Bearer $token", null)
            .enqueue(object : Callback<List<LiveRoom>> {
                override fun onResponse(call: Call<List<LiveRoom>>, response: Response<List<LiveRoom>>) {
                    // Only a successful response with a body replaces the data. Otherwise the
                    // current list, including any cached rooms, stays on screen.
                    if (response.isSuccessful && response.body() != null) {
                        // 在后台线程处理数据
                        Thread {
                            val data = response.body()!!
                            // Each server LiveRoom is wrapped in a LiveRoomItem, which is the type
                            // that filtering reads status from.
                            val dataAll = data.map { LiveRoomItem(it) }
                            
                            activity?.runOnUiThread {
                                allLiveRooms.clear()
                                allLiveRooms.addAll(dataAll)
                                // 根据当前选中的Tab更新显示
                                filterLiveRoomsByStatus(currentStatus)
                                
                                // Saved after mapping, so the cache holds LiveRoomItem JSON, which
                                // the cache path reads back with the matching type token.
                                cache.save("list_lives", gson.toJson(allLiveRooms), AppCacheManager.CacheType.STRING)
                                
                                // 停止刷新动画
                                stopRefreshAnimation()
                            }
                        }.start()
                    } else {
                        // 停止刷新动画
                        activity?.runOnUiThread {
                            // Error responses also stop the spinner, so a failed pull does not
                            // leave it spinning.
                            stopRefreshAnimation()
                        }
                    }
                }
                
                override fun onFailure(call: Call<List<LiveRoom>>, t: Throwable) {
                    activity?.runOnUiThread {
                        // 停止刷新动画
                        stopRefreshAnimation()
                    }
                }
            })
    }
    
    /**
     * 根据状态筛选直播间列表
     */
    private fun filterLiveRoomsByStatus(status: LiveRoomItem.LiveStatus) {
        // 在后台线程筛选数据
        val rooms = ArrayList(allLiveRooms)
        val generation = ++filterGeneration
        Thread {
            // 数据筛选
            val filteredRooms = rooms.filter { 
                // Exact status match. For example, with 3 LIVE rooms and 0 UPCOMING rooms,
                // choosing the upcoming tab yields an empty list.
                it.status == status 
            }.toList()
            
            // 在主线程更新UI
            activity?.runOnUiThread {
                if (generation != filterGeneration) return@runOnUiThread
                // An empty result shows the mask while still submitting the empty list, so old
                // rows from the previous tab are removed.
                if (filteredRooms.isEmpty()) {
                    mask.visibility = View.VISIBLE
                } else {
                    mask.visibility = View.GONE
                }

                adapter.submitList(filteredRooms)
            }
        }.start()
    }

    
    /**
     * 处理列表项点击事件
     */
    private fun handleActionButtonClick(item: LiveRoomItem) {
        // Only UPCOMING rooms go to booking; LIVE and ENDED rooms both navigate into the room.
        if (item.status == LiveRoomItem.LiveStatus.UPCOMING) {
            // 即将开始：预约
            showBookingConfirmation(item)
        } else {
            // 正在直播或已结束：进入直播间
            LiveNavigationHelper.navigateToLiveRoom(requireContext(), item)
        }
    }
    
    /**
     * 显示预约确认弹窗
     */
    private fun showBookingConfirmation(item: LiveRoomItem) {
        // 检查是否已经预约过
        if (item.isAppointed) {
            // 如果已经预约过，不处理
            return
        }
        
        // The room ID is taken before the dialog opens, and the same value is used for the request
        // and for the later list update.
        val roomID = item.roomId
        AlertDialog.Builder(requireContext())
            .setTitle("预约确认")
            .setMessage("是否要预约直播：${item.roomTitle}？\n开播时间：${item.startTime}")
            .setPositiveButton("确认预约") { _, _ -> 
                performLiveAppointment(item, roomID)
            }
            .setNegativeButton("取消", null)
            .show()
    }
    
    /**
     * 执行直播预约
     */
    private fun performLiveAppointment(item: LiveRoomItem, roomID: String) {
        
        // Both callbacks post their UI work to the main thread before touching toasts, items or
        // the adapter.
        networkManager.appointmentLive(roomID, object : NetworkManager.LiveAppointmentCallback {
            override fun onSuccess() {
                val act = activity ?: return
                act.runOnUiThread {
                    Toast.makeText(act, "预约成功！", Toast.LENGTH_SHORT).show()
                    // 标记为已预约
                    item.isAppointed = true
                
                    // 更新列表数据中的预约状态
                    updateLiveRoomAppointmentStatus(roomID, true)
                    // Rebinds every visible row, so the booked room redraws wherever it sits in
                    // the filtered list.
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                val act = activity ?: return
                act.runOnUiThread {
                    // Code -1 gets a prefixed failure text. Other codes show the message as given,
                    // or an empty toast when it is null.
                    if (code == -1) {
                        Toast.makeText(act, "预约失败: $message", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(act, message ?: "", Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }
    
    /**
     * 选中Tab
     */
    private fun selectTab(selectedLayout: LinearLayout, status: LiveRoomItem.LiveStatus) {
        // 将所有LinearLayout和TextView设置为未选中状态
        tabUpcoming.isSelected = false
        // All tabs and labels are cleared before one is set, so exactly one tab ends up
        // highlighted.
        tabLive.isSelected = false
        tabEnded.isSelected = false
        
        tvTabUpcoming.isSelected = false
        tvTabLive.isSelected = false
        tvTabEnded.isSelected = false
        
        // 设置选中的LinearLayout为选中状态
        selectedLayout.isSelected = true
        
        // 设置对应的TextView为选中状态
        val selectedTextView = when (selectedLayout) {
            // Matches the passed layout against the three tab fields. Any other layout selects no
            // label.
            tabUpcoming -> tvTabUpcoming
            tabLive -> tvTabLive
            tabEnded -> tvTabEnded
            else -> null
        }
        selectedTextView?.isSelected = true
        
        // Stored so that later cache or network loads re-filter with this tab.
        currentStatus = status
        
        filterLiveRoomsByStatus(status)
    }


    


    
    /**
     * 执行搜索
     */
    private fun performSearch() {

        // When binding is required and shopID is 0, the search is refused with a notice.
        if (cache.apiConfig.getMustBinded() == true && cache.user.shopID == 0) {
            ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
            return
        }

        // Returns silently if the field is missing. Trimming means input of only spaces counts as
        // empty.
        val searchText = etSearch?.text?.toString()?.trim() ?: return

        if (searchText.isEmpty()) {
            Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            return
        }

        // 启动搜索Activity
        val intent = Intent(requireContext(), SearchActivity::class.java).apply {
            // The trimmed keyword reaches SearchActivity under the "search_keyword" key.
            putExtra("search_keyword", searchText)
        }
        startActivity(intent)
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        // Public entry point, so callers outside the fragment can trigger the same reload as a
        // pull gesture.
        refreshLiveRooms()
    }
    
    /**
     * 刷新直播间数据
     */
    private fun refreshLiveRooms() {
        // 显示刷新动画
        swipeRefreshLayout?.isRefreshing = true
        
        // 获取线上最新数据
        loadLiveRooms()
    }
    
    /**
     * 停止刷新动画（统一处理）
     */
    private fun stopRefreshAnimation() {
        // Called from every network outcome. It does nothing when there is no refresh layout.
        swipeRefreshLayout?.let { refreshLayout ->
            if (refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = false
            }
        }
    }

    /**
     * 更新直播间预约状态
     */
    fun updateLiveRoomAppointmentStatus(roomID: String, isAppointed: Boolean) {
        
        // 更新内存中的数据
        val index = allLiveRooms.indexOfFirst { it.roomId == roomID }
        // indexOfFirst returns -1 when no room has this ID, and then nothing is changed. The index
        // is a position in the full list, not in the filtered list.
        if (index != -1) {
            allLiveRooms[index].isAppointed = isAppointed
            
            // 只更新特定位置的item，避免全量刷新
            adapter.notifyItemChanged(index)

        }
    }

}
