/*
 * Reacts to room engine events that end this client's presence in a live: going offline by kick,
 * being kicked from a room, room dismissal and signature expiry. Each handler clears the seat
 * layout unless the current live uses a layout template. All handlers except kick-offline then
 * reset the live in StoreRegistry and blank liveInfo. Kicks and dismissals also map the engine
 * reason to the public enum and pass an event to the store's listeners.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.LiveEndedReason
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.LiveKickedOutReason

class RoomEventObserver(private val store: LiveListStoreImpl) : TUIRoomObserver() {

    /**
     * Only the seat layout is touched here; the registry and liveInfo stay as they are.
     */
    override fun onKickedOffLine(message: String?) {
        store.logger.log(0, "onKickedOffLine: message:$message")
        if (!LiveListStoreImpl.hasSeatLayoutTemplate(store.liveInfo.value.seatLayoutTemplateId)) {
            store.clearSeatLayout(false)
        }
    }

    override fun onKickedOutOfRoom(roomId: String, reason: TUIRoomDefine.KickedOutOfRoomReason, message: String) {
        store.logger.log(0, "onKickedOutOfRoom: roomId:$roomId, reason:$reason, message:$message")
        // The template check and resetLive both read liveInfo, so they run before liveInfo is
        // replaced with an empty LiveInfo below.
        if (!LiveListStoreImpl.hasSeatLayoutTemplate(store.liveInfo.value.seatLayoutTemplateId)) {
            store.clearSeatLayout(false)
        }
        StoreRegistry.getInstance().resetLive(store.liveInfo.value.liveId)
        // liveInfo is blanked only when the event is for the live this store holds, while the
        // registry reset above always uses the stored liveId.
        if (store.liveInfo.value.liveId == roomId) {
            store.liveInfo.value = LiveInfo()
        }
        // This when is used as an expression, so it must cover every engine reason; an unmapped
        // reason would not compile.
        val kickedReason = when (reason) {
            TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN -> LiveKickedOutReason.BY_ADMIN
            TUIRoomDefine.KickedOutOfRoomReason.BY_LOGGED_ON_OTHER_DEVICE -> LiveKickedOutReason.BY_LOGGED_ON_OTHER_DEVICE
            TUIRoomDefine.KickedOutOfRoomReason.BY_SERVER -> LiveKickedOutReason.BY_SERVER
            TUIRoomDefine.KickedOutOfRoomReason.FOR_NETWORK_DISCONNECTED -> LiveKickedOutReason.FOR_NETWORK_DISCONNECTED
            TUIRoomDefine.KickedOutOfRoomReason.FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE -> LiveKickedOutReason.FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE
            TUIRoomDefine.KickedOutOfRoomReason.FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT -> LiveKickedOutReason.FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT
        }
        // The event carries the roomId from the callback, not the stored liveId.
        store.listeners.add(KickedOutEvent(roomId, kickedReason, message))
    }

    override fun onRoomDismissed(roomId: String, reason: TUIRoomDefine.RoomDismissedReason) {
        store.logger.log(0, "onRoomDismissed: $roomId, $reason")
        if (!LiveListStoreImpl.hasSeatLayoutTemplate(store.liveInfo.value.seatLayoutTemplateId)) {
            store.clearSeatLayout(false)
        }
        StoreRegistry.getInstance().resetLive(store.liveInfo.value.liveId)
        if (store.liveInfo.value.liveId == roomId) {
            store.liveInfo.value = LiveInfo()
        }
        val dismissedReason = when (reason) {
            TUIRoomDefine.RoomDismissedReason.ENDED_BY_HOST -> LiveEndedReason.ENDED_BY_HOST
            TUIRoomDefine.RoomDismissedReason.ENDED_BY_SERVER -> LiveEndedReason.ENDED_BY_SERVER
        }
        store.listeners.add(LiveEndedEvent(roomId, dismissedReason))
    }

    override fun onUserSigExpired() {
        store.logger.log(0, "onUserSigExpired")
        if (!LiveListStoreImpl.hasSeatLayoutTemplate(store.liveInfo.value.seatLayoutTemplateId)) {
            store.clearSeatLayout(false)
        }
        StoreRegistry.getInstance().resetLive(store.liveInfo.value.liveId)
        // Unlike the room events, this blanks liveInfo without checking any id, because none comes
        // with the callback, and it sends no listener event.
        store.liveInfo.value = LiveInfo()
    }
}
