/*
 * Turns each seat list emission into a seat layout update on a LiveCoreView, pairing the new seats
 * with the seat store's current canvas.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.LiveCoreView
import io.trtc.tuikit.atomicxcore.api.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.SeatInfo
import kotlinx.coroutines.flow.FlowCollector

class SeatListCollector(
    private val liveCoreView: LiveCoreView,
    private val liveSeatStore: LiveSeatStore
) : FlowCollector<List<SeatInfo>> {

    override suspend fun emit(value: List<SeatInfo>) {
        liveCoreView.logger.log(0, "oid:${liveCoreView.oid}, onSeatListChanged seatList:$value")
        // The canvas is read at emit time, so the layout uses whatever canvas the store holds when
        // the seats change.
        ViewUtils.updateSeatLayout(liveCoreView, SeatChangeEvent(liveSeatStore.liveSeatState.canvas.value, value))
    }
}
