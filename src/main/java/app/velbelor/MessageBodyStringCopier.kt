/*
 * Returns a copy of a MessageBody with its text replaced by the given string, leaving other fields
 * unchanged.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageBodyStringCopier(private val newValue: String) : Function1<MessageBody, MessageBody> {
    override fun invoke(messageBody: MessageBody): MessageBody {
        return messageBody.copy(text = newValue)
    }
}
