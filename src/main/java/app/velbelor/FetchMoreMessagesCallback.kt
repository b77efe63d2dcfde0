/*
 * Wraps a caller's handler so that loading more messages successfully first makes MessageManager
 * announce a FETCH_MORE_MESSAGES list change. Failures go straight to the handler.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageListChangeReason

/**
 * 加载更多历史消息回调。
 *
 * @suppress
 */
class FetchMoreMessagesCallback(
    private val store: MessageManager,
    private val completionHandler: CompletionHandler?
) : CompletionHandler {

    override fun onSuccess() {
        store.notifyListChanged(MessageListChangeReason.FETCH_MORE_MESSAGES)
        completionHandler?.onSuccess()
    }

    override fun onFailure(code: Int, desc: String) {
        completionHandler?.onFailure(code, desc)
    }
}
