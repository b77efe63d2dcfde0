/*
 * Bridges an IM SDK download to a MessageDownloader: progress and errors update the message's
 * download percentage, and success notifies the owner with the local path before reporting to the
 * optional completion handler.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageInfo

class DownloadCallback(
    private val owner: MessageDownloader,
    private val messageInfo: MessageInfo,
    private val completionHandler: CompletionHandler?,
    private val localPath: String
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        // Progress is reset to 0 before the failure is reported.
        owner.updateDownloadProgress(messageInfo.msgID, 0)
        completionHandler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // Multiplying by 100 before dividing keeps integer division from truncating to 0, e.g. 512
        // of 2048 gives 25.
        val progress = (progressInfo.getCurrentSize() * 100 / progressInfo.getTotalSize()).toInt()
        owner.updateDownloadProgress(messageInfo.msgID, progress)
    }

    override fun onSuccess() {
        owner.notifyDownloaded(messageInfo, MessageDownloadedCallback(localPath))
        completionHandler?.onSuccess()
    }
}
