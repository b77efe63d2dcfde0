/*
 * Returns a copy of a MessageBody with its text replaced by the stored string.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageBodyCopier(private val text: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(text = text)
    }
}
