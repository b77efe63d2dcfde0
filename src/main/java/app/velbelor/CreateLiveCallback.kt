/*
 * Handles the engine's reply to creating a live. On success it converts the engine's live info,
 * stores it, pushes it to every lifecycle listener registered in StoreRegistry under that live id,
 * and then hands it to the caller. On failure it logs, clears the store's loading flag and
 * forwards the error code and message.
 */
package app.velbelor

import app.livecommon.LiveInfoConverter
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.LiveInfoCompletionHandler

/**
 * 创建直播间回调。
 *
 * @suppress
 */
class CreateLiveCallback(
    private val store: LiveListStoreImpl,
    private val completionHandler: LiveInfoCompletionHandler?
) : TUILiveListManager.LiveInfoCallback {

    override fun onSuccess(engineLiveInfo: TUILiveListManager.LiveInfo) {
        store.liveInfo.value = LiveInfoConverter.convert(engineLiveInfo)
        store.logger.log(0, "createLive onSuccess,liveInfo:${store.liveInfo.value}")
        val registry = StoreRegistry.instance
        val liveInfo = store.liveInfo.value
        // Tell every store bound to this live about the new info
        val listeners = registry.lifecycleListeners[liveInfo.liveId]
        if (listeners != null) {
            for ((_, listener) in listeners) {
                listener.onLiveInfoUpdated(liveInfo)
            }
        }
        // This runs after the listeners, so they already hold the new info when the caller's
        // handler runs.
        completionHandler?.onSuccess(store.liveInfo.value)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "createLive onError: $error, $message")
        store.setLoading(false)
        completionHandler?.onFailure(error.value, message)
    }
}
