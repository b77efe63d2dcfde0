/*
 * Acts as the background layer for one seat: when built it logs its hash-based id and starts
 * hidden or visible depending on the seat's camera status and user id. Every later visibility
 * change goes through the override, which logs the new value by name.
 */
package app.seat.view

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import app.log.LiveLogger
import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.SeatInfo

class BackgroundSeatView(context: Context, roomId: String, region: SeatInfo) : FrameLayout(context) {
    val oid: Int = hashCode()
    val mLog = LiveLogger("BackgroundSeatView")
    var region: SeatInfo = region

    init {
        mLog.log(0, "BackgroundView new OID:$oid,roomId:$roomId,region:$region")
        // Hidden while the seat's camera is on and the seat is taken
        setVisibility(if ((region.userInfo.cameraStatus != DeviceStatus.OFF) && !TextUtils.isEmpty(this.region.userInfo.userId)) View.GONE else View.VISIBLE)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Values other than the three constants registered below have no entry, so the log shows
        // null for them.
        mLog.log(0, "setVisibility OID:$oid visibility:${visibilityNames.get(visibility)}")
    }

    companion object {
        val visibilityNames = SparseArray<String?>().apply {
            put(View.VISIBLE, "VISIBLE")
            put(View.INVISIBLE, "INVISIBLE")
            put(View.GONE, "GONE")
        }
    }

}
