/*
 * Keeps a seat store's stream and volume state in step with room engine events. Video and audio
 * on/off events add or remove the user in the store's per-kind user collections. Volume reports
 * replace the volume state with a copy of the reported map. Seat list changes are received but do
 * nothing.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import kotlinx.coroutines.flow.update

class RoomStateObserver(private val viewModel: LiveSeatStoreImpl) : TUIRoomObserver() {
    override fun onSeatListChanged(
        seatList: List<TUIRoomDefine.SeatInfo?>,
        seatedList: List<TUIRoomDefine.SeatInfo?>,
        leftList: List<TUIRoomDefine.SeatInfo?>
    ) {
    }

    override fun onUserVideoStateChanged(
        userId: String,
        streamType: TUIRoomDefine.VideoStreamType?,
        hasVideo: Boolean,
        reason: TUIRoomDefine.ChangeReason?
    )  {
        viewModel.logger.info("onUserVideoStateChanged:userId${userId}, streamType${streamType}, hasVideo${hasVideo}, reason${reason}")
        if (hasVideo) {
            viewModel.hasVideoStreamUserList.add(userId)
        } else {
            viewModel.hasVideoStreamUserList.remove(userId)
        }
    }

    override fun onUserAudioStateChanged(
        userId: String,
        hasAudio: Boolean,
        reason: TUIRoomDefine.ChangeReason
    )  {
        if (hasAudio) {
            viewModel.hasAudioStreamUserList.add(userId)
        } else {
            viewModel.hasAudioStreamUserList.remove(userId)
        }
    }

    override fun onUserVoiceVolumeChanged(volumeMap: MutableMap<String?, Int?>) {
        viewModel.volumeState.update {
            // The map is copied, so the stored state does not share the engine's map instance.
            return@update volumeMap.toMutableMap()
        }
    }
}
