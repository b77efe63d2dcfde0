/*
 * Turns seat layout pushes from the layout manager into the store's canvas state and seat list
 * state, and ignores pushes for other rooms. Each push is first logged as a readable dump built by
 * the two private toLogString extensions. Then the canvas state is replaced, and every engine seat
 * is mapped into a SeatInfo with user, device and region data. The finished list replaces the
 * stored seat list whole, with nothing merged from the earlier list.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.RegionInfo
import io.trtc.tuikit.atomicxcore.api.SeatInfo
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo

import kotlinx.coroutines.flow.update

internal class SeatLayoutObserver(private val store: LiveSeatStoreImpl) : TUILiveLayoutManager.Observer() {
    override fun onSeatLayoutChanged(roomId: String, layout: TUILiveLayoutManager.SeatLayout) {
        // A layout whose roomId differs from store.roomId returns before any logging or state
        // change.
        if (roomId != store.roomId) return
        store.logger.info(
            "onSeatLayoutChanged:roomId${roomId}, layout${layout.toLogString()}"
        )
        val canvas =
            LiveCanvas(
                canvasWidth = layout.canvasWidth,
                canvasHeight = layout.canvasHeight,
                templateId = layout.templateId,
            )
        // The update lambda ignores the old value, so this is a plain replacement. The canvas is
        // written before the seat list, so a collector of both flows can briefly see the new
        // canvas with the old seats.
        store.canvasState.update { canvas }
        // Each engine seat yields one SeatInfo, in the same order. allowVideo and allowAudio are
        // false only when the matching status is CLOSED_BY_ADMIN, so a device the user turned off
        // shows OFF but stays allowed.
        val seatList =
            layout.seatList.map { seatInfo ->
                val userInfo =
                    SeatUserInfo(
                        userID = seatInfo.userId,
                        liveID = seatInfo.roomId,
                        userName = seatInfo.userName,
                        avatarURL = seatInfo.userAvatar,
                        userMicrophoneStatus =
                            seatInfo.userMicrophoneStatus.let {
                                // Only OPENED maps to ON, and every other engine status,
                                // CLOSED_BY_ADMIN included, becomes OFF.
                                when (it) {
                                    TUIRoomDefine.DeviceStatus.OPENED -> DeviceStatus.ON
                                    else -> DeviceStatus.OFF
                                }
                            },
                        userCameraStatus =
                            seatInfo.userCameraStatus.let {
                                // Camera status follows the microphone rule: OPENED is ON and
                                // anything else is OFF.
                                when (it) {
                                    TUIRoomDefine.DeviceStatus.OPENED -> DeviceStatus.ON
                                    else -> DeviceStatus.OFF
                                }
                            },
                        allowVideo = seatInfo.userCameraStatus != TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN,
                        allowAudio = seatInfo.userMicrophoneStatus != TUIRoomDefine.DeviceStatus.CLOSED_BY_ADMIN,
                    )
                // Region values are copied unchanged from the engine seat, with no scaling against
                // the canvas width or height.
                SeatInfo(
                    index = seatInfo.seatIndex,
                    isLocked = seatInfo.isSeatLocked,
                    userInfo = userInfo,
                    region =
                        RegionInfo(
                            x = seatInfo.x,
                            y = seatInfo.y,
                            width = seatInfo.width,
                            height = seatInfo.height,
                            zorder = seatInfo.zorder,
                        ),
                )
            }
        // The new list replaces the old one wholesale, so a seat that is absent from this layout
        // also disappears from the state.
        store.seatListState.update {
            seatList
        }
    }
}

/**
 * Builds a one-line dump for the log. A null seatList prints as null rather than [], and seats are
 * joined with a comma and a space, so two seats give [SeatFullInfo{...}, SeatFullInfo{...}].
 */
private fun TUILiveLayoutManager.SeatLayout.toLogString(): String {
    val builder = StringBuilder("SeatLayout{templateId=")
    builder.append(templateId)
    builder.append(", canvasWidth=").append(canvasWidth)
    builder.append(", canvasHeight=").append(canvasHeight)
    builder.append(", seatList=")
    if (seatList != null) {
        builder.append("[")
        seatList.forEachIndexed { index, seat ->
            if (index > 0) builder.append(", ")
            builder.append(seat.toLogString())
        }
        builder.append("]")
    } else {
        builder.append("null")
    }
    return builder.append("}").toString()
}

/**
 * String templates render a null field as the text null, so every field appears in the log even
 * when it has no value.
 */
private fun TUIRoomDefine.SeatFullInfo.toLogString(): String =
    "SeatFullInfo{roomId='$roomId', seatIndex=$seatIndex, isSeatLocked=$isSeatLocked, userId='$userId'" +
        ", userName='$userName', userAvatar='$userAvatar', userMicrophoneStatus=$userMicrophoneStatus" +
        ", userCameraStatus=$userCameraStatus, userSuspendStatus=$userSuspendStatus" +
        ", x=$x, y=$y, width=$width, height=$height, zorder=$zorder}"
