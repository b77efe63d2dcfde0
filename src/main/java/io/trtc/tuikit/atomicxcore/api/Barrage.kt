/*
 * One barrage message: its live, sender, sequence, timestamp in seconds, type, text and custom
 * business payload. Every field has a default.
 */
package io.trtc.tuikit.atomicxcore.api

data class Barrage(
    var liveId: String = "",
    var sender: LiveUserInfo = LiveUserInfo(),
    var sequence: Long = 0,
    var timestampInSecond: Long = 0,
    var messageType: BarrageType = BarrageType.TEXT,
    var textContent: String = "",
    var extensionInfo: Map<String, String> = emptyMap(),
    var businessId: String = "",
    var data: String = "",
)
