package io.trtc.tuikit.atomicxcore.api

import app.velbelor.AudioEffectStoreProvider
import app.velbelor.BarrageStoreImpl
import app.velbelor.BaseBeautyStoreProvider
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

import kotlin.jvm.JvmStatic

/**
 * Callers obtain instances through create rather than a constructor. Within one live room,
 * repeated create calls share a single cached instance.
 */
abstract class BattleStore {
    abstract val battleState: BattleState

    companion object {
        /**
         * JvmStatic lets Java call BattleStore.create directly. Throws declares the Exception, so
         * Java callers must handle it.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): BattleStore {
            // The registry maps a live room id to an inner map, which maps a store class name to
            // its instance.
            val registry = StoreRegistryProvider.getRegistry()
            // Global stores are shared singletons; the others are cached per live room.
            if (BattleStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getInstance() as BattleStore
            }
            if (BattleStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.getInstance() as BattleStore
            }
            if (BattleStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.getInstance() as BattleStore
            }
            if (BattleStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.getInstance() as BattleStore
            }
            // liveId is not checked. Any value, including an empty one, gets its own inner map on
            // first use.
            val liveStores = registry.stores.getOrPut(liveId) { ConcurrentHashMap() }
            // The factory runs only when nothing is cached under this class name. Later calls with
            // the same liveId return the instance already stored.
            return liveStores.getOrPut(BattleStore::class.java.name) {
                // The type is matched by class name, which selects BattleStoreImpl here. The cast
                // below throws if another type sits under this name.
                when (BattleStore::class.java.name) {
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
            } as BattleStore
        }
    }

    /// Request a PK battle
    /// @param config Battle configuration parameters.
    /// @param userIdList List of target anchors' user IDs.
    /// @param timeout Timeout.
    /// @param completion Result callback.
    abstract fun requestBattle(
        config: BattleConfig,
        userIdList: List<String>,
        timeout: Int,
        completion: BattleRequestCallback
    )

    /// Cancel a PK battle request.
    /// @param battleId The unique identifier of the battle to cancel.
    /// @param userIdList List of anchors' user IDs the request was sent to.
    /// @param completion Result callback of the operation.
    abstract fun cancelBattleRequest(battleId: String, userIdList: List<String>, completion: CompletionHandler)

    /// Respond to a PK battle request with acceptance.
    /// @param battleId The unique identifier of the battle.
    /// @param completion Result callback of the operation.
    abstract fun acceptBattle(battleId: String, completion: CompletionHandler)

    /// Respond to a PK battle request with rejection.
    /// @param battleId The unique identifier of the battle.
    /// @param completion Result callback of the operation.
    abstract fun rejectBattle(battleId: String, completion: CompletionHandler)

    /// Exit an ongoing PK battle.
    /// @param battleId The unique identifier of the battle to exit.
    /// @param completion Result callback of the operation.
    abstract fun exitBattle(battleId: String, completion: CompletionHandler)

    /// Adds a battle event listener to receive battle-related callbacks.
    ///
    /// @param listener The battle listener to be added.
    abstract fun addBattleListener(listener: BattleListener)

    /// Removes a previously added battle event listener.
    ///
    /// @param listener The battle listener to remove.
    abstract fun removeBattleListener(listener: BattleListener)
}
