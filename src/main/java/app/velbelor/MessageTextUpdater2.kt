/*
 * Returns a copy of a message body whose local path is replaced by the given one.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.MessageBody

/** @suppress */
internal class MessageTextUpdater2(private val localPath: String) : (MessageBody) -> MessageBody {
    override fun invoke(body: MessageBody): MessageBody = body.copy(localPath = localPath)
}
