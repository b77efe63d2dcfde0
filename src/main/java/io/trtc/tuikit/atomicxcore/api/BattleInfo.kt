/*
 * Pairs a battle id and its config with start and end times.
 */
package io.trtc.tuikit.atomicxcore.api

data class BattleInfo(
    val battleId: String = "",
    val config: BattleConfig = BattleConfig(),
    val startTime: Long = 0,
    val endTime: Long = 0
)
