/*
 * Function object that returns a copy of a message body with filePath set to the given file name.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

class MessageFileCopier(private val fileName: String) : (MessageBody) -> MessageBody {
    override fun invoke(body: MessageBody): MessageBody {
        return body.copy(filePath = fileName)
    }
}
