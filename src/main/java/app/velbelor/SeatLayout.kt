/*
 * Pairs a canvas size with the seats placed on it, as one layout value.
 */
package app.velbelor

import io.trtc.tuikit.atomicxcore.api.LiveCanvas
import io.trtc.tuikit.atomicxcore.api.SeatInfo

data class SeatLayout(
    val canvas: LiveCanvas,
    val seatList: List<SeatInfo>
)
