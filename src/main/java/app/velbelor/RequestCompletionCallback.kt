/*
 * Adapts a room-engine request callback to an optional CompletionHandler. Accepted, rejected,
 * cancelled and timed-out requests all call onSuccess, so the handler cannot tell these outcomes
 * apart. Only onError reaches onFailure, with the engine error's numeric value and its message. A
 * null handler makes every callback do nothing.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

internal class RequestCompletionCallback(private val handler: CompletionHandler?) :
    TUIRoomDefine.RequestCallback {
    override fun onAccepted(requestId: String, userId: String) {
        handler?.onSuccess()
    }

    override fun onRejected(requestId: String, userId: String, message: String) {
        handler?.onSuccess()
    }

    override fun onCancelled(requestId: String, userId: String) {
        handler?.onSuccess()
    }

    override fun onTimeout(requestId: String, userId: String) {
        handler?.onSuccess()
    }

    override fun onError(
        requestId: String?,
        userId: String?,
        error: TUICommonDefine.Error,
        message: String,
    ) {
        handler?.onFailure(error.value, message)
    }

}
