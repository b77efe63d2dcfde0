/*
 * Applies one page of the live list to the store. A null or empty request cursor marks a first
 * page, which replaces the whole list. Any other cursor appends only lives whose id is not yet
 * listed, so overlapping pages add no duplicates. The server's next cursor is saved for the
 * following request before the caller is told.
 */
package app.velbelor

import app.livecommon.LiveInfoConverter
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import kotlinx.coroutines.flow.update

/**
 * 获取直播列表回调。
 *
 * @suppress
 */
class FetchLiveListCallback(
    private val store: LiveListStoreImpl,
    private val cursor: String?,
    private val completionHandler: CompletionHandler?
) : TUILiveListManager.LiveInfoListCallback {

    override fun onSuccess(result: TUILiveListManager.LiveInfoListResult) {
        store.logger.log(0, "fetchLiveList onSuccess")

        val liveInfos = result.liveInfoList
        val nextCursor = result.cursor

        if (cursor.isNullOrEmpty()) {
            val list = liveInfos!!.map { LiveInfoConverter.convert(it!!) }
            store.liveInfoList.value = list
        } else if (liveInfos!!.isNotEmpty()) {
            val list = liveInfos.map { LiveInfoConverter.convert(it!!) }
            val existingIds = store.liveInfoList.value.map { it.liveId }.toSet()
            // For example, if the list holds A and B and the page brings B and C, only C is
            // appended.
            val newLives = list.filter { it.liveId !in existingIds }
            if (newLives.isNotEmpty()) {
                store.liveInfoList.update { currentList -> currentList + newLives }
            }
        }
        store.cursor.value = nextCursor!!
        completionHandler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "fetchLiveList onError: $error, $message")
        completionHandler?.onFailure(error.value, message)
    }
}
