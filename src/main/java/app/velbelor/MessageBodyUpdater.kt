/*
 * A function object that returns a copy of a message body with its text replaced.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageBodyUpdater(private val text: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(text = text)
    }
}
