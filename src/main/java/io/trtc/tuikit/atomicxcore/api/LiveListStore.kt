/*
 * Declares the abstract API for the live-room list and room lifecycle. Callers get an instance
 * from the static shared() factory and read liveState. They then fetch, create, join, leave and
 * end rooms, and results come back through optional completion handlers. Room metadata can be
 * queried and updated, and list listeners can be added or removed. The factory picks the instance
 * either from provider singletons or from a registry cache that other store types share.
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

abstract class LiveListStore {

    abstract val liveState: LiveListState

    companion object {
        /**
         * Checks the singleton-backed store types first, by comparing class names, and only then
         * turns to the registry cache. This class's own name matches the LiveListStore check, so
         * the instance comes from LiveListStoreProvider and is cast to LiveListStore. If that cast
         * fails, the exception is raised from this call.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun shared(): LiveListStore {
            val registry = StoreRegistryProvider.getInstance()
            if (LiveListStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getInstance() as LiveListStore
            }
            if (LiveListStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.getInstance() as LiveListStore
            }
            if (LiveListStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.getInstance() as LiveListStore
            }
            if (LiveListStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.getInstance() as LiveListStore
            }
            // Room-bound stores are cached per live ID, then per store type
            val stores = registry.storeMap.getOrPut("") { ConcurrentHashMap() }
            val store = stores.getOrPut(LiveListStore::class.java.name) {
                // Maps the class name to the matching room-bound implementation, built with the
                // same key used for the outer map. Any name not listed falls through to the
                // exception, so a new store type must be added here before it can be resolved.
                when (LiveListStore::class.java.name) {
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
            }
            return store as LiveListStore
        }
    }

    /**
     * Takes a cursor string and a count; the outcome is delivered through completion, which may be
     * null.
     */
    abstract fun fetchLiveList(
        cursor: String,
        count: Int,
        completion: CompletionHandler?
    )

    abstract fun createLive(
        liveInfo: LiveInfo,
        completion: LiveInfoCompletionHandler?
    )

    abstract fun updateLiveInfo(
        liveInfo: LiveInfo,
        modifyFlagList: List<LiveInfo.ModifyFlag>,
        completion: CompletionHandler?
    )

    abstract fun joinLive(
        liveId: String,
        completion: LiveInfoCompletionHandler?
    )

    abstract fun leaveLive(completion: CompletionHandler?)

    /**
     * Unlike leaveLive, which reports through a plain CompletionHandler, ending a room reports
     * through a StopLiveCompletionHandler.
     */
    abstract fun endLive(completion: StopLiveCompletionHandler?)

    abstract fun queryMetaData(
        keys: List<String>,
        completion: MetaDataCompletionHandler?
    )

    /**
     * The parameter is a concrete HashMap, not a Map, so Java and Kotlin callers must pass a
     * HashMap instance.
     */
    abstract fun updateLiveMetaData(
        metaData: HashMap<String, String>,
        completion: CompletionHandler?
    )

    /**
     * Both listener methods accept null.
     */
    abstract fun addLiveListListener(listener: LiveListListener?)

    abstract fun removeLiveListListener(listener: LiveListListener?)

    abstract fun reset()
}
