/*
 * Reports a message download to its MessageDownloader. Progress goes out as a percentage, an error
 * resets progress to zero, and success stores the local path on the message before notifying the
 * optional handler.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageInfo

class MessageDownloadCallback(
    private val manager: MessageDownloader,
    private val message: MessageInfo,
    private val callback: CompletionHandler?,
    private val path: String
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        // A failure resets the message's progress to 0 before the caller is told.
        manager.setProgress(message.msgID, 0)
        callback?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Multiplying before dividing keeps integer precision, so 512 of 2048 bytes gives 25.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        manager.setProgress(message.msgID, progress)
    }

    override fun onSuccess() {
        // The local path is stored on the message before success is reported.
        manager.updateMessage(message, MessagePathSetter(path))
        callback?.onSuccess()
    }
}
