/*
 * Wires a LiveCoreView to the live room it shows whenever the current live changes. When the list
 * store's current live matches the view's non-empty liveId, it resolves the room's seat and battle
 * stores from the shared per-room registry. It then replays camera state for users already sending
 * video, and registers a room engine observer and a battle listener. Last, it starts a main-thread
 * job that subscribes to room state. When the emitted live has an empty liveId, the seat layout is
 * reset instead; any other emission does nothing.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.AudioEffectStore
import io.trtc.tuikit.atomicxcore.api.BarrageStore
import io.trtc.tuikit.atomicxcore.api.BaseBeautyStore
import io.trtc.tuikit.atomicxcore.api.BattleStore
import io.trtc.tuikit.atomicxcore.api.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.CoHostStore
import io.trtc.tuikit.atomicxcore.api.DeviceStore
import io.trtc.tuikit.atomicxcore.api.GiftStore
import io.trtc.tuikit.atomicxcore.api.LikeStore
import io.trtc.tuikit.atomicxcore.api.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.LiveListStore
import io.trtc.tuikit.atomicxcore.api.LiveSeatStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.ConcurrentHashMap

class CurrentLiveInfoCollector(
    private val liveCoreView: LiveCoreView,
    private val liveListStore: LiveListStore
) : FlowCollector<LiveInfo> {

    /**
     * The match test reads the list store's current live rather than value, so it depends on that
     * store already holding the new live; value itself is only checked for the empty-liveId reset.
     */
    override suspend fun emit(value: LiveInfo) {

        liveCoreView.logger.log(0, "onCurrentLiveInfoChanged new OID:${liveCoreView.oid},liveId:${liveCoreView.liveId}")

        if (liveListStore.liveState.currentLive.value.liveId == liveCoreView.liveId && liveCoreView.liveId.isNotEmpty()) {
            // Entered the current live room: subscribe to its data
            val view = liveCoreView
            view.logger.log(0, "subscribeDataAfterEnterRoom new OID:${view.oid},liveId:${view.liveId}")
            // Cancelling the earlier job first keeps a repeated entry from leaving two
            // subscription jobs running; the new job replaces it at the end of this branch.
            view.subscribeStateAfterEnterRoomJob?.cancel()

            val registry = StoreRegistry.instance
            val seatLiveId = view.liveId
            // The class-name checks pick a global singleton for the four shared store types; for
            // LiveSeatStore none of them match, so the else branch runs.
            val seatStore: LiveSeatStore = if (LiveSeatStore::class.java.name == AudioEffectStore::class.java.name) {
                AudioEffectStoreImpl.instance as LiveSeatStore
            } else if (LiveSeatStore::class.java.name == BaseBeautyStore::class.java.name) {
                BaseBeautyStoreImpl.instance as LiveSeatStore
            } else if (LiveSeatStore::class.java.name == DeviceStore::class.java.name) {
                DeviceStoreImpl.instance as LiveSeatStore
            } else if (LiveSeatStore::class.java.name == LiveListStore::class.java.name) {
                LiveListStoreImpl.instance as LiveSeatStore
            } else {
                // Stores are kept per live room, keyed by their type name
                val stores = registry.storeMap.getOrPut(seatLiveId) { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>
                val key = io.trtc.tuikit.atomicxcore.api.c_2.a(stores, LiveSeatStore::class.java, "getName(...)")
                // The store is built only when its key is absent, so every caller for this room
                // gets the same instance; the when maps the requested type name to its
                // implementation and throws for any other type.
                stores.getOrPut(key) {
                    when (LiveSeatStore::class.java.name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(seatLiveId)
                        BattleStore::class.java.name -> BattleStoreImpl(seatLiveId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(seatLiveId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(seatLiveId)
                        GiftStore::class.java.name -> GiftStoreImpl(seatLiveId)
                        LikeStore::class.java.name -> LikeStoreImpl(seatLiveId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(seatLiveId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(seatLiveId)
                        else -> throw Exception("type is not supported")
                    }
                } as LiveSeatStore
            }
            // Users already sending video get a camera-stream-on update here, so their views show
            // without waiting for a later change event.
            for (userId in seatStore.hasVideoStreamUserList) {
                ViewUtils.onUserVideoStateChanged(view, userId, TUIRoomDefine.VideoStreamType.CAMERA_STREAM, true)
            }

            // The observer is stored on the view before it is added to the engine's shared
            // instance, so the view holds the exact object that was registered.
            view.liveCoreViewImplObserver?.let { TUIRoomEngine.sharedInstance().removeObserver(it) }
            view.liveCoreViewImplObserver = RoomEngineObserver(view)
            TUIRoomEngine.sharedInstance().addObserver(view.liveCoreViewImplObserver)

            val battleRegistry = StoreRegistry.instance
            val battleLiveId = view.liveId
            // Resolved the same way as the seat store, so this returns the room's existing
            // BattleStoreImpl if one was created earlier for this liveId.
            val battleStore: BattleStore = if (BattleStore::class.java.name == AudioEffectStore::class.java.name) {
                AudioEffectStoreImpl.instance as BattleStore
            } else if (BattleStore::class.java.name == BaseBeautyStore::class.java.name) {
                BaseBeautyStoreImpl.instance as BattleStore
            } else if (BattleStore::class.java.name == DeviceStore::class.java.name) {
                DeviceStoreImpl.instance as BattleStore
            } else if (BattleStore::class.java.name == LiveListStore::class.java.name) {
                LiveListStoreImpl.instance as BattleStore
            } else {
                val stores = battleRegistry.storeMap.getOrPut(battleLiveId) { ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>
                val key = io.trtc.tuikit.atomicxcore.api.c_2.a(stores, BattleStore::class.java, "getName(...)")
                stores.getOrPut(key) {
                    when (BattleStore::class.java.name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(battleLiveId)
                        BattleStore::class.java.name -> BattleStoreImpl(battleLiveId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(battleLiveId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(battleLiveId)
                        GiftStore::class.java.name -> GiftStoreImpl(battleLiveId)
                        LikeStore::class.java.name -> LikeStoreImpl(battleLiveId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(battleLiveId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(battleLiveId)
                        else -> throw Exception("type is not supported")
                    }
                } as BattleStore
            }
            // A new listener instance is created on each entry and kept on the view.
            view.battleListenerImpl?.let { battleStore.removeBattleListener(it) }
            view.battleListenerImpl = view.BattleListenerImpl()
            battleStore.addBattleListener(view.battleListenerImpl)

            // The job runs on the main dispatcher in its own scope and is kept so the next entry
            // can cancel it.
            view.subscribeStateAfterEnterRoomJob = CoroutineScope(Dispatchers.Main).launch {
                ViewUtils.subscribeStateAfterEnterRoom(view)
            }
        } else if (value.liveId.isEmpty()) {
            // An empty liveId in the emitted value means there is no current live, so the seat
            // layout is cleared.
            ViewUtils.resetSeatLayout(liveCoreView)
        }
    }
}
