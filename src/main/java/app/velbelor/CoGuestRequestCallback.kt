/*
 * Turns the outcome of a co-guest request into invitee-list cleanup, store events and the caller's
 * optional completion handler. Acceptance, rejection, timeout and cancellation all clear the
 * invitee and report success. Only an error reports failure, and it leaves the invitee in place.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class CoGuestRequestCallback(
    private val manager: CoGuestStoreImpl,
    private val callback: CompletionHandler?
) : TUIRoomDefine.RequestCallback {

    override fun onAccepted(requestId: String, userId: String) {
        manager.removeInvitee(userId)
        manager.eventDispatcher.dispatch(CoGuestAcceptedEvent(userId))
        callback?.onSuccess()
    }

    /**
     * Unlike the other resolved outcomes, cancellation dispatches no store event.
     */
    override fun onCancelled(requestId: String, userId: String) {
        manager.removeInvitee(userId)
        callback?.onSuccess()
    }

    /**
     * The SDK error enum is reported by its numeric value, and the invitee list is not touched
     * here.
     */
    override fun onError(requestId: String?, userId: String?, error: TUICommonDefine.Error, message: String) {
        callback?.onFailure(error.value, message)
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        manager.removeInvitee(userId)
        manager.eventDispatcher.dispatch(CoGuestRejectedEvent(userId))
        callback?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        manager.removeInvitee(userId)
        manager.eventDispatcher.dispatch(CoGuestTimeoutEvent(userId))
        callback?.onSuccess()
    }
}
