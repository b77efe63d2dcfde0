/*
 * Defines the barrage store: a readable barrageState, sending text with extension info, sending
 * custom business data with an optional completion callback, and appending a local tip.
 * create(liveId) resolves the store through the registry using liveId as the key. Each live
 * therefore gets its own BarrageStoreImpl, and repeated calls with the same id share that
 * instance.
 */
package io.trtc.tuikit.atomicxcore.api

import app.velbelor.AudioEffectStoreProvider
import app.velbelor.BaseBeautyStoreProvider
import app.velbelor.BarrageStoreImpl
import app.velbelor.BattleStoreImpl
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

abstract class BarrageStore {

    abstract val barrageState: BarrageState

    abstract fun sendTextMessage(text: String, extensionInfo: Map<String, String>, completion: CompletionHandler?)

    abstract fun sendCustomMessage(businessId: String, data: String, completion: CompletionHandler?)

    abstract fun appendLocalTip(message: Barrage?)

    companion object {

        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): BarrageStore {
            return getInstance(liveId)
        }

        // Global stores come from their own providers; all others are cached per live id in the registry.
        private inline fun <reified T : Any> getInstance(liveId: String): T {
            val registry = StoreRegistryProvider.get()
            val name = T::class.java.name

            // The four global types are checked first, so they bypass storeMap entirely. The order
            // among these checks does not change the result, because each name is distinct.
            if (name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.get() as T
            }
            if (name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.get() as T
            }
            if (name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.get() as T
            }
            if (name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.get() as T
            }
            // Unlike the shared() lookups, this key is the caller's liveId, so storeMap holds one
            // group per live. Each group caches stores by type name.
            val key = liveId
            val group = registry.storeMap.getOrPut(key) { ConcurrentHashMap() }
            val storeName = T::class.java.name
            val instance = group.getOrPut(storeName) {
                when (name) {
                    // The impl receives the same key that it is cached under, which ties it to
                    // that live. An unlisted type throws here instead of caching anything.
                    BarrageStore::class.java.name -> BarrageStoreImpl(key)
                    BattleStore::class.java.name -> BattleStoreImpl(key)
                    CoGuestStore::class.java.name -> CoGuestStoreImpl(key)
                    CoHostStore::class.java.name -> CoHostStoreImpl(key)
                    GiftStore::class.java.name -> GiftStoreImpl(key)
                    LikeStore::class.java.name -> LikeStoreImpl(key)
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(key)
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl(key)
                    else -> throw Exception("type is not supported")
                }
            }
            return instance as T
        }

    }
}
