/*
 * Body transform that returns a copy of the message body with only its url replaced.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageUrlSetter(private val url: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(url = url)
    }
}
