package io.trtc.tuikit.atomicxcore.api

/**
 * Mutable settings for a battle. By default the duration is zero, no response is required and
 * there is no extension info.
 */
data class BattleConfig(
    /// Battle duration.
    var duration: Int = 0,

    /// Whether the battle requires response from the other party.
    var needResponse: Boolean = false,

    /// Extended metadata associated with the battle.
    /// It can carry additional information, such as custom settings or tags related to the LiveRoom.
    var extensionInfo: String = ""
)
