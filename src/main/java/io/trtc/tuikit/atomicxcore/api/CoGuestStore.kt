/*
 * Defines an abstract store for seat requests in one live room, built on two exchanges:
 * applications sent with applyForSeat and answered by user id, and invitations sent with
 * inviteToSeat and answered by inviter id. The create factory returns one cached instance per live
 * id from a shared registry, so callers using the same live id share one object. Two listener
 * pairs register guest-side and host-side callbacks.
 */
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

abstract class CoGuestStore {
    abstract val coGuestState: CoGuestState

    companion object {
        @JvmStatic
        @Throws(Exception::class)
        fun create(liveId: String): CoGuestStore {
            val registry = StoreRegistryProvider.getRegistry()
            // Global stores are shared singletons; the others are cached per live room.
            if (CoGuestStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getInstance() as CoGuestStore
            }
            if (CoGuestStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.getInstance() as CoGuestStore
            }
            if (CoGuestStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.getInstance() as CoGuestStore
            }
            if (CoGuestStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.getInstance() as CoGuestStore
            }
            // Two-level cache: the outer map is keyed by liveId and the inner map by class name.
            // Calling create("a") twice returns the same object, while create("b") builds a new
            // one.
            val liveStores = registry.stores.getOrPut(liveId) { ConcurrentHashMap() }
            return liveStores.getOrPut(CoGuestStore::class.java.name) {
                // The when matches this class's own name, so a cache miss stores a new
                // CoGuestStoreImpl. The result is then cast, so an object of any other type
                // already stored under this key would fail with ClassCastException.
                when (CoGuestStore::class.java.name) {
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
            } as CoGuestStore
        }
    }

    /**
     * This call and every other operation here report their outcome through the completion
     * callback, not through a return value.
     */
    abstract fun applyForSeat(seatIndex: Int, timeout: Int, extraInfo: String, completion: CompletionHandler)

    abstract fun cancelApplication(completion: CompletionHandler)

    abstract fun disconnect(completion: CompletionHandler)

    abstract fun acceptApplication(userId: String, completion: CompletionHandler)

    abstract fun rejectApplication(userId: String, completion: CompletionHandler)

    abstract fun addGuestListener(listener: GuestListener)

    abstract fun removeGuestListener(listener: GuestListener)

    /**
     * An invitation is addressed by the invitee's id, while the matching acceptInvitation and
     * rejectInvitation take the inviter's id.
     */
    abstract fun inviteToSeat(inviteeId: String, seatIndex: Int, timeout: Int, extraInfo: String,
                              completion: CompletionHandler)

    abstract fun cancelInvitation(inviteeId: String, completion: CompletionHandler)

    abstract fun acceptInvitation(inviterId: String, completion: CompletionHandler)

    abstract fun rejectInvitation(inviterId: String, completion: CompletionHandler)

    abstract fun addHostListener(listener: HostListener)

    abstract fun removeHostListener(listener: HostListener)
}
