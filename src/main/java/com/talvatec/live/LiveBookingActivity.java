/*
 * Lists bookable live rooms in a RecyclerView with two click paths. Tapping a row records the
 * interaction and, once a dialog is confirmed, marks the room appointed locally with no network
 * call. The appointment button confirms through a dialog, then calls
 * NetworkManager.appointmentLive and updates the adapter by room ID on success. Network callbacks
 * are posted back with runOnUiThread before touching views.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.adapter.LiveBookingAdapter;
import com.talvatec.live.model.LiveBookingItem;
import com.talvatec.live.model.LiveRoomItem;
import com.talvatec.live.network.NetworkManager;
import com.talvatec.live.utils.UserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播信息预约页面
 */
public class LiveBookingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LiveBookingAdapter adapter;
    /**
     * Records click and confirmation interactions keyed by room ID.
     */
    private UserPreferenceManager preferenceManager;
    /**
     * Obtained through getInstance rather than constructed here.
     */
    private NetworkManager networkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain rv_live_list, which initViews looks up.
        setContentView(R.layout.activity_live_booking);

        // 初始化管理器
        preferenceManager = new UserPreferenceManager(this);
        networkManager = NetworkManager.getInstance(this);

        // 设置标题 - 设置为"预约直播"
        if (getSupportActionBar() != null) {
            // The action bar may be absent under some themes, hence the null check; the up arrow
            // it enables is handled in onOptionsItemSelected.
            getSupportActionBar().setTitle("预约直播");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 初始化控件
        initViews();

        // 加载直播数据
        loadLiveData();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rv_live_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 创建Adapter
        adapter = new LiveBookingAdapter(new LiveBookingAdapter.OnItemClickListener() {
            // Row taps and appointment-button taps go to separate flows: local booking and the
            // server call.
            @Override
            public void onItemClick(LiveRoomItem room) {
                onLiveItemClick(room);
            }

            @Override
            public void onAppointmentClick(LiveRoomItem room) {
                performLiveAppointment(room);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void onLiveItemClick(LiveRoomItem room) {
        // 记录用户点击偏好
        preferenceManager.recordLiveInteraction(room.getRoomId(), "booking_click");

        showBookingConfirmation(room);
    }

    private void showBookingConfirmation(LiveRoomItem room) {
        new AlertDialog.Builder(this)
                .setTitle("预约确认")
                .setMessage("是否要预约直播：" + room.getRoomTitle() + "？\n开播时间：" + room.getStartTime())
                .setPositiveButton("确认预约", (dialog, which) -> performBooking(room))
                .setNegativeButton("取消", null)
                .show();
    }

    private void performBooking(LiveRoomItem room) {
        // 记录预约确认偏好
        preferenceManager.recordLiveInteraction(room.getRoomId(), "booking_confirmed");

        // Shown without any server call; this path only changes local state.
        Toast.makeText(this, "预约成功！开播前15分钟将通知您", Toast.LENGTH_LONG).show();

        // 更新UI状态
        room.setAppointed(true);
        // A full refresh is used because the room's list position isn't known here.
        adapter.notifyDataSetChanged();
    }

    private void performLiveAppointment(LiveRoomItem room) {
        // 显示确认对话框
        new AlertDialog.Builder(this)
                .setTitle("预约确认")
                .setMessage("是否要预约直播：" + room.getRoomTitle() + "？\n开播时间：" + room.getStartTime())
                .setPositiveButton("确认预约", (dialog, which) -> {
                    // 调用预约API
                    networkManager.appointmentLive(room.getRoomId(), new NetworkManager.LiveAppointmentCallback() {
                        @Override
                        public void onSuccess() {
                            // Toasts and adapter updates are wrapped in runOnUiThread so they run
                            // on the main thread whatever thread NetworkManager calls back on.
                            runOnUiThread(() -> {
                                Toast.makeText(LiveBookingActivity.this, "预约成功！", Toast.LENGTH_SHORT).show();
                                // 更新Adapter
                                if (adapter != null) {
                                    // Updates by room ID, so the adapter locates the row itself.
                                    adapter.updateAppointmentStatus(room.getRoomId(), true);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            runOnUiThread(() -> {
                                // A status of -1 is treated as a network error and gets a "预约失败"
                                // prefix; any other status shows the returned message unchanged.
                                if (status == -1) {
                                    // 网络错误
                                    Toast.makeText(LiveBookingActivity.this, "预约失败: " + message, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(LiveBookingActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }

    
    
    /**
     * Builds five fixed sample items, each starting with the appointed flag false.
     */
    private List<LiveBookingItem> mockLiveData() {
        List<LiveBookingItem> list = new ArrayList<>();
        list.add(new LiveBookingItem("live_1", "健康养生讲座", "专业中医师讲解秋季养生知识", "今天 20:00", "张医师", 
            "https://picsum.photos/seed/live1/600/400", false, "养生"));
        list.add(new LiveBookingItem("live_2", "美食烹饪课堂", "学习传统川菜制作技巧", "明天 19:00", "王师傅",
            "https://picsum.photos/seed/live2/600/400", false, "美食"));
        list.add(new LiveBookingItem("live_3", "投资理财分享", "资深理财师分享投资心得", "明天 21:00", "李顾问",
            "https://picsum.photos/seed/live3/600/400", false, "理财"));
        list.add(new LiveBookingItem("live_4", "书法艺术欣赏", "传统书法技巧与鉴赏方法", "后天 15:00", "陈老师",
            "https://picsum.photos/seed/live4/600/400", false, "艺术"));
        list.add(new LiveBookingItem("live_5", "园艺种植指导", "室内植物养护与园艺技巧", "后天 16:30", "林园艺师",
            "https://picsum.photos/seed/live5/600/400", false, "园艺"));
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the activity, like the back button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadLiveData() {
    }
}
