/*
 * Merges one fetched page into MessageManager's message list and updates the has-more flag for the
 * fetch direction before completing the handler.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageFetchDirection
import io.trtc.tuikit.atomicxcore.api.MessageFetchOption
import kotlinx.coroutines.flow.update

/** @suppress */
internal class MessageFetchCallback(
    private val store: MessageManager,
    private val option: MessageFetchOption,
    private val completionHandler: CompletionHandler
) : V2TIMValueCallback<List<V2TIMMessage>> {
    
    override fun onSuccess(msgs: List<V2TIMMessage>) {
        val v2Messages = msgs
        val msgListFlow = store.messages

        if (option.direction == MessageFetchDirection.OLDER) {
            // An OLDER page is reversed and then put in front of the current list. Any other
            // direction is appended after it.
            val messages = v2Messages.asReversed().map { MessageConverter.convert(it) }
            msgListFlow.update { list ->
                messages + list
            }
        } else {
            val messages = v2Messages.map { MessageConverter.convert(it) }
            msgListFlow.update { list ->
                list + messages
            }
        }

        // A short page marks that direction as exhausted. For example, with a pageCount of 20, an
        // OLDER fetch that returns 12 messages sets hasMoreOlder to false. A full page leaves the
        // flags unchanged.
        if (v2Messages.size < option.pageCount) {
            if (option.direction == MessageFetchDirection.NEWER) {
                store.hasMoreNewer.value = false
            } else {
                store.hasMoreOlder.value = false
            }
        }

        completionHandler.onSuccess()
    }
    
    override fun onError(code: Int, desc: String) {
        completionHandler.onFailure(code, desc)
    }
}
