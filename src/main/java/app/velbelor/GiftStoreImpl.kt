/*
 * Gift store for a single live. It fetches the usable gift list and sends gifts through the room
 * engine's gift manager extension, always with the live id given at construction. The gift list
 * lives in a state flow that giftState exposes. One GiftObserver is added to the manager on attach
 * and removed on detach, and detach also empties the gift listener list.
 */
package app.velbelor

import app.livecommon.ListenerList
import app.livecommon.LiveLogger
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.GiftListener
import io.trtc.tuikit.atomicxcore.api.GiftState
import io.trtc.tuikit.atomicxcore.api.GiftStore
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONException
import org.json.JSONObject

/**
 * 礼物管理 Store 实现类。
 *
 * 管理直播间内的礼物列表，处理礼物发送及监听器管理。
 */
internal class GiftStoreImpl(
    private val liveId: String
) : GiftStore(), LiveLifecycleListener {

    private val logger = LiveLogger("GiftStoreImpl")
    private val giftManager: TUILiveGiftManager
    private val gifts = MutableStateFlow<List<TUILiveGiftManager.Gift>>(emptyList())
    internal val giftListeners = ListenerList<GiftListener>()
    /**
     * One observer instance is kept, so removeObserver gets the same object that addObserver
     * registered.
     */
    private val giftObserver = GiftObserver(this)

    override val giftState = GiftState(gifts)

    /**
     * Changes to the live info need no action in this store.
     */
    override fun onLiveInfoUpdated(liveInfo: LiveInfo) {}

    init {
        // Fetched once from the shared engine instance and cast to the gift manager type.
        giftManager = TUIRoomEngine.sharedInstance().getExtension(TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER) as TUILiveGiftManager
    }

    override fun addGiftListener(listener: GiftListener) {
        giftListeners.add(listener)
    }

    override fun attachToLive(liveId: String) {
        giftManager.addObserver(giftObserver)
    }

    override fun refreshUsableGifts(completionHandler: CompletionHandler?) {
        giftManager.getGiftList(liveId, GiftListCallback(this, completionHandler))
    }

    override fun removeGiftListener(listener: GiftListener) {
        giftListeners.remove(listener)
    }

    override fun sendGift(giftId: String, count: Int, completionHandler: CompletionHandler?) {
        giftManager.sendGift(liveId, giftId, count, GiftSendCallback(completionHandler))
    }

    override fun setLanguage(language: String) {
        logger.log(0, "setCurrentLanguage:$language")
        try {
            // Builds a request of the form {"api":"setCurrentLanguage","params":{"language":...}}
            // for the experimental API. A JSON error is only logged, and no callback is passed, so
            // the engine's result is not observed.
            val params = JSONObject()
            params.put("language", language)
            val jsonObject = JSONObject()
            jsonObject.put("api", "setCurrentLanguage")
            jsonObject.put("params", params)
            val paramsString = jsonObject.toString()
            TUIRoomEngine.sharedInstance().callExperimentalAPI(paramsString, null)
        } catch (e: JSONException) {
            logger.log(2, "setCurrentLanguage failed:" + e.localizedMessage)
        }
    }

    override fun detachFromLive(liveId: String) {
        // Every gift listener is dropped before the observer is removed.
        giftListeners.listeners.removeAll { true }
        giftManager.removeObserver(giftObserver)
    }
}
