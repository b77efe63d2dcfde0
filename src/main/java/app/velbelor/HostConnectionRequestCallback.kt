/*
 * Completes a co-host connection request started by CoHostStoreImpl. On any outcome except a
 * SUCCESS code for the requested live, it removes that live from the store's pendingRequests and
 * reports failure to the handler.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo

class HostConnectionRequestCallback(
    private val liveId: String?,
    private val handler: CompletionHandler?,
    private val store: CoHostStoreImpl
) : TUILiveConnectionManager.ConnectionRequestCallback {

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.pendingRequests.value = store.pendingRequests.value.filter { it.liveId != liveId }
        handler?.onFailure(error.value, message)
    }

    override fun onSuccess(result: MutableMap<String?, TUILiveConnectionManager.ConnectionCode?>?) {
        // A null result does nothing: the handler is not called and the pending entry stays.
        if (result != null) {
            // A result map without the requested live counts as failure with code -1 and an empty
            // message.
            if (result.containsKey(liveId)) {
                val code = result[liveId]
                if (code == TUILiveConnectionManager.ConnectionCode.SUCCESS) {
                    handler?.onSuccess()
                } else {
                    store.pendingRequests.value = store.pendingRequests.value.filter { it.liveId != liveId }
                    // A null code in the map is reported as -1 with an empty message.
                    handler?.onFailure(code?.value ?: -1, code?.name ?: "")
                }
            } else {
                store.pendingRequests.value = store.pendingRequests.value.filter { it.liveId != liveId }
                handler?.onFailure(-1, "")
            }
        }
    }
}
