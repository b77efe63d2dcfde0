/*
 * Body transform that returns a copy of the message body with only its path replaced.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessagePathSetter(private val path: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(path = path)
    }
}
