/*
 * Download callback that reports percentage progress for a message. On success it stores the
 * downloaded file name into the message body and then signals the optional handler.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageInfo

class MessageDownloadCallback3(
    private val messageManager: MessageDownloader,
    private val message: MessageInfo,
    private val handler: CompletionHandler?,
    private val fileName: String
) : V2TIMDownloadCallback {

    override fun onSuccess() {
        messageManager.updateMessage(message, MessageFileCopier(fileName))
        handler?.onSuccess()
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
        val progress = progressInfo.currentSize * 100 / progressInfo.totalSize
        messageManager.updateProgress(message.msgID, progress.toInt())
    }

    override fun onError(code: Int, desc: String) {
        // Resets progress to 0 before the failure is passed on.
        messageManager.updateProgress(message.msgID, 0)
        handler?.onFailure(code, desc)
    }
}
