/*
 * Shows the upcoming live rooms a user can book and handles booking them. initView creates the
 * preference and network helpers and the adapter, and initData fills that adapter from the room
 * list API. A row click passes through showBookingConfirmation to performBooking, which records
 * the interaction and marks the item on the device only. The appointment button instead passes
 * through performLiveAppointment to NetworkManager, which reports back through an
 * AppointmentCallback.
 */
package com.talvatec.live.activity.live

import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvatec.live.R
import com.talvatec.live.adapter.LiveBookingAdapter
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityLiveBookingBinding
import com.talvatec.live.model.LiveBookingItem
import com.talvatec.live.model.LiveRoom
import com.talvatec.live.model.LiveRoomItem
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.utils.UserPreferenceManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 预约直播页面
class LiveBookingActivity : BaseActivity<ActivityLiveBookingBinding>() {
    /**
     * Assigned in initRecyclerView, while the two fields below are assigned in initView. Reading
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: LiveBookingAdapter
    private lateinit var preferenceManager: UserPreferenceManager
    private lateinit var networkManager: NetworkManager

    // 初始化RecyclerView
    private fun initRecyclerView() {
        binding!!.rvLiveList.layoutManager = LinearLayoutManager(this)

        // Both click paths call back into this activity and read preferenceManager or
        // networkManager at click time.
        adapter = LiveBookingAdapter(object : LiveBookingAdapter.OnItemClickListener {
            override fun onItemClick(item: LiveRoomItem) {
                onLiveItemClick(item)
            }

            override fun onAppointmentClick(item: LiveRoomItem) {
                performLiveAppointment(item)
            }
        })

        binding!!.rvLiveList.adapter = adapter
    }

    // 模拟直播数据
    private fun mockLiveData(): List<LiveBookingItem> {
        // Returns five fixed entries, all with isBooked false, and makes no network call.
        return listOf(
            LiveBookingItem(
                id = "live_1",
                title = "健康养生讲座",
                description = "专业中医师讲解秋季养生知识",
                startTime = "今天 20:00",
                speaker = "张医师",
                coverUrl = "https://picsum.photos/seed/live1/600/400",
                isBooked = false,
                category = "养生"
            ),
            LiveBookingItem(
                id = "live_2",
                title = "美食烹饪课堂",
                description = "学习传统川菜制作技巧",
                startTime = "明天 19:00",
                speaker = "王师傅",
                coverUrl = "https://picsum.photos/seed/live2/600/400",
                isBooked = false,
                category = "美食"
            ),
            LiveBookingItem(
                id = "live_3",
                title = "投资理财分享",
                description = "资深理财师分享投资心得",
                startTime = "明天 21:00",
                speaker = "李顾问",
                coverUrl = "https://picsum.photos/seed/live3/600/400",
                isBooked = false,
                category = "理财"
            ),
            LiveBookingItem(
                id = "live_4",
                title = "书法艺术欣赏",
                description = "传统书法技巧与鉴赏方法",
                startTime = "后天 15:00",
                speaker = "陈老师",
                coverUrl = "https://picsum.photos/seed/live4/600/400",
                isBooked = false,
                category = "艺术"
            ),
            LiveBookingItem(
                id = "live_5",
                title = "园艺种植指导",
                description = "室内植物养护与园艺技巧",
                startTime = "后天 16:30",
                speaker = "林园艺师",
                coverUrl = "https://picsum.photos/seed/live5/600/400",
                isBooked = false,
                category = "园艺"
            )
        )
    }

    // 直播项点击事件
    private fun onLiveItemClick(item: LiveRoomItem) {
        // 记录用户行为数据
        preferenceManager.recordLiveInteraction(item.roomId, "booking_click")

        // 显示预约确认对话框
        showBookingConfirmation(item)
    }

    // 执行预约
    private fun performBooking(item: LiveRoomItem) {
        // 记录用户行为数据
        preferenceManager.recordLiveInteraction(item.roomId, "booking_confirmed")

        // The success toast appears at once, because performBooking sends nothing to the server.
        Toast.makeText(
            this,
            "预约成功！开播前15分钟将通知您",
            Toast.LENGTH_LONG
        ).show()

        // 更新数据模型和UI显示
        item.isAppointed = true
        // The item is changed in place rather than replaced, so a full refresh is needed to redraw
        // its row.
        adapter.notifyDataSetChanged()
    }

    // 执行直播预约
    private fun performLiveAppointment(item: LiveRoomItem) {
        // The dialog text matches showBookingConfirmation. Here confirming calls the server, and
        // cancelling only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle("预约确认")
            .setMessage("是否要预约直播：${item.roomTitle}？\n开播时间：${item.startTime}")
            .setPositiveButton("确认预约") { _, _ ->
                // 调用接口进行直播预约
                networkManager.appointmentLive(item.roomId,  AppointmentCallback(
                    this@LiveBookingActivity,
                    item
                ))
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_live_booking
    }

    /**
     * The helpers are created before the adapter, so they already exist by the time any row can be
     * clicked.
     */
    override fun initView() {
        // 初始化数据
        preferenceManager = UserPreferenceManager(this)

        // 初始化网络管理器
        networkManager = NetworkManager.getInstance(this)

        // 设置Toolbar
        setupActionBar()

        // 初始化RecyclerView
        initRecyclerView()
    }

    override fun initData() {
        loadLiveData()
    }


    // 设置Toolbar
    private fun setupActionBar() {
        // If the theme has no action bar, this block is skipped and no title or up arrow is set.
        supportActionBar?.apply {
            title = "预约直播"
            setDisplayHomeAsUpEnabled(true)
        }
    }

    // 显示预约确认对话框
    private fun showBookingConfirmation(item: LiveRoomItem) {
        AlertDialog.Builder(this)
            .setTitle("预约确认")
            .setMessage("是否要预约直播：${item.roomTitle}？\n开播时间：${item.startTime}")
            .setPositiveButton("确认预约") { _, _ ->
                performBooking(item)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // 处理返回按钮点击
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in setupActionBar closes the page.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadLiveData() {
        // The cached token is sent with the Bearer prefix.
        val token = AppCacheManager.getInstance(this).getToken()
        // Loaded as the live tab loads them; only the upcoming rooms can be booked.
        ApiClient.getApiService().getLiveRooms("Bearer $token", null)
            .enqueue(object : Callback<List<LiveRoom>> {
                override fun onResponse(call: Call<List<LiveRoom>>, response: Response<List<LiveRoom>>) {
                    // A null body, as on an error status, shows a toast and returns without
                    // touching the list.
                    val rooms = response.body() ?: run {
                        Toast.makeText(this@LiveBookingActivity, "加载直播列表失败", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Each room is wrapped in a LiveRoomItem and only UPCOMING ones are kept. For
                    // example, rooms that are live, upcoming and ended give a one-item list. An
                    // empty result submits an empty list and shows no toast.
                    adapter.submitList(rooms.map { LiveRoomItem(it) }
                        .filter { it.status == LiveRoomItem.LiveStatus.UPCOMING })
                }

                // A network failure shows the same message as a null body.
                override fun onFailure(call: Call<List<LiveRoom>>, t: Throwable) {
                    Toast.makeText(this@LiveBookingActivity, "加载直播列表失败", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
