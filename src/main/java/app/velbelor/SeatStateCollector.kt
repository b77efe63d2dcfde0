/*
 * Converts each emitted seat list into the room engine's seat model and publishes it to
 * LiveRoomStore's core LiveData. It also publishes the sets of users whose microphone or camera is
 * on. Only the seat list is limited to seats whose user belongs to this store's room; the audio
 * and video sets are built from every emitted seat.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.SeatInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observer that updates seat-related state in LiveRoomStore.
 */
internal class SeatStateCollector(
    private val target: LiveRoomStore
) : FlowCollector<List<SeatInfo>> {
    /**
     * Each emission replaces all three values at once, and because it assigns LiveData.value it
     * must run on the main thread.
     */
    override suspend fun emit(value: List<SeatInfo>) {
        (target.coreState.coGuestState.seatList as MutableLiveData<List<TUIRoomDefine.SeatInfo>>).value = value
            .filter { target.roomId == it.userInfo.liveId }
            .map { swiftSeat ->
                com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.SeatInfo().apply {
                    this.index = swiftSeat.index
                    this.userId = swiftSeat.userInfo.userId
                    this.userName = swiftSeat.userInfo.name
                    this.nameCard = swiftSeat.userInfo.name
                    this.avatarUrl = swiftSeat.userInfo.avatarURL
                    this.roomId = swiftSeat.userInfo.liveId
                    this.isLocked = swiftSeat.isLocked
                    // Lock flags are the inverse of the permissions, so allowOpenCamera = false
                    // yields isVideoLocked = true.
                    this.isVideoLocked = !swiftSeat.userInfo.allowOpenCamera
                    this.isAudioLocked = !swiftSeat.userInfo.allowOpenMicrophone
                }
            }
        (target.coreState.userState.hasAudioStreamUserList as MutableLiveData<Set<String>>).value = value
            .filter { it.userInfo.microphoneStatus == io.trtc.tuikit.atomicxcore.api.DeviceStatus.ON }
            .map { it.userInfo.userId }.toSet()
        (target.coreState.userState.hasVideoStreamUserList as MutableLiveData<Set<String>>).value = value
            .filter { it.userInfo.cameraStatus == io.trtc.tuikit.atomicxcore.api.DeviceStatus.ON }
            .map { it.userInfo.userId }.toSet()
    }
}
