/*
 * Declares the like contract for one live room and a factory that returns a shared instance per
 * room. Callers get a store from create, call sendLike and register LikeListener objects, and read
 * likeState. create keys the registry first by live ID and then by store class name, so repeated
 * calls with the same ID return one object.
 */
package io.trtc.tuikit.atomicxcore.api

import app.velbelor.AudioEffectStoreImpl
import app.velbelor.BaseBeautyStoreImpl
import app.velbelor.BarrageStoreImpl
import app.velbelor.BattleStoreImpl
import app.velbelor.CoGuestStoreImpl
import app.velbelor.CoHostStoreImpl
import app.velbelor.DeviceStoreImpl
import app.velbelor.GiftStoreImpl
import app.velbelor.LikeStoreImpl
import app.velbelor.LiveAudienceStoreImpl
import app.velbelor.LiveListStoreImpl
import app.velbelor.LiveSeatStoreImpl
import app.velbelor.StoreRegistry
import java.util.concurrent.ConcurrentHashMap

abstract class LikeStore {
    
    abstract val likeState: LikeState
    
    /**
     * count defaults to 1, so passing only completion sends a single like. Here completion is
     * non-null, unlike the nullable handlers in the audience store.
     */
    abstract fun sendLike(count: Int = 1, completion: CompletionHandler)

    abstract fun addLikeListener(listener: LikeListener)

    abstract fun removeLikeListener(listener: LikeListener)
    
    companion object {
        // JvmStatic lets Java call LikeStore.create directly. Throws declares to Java callers the
        // Exception raised by the unsupported-type branch.
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): LikeStore {
            val registry = StoreRegistry.instance
            // Global stores are singletons not bound to a live room
            if (LikeStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreImpl.instance as LikeStore
            }
            if (LikeStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreImpl.instance as LikeStore
            }
            if (LikeStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreImpl.instance as LikeStore
            }
            if (LikeStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreImpl.instance as LikeStore
            }
            // Room stores are cached per live ID and store type
            val storesOfLive = registry.storeMap.getOrPut(liveId) { ConcurrentHashMap() }
            val key = LikeStore::class.java.name
            // getOrPut builds a store only when the key is absent. For example, two create("a")
            // calls return the same LikeStoreImpl, while create("b") makes a separate one.
            val store = storesOfLive.getOrPut(key) {
                when (LikeStore::class.java.name) {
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
            }
            return store as LikeStore
        }
    }
}
