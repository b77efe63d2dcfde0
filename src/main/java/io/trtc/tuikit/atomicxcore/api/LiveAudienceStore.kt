/*
 * Declares audience-list and moderation operations for one live room, each reporting back through
 * an optional completion handler. Listeners are registered on the store, and state is read through
 * liveAudienceState. create finds or builds the store in the shared StoreRegistry under the live
 * ID and this class's name. All holders of one room's store therefore share one instance and its
 * listeners.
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

abstract class LiveAudienceStore {
    abstract val liveAudienceState: LiveAudienceState

    abstract fun fetchAudienceList(completion: CompletionHandler?)

    /**
     * One method both applies and lifts the messaging restriction for userId, chosen by isDisable.
     */
    abstract fun disableSendMessage(userId: String, isDisable: Boolean, completion: CompletionHandler?)

    abstract fun kickUserOutOfRoom(userId: String, completion: CompletionHandler?)

    /**
     * Takes the same userId as revokeAdministrator, which undoes this call.
     */
    abstract fun setAdministrator(userId: String, completion: CompletionHandler?)

    abstract fun revokeAdministrator(userId: String, completion: CompletionHandler?)

    abstract fun addLiveAudienceListener(listener: LiveAudienceListener)

    abstract fun removeLiveAudienceListener(listener: LiveAudienceListener)

    companion object {
        // JvmStatic exposes create as a Java static method. Throws declares the Exception from the
        // else branch.
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): LiveAudienceStore {
            val registry = StoreRegistry.instance
            // Global stores are singletons not bound to a live room
            if (LiveAudienceStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreImpl.instance as LiveAudienceStore
            }
            if (LiveAudienceStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreImpl.instance as LiveAudienceStore
            }
            if (LiveAudienceStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreImpl.instance as LiveAudienceStore
            }
            if (LiveAudienceStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreImpl.instance as LiveAudienceStore
            }
            // Room stores are cached per live ID and store type
            val storesOfLive = registry.storeMap.getOrPut(liveId) { ConcurrentHashMap() }
            // The key is the abstract class's name, not the implementation's. Lookups are
            // therefore by store type, and the when below maps this name to LiveAudienceStoreImpl.
            val key = LiveAudienceStore::class.java.name
            val store = storesOfLive.getOrPut(key) {
                when (LiveAudienceStore::class.java.name) {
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
            // The cast relies on the entry under this key having been built as
            // LiveAudienceStoreImpl.
            return store as LiveAudienceStore
        }
    }
}
