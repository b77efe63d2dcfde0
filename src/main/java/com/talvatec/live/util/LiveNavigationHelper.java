/*
 * Routes a tap on a live room item to a screen chosen by the item's status. Upcoming rooms open
 * the booking page with title and start-time extras, live rooms open the audience page by room ID,
 * and ended rooms only show a toast. All methods are static and get everything they need from the
 * passed Context and item.
 */
package com.talvatec.live.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.activity.live.LiveBookingActivity;
import com.talvatec.live.model.LiveRoomItem;

public class LiveNavigationHelper {

    /**
     * 根据直播间状态导航到相应页面
     * @param context 上下文
     * @param item 直播间信息
     */
    public static void navigateToLiveRoom(Context context, LiveRoomItem item) {
        // Any status other than the three cases listed leaves the switch without navigating
        // anywhere.
        switch (item.getStatus()) {
            case UPCOMING:
                // 预约状态 - 跳转到预约页面
                navigateToBookingPage(context, item);
                break;

            case LIVE:
                // 直播中状态 - 跳转到直播页面，传入房间ID
                navigateToAudiencePage(context, item);
                break;

            case ENDED:
                // 已结束状态 - 跳转到回放页面
                navigateToPlaybackPage(context, item);
                break;
        }
    }

    /**
     * 跳转到预约页面
     */
    private static void navigateToBookingPage(Context context, LiveRoomItem item) {
        // The extra keys "room_title" and "start_time" have to match the keys the booking activity
        // reads.
        Intent intent = new Intent(context, LiveBookingActivity.class);
        intent.putExtra("room_title", item.getRoomTitle());
        intent.putExtra("start_time", item.getStartTime());
        context.startActivity(intent);
        // 显示跳转提示
        Toast.makeText(context, "跳转到预约页面: " + item.getRoomTitle(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转到直播页面
     */
    private static void navigateToAudiencePage(Context context, LiveRoomItem item) {
        // 检查roomId是否为null或空
        String roomId = item.getRoomId();
        // A null or empty room ID stops navigation with a toast, so the audience page is never
        // opened without a usable room ID.
        if (roomId == null || roomId.isEmpty()) {
            Toast.makeText(context, "房间号错误，请刷新或重新进入APP", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The item's screen value is passed to the audience activity's static launcher together
        // with the room ID.
        AudienceActivity.startActivity(context, roomId,item.getScreen());
    }

    /**
     * 跳转到回放页面
     */
    private static void navigateToPlaybackPage(Context context, LiveRoomItem item) {
        // 显示回放暂未开放提示
        Toast.makeText(context, "回放功能暂未开放: " + item.getRoomTitle(), Toast.LENGTH_SHORT).show();
    }
}
