/*
 * Reacts to camera status changes for a LiveCoreView. Every status is logged along with the view's
 * oid, liveId and camera state. When the camera turns ON in a push view while the current live has
 * an empty liveId, the collector builds a one-seat layout holding the local user and applies it
 * through ViewUtils.applySeatLayout.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl
import io.trtc.tuikit.atomicxcore.api.CoreViewType
import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.LiveListStore
import io.trtc.tuikit.atomicxcore.api.RegionInfo
import io.trtc.tuikit.atomicxcore.api.SeatInfo
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import kotlinx.coroutines.flow.FlowCollector

class CameraStatusCollector2(
    private val liveCoreView: LiveCoreView,
    private val liveListStore: LiveListStore
) : FlowCollector<DeviceStatus> {

    override suspend fun emit(value: DeviceStatus) {
        val cameraStatus = value
        liveCoreView.logger.log(0, "oid:${liveCoreView.oid}, onCameraStatusChanged cameraStatus:${cameraStatus},liveId:${liveCoreView.liveId},isCameraOpened:${liveCoreView.isCameraOpened}")

        if (cameraStatus == DeviceStatus.ON) {
            // A non-push view, or a current live with a non-empty liveId, leaves the view
            // untouched.
            if (liveCoreView.viewType == CoreViewType.PUSH_VIEW && liveListStore.liveState.currentLive.value.liveId.isEmpty()) {
                val selfInfo = TUIRoomEngineImpl.getSelfInfo()
                // The canvas is 720 by 1280, and the single seat's region reuses those same 720
                // and 1280 values.
                val layout = SeatLayout(
                    LiveCanvas(720, 1280, 0),
                    listOf(
                        SeatInfo(
                            0, false,
                            SeatUserInfo(selfInfo.userId, selfInfo.userName, selfInfo.avatarUrl, null, "live_${selfInfo.userId}", DeviceStatus.OFF, false, DeviceStatus.OFF),
                            RegionInfo(0, 0, 720, 1280, 0)
                        )
                    )
                )
                ViewUtils.applySeatLayout(liveCoreView, layout)
            }
        }
    }
}
