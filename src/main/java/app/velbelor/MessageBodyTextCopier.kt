/*
 * Builds a copy of a MessageBody whose text is the given value. The input body itself is left as
 * it was.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageBodyTextCopier(private val newValue: String) : Function1<MessageBody, MessageBody> {
    override fun invoke(messageBody: MessageBody): MessageBody {
        return messageBody.copy(text = newValue)
    }
}
