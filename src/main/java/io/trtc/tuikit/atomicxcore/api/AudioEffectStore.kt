/*
 * Defines the audio effect store contract: a readable audioEffectState plus setters for ear
 * monitoring, ear monitor volume, reverb type and voice changer type, and a reset. Callers get the
 * instance through shared(), which resolves it by the class name of the reified type. For this
 * type the lookup returns whatever AudioEffectStoreProvider supplies, so storeMap is not read. The
 * same generic lookup can also build per-key stores, but only for a fixed set of type names.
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

abstract class AudioEffectStore {

    abstract val audioEffectState: AudioEffectState

    abstract fun setVoiceEarMonitorEnable(enable: Boolean)

    abstract fun setVoiceEarMonitorVolume(volume: Int)

    abstract fun setAudioReverbType(type: AudioReverbType)

    abstract fun setAudioChangerType(type: AudioChangerType)

    abstract fun reset()

    companion object {

        @JvmStatic
        @Throws(Exception::class)
        fun shared(): AudioEffectStore {
            return getInstance()
        }

        // Global stores come from their own providers; all others are cached per key in the registry.
        private inline fun <reified T : Any> getInstance(): T {
            val registry = StoreRegistryProvider.get()
            // Comparing class names lets a single chain of checks pick the branch. Any type not
            // matched by the checks or the when below ends in the thrown exception.
            val name = T::class.java.name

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
            // For non-global stores this key is a constant, so every such lookup made from this
            // companion shares one group in storeMap.
            val key = ""
            val group = registry.storeMap.getOrPut(key) { ConcurrentHashMap() }
            val storeName = T::class.java.name
            // getOrPut builds the store only on the first request for this type name in the group.
            // Later calls get the cached instance back.
            val instance = group.getOrPut(storeName) {
                when (name) {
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
