/*
 * Handles the engine's reply to joining a live. It follows the same steps as creating one: convert
 * the info, store it, notify the listeners registered for that live id, then complete the caller's
 * handler. Failures are logged, clear the loading flag and pass the engine error value through.
 */
package app.velbelor

import app.livecommon.LiveInfoConverter
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import io.trtc.tuikit.atomicxcore.api.LiveInfoCompletionHandler

/**
 * 加入直播间回调。
 *
 * @suppress
 */
class JoinLiveCallback(
    private val store: LiveListStoreImpl,
    private val completionHandler: LiveInfoCompletionHandler?
) : TUILiveListManager.LiveInfoCallback {

    override fun onSuccess(engineLiveInfo: TUILiveListManager.LiveInfo) {
        store.liveInfo.value = LiveInfoConverter.convert(engineLiveInfo)
        store.logger.log(0, "joinLive onSuccess,liveInfo:${store.liveInfo.value}")
        val registry = StoreRegistry.instance
        val liveInfo = store.liveInfo.value
        // Tell every store bound to this live about the new info
        val listeners = registry.lifecycleListeners[liveInfo.liveId]
        // A null lookup means no store is listening on this live id, and the handler is still
        // called.
        if (listeners != null) {
            for ((_, listener) in listeners) {
                listener.onLiveInfoUpdated(liveInfo)
            }
        }
        completionHandler?.onSuccess(store.liveInfo.value)
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "joinLive onError: $error, $message")
        store.setLoading(false)
        completionHandler?.onFailure(error.value, message)
    }
}
