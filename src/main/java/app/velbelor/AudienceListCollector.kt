/*
 * Mirrors seat users into a LiveRoomStore's co-guest connected user list, converting each
 * SeatUserInfo into a room engine UserInfo.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import kotlinx.coroutines.flow.FlowCollector

class AudienceListCollector(
    private val store: LiveRoomStore
) : FlowCollector<List<SeatUserInfo>> {

    override suspend fun emit(value: List<SeatUserInfo>) {
        // The cast assumes the exposed list is a MutableLiveData; setting its value must happen on
        // the main thread.
        val connectedUserList = store.coreState.coGuestState.connectedUserList as MutableLiveData<List<TUIRoomDefine.UserInfo>>
        // Only users of this room with a non-empty userId are kept, so empty seats drop out; an
        // empty input yields an empty list.
        connectedUserList.value = value.filter { it.liveId == store.roomId && it.userId.isNotEmpty() }.map { seatUserInfo ->
            TUIRoomDefine.UserInfo().apply {
                userId = seatUserInfo.userId
                userName = seatUserInfo.name
                avatarUrl = seatUserInfo.avatarURL
            }
        }
    }
}
