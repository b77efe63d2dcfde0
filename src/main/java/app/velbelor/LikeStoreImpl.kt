/*
 * Implements the like store for one live room on top of the room engine's gift manager. The like
 * count lives in a state flow exposed through likeState, and like listeners are kept in a
 * ListenerList. A gift observer is registered in attach and removed in release. sendLike forwards
 * to the manager using the room id given to the constructor.
 */
package app.velbelor

import app.common.LikeFilters
import app.common.ListenerList
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LikeListener
import io.trtc.tuikit.atomicxcore.api.LikeState
import io.trtc.tuikit.atomicxcore.api.LikeStore
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * LikeStoreImpl: Aggregates / exposes like-related interfaces and state.
 * Uses Flow for like count state, and ListenerList for listener registry.
 */
class LikeStoreImpl(
    private val liveId: String
) : LikeStore(), LiveLifecycleListener {
    // ==================== Public State ====================
    private val likeCount = MutableStateFlow(0L)

    // ==================== Listener Registry ====================
    private val listenerRegistry = ListenerList()
    /**
     * The observer receives this store, and it is connected to the gift manager only between
     * attach and release.
     */
    private val likeObserver = LikeGiftObserver(this)
    private val giftManager: TUILiveGiftManager =
        TUIRoomEngine.sharedInstance().getExtension(
            TUICommonDefine.ExtensionType.LIVE_GIFT_MANAGER
        ) as TUILiveGiftManager

    // ==================== LiveLifecycleListener ====================
    override fun attach(liveId: String) {
        // The liveId argument is ignored; the constructor's liveId is the one used elsewhere.
        giftManager.addObserver(likeObserver)
    }

    override fun onLiveInfoUpdated(liveInfo: LiveInfo) {
        // no-op
    }

    override fun release(liveId: String) {
        // Matching listeners are removed from the registry before the observer is detached.
        listenerRegistry.listeners.removeAll(LikeFilters.filters)
        giftManager.removeObserver(likeObserver)
    }

    // ==================== LikeStore Implementation ====================
    override val likeState: LikeState = LikeState(likeCount)

    override fun addLikeListener(listener: LikeListener) {
        listenerRegistry.add(listener)
    }

    override fun removeLikeListener(listener: LikeListener) {
        listenerRegistry.remove(listener)
    }

    /**
     * LikeSendHandler wraps the caller's completion handler for the manager's callback.
     */
    override fun sendLike(count: Int, completion: CompletionHandler) {
        giftManager.sendLike(
            liveId,
            count,
            LikeSendHandler(completion)
        )
    }
}
