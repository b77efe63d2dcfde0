/*
 * Declares the co-host connection contract and a factory that hands out its instance. Callers
 * register a CoHostListener, drive a connection through the request, cancel, accept, reject and
 * exit calls, each of which reports back through a CompletionHandler, and read the CoHostState
 * flows. They remove the listener when done. create looks up a per-live-room map in the shared
 * registry, so repeated calls with one liveId return the same store object.
 */
package io.trtc.tuikit.atomicxcore.api

import app.velbelor.AudioEffectStoreProvider
import app.velbelor.BarrageStoreImpl
import app.velbelor.BattleStoreImpl
import app.velbelor.BaseBeautyStoreProvider
import app.velbelor.CoGuestStoreImpl
import app.velbelor.CoHostStoreImpl
import app.velbelor.DeviceStoreProvider
import app.velbelor.GiftStoreImpl
import app.velbelor.LikeStoreImpl
import app.velbelor.LiveAudienceStoreImpl
import app.velbelor.LiveListStoreProvider
import app.velbelor.LiveSeatStoreImpl
import app.velbelor.StoreRegistryProvider

import java.util.concurrent.ConcurrentHashMap

abstract class CoHostStore {
    abstract fun addCoHostListener(listener: CoHostListener)

    abstract fun requestHostConnection(
        targetHostLiveId: String,
        layoutTemplate: CoHostLayoutTemplate,
        timeout: Int,
        extraInfo: String,
        completion: CompletionHandler
    )

    abstract fun cancelHostConnection(toHostLiveId: String, completion: CompletionHandler)

    abstract fun acceptHostConnection(fromHostLiveId: String, completion: CompletionHandler)

    abstract fun rejectHostConnection(fromHostLiveId: String, completion: CompletionHandler)

    abstract fun exitHostConnection(completion: CompletionHandler)

    abstract fun removeCoHostListener(listener: CoHostListener)

    abstract fun getCoHostState(): CoHostState

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): CoHostStore {
            val registry = StoreRegistryProvider.getInstance()
            // Global stores are shared singletons, not bound to a live room
            if (CoHostStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getInstance() as CoHostStore
            }
            if (CoHostStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.getInstance() as CoHostStore
            }
            if (CoHostStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.getInstance() as CoHostStore
            }
            if (CoHostStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.getInstance() as CoHostStore
            }
            // One store of each type per live room, keyed by class name
            val stores = registry.storeMaps.getOrPut(liveId) { ConcurrentHashMap() }
            // Keying by class name means each liveId map holds at most one entry per store type,
            // so at most one CoHostStore.
            val key = CoHostStore::class.java.name
            var store = stores[key]
            // Construction happens only when no entry exists yet; otherwise the stored instance is
            // reused as is.
            if (store == null) {
                // The when is keyed by this class's own name, so here it selects CoHostStoreImpl;
                // a name with no matching branch throws instead of building a store.
                store = when (CoHostStore::class.java.name) {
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
                // If another thread stored an instance first, putIfAbsent returns that one and the
                // freshly built store is dropped, so every caller for this liveId gets the same
                // object.
                store = stores.putIfAbsent(key, store) ?: store
            }
            // The cast fails with ClassCastException if the entry under this key is not a
            // CoHostStore.
            return store as CoHostStore
        }
    }
}
