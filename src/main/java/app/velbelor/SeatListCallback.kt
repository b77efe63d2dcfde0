/*
 * Handles the result of the first seat list fetch for a CoGuestStoreImpl. A failure is only
 * logged. A success stores the seats and, for a non-owner, checks whether the local user already
 * sits on one.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

class SeatListCallback(private val store: CoGuestStoreImpl) : TUIRoomDefine.GetSeatListCallback {

    override fun onError(code: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "init coGuestStore getSeatList failed [$code]: $message")
    }

    override fun onSuccess(seatList: MutableList<TUIRoomDefine.SeatInfo>) {
        val infos = seatList
        store.updateSeatList(infos)

        // An audience member found on a seat when entering is taken off it through disconnect, so
        // they start as a plain viewer; the owner is never disconnected here.
        if (!store.isSelfLiveOwner) {
            var found = false
            // Scans the store's seat list after updating it, not the raw seatList argument.
            for (info in store.seatList.value) {
                if (info.userId == TUIRoomEngine.getSelfInfo().userId) {
                    found = true
                    break
                }
            }
            if (found) {
                RoomLogHelper.log(store.logger, "audience enter room, leave seat at first", "message", 0, "audience enter room, leave seat at first")
                store.disconnect(null)
            }
        }
    }
}
