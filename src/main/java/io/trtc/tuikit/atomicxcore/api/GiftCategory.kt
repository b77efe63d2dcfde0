package io.trtc.tuikit.atomicxcore.api

/**
 * Gift Category Information
 */
data class GiftCategory(
    /** Category ID */
    val categoryId: String = "",

    /** Category name */
    val name: String = "",

    /** Category description */
    val desc: String = "",

    /** Extension fields */
    val extensionInfo: Map<String, String> = emptyMap(),

    /** Gift list under this category */
    val giftList: List<Gift> = emptyList()
)
