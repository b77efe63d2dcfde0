/*
 * Declares the device controls (microphone, camera, audio route, screen share, video quality,
 * mirror, volumes and reset) as abstract members next to a deviceState property, and gives a
 * static accessor for getting the implementation. Callers go through shared(), which first checks
 * the process-wide store providers and only then looks at a registry keyed by live ID and store
 * class name. Methods that take a CompletionHandler report their outcome through it. The others
 * return nothing, so their effect can only be seen through deviceState.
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
 * Device Store
 *
 * Device store that manages device-related state and operations.
 */
abstract class DeviceStore {

    // ========== State ==========

    /** Device state */
    abstract val deviceState: DeviceState

    // ========== Methods ==========

    /**
     * Open local microphone
     *
     * @param completion Callback when the operation completes
     */
    abstract fun openLocalMicrophone(completion: CompletionHandler?)

    /**
     * Close local microphone
     */
    abstract fun closeLocalMicrophone()

    /**
     * Open local camera
     *
     * @param isFront whether to use front camera
     * @param completion Callback when the operation completes
     */
    abstract fun openLocalCamera(isFront: Boolean, completion: CompletionHandler?)

    /**
     * Close local camera
     */
    abstract fun closeLocalCamera()

    /**
     * Switch camera
     *
     * @param isFront whether to use front camera
     */
    abstract fun switchCamera(isFront: Boolean)

    /**
     * Set audio route
     *
     * @param audioRoute audio output route
     */
    abstract fun setAudioRoute(audioRoute: AudioRoute)

    /**
     * Start screen sharing
     */
    abstract fun startScreenShare()

    /**
     * Stop screen sharing
     */
    abstract fun stopScreenShare()

    /**
     * Update video quality
     *
     * @param quality video quality level
     */
    abstract fun updateVideoQuality(quality: VideoQuality)

    /**
     * Set mirror mode
     *
     * @param mirrorType mirror type
     */
    abstract fun switchMirror(mirrorType: MirrorType)

    /**
     * Set output volume
     *
     * @param volume volume level
     */
    abstract fun setOutputVolume(volume: Int)

    /**
     * Set capture volume
     *
     * @param volume volume level
     */
    abstract fun setCaptureVolume(volume: Int)

    /**
     * Reset device state
     */
    abstract fun reset()

    companion object {

        /**
         * Get shared DeviceStore instance
         *
         * @return DeviceStore singleton instance
         */
        @JvmStatic
        fun shared(): DeviceStore {
            // The registry maps a live ID to an inner map, which in turn maps a store class name
            // to its instance.
            val registry = StoreRegistryProvider.instance()
            // Stores backed by a process-wide singleton are returned directly
            if (DeviceStore::class.java.name == AudioEffectStore::class.java.name) {
                // Each of these checks compares this class's name with one provider-backed store
                // type. The first match returns that provider's instance, cast to DeviceStore.
                return AudioEffectStoreProvider.instance() as DeviceStore
            }
            if (DeviceStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.instance() as DeviceStore
            }
            // This test compares DeviceStore with itself, so it always holds. shared() therefore
            // returns the DeviceStoreProvider instance on every call, and the code below it never
            // runs.
            if (DeviceStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.instance() as DeviceStore
            }
            if (DeviceStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.instance() as DeviceStore
            }
            // Other stores are cached per live ID and store type
            val stores = registry.stores.getOrPut("") { ConcurrentHashMap() }
            // getOrPut builds an implementation only when the inner map has no entry under this
            // class name, then stores it. Later lookups with the same key get the stored object
            // back. If no branch matches, the exception is thrown before anything is stored, so
            // the map stays unchanged.
            return stores.getOrPut(DeviceStore::class.java.name) {
                // Picks the constructor by comparing this class's name with each store type's
                // fully qualified name, because class names can be compared as plain strings.
                when (DeviceStore::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl("")
                    BattleStore::class.java.name -> BattleStoreImpl("")
                    CoGuestStore::class.java.name -> CoGuestStoreImpl("")
                    CoHostStore::class.java.name -> CoHostStoreImpl("")
                    GiftStore::class.java.name -> GiftStoreImpl("")
                    LikeStore::class.java.name -> LikeStoreImpl("")
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl("")
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl("")
                    else -> throw Exception("type is not supported")
                }
            } as DeviceStore
        }
    }
}
