/*
 * Body transform that returns a copy of the message body with its path set to the given string.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageTextSetter(private val path: String) : (MessageBody) -> MessageBody {
    override fun invoke(messageBodyCopy: MessageBody): MessageBody {
        return messageBodyCopy.copy(path = path)
    }
}
