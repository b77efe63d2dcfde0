/*
 * Turns the room engine's outcome for a co-guest request into store updates and a completion call.
 * Every final outcome clears the store's pending applyRequest and reports success to the handler,
 * including rejection, cancellation and timeout. Acceptance, rejection and timeout also publish an
 * event to guestListeners. Cancellation publishes no event.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class LiveRequestCallback(
    private val store: CoGuestStoreImpl,
    private val completionHandler: CompletionHandler?
) : TUIRoomDefine.RequestCallback {
    
    override fun onAccepted(requestId: String, userId: String) {
        store.applyRequest = null
        store.guestListeners.publish(RequestAcceptedEvent(userId))
        completionHandler?.onSuccess()
    }

    /**
     * An error leaves applyRequest in place and passes the engine's error code and message to the
     * handler.
     */
    override fun onError(requestId: String?, userId: String?, error: TUICommonDefine.Error, message: String) {
        completionHandler?.onFailure(error.getValue(), message)
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        store.applyRequest = null
        store.guestListeners.publish(RequestRejectedEvent(userId))
        completionHandler?.onSuccess()
    }

    override fun onCancelled(requestId: String, userId: String) {
        store.applyRequest = null
        completionHandler?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        store.applyRequest = null
        store.guestListeners.publish(RequestTimeoutEvent)
        completionHandler?.onSuccess()
    }
}
