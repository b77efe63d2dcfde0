/*
 * Function that copies a message body and replaces only its text with the fixed string.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageTextUpdater(private val text: String) : (MessageBody) -> MessageBody {
    override fun invoke(body: MessageBody): MessageBody {
        return body.copy(text = text)
    }
}
