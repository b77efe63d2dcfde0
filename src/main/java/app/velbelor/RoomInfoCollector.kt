/*
 * Copies each emitted LiveInfo into the store's room state: the room id, the owner rebuilt as a
 * room UserInfo, and the maximum co-guest count taken from the seat count.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import kotlinx.coroutines.flow.FlowCollector

class RoomInfoCollector(private val store: LiveRoomStore) : FlowCollector<LiveInfo> {

    /**
     * Each of the three writes notifies observers separately, so an observer may briefly see the
     * new room id with the previous owner.
     */
    override suspend fun emit(value: LiveInfo) {
        (store.state.roomState.roomId as MutableLiveData<String>).value = value.liveId
        (store.state.roomState.ownerInfo as MutableLiveData<TUIRoomDefine.UserInfo>).value = TUIRoomDefine.UserInfo().apply {
            userId = value.liveOwner.userId
            userName = value.liveOwner.userName
            avatarUrl = value.liveOwner.avatarURL
        }
        (store.state.roomState.maxCoGuestCount as MutableLiveData<Int>).value = value.maxSeatCount.toInt()
    }
}
