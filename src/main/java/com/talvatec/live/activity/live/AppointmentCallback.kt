/*
 * Reports the outcome of a live appointment request for one room back to LiveBookingActivity.
 * Success marks the room booked in the activity's adapter, and failure shows a toast with the
 * reason.
 */
package com.talvatec.live.activity.live

import android.widget.Toast
import com.talvatec.live.model.LiveRoomItem
import com.talvatec.live.network.NetworkManager

/**
 * 直播预约回调
 *
 * Both results switch to the UI thread before showing toasts or touching the adapter.
 */
class AppointmentCallback(
    private val activity: LiveBookingActivity,
    private val item: LiveRoomItem
) : NetworkManager.LiveAppointmentCallback {

    override fun onSuccess() {
        activity.runOnUiThread {
            Toast.makeText(activity, "预约成功！", Toast.LENGTH_SHORT).show()
            // Matched by roomId, so the row for this room shows as booked.
            activity.adapter.updateAppointmentStatus(item.roomId, true)
        }
    }

    override fun onFailure(code: Int, message: String?) {
        activity.runOnUiThread {
            // Code -1 prefixes the message, and other codes show it unchanged.
            if (code == -1) {
                // 网络错误
                Toast.makeText(activity, "预约失败: $message", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
