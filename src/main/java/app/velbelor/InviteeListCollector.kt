/*
 * Mirrors each emitted list of live users into the store's invitee LiveData as a set of room
 * UserInfo objects.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo
import kotlinx.coroutines.flow.FlowCollector

class InviteeListCollector(private val store: LiveRoomStore) : FlowCollector<List<LiveUserInfo>> {

    override suspend fun emit(value: List<LiveUserInfo>) {
        // The exposed LiveData must be a MutableLiveData at runtime, or this cast throws.
        val inviteeList = store.state.coGuestState.inviteeList as MutableLiveData<Set<TUIRoomDefine.UserInfo>>
        val transformed = value.map {
            TUIRoomDefine.UserInfo().apply {
                userId = it.userId
                userName = it.userName
                avatarUrl = it.avatarURL
            }
        }.toSet()
        // Replaces the whole set, so an empty emission clears it; setting value requires the main
        // thread.
        inviteeList.value = transformed
    }
}
