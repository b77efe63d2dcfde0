/*
 * Feeds one message's file download into MessageManager. It turns progress into percentages,
 * resets progress to 0 on error, and on success saves the local path into the message body.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.MessageInfo

/** @suppress */
internal class MessageDownloadCallback4(
    private val store: MessageManager,
    private val message: MessageInfo,
    private val completionHandler: CompletionHandler?,
    private val localPath: String
) : V2TIMDownloadCallback {

    override fun onError(code: Int, desc: String) {
        store.updateDownloadProgress(message.msgID, 0)
        completionHandler?.onFailure(code, desc)
    }

    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {
        // The size is multiplied before dividing so integer division keeps the percentage, e.g.
        // 3,000 of 12,000 bytes gives 300,000 / 12,000 = 25.
        val progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        store.updateDownloadProgress(message.msgID, progress)
    }

    override fun onSuccess() {
        store.updateMessage(message, MessageTextUpdater2(localPath))
        completionHandler?.onSuccess()
    }
}
