/*
 * Holds a user's ID, name and avatar URL as mutable strings that default to empty.
 */
package io.trtc.tuikit.atomicxcore.api

data class LiveUserInfo(
    var userId: String = "",

    var userName: String = "",

    var avatarURL: String = ""
)
