/*
 * Download callback that reports one message's progress to MessageDownloader and completes the
 * caller's optional CompletionHandler. On error it resets progress to 0 before calling onFailure,
 * and on success it stores the download path on the message before calling onSuccess.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageInfo

internal class MessageDownloadCallback2(
    private val manager: MessageDownloader,
    private val message: MessageInfo,
    private val handler: CompletionHandler?,
    private val filePath: String?
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        MessageDownloader.updateProgress(
            manager,
            message.msgID,
            0
        )
        if (handler != null) {
            handler.onFailure(code, desc)
        }
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Multiplying before dividing keeps the percentage in integer math, e.g. 512 of 2048 bytes
        // gives 51200 / 2048 = 25.
        val progress =
            progressInfo.currentSize * 100 / progressInfo.totalSize
        MessageDownloader.updateProgress(
            manager,
            message.msgID,
            progress.toInt()
        )
    }

    override fun onSuccess() {
        manager.updateMessage(message, DownloadedPathUpdater(filePath))
        if (handler != null) {
            handler.onSuccess()
        }
    }

}
