/*
 * Defines the gift contract (gift state, a language setting, refreshing the usable gifts, sending
 * gifts and adding or removing listeners) plus a factory that hands out one implementation per
 * live room. create(liveId) never matches the provider-backed store types and always resolves
 * through the shared registry. A later call with the same liveId gets the cached instance for as
 * long as the registry keeps it.
 */
package io.trtc.tuikit.atomicxcore.api

import app.velbelor.AudioEffectStoreProvider
import velbelor.BarrageStoreImpl
import app.velbelor.BaseBeautyStoreProvider
import velbelor.BattleStoreImpl
import velbelor.CoGuestStoreImpl
import velbelor.CoHostStoreImpl
import app.velbelor.DeviceStoreProvider
import velbelor.GiftStoreImpl
import velbelor.LikeStoreImpl
import velbelor.LiveAudienceStoreImpl
import app.velbelor.LiveListStoreProvider
import velbelor.LiveSeatStoreImpl
import app.velbelor.StoreRegistryProvider
import java.util.concurrent.ConcurrentHashMap

/**
 * Gift Store
 *
 * Provides capabilities for gift management and sending.
 */
abstract class GiftStore {

    abstract val giftState: GiftState

    /**
     * Set language for gift
     *
     * @param language Language id
     */
    abstract fun setLanguage(language: String)

    /**
     * Refresh available gift list
     *
     * @param completion Completion callback
     */
    abstract fun refreshUsableGifts(completion: CompletionHandler?)

    /**
     * Send gift
     *
     * @param giftId Gift ID
     * @param count Gift count
     * @param completion Completion callback
     */
    abstract fun sendGift(giftId: String, count: Int, completion: CompletionHandler?)

    /**
     * Add gift event listener
     *
     * @param listener Listener instance
     */
    abstract fun addGiftListener(listener: GiftListener)

    /**
     * Remove gift event listener
     *
     * @param listener Listener instance
     */
    abstract fun removeGiftListener(listener: GiftListener)

    companion object {
        /**
         * Create gift store instance
         *
         * @param liveId Live room ID
         * @return Gift store instance
         * @throws Exception if the store type is not supported
         */
        @Throws(Exception::class)
        @JvmStatic
        fun create(liveId: String): GiftStore {
            // The registry's outer map is keyed by live ID and each inner map by store class name.
            val registry = StoreRegistryProvider.instance()
            // Stores backed by a process-wide singleton are returned directly
            if (GiftStore::class.java.name == AudioEffectStore::class.java.name) {
                // GiftStore's name differs from all four provider-backed types, so none of these
                // early returns fires and control always reaches the per-room cache.
                return AudioEffectStoreProvider.instance() as GiftStore
            }
            if (GiftStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.instance() as GiftStore
            }
            if (GiftStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.instance() as GiftStore
            }
            if (GiftStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.instance() as GiftStore
            }
            // Other stores are cached per live ID and store type
            val stores = registry.stores.getOrPut(liveId) { ConcurrentHashMap() }
            // Each liveId gets its own inner map. For example, calling create("a") twice returns
            // the same object, while create("b") builds a separate one. The lambda runs only when
            // no entry yet exists under GiftStore's class name.
            return stores.getOrPut(GiftStore::class.java.name) {
                when (GiftStore::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl(liveId)
                    BattleStore::class.java.name -> BattleStoreImpl(liveId)
                    CoGuestStore::class.java.name -> CoGuestStoreImpl(liveId)
                    CoHostStore::class.java.name -> CoHostStoreImpl(liveId)
                    // This is the branch that gets selected here, so it builds a GiftStoreImpl
                    // bound to the requested liveId.
                    GiftStore::class.java.name -> GiftStoreImpl(liveId)
                    LikeStore::class.java.name -> LikeStoreImpl(liveId)
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveId)
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveId)
                    else -> throw Exception("type is not supported")
                }
            } as GiftStore
        }
    }
}
