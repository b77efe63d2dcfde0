package io.trtc.tuikit.atomicxcore.api

/**
 * Gift Information
 */
data class Gift(
    /** Gift ID */
    val giftId: String = "",

    /** Gift name */
    val name: String = "",

    /** Gift description */
    val desc: String = "",

    /** Gift icon URL */
    val iconURL: String = "",

    /** Gift resource URL */
    val resourceURL: String = "",

    /** Gift level */
    val level: Long = 0L,

    /** Gift value */
    val coins: Long = 0L,

    /** Extension fields */
    val extensionInfo: Map<String, String> = emptyMap()
)
