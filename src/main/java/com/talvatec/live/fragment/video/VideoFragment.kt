/*
 * Shows today's video list in a pull-to-refresh RecyclerView. Each load first draws the JSON
 * cached under "home_videos" and then replaces it with the server list, which is saved back to
 * that key. A reissue tap fetches transfer parameters, opens WeChat's merchant-transfer view and
 * stores the video id in cache.pendingCandidateVideoId. The receiver registered in initData then
 * marks that video claimed in the cache, records it as a pending claim and clears the candidate.
 * Later loads reconcile pending claims against server status codes, and the header opens search or
 * a customer-service chat, both gated on shop binding when the config requires it.
 */
package com.talvatec.live.fragment.video

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout


import com.talvatec.live.R
import com.talvatec.live.activity.home.SearchActivity
import com.talvatec.live.activity.video.VideoWebviewActivity
import com.talvatec.live.adapter.TodayVideoAdapter
import com.talvatec.live.base.BaseFragment
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.FragmentVideoBinding
import com.talvatec.live.model.TodayVideo
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.wxapi.WXPayEntryActivity


import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 视频页面
 *
 */
class VideoFragment : BaseFragment<FragmentVideoBinding>() {
    companion object {
        const val TAG = "VideoFragment"
    }

    // 缓存管理器
    private val cache by lazy { AppCacheManager.getInstance(requireContext()) }
    /**
     * Copied from the cache once in initView and used by loadVideoData, while receiveRedPacket
     * reads cache.token on each call, so a token change after initView reaches only the reissue
     * request.
     */
    private var token: String = ""

    // 适配器
    private var adapter: TodayVideoAdapter? = null

    // 搜索相关控件
    private var btnSearch: ImageView? = null
    private var etSearch: EditText? = null

    // 缺省和刷新
    private var mask: LinearLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    // 微信转账广播接收
    private var wechatReceiverRegistered = false
    /**
     * Acts only when errCode is 0, mock is false and a candidate id is pending. Whatever the
     * outcome, it clears the candidate and reloads the list 300 ms later on the main thread, so a
     * repeated broadcast cannot mark the same video again.
     */
    private val wechatReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing extra yields -999, which never equals 0, so it is handled
            // like a failed or cancelled transfer.
            val errCode = intent?.getIntExtra("errCode", -999) ?: -999
            val mock = intent?.getBooleanExtra("mock", false) ?: false
            // Written by receiveRedPacket only after sendReq succeeds; an empty value means no
            // transfer started from this screen is awaiting a result.
            val targetVideoId = cache.pendingCandidateVideoId
            // 逻辑：只有真实成功(errCode==0) 且 有挂起的 videoId 才做本地标记与记录
            if (errCode == 0 && !mock && targetVideoId.isNotEmpty()) {
                // 本地立刻更新为已领取
                markVideoClaimedLocal(targetVideoId)
                // 记录挂起 claim，待后端确认
                cache.addPendingClaimVideo(targetVideoId)
            }
            // 不管成功/失败/取消都清空
            cache.pendingCandidateVideoId = ""

            // 统一刷新列表
            Handler(Looper.getMainLooper()).postDelayed({ adapter?.let { loadVideoData(it) } }, 300)
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_video

    override fun initData() {
        // 注册广播（统一处理）
        try {
            // The context check avoids requireContext throwing when the fragment is not attached;
            // any exception is swallowed and leaves the flag false.
            if (!wechatReceiverRegistered && context != null) {
                val filter = IntentFilter(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE)
                // From TIRAMISU on, the overload with an export flag is used, and
                // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the
                // receiver.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    requireContext().registerReceiver(
                        wechatReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    requireContext().registerReceiver(wechatReceiver, filter)
                }
                wechatReceiverRegistered = true
            }
        } catch (_: Exception) {
        }
    }

    override fun initView() {
        token = cache.token

        // 根据配置决定是否显示客服按钮
        val ser = cache.user.serviceUrl
        // The service button is shown only when the user has a non-empty serviceUrl.
        binding!!.header.ivPhone.visibility = if (ser.isEmpty()) View.GONE else View.VISIBLE
        binding!!.header.ivPhone.setOnClickListener {
            // The click is blocked only when getMustBinded() is exactly true and the user has no
            // shop (shopID 0). A null config result counts as not required.
            if (cache.apiConfig.getMustBinded() == true
                && cache.user.shopID == 0
            ) {
                ToastUtil.info(
                    requireContext(),
                    getString(R.string.not_binding_market_info)
                )
                return@setOnClickListener
            }

            val user = cache.user
            // The shared SDK instance is reconfigured on every click, before initWithProfile.
            val aiDesk = TencentAiDeskCustomer.getInstance()
            aiDesk.setTheme(TencentAiDeskCustomerThemeConfig.finance)
            aiDesk.setShowAvatar(true)
            aiDesk.setShowHumanService(true)
            aiDesk.setShowLeaveQueue(true)
            aiDesk.setShowServiceRating(true)
            aiDesk.setShowEndHumanService(true)
            // Logs in with the configured app id and the user's id, signature, nickname and
            // avatar; the chat screen starts only from onSuccess.
            aiDesk.initWithProfile(
                requireContext(),
                cache.apiConfig.AIDeskAppID,
                user.id.toString(),
                user.userSign,
                user.customerServiceNickName,
                user.avatar,
                object : AIDeskCallback() {
                    override fun onSuccess() {
                        startActivity(aiDesk.getCustomerServiceChatIntent(requireContext()))
                    }

                    override fun onError(code: Int, msg: String?) {
                        // Uses the nullable context because the fragment may have been detached by
                        // the time the SDK reports an error.
                        context?.let { ToastUtil.info(it, "$code: $msg") }
                    }
                })
        }

        // 初始化视图
        initViews()
        // 加载数据
        loadData()
        // 初始化隐藏右侧按钮（视频页不需要）
        binding!!.header.btnSccn.visibility = View.INVISIBLE


    }

    fun initViews() {
        // 初始化下拉刷新组件
        swipeRefreshLayout = binding!!.swipeRefresh
        // Pull-to-refresh goes through loadData, which finds the adapter through the view rather
        // than through the field.
        swipeRefreshLayout?.setOnRefreshListener {
            loadData()
        }

        // 初始化视频列表
        val recyclerView = binding!!.rvVideo
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // 设置 RecyclerView 属性
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(false)

        adapter = TodayVideoAdapter(
            object : TodayVideoAdapter.OnItemClickListener {
                override fun onItemClick(item: TodayVideo) {
                    val intent = Intent(
                        requireContext(),
                        VideoWebviewActivity::class.java
                    )
                    intent.putExtra("title", item.title)
                    intent.putExtra("videoID", item.id)
                    // The subtitle embeds the id, e.g. id "v7" gives "视频ID: v7 · 播放".
                    intent.putExtra("sub", "视频ID: ${item.id} · 播放")
                    intent.putExtra("video_url", item.videoUrl)
                    intent.putExtra("video_url2", item.videoUrl2)
                    startActivity(intent)
                }

                // Reissue taps start the transfer flow instead of opening the player.
                override fun onReissueClick(item: TodayVideo) {
                    receiveRedPacket(item)
                }
            },
            true
        )

        recyclerView.adapter = adapter

        // 初始化搜索相关控件
        btnSearch = binding!!.header.btnSearch
        etSearch = binding!!.header.etSearch
        mask = binding!!.emptyView

        // 初始化搜索功能
        btnSearch?.setOnClickListener {
            performSearch()
        }

        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to default handling.
        etSearch?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }
    }

    /**
     * The binding check runs before the text is read, so an unbound user gets the binding toast
     * even with an empty query.
     */
    private fun performSearch() {
        if (cache.apiConfig.getMustBinded() == true
            && cache.user.shopID == 0
        ) {
            ToastUtil.info(
                requireContext(),
                getString(R.string.not_binding_market_info)
            )
            return
        }

        // Returns silently when the field is not yet bound. Surrounding spaces are trimmed, so "
        // " counts as empty and shows the prompt toast.
        val searchText = etSearch?.text?.toString()?.trim() ?: return

        if (searchText.isNotEmpty()) {
            val intent = Intent(
                requireContext(),
                SearchActivity::class.java
            )
            intent.putExtra("search_keyword", searchText)
            startActivity(intent)
        } else {
            Toast.makeText(requireContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null item id is sent as an empty string. Any code-0 reply, even one that fails later,
     * reloads the list through loadVideoData.
     */
    private fun receiveRedPacket(item: TodayVideo) {
        // 候补领取
        ApiClient.getApiService()
            .receiveRed("Bearer " + cache.token, item.id ?: "")
            .enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    // Guards the requireContext calls below, which would throw after the fragment
                    // is detached.
                    if (!isAdded) return
                    if (response.isSuccessful && response.body() != null) {
                        val result = response.body()!!
                        // Code 0 means the server issued transfer parameters; any other code shows
                        // the server's message.
                        if (result.code == 0) {
                            try {
                                // result.data is re-serialized with Gson and parsed as a
                                // JSONObject so fields can be read by name. Any exception from
                                // parsing or the SDK shows "订单有误", and the list is still reloaded.
                                val dataJson = com.google.gson.Gson().toJson(result.data)
                                val data = org.json.JSONObject(dataJson)
                                val api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(
                                    requireContext(),
                                    com.talvatec.live.utils.APPUtils.WECHAT_APP_ID,
                                    true
                                )
                                // Clients reporting a support level below this threshold get the
                                // upgrade prompt instead of the transfer view.
                                if (api.wxAppSupportAPI >= 620889344) {
                                    val req = com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView.Req()
                                    req.businessType = "requestMerchantTransfer"
                                    // Each parameter accepts either key spelling, preferring the
                                    // first, then falls back to empty. E.g. only "mchID":"123"
                                    // present gives mch "123".
                                    val mch =
                                        data.optString("mchId", data.optString("mchID", ""))
                                    val appId =
                                        data.optString("appid", data.optString("appID", ""))
                                    val pkg = data.optString("package", "")
                                    // Each value is URI-encoded, so characters such as '&' or '='
                                    // inside the package value cannot split the query.
                                    req.query =
                                        "mchId=" + Uri.encode(mch) + "&appId=" + Uri.encode(
                                            appId
                                        ) + "&package=" + Uri.encode(pkg)
                                    // sendReq only reports whether the request reached WeChat. The
                                    // transfer result arrives later through the broadcast handled
                                    // by wechatReceiver.
                                    val ok = api.sendReq(req)
                                    if (ok) {
                                        // 记录候补领取待确认视频ID（优先返回体中的 videoId）
                                        val videoId =
                                            data.optString("videoId", "").ifEmpty { item.id ?: "" }
                                        cache.pendingCandidateVideoId = videoId
                                        val respVideoId = data.optString("videoId", "")
                                        val wid = data.optString(
                                            "watchRecordId",
                                            data.optString("watchRecordID", "")
                                        )
                                        // The watch report is sent only when the response itself
                                        // carries a videoId; the record id may be empty, and the
                                        // call's result is ignored.
                                        if (respVideoId.isNotEmpty()) {
                                            ApiClient.getApiService()
                                                .watchVideo(
                                                    "Bearer " + cache.token,
                                                    respVideoId,
                                                    wid
                                                )
                                                .enqueue(object : Callback<apiJModel> {
                                                    override fun onResponse(
                                                        call: Call<apiJModel>,
                                                        response: Response<apiJModel>
                                                    ) {
                                                    }

                                                    override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                                                    }
                                                })
                                        }
                                    } else {
                                        ToastUtil.info(
                                            requireContext(),
                                            "领取有误，请重试"
                                        )
                                    }
                                } else {
                                    ToastUtil.info(
                                        requireContext(),
                                        "请升级微信"
                                    )
                                }
                            } catch (_: Exception) {
                                ToastUtil.info(
                                    requireContext(),
                                    "订单有误"
                                )
                            }
                            // 刷新列表，等待广播回调后续同步
                            adapter?.let { loadVideoData(it) }
                        } else {
                            // Shows the server-provided message for a non-zero code.
                            ToastUtil.info(requireContext(), result.message)
                        }
                    } else {
                        ToastUtil.info(
                            requireContext(),
                            "补领失败"
                        )
                    }
                }

                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    if (!isAdded) return
                    ToastUtil.info(
                        requireContext(),
                        "网络错误，补领失败"
                    )
                }
            })
    }

    /**
     * Does nothing while the view is absent or its adapter is not a TodayVideoAdapter, e.g. before
     * onCreateView or after the view is destroyed.
     */
    fun loadData() {
        // 重新获取适配器并加载数据
        view?.findViewById<RecyclerView>(R.id.rv_video)?.adapter?.let { adapter ->
            if (adapter is TodayVideoAdapter) {
                loadVideoData(adapter)
            }
        }
    }

    /**
     * Draws the cached list at once, then asks the server. Both paths stop the refresh spinner,
     * and the network result overwrites both the screen and the cache.
     */
    private fun loadVideoData(adapter: TodayVideoAdapter) {
        // 首先尝试从缓存加载
        val cachedVideos = cache.get<String>(
            "home_videos",
            AppCacheManager.CacheType.STRING,
            String::class.java
        )

        // 使用Gson进行JSON解析
        val gson = com.google.gson.Gson()

        // 如果有缓存，先显示缓存数据
        if (cachedVideos?.isNotEmpty() == true) {
            // A cached list is shown and the spinner stopped immediately, even though the network
            // request below is still in flight.
            val type = object : com.google.gson.reflect.TypeToken<MutableList<TodayVideo>>() {}.type
            val cachedList: List<TodayVideo> = gson.fromJson(cachedVideos, type)
            adapter.submitList(cachedList)
            swipeRefreshLayout?.isRefreshing = false

            System.currentTimeMillis().toString()
        }

        // 加载最新的数据
        ApiClient.getApiService().getTodayVideos("Bearer $token")
            .enqueue(object : Callback<List<TodayVideo>> {
                override fun onResponse(
                    call: Call<List<TodayVideo>>,
                    response: Response<List<TodayVideo>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        // Copied into a mutable list so statuses can be rewritten before display
                        // and caching.
                        val videos = response.body()!!.toMutableList()
                        // 处理待确认领取的视频：
                        // 状态码不为 2 的从待确认列表移除；状态码为 2 的本地显示“已领取”
                        try {
                            // Holds video ids that the transfer broadcast reported as successful
                            // and that are still awaiting the server's final status.
                            val finalClaimIds = cache.getPendingClaimVideos()

                            val toRemove = HashSet<String>()
                            if (!finalClaimIds.isNullOrEmpty()) {
                                videos.forEach { v ->
                                    if (finalClaimIds.contains(v.id)) {
                                        // For pending ids, server status 2 is shown as claimed
                                        // (status 1, "已领取") and the id stays pending, while any
                                        // other status drops the id. E.g. pending {"a"}: status 2
                                        // shows claimed; a later load with status 1 removes "a".
                                        if (v.statusCode != 2) {
                                            v.id?.let { toRemove.add(it) }
                                        } else {
                                            v.statusCode = 1
                                            v.setStatus("已领取")
                                        }
                                    }
                                }
                                // Removal happens after the loop, so the pending set is not
                                // changed while it is being checked.
                                toRemove.forEach { id -> cache.removePendingClaimVideo(id) }
                            }
                        } catch (_: Exception) {
                        }
                        // 若没有数据 -> 显示缺省图
                        if (videos.isEmpty()) {
                            // The empty view is toggled only on a successful response; a failure
                            // keeps whatever is already shown.
                            mask?.visibility = View.VISIBLE
                        } else {
                            mask?.visibility = View.GONE
                        }
                        adapter.submitList(videos)
                        // The reconciled list, including local "已领取" overrides, becomes the next
                        // cache-first display.
                        cache.save(
                            "home_videos",
                            gson.toJson(videos),
                            AppCacheManager.CacheType.STRING
                        )
                        System.currentTimeMillis().toString()
                    }
                    // 停止刷新动画
                    swipeRefreshLayout?.let {
                        if (it.isRefreshing) {
                            it.isRefreshing = false
                        }
                    }
                }

                // On network failure the cached list, if any, stays on screen.
                override fun onFailure(call: Call<List<TodayVideo>>, t: Throwable) {
                    // 网络请求失败，停止刷新动画
                    swipeRefreshLayout?.let {
                        if (it.isRefreshing) {
                            it.isRefreshing = false
                        }
                    }
                }
            })
    }

    // 本地将指定视频置为已领取并刷新
    private fun markVideoClaimedLocal(videoId: String) {
        // Works only on the cached copy; with no cached list nothing is marked, and any parse or
        // save error is swallowed.
        try {
            val cached = cache.get<String>(
                "home_videos",
                com.talvatec.live.cache.AppCacheManager.CacheType.STRING,
                String::class.java
            )
            if (!cached.isNullOrEmpty()) {
                val gson = com.google.gson.Gson()
                val type =
                    object :
                        com.google.gson.reflect.TypeToken<MutableList<com.talvatec.live.model.TodayVideo>>() {}.type
                val list: MutableList<com.talvatec.live.model.TodayVideo> =
                    gson.fromJson(cached, type)
                var changed = false
                // Only the first entry with a matching non-null id is changed.
                for (v in list) {
                    if (v.id != null && v.id == videoId) {
                        v.setStatus("已领取")
                        v.statusCode = 1
                        changed = true
                        break
                    }
                }
                if (changed) {
                    cache.save(
                        "home_videos",
                        gson.toJson(list),
                        com.talvatec.live.cache.AppCacheManager.CacheType.STRING
                    )
                    // Redraws from the edited cache right away; the receiver's delayed reload
                    // later replaces this with the reconciled server list.
                    adapter?.submitList(list)
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        if (wechatReceiverRegistered) {
            try {
                // Unregistering may throw if the receiver is already gone; the flag is reset
                // either way.
                requireContext().unregisterReceiver(wechatReceiver)
            } catch (_: Exception) {
            }
            wechatReceiverRegistered = false
        }
        super.onDestroy()
    }

    /**
     * Every return to the page reloads the list through the view-bound adapter.
     */
    override fun onResume() {
        super.onResume()
        // 返回页面时刷新列表
        loadData()

        // 微信转账完成自动刷新
        try {
            // A non-empty "wechat_transfer_done" value triggers one extra reload. It is cleared to
            // "" first, so the next resume skips this step.
            val ts = cache.get<String>(
                "wechat_transfer_done",
                com.talvatec.live.cache.AppCacheManager.CacheType.STRING,
                String::class.java
            )
            if (!ts.isNullOrEmpty()) {
                cache.save(
                    "wechat_transfer_done",
                    "",
                    com.talvatec.live.cache.AppCacheManager.CacheType.STRING
                )
                adapter?.let { loadVideoData(it) }
            }
        } catch (_: Exception) {
        }
    }

}
