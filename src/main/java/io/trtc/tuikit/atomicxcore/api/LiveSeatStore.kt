/*
 * Declares the abstract seat-management API for one live room. Callers get an instance per live ID
 * from create() and read liveSeatState. They then call seat, remote-device and local-microphone
 * operations, which report through optional completion handlers. Each instance also holds two
 * internal string sets that module code can use for audio and video stream tracking. Instances are
 * cached in a registry that other store types share, so a repeated create call for the same room
 * returns the cached object.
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

abstract class LiveSeatStore {
    /**
     * mutableSetOf gives insertion-ordered sets with internal visibility. Because create() caches
     * one store per live ID, every holder of a given room's store sees the same contents.
     */
    internal val hasAudioStreamUserList: MutableSet<String> = mutableSetOf()
    internal val hasVideoStreamUserList: MutableSet<String> = mutableSetOf()

    abstract val liveSeatState: LiveSeatState

    companion object {
        /**
         * None of the four singleton checks matches this class, so the call reaches the registry.
         * There the outer map is keyed by liveId and the inner map by class name. For example,
         * calling create("room1") twice builds one LiveSeatStoreImpl("room1") and returns it both
         * times, while create("room2") builds a separate store. An empty liveId is used as a key
         * like any other string.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): LiveSeatStore {
            val registry = StoreRegistryProvider.getInstance()
            if (LiveSeatStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getInstance() as LiveSeatStore
            }
            if (LiveSeatStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.getInstance() as LiveSeatStore
            }
            if (LiveSeatStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.getInstance() as LiveSeatStore
            }
            if (LiveSeatStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.getInstance() as LiveSeatStore
            }
            // Room-bound stores are cached per live ID, then per store type
            val stores = registry.storeMap.getOrPut(liveId) { ConcurrentHashMap() }
            val store = stores.getOrPut(LiveSeatStore::class.java.name) {
                when (LiveSeatStore::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl(liveId)
                    BattleStore::class.java.name -> BattleStoreImpl(liveId)
                    CoGuestStore::class.java.name -> CoGuestStoreImpl(liveId)
                    CoHostStore::class.java.name -> CoHostStoreImpl(liveId)
                    GiftStore::class.java.name -> GiftStoreImpl(liveId)
                    LikeStore::class.java.name -> LikeStoreImpl(liveId)
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl(liveId)
                    // This is the branch that matches this class, so the implementation is
                    // constructed with the caller's liveId.
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl(liveId)
                    else -> throw Exception("type is not supported")
                }
            }
            return store as LiveSeatStore
        }
    }

    abstract fun takeSeat(
        seatIndex: Int,
        completion: CompletionHandler?
    )

    abstract fun leaveSeat(completion: CompletionHandler?)

    /**
     * The policy defaults to ABORT_WHEN_OCCUPIED in this abstract declaration. Kotlin overrides
     * inherit that default, so callers that omit the policy get it from any implementation.
     */
    abstract fun moveUserToSeat(
        userId: String,
        targetIndex: Int,
        policy: MoveSeatPolicy = MoveSeatPolicy.ABORT_WHEN_OCCUPIED,
        completion: CompletionHandler?
    )

    abstract fun kickUserOutOfSeat(userId: String, completion: CompletionHandler?)

    /**
     * Opening a remote device takes a DeviceControlPolicy, while the matching close calls take
     * only the user ID and completion.
     */
    abstract fun openRemoteMicrophone(
        userId: String,
        policy: DeviceControlPolicy,
        completion: CompletionHandler?
    )

    abstract fun openRemoteCamera(
        userId: String,
        policy: DeviceControlPolicy,
        completion: CompletionHandler?
    )

    abstract fun closeRemoteMicrophone(userId: String, completion: CompletionHandler?)

    abstract fun closeRemoteCamera(userId: String, completion: CompletionHandler?)

    abstract fun lockSeat(seatIndex: Int, completion: CompletionHandler?)

    abstract fun unlockSeat(seatIndex: Int, completion: CompletionHandler?)

    abstract fun addLiveSeatEventListener(listener: LiveSeatListener?)

    abstract fun removeLiveSeatEventListener(listener: LiveSeatListener?)

    /**
     * Muting takes no completion handler, unlike unmuteMicrophone, so callers get no result
     * callback for muting.
     */
    abstract fun muteMicrophone()

    abstract fun unmuteMicrophone(completion: CompletionHandler?)
}
