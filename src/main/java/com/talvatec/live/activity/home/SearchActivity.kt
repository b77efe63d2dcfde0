/*
 * Runs a keyword search over three tabs (video, news, live) that share one RecyclerView and swap
 * its adapter. initView wires the header, builds the adapters once, then selects the video tab;
 * any tab switch, button tap, IME search or pull-to-refresh goes through performSearch into
 * loadSearchResults. Each request records an incremented searchSession and the tab it was made
 * for, and its callbacks apply results on the UI thread only if both still match, so late
 * responses are dropped. News and live responses are filtered again locally, and the live tab
 * keeps its rows in lives, which appointment updates later scan by index.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvatec.live.R
import com.talvatec.live.activity.video.VideoWebviewActivity
import com.talvatec.live.adapter.LiveAdapter
import com.talvatec.live.adapter.NewsAdapter
import com.talvatec.live.adapter.TodayVideoAdapter
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivitySearchBinding
import com.talvatec.live.model.LiveRoom
import com.talvatec.live.model.LiveRoomItem
import com.talvatec.live.model.NewsItem
import com.talvatec.live.model.TodayVideo
import com.talvatec.live.model.VideoListData
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.util.LiveNavigationHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : BaseActivity<ActivitySearchBinding>() {

    /** 0=未选 1=视频 2=新闻 3=直播 */
    private var currentSelectedIndex = 0
    /**
     * Holds the last non-empty trimmed keyword accepted by performSearch; it is reset to empty
     * when the search box is blank.
     */
    private var currentKeyword = ""
    /**
     * Generation counter bumped by every new request and every blank search; a callback carrying
     * an older value fails isActiveSearchCallback. Example: searching "a" gets session 1, a tab
     * switch starts session 2, and the late response for session 1 is ignored.
     */
    private var searchSession = 0

    private lateinit var adapterVideo: TodayVideoAdapter
    private lateinit var adapterNews: NewsAdapter
    private lateinit var adapterLive: LiveAdapter
    private lateinit var cache: AppCacheManager

    /**
     * Mirrors exactly what was last submitted to adapterLive, so index i here is adapter position
     * i in updateLiveRoomAppointmentStatus.
     */
    private lateinit var lives: MutableList<LiveRoomItem>
    /**
     * Kept so that a new live or news request cancels the previous one still in flight; the video
     * search has no handle and relies only on the session check.
     */
    private var liveSearchCall: Call<List<LiveRoom>>? = null
    private var newsSearchCall: Call<List<NewsItem>>? = null
    /**
     * Guards setupTabAdapters so the adapters and the view pool are created only once.
     */
    private var tabAdaptersReady = false

    override fun getLayoutRes(): Int = R.layout.activity_search

    override fun initView() {
        currentSelectedIndex = 1
        // cache and lives must exist before the first search, because requests read the token and
        // live callbacks clear lives.
        cache = AppCacheManager.getInstance(this)
        lives = mutableListOf()

        setupSearchHeader()
        setupTabAdapters()
        // Searches immediately only when launched with a keyword extra; otherwise the video tab is
        // selected and the list stays empty.
        switchToTab(1, search = intent.hasExtra("search_keyword"))
    }

    override fun initData() {
        // 不拉默认列表，仅搜索时请求接口
    }

    private fun setupSearchHeader() {
        if (intent.hasExtra("search_keyword")) {
            // A present but null extra becomes an empty string, so the automatic search then shows
            // the enter-keyword toast.
            currentKeyword = intent.getStringExtra("search_keyword") ?: ""
            binding!!.etSearch.setText(currentKeyword)
        }
        binding!!.btnSearch.setOnClickListener { performSearch() }
        // Returning true consumes the IME search action; other actions return false and keep their
        // default handling.
        binding!!.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
                true
            } else {
                false
            }
        }
        // Switching tabs re-runs the search with the current box text for the new tab.
        binding!!.tabVideo.setOnClickListener { switchToTab(1) }
        binding!!.tabNews.setOnClickListener { switchToTab(2) }
        binding!!.tabLive.setOnClickListener { switchToTab(3) }
        binding!!.btnSearchBack.setOnClickListener { finish() }
        // Every search outcome ends in stopRefresh, which clears this spinner.
        binding!!.swipeRefresh.setOnRefreshListener { performSearch() }
    }

    private fun setupTabAdapters() {
        if (tabAdaptersReady) return
        binding!!.rvResult.layoutManager = LinearLayoutManager(this)
        // A video row opens the web view with its title, a subtitle built from id and play count,
        // and its URL.
        adapterVideo = TodayVideoAdapter(object : TodayVideoAdapter.OnItemClickListener {
            override fun onItemClick(item: TodayVideo) {
                val i = Intent(this@SearchActivity, VideoWebviewActivity::class.java)
                i.putExtra("title", item.title)
                i.putExtra("sub", "视频ID: ${item.id} · ${item.hits}次播放")
                i.putExtra("video_url", item.videoUrl)
                startActivity(i)
            }

            override fun onReissueClick(item: TodayVideo) {}
        })
        // A news row passes id, title, a "source · time" subtitle and picture to the detail
        // screen.
        adapterNews = NewsAdapter { item ->
            val i = Intent(this, NewsDetailActivity::class.java)
            i.putExtra("id", item.id)
            i.putExtra("title", item.title)
            i.putExtra(
                "sub",
                item.source + " · " + item.time
            )
            i.putExtra("image", item.picture)
            startActivity(i)
        }
        binding!!.rvResult.setItemViewCacheSize(20)
        // 回收时取消 Glide 加载 防止快滑出现白屏
        binding!!.rvResult.setRecyclerListener { holder ->
            if (holder is LiveAdapter.LiveViewHolder) {
                // Rows without a cover view are skipped; only live rows have their Glide load
                // cleared.
                val image = holder.cover ?: return@setRecyclerListener
                Glide.with(image.context).clear(image)
            }
        }

        // Row taps and action-button taps both go to handleActionButtonClick.
        adapterLive = LiveAdapter(
            listener = { item ->
                handleActionButtonClick(item)
            },
            actionListener = { item -> handleActionButtonClick(item) }
        )
        // One shared pool keeps up to 50 recycled views of view type 0.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(0, 50)
        binding!!.rvResult.setRecycledViewPool(pool)
        tabAdaptersReady = true
    }

    private fun stopRefresh() {
        // Writes the flag only when a refresh is actually showing.
        if (binding!!.swipeRefresh.isRefreshing) binding!!.swipeRefresh.isRefreshing = false
    }

    private fun switchToTab(index: Int, search: Boolean = true) {
        currentSelectedIndex = index
        binding!!.tabVideo.isSelected = index == 1
        binding!!.tabNews.isSelected = index == 2
        binding!!.tabLive.isSelected = index == 3
        // An unexpected index falls back to the video adapter while all three tab flags end up
        // unselected.
        binding!!.rvResult.adapter = when (index) {
            1 -> adapterVideo
            2 -> adapterNews
            3 -> adapterLive
            else -> adapterVideo
        }
        if (search) performSearch()
    }

    private fun performSearch() {
        // Blank input bumps the session and cancels both calls so pending results cannot land,
        // then clears the current tab and shows the empty view.
        val kw = binding!!.etSearch.text.toString().trim()
        if (kw.isEmpty()) {
            currentKeyword = ""
            searchSession++
            liveSearchCall?.cancel()
            newsSearchCall?.cancel()
            clearResultsForCurrentTab()
            updateEmptyState(false)
            stopRefresh()
            Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show()
            return
        }
        currentKeyword = kw
        loadSearchResults()
    }

    private fun loadSearchResults() {
        // Guards against a blank keyword even though performSearch already filters it.
        val kw = currentKeyword.trim()
        if (kw.isEmpty()) return
        // Pre-increment so the captured session equals the new searchSession value.
        val session = ++searchSession
        // Captured now, so switching tabs before the response arrives makes that response stale.
        val tab = currentSelectedIndex
        binding!!.emptyView.visibility = View.GONE
        // Old rows are cleared and the empty view hidden while the request is pending.
        clearResultsForCurrentTab()

        when (tab) {
            1 -> { // 视频
                NetworkManager.getInstance(this).searchVideos(kw, 1, object : NetworkManager.SearchVideosCallback {
                    override fun onSuccess(videos: MutableList<VideoListData>) {
                        runOnUiThread {
                            if (!isActiveSearchCallback(session, 1)) return@runOnUiThread
                            // Copies each VideoListData field into a TodayVideo for the adapter.
                            val mapped = videos.map { m ->
                                TodayVideo().apply {
                                    id = m.videoID
                                    title = m.title
                                    imageUrl = m.pic
                                    videoUrl = m.url
                                    hits = m.hits
                                }
                            }
                            adapterVideo.submitList(mapped)
                            updateEmptyState(mapped.isNotEmpty())
                            stopRefresh()
                        }
                    }

                    override fun onFailure(error: String) {
                        runOnUiThread {
                            if (!isActiveSearchCallback(session, 1)) return@runOnUiThread
                            Toast.makeText(
                                this@SearchActivity,
                                "搜索失败: $error",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Failure shows the error text in a toast, then an empty list with the
                            // empty view.
                            adapterVideo.submitList(emptyList())
                            updateEmptyState(false)
                            stopRefresh()
                        }
                    }
                })
            }
            2 -> { // 新闻：按标题 / 来源在本地再过滤
                val api = ApiClient.getApiService()
                newsSearchCall?.cancel()
                // The token from the cache is sent with a Bearer prefix; the keyword goes to the
                // server and is filtered again on the client.
                val call = api.getNews("Bearer ${cache.getToken()}", kw).also { newsSearchCall = it }
                call.enqueue(object : Callback<List<NewsItem>> {
                    override fun onResponse(
                        call: Call<List<NewsItem>>,
                        response: Response<List<NewsItem>>
                    ) {
                        runOnUiThread {
                            if (!isActiveSearchCallback(session, 2)) {
                                return@runOnUiThread
                            }
                            // A non-2xx status or null body is shown as an empty result, with no
                            // toast.
                            var list = if (response.isSuccessful && response.body() != null) {
                                filterNewsByKeyword(response.body()!!, kw)
                            } else {
                                emptyList()
                            }
                            adapterNews.submitList(list)
                            updateEmptyState(list.isNotEmpty())
                            stopRefresh()
                        }
                    }

                    override fun onFailure(call: Call<List<NewsItem>>, t: Throwable) {
                        runOnUiThread {
                            if (!isActiveSearchCallback(session, 2)) {
                                return@runOnUiThread
                            }
                            // Unlike the video tab, a news network failure shows no toast.
                            adapterNews.submitList(emptyList())
                            updateEmptyState(false)
                            stopRefresh()
                        }
                    }
                })
            }
            3 -> { // 直播：请求后再筛已开播且匹配关键词的房间
                val api = ApiClient.getApiService()
                liveSearchCall?.cancel()
                val call = api.getLiveRooms("Bearer ${cache.getToken()}", kw).also { liveSearchCall = it }
                call.enqueue(object : Callback<List<LiveRoom>> {
                    override fun onResponse(
                        call: Call<List<LiveRoom>>,
                        response: Response<List<LiveRoom>>
                    ) {
                        runOnUiThread {
                            if (!isActiveSearchCallback(session, 3)) {
                                return@runOnUiThread
                            }
                            // lives is rebuilt from scratch on each response so stale rooms never
                            // linger.
                            lives.clear()
                            if (response.isSuccessful && response.body() != null) {
                                for (room in response.body()!!) {
                                    // 直播 Tab 仅展示已开播（status == 1）
                                    if (room.status != 1) continue
                                    if (!matchesLiveKeyword(room, kw)) continue
                                    lives.add(LiveRoomItem(room))
                                }
                            }
                            // A copy is submitted so later edits to lives do not change the
                            // adapter's list in place.
                            adapterLive.submitList(lives.toList())
                            updateEmptyState(lives.isNotEmpty())
                            stopRefresh()
                        }
                    }

                    override fun onFailure(call: Call<List<LiveRoom>>, t: Throwable) {
                        runOnUiThread {
                            if (!isActiveSearchCallback(session, 3)) {
                                return@runOnUiThread
                            }
                            lives.clear()
                            adapterLive.submitList(emptyList())
                            updateEmptyState(false)
                            stopRefresh()
                        }
                    }
                })
            }
        }
    }

    /** 标题、主播或店铺名包含关键词（忽略大小写）即匹配 */
    private fun matchesLiveKeyword(room: LiveRoom, kw: String): Boolean {
        // Example: keyword "sale" matches a room titled "Evening Sale"; null fields are dropped by
        // listOfNotNull, and a blank keyword matches nothing.
        val q = kw.trim()
        if (q.isEmpty()) return false
        return listOfNotNull(room.title, room.streamer, room.shopTitle).any { t ->
            t.contains(q, ignoreCase = true)
        }
    }

    private fun clearResultsForCurrentTab() {
        when (currentSelectedIndex) {
            // The isInitialized checks keep this from throwing if called before setupTabAdapters.
            1 -> if (::adapterVideo.isInitialized) adapterVideo.submitList(emptyList())
            2 -> if (::adapterNews.isInitialized) adapterNews.submitList(emptyList())
            3 -> {
                lives.clear()
                if (::adapterLive.isInitialized) adapterLive.submitList(emptyList())
            }
        }
    }

    /** 仅当请求发出时的会话与当前标签一致时再更新 UI，避免过期回调覆盖新结果 */
    private fun isActiveSearchCallback(session: Int, tabAtRequest: Int): Boolean {
        // Both the session and the tab must match; either changing invalidates the callback.
        return session == searchSession && currentSelectedIndex == tabAtRequest
    }

    /**
     * 本地按关键词过滤：标题或 source 包含关键词（忽略大小写）。
     */
    private fun filterNewsByKeyword(items: List<NewsItem>, keyword: String): List<NewsItem> {
        val kw = keyword.trim()
        // A blank keyword returns every item unfiltered, the opposite of matchesLiveKeyword.
        if (kw.isEmpty()) return items
        return items.filter { n ->
            val t = n.title
            // Title is checked first and source only as a fallback; a null field never matches.
            if (t != null && t.contains(kw, ignoreCase = true)) return@filter true
            val s = n.source
            s != null && s.contains(kw, ignoreCase = true)
        }
    }

    /** 即将开播的房间弹窗预约，其余状态进入直播间 */
    private fun handleActionButtonClick(item: LiveRoomItem) {
        if (item.status == LiveRoomItem.LiveStatus.UPCOMING) {
            // An already appointed room ignores the tap without any feedback.
            if (item.isAppointed) return
            // roomId is captured before the dialog so the confirm action uses this value.
            val roomId = item.roomId
            AlertDialog.Builder(this)
                .setTitle("预约确认")
                .setMessage("是否要预约直播：${item.roomTitle}？\n开播时间：${item.startTime}")
                .setPositiveButton("确认预约") { _, _ ->
                    performLiveAppointment(item, roomId)
                }
                .setNegativeButton("取消", null)
                .show()
        } else {
            // Every status other than UPCOMING opens the live room.
            LiveNavigationHelper.navigateToLiveRoom(this, item)
        }
    }

    private fun performLiveAppointment(item: LiveRoomItem, roomID: String) {
        NetworkManager.getInstance(this).appointmentLive(roomID, object : NetworkManager.LiveAppointmentCallback {
            override fun onSuccess() {
                runOnUiThread {
                    Toast.makeText(applicationContext, "预约成功！", Toast.LENGTH_SHORT).show()
                    // Sets the flag on the tapped item, then on the matching entry in lives, then
                    // redraws the whole list.
                    item.isAppointed = true
                    updateLiveRoomAppointmentStatus(roomID, true)
                    adapterLive.notifyDataSetChanged()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                runOnUiThread {
                    // Code -1 gets a "failed:" prefix; other codes show the server message as is,
                    // or an empty toast when it is null.
                    if (code == -1) {
                        Toast.makeText(applicationContext, "预约失败: $message", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(applicationContext, message ?: "", Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * Linear scan that updates and redraws only the first room with this id; no match changes
     * nothing.
     */
    fun updateLiveRoomAppointmentStatus(roomID: String, isAppointed: Boolean) {
        for (i in lives.indices) {
            val room = lives[i]
            if (room.roomId != roomID) continue
            room.isAppointed = isAppointed
            adapterLive.notifyItemChanged(i)
            break
        }
    }

    private fun updateEmptyState(hasData: Boolean) {
        // Shows the empty view whenever there is no data, including after failures and blank
        // searches.
        binding!!.emptyView.visibility = if (hasData) View.GONE else View.VISIBLE
    }
}
