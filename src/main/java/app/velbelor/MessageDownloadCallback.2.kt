/*
 * Reports a message download to its MessageDownloader. Progress goes out as a percentage, an error
 * resets progress to zero, and success rewrites the message text before notifying the optional
 * handler.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageInfo

class MessageDownloadCallback(
    private val owner: MessageDownloader,
    private val message: MessageInfo,
    private val handler: CompletionHandler?,
    private val text: String,
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        owner.updateProgress(message.msgID, 0)
        handler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Gives an integer percentage: for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
        val progress = ((progressInfo.currentSize)*100 / progressInfo.totalSize).toInt()
        owner.updateProgress(message.msgID, progress)
    }

    override fun onSuccess() {
        owner.updateMessage(message, MessageBodyCopier(text))
        handler?.onSuccess()
    }

}
