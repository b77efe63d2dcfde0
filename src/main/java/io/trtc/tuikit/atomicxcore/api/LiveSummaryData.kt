/*
 * Holds integer totals for a live session (duration, viewers, gifts, likes and messages) as
 * mutable fields that default to zero.
 */
package io.trtc.tuikit.atomicxcore.api

data class LiveSummaryData(
    var totalDuration: Int = 0,

    var totalViewers: Int = 0,

    var totalGiftsSent: Int = 0,

    var totalGiftUniqueSenders: Int = 0,

    var totalGiftCoins: Int = 0,

    var totalLikesReceived: Int = 0,

    var totalMessageSent: Int = 0
)
