/*
 * Bridges room-engine and co-guest events to weakly held connection and battle observers.
 * startObserving registers the room engine observer, the live connection and battle manager
 * observers, and a guest listener on the CoGuestStore cached for the liveId. stopObserving removes
 * the same four, so calls should be paired with the same liveId. The forEach methods pass a
 * callback to every observer in a list that is still alive and drop the cleared ones.
 */
package app.velbelor

import app.livecommon.LiveLogger

import com.tencent.cloud.tuikit.engine.impl.room.TUIRoomEngineImpl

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
import io.trtc.tuikit.atomicxcore.api.LiveListStore
import io.trtc.tuikit.atomicxcore.api.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.deprecated.LiveCoreViewDefine

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LiveCoreViewObserver {
    val logger = LiveLogger("LiveCoreViewImplObserverDeprecated")
    /**
     * Identity hash, read once at construction and fixed for this object's lifetime.
     */
    val instanceHash = hashCode()
    /**
     * Starts with no referent, so get() returns null until a new WeakReference is assigned; the
     * referent may also be collected at any time.
     */
    var weakRef = WeakReference<LiveCoreViewImplDeprecated>(null)
    /**
     * Observers are held through WeakReference, so being listed here does not keep them alive;
     * cleared entries are pruned lazily by forEachConnectionObserver.
     */
    val connectionObservers = CopyOnWriteArrayList<WeakReference<LiveCoreViewDefine.ConnectionObserver>>()
    val battleObservers = CopyOnWriteArrayList<WeakReference<LiveCoreViewDefine.BattleObserver>>()
    /**
     * Created once per instance: the remove calls in stopObserving must receive these exact
     * objects, so they are never replaced between start and stop.
     */
    val guestObserver = CoGuestObserver(this)

    val roomEngineObserver = RoomEngineObserver2(this)
    val connectionManagerObserver = ConnectionManagerObserver(this)
    val battleManagerObserver = BattleManagerObserver(this)

    /**
     * 向底层引擎及连麦 store 注册观察者。
     */
    fun startObserving(liveId: String) {
        // The room engine is a shared instance, so these registrations stay in place until
        // stopObserving removes them.
        val roomEngine = TUIRoomEngineImpl.sharedInstance()
        roomEngine.addObserver(roomEngineObserver)
        roomEngine.getLiveConnectionManager().addObserver(connectionManagerObserver)
        roomEngine.getLiveBattleManager().addObserver(battleManagerObserver)
        // The subject below is CoGuestStore's own class name, so none of the four singleton
        // branches match and the else branch runs; in the inner when, the CoGuestStore branch
        // matches and a CoGuestStoreImpl is built.
        val registry = StoreRegistry.lazyInstance
        // 全局 store 直接取单例，其余按 liveId 缓存并按类型创建
        val store: CoGuestStore = when (CoGuestStore::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instance as CoGuestStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instance as CoGuestStore
            DeviceStore::class.java.name -> DeviceStoreImpl.instance as CoGuestStore
            LiveListStore::class.java.name -> LiveListStoreImpl.instance as CoGuestStore
            else -> {
                // Stores are keyed first by liveId and then by store class name, so every request
                // for the same type and liveId returns the same cached instance.
                val liveStores = registry.stores.getOrPut(liveId) { ConcurrentHashMap() }
                val key = CoGuestStore::class.java.name
                liveStores.getOrPut(key) {
                    when (CoGuestStore::class.java.name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(liveId)
                        BattleStore::class.java.name -> BattleStoreImpl(liveId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(liveId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(liveId)
                        GiftStore::class.java.name -> GiftStoreImpl(liveId)
                        LikeStore::class.java.name -> LikeStoreImpl(liveId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveId)
                        else -> throw Exception("type is not supported")
                    }
                } as CoGuestStore
            }
        }
        store.addGuestListener(guestObserver)
    }

    /**
     * 从底层引擎及连麦 store 移除观察者。
     */
    fun stopObserving(liveId: String) {
        val roomEngine = TUIRoomEngineImpl.sharedInstance()
        roomEngine.removeObserver(roomEngineObserver)
        roomEngine.getLiveConnectionManager().removeObserver(connectionManagerObserver)
        roomEngine.getLiveBattleManager().removeObserver(battleManagerObserver)
        val registry = StoreRegistry.lazyInstance
        val store: CoGuestStore = when (CoGuestStore::class.java.name) {
            AudioEffectStore::class.java.name -> AudioEffectStoreImpl.instance as CoGuestStore
            BaseBeautyStore::class.java.name -> BaseBeautyStoreImpl.instance as CoGuestStore
            DeviceStore::class.java.name -> DeviceStoreImpl.instance as CoGuestStore
            LiveListStore::class.java.name -> LiveListStoreImpl.instance as CoGuestStore
            else -> {
                // Resolves the store exactly as startObserving does, so the listener is removed
                // from the instance it was added to; if nothing is cached for liveId yet, a new
                // map and CoGuestStoreImpl are created and cached here.
                val liveStores = registry.stores.getOrPut(liveId) { ConcurrentHashMap() }
                val key = CoGuestStore::class.java.name
                liveStores.getOrPut(key) {
                    when (CoGuestStore::class.java.name) {
                        BarrageStore::class.java.name -> BarrageStoreImpl(liveId)
                        BattleStore::class.java.name -> BattleStoreImpl(liveId)
                        CoGuestStore::class.java.name -> CoGuestStoreImpl(liveId)
                        CoHostStore::class.java.name -> CoHostStoreImpl(liveId)
                        GiftStore::class.java.name -> GiftStoreImpl(liveId)
                        LikeStore::class.java.name -> LikeStoreImpl(liveId)
                        LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveId)
                        LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveId)
                        else -> throw Exception("type is not supported")
                    }
                } as CoGuestStore
            }
        }
        store.removeGuestListener(guestObserver)
    }

    fun forEachConnectionObserver(callback: ConnectionCallback) {
        // Cleared references are gathered during the pass and removed together afterwards.
        val observersToRemove = mutableListOf<WeakReference<LiveCoreViewDefine.ConnectionObserver>>()
        // The loop walks the copy-on-write snapshot taken when it starts, so observers added
        // during a callback are not visited in this pass.
        for (ref in connectionObservers) {
            val observer = ref.get()
            if (observer != null) {
                callback.accept(observer)
            } else {
                observersToRemove.add(ref)
            }
        }
        // WeakReference uses identity equality, so only the exact cleared entries are dropped.
        connectionObservers.removeAll(observersToRemove)
    }

    /**
     * Same snapshot-and-prune pass as forEachConnectionObserver, over the battle observer list.
     */
    fun forEachBattleObserver(callback: BattleCallback) {
        val observersToRemove = mutableListOf<WeakReference<LiveCoreViewDefine.BattleObserver>>()
        for (ref in battleObservers) {
            val observer = ref.get()
            if (observer != null) {
                callback.accept(observer)
            } else {
                observersToRemove.add(ref)
            }
        }
        battleObservers.removeAll(observersToRemove)
    }

}
