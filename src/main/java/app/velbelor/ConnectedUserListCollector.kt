/*
 * Mirrors each emitted seat-user list into the AudienceStore's connected-user LiveData as engine
 * ConnectionUser objects. Each emission replaces the whole list and keeps the input's order and
 * size.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import kotlinx.coroutines.flow.FlowCollector

class ConnectedUserListCollector(private val liveStore: AudienceStore) : FlowCollector<List<SeatUserInfo?>> {

    override suspend fun emit(value: List<SeatUserInfo?>) {
        val userInfoList: List<SeatUserInfo?> = value
        // The cast requires that the LiveData is actually mutable. If it is not, the cast throws
        // ClassCastException.
        val connectUserList = liveStore.coreState.coHostState.connectedUserList as MutableLiveData<List<TUILiveConnectionManager.ConnectionUser>>
        val list = ArrayList<TUILiveConnectionManager.ConnectionUser>()
        
        for (userInfo in userInfoList) {
            val connectionUser = TUILiveConnectionManager.ConnectionUser()
            // A null entry still adds a ConnectionUser whose four fields are all null.
            connectionUser.userId = userInfo?.userId
            connectionUser.userName = userInfo?.name
            connectionUser.avatarUrl = userInfo?.avatarURL
            connectionUser.roomId = userInfo?.liveId
            list.add(connectionUser)
        }
        
        // Assigning value uses LiveData.setValue, which must run on the main thread.
        connectUserList.value = list
    }
}
