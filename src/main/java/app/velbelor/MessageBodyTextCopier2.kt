/*
 * A function object that maps a MessageBody to its copy with replaced text, made through the
 * body's copy method.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

/** Returns a copy of the message body carrying the given text. */
class MessageBodyTextCopier2(
    private val text: String,
) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody = messageBodyCopy.copy(text = text)
}
