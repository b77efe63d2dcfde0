package io.trtc.tuikit.atomicxcore.api

/**
 * Live information model
 */
data class LiveInfo(
    /**
     * Unique identifier for the live room.
     */
    var liveId: String = "",

    /**
     * Name of the live room.
     */
    var liveName: String = "",

    /**
     * Live room notice content.
     */
    var notice: String = "",

    /**
     * Whether messages are disabled in the live room.
     */
    var isMessageDisable: Boolean = false,

    /**
     * Whether the live room is publicly visible.
     * true - visible, false - invisible.
     */
    var isPublicVisible: Boolean = true,

    /**
     * Whether the live room has seat functionality enabled.
     */
    var isSeatEnabled: Boolean = true,

    /**
     * Whether the owner keeps the owner seat when taking a seat.
     * Default false.
     */
    var keepOwnerOnSeat: Boolean = false,

    /**
     * Maximum number of seats allowed in the live room.
     */
    var maxSeatCount: Int = 0,

    /**
     * Seat mode for taking seats in the live room.
     */
    var seatMode: TakeSeatMode = TakeSeatMode.APPLY,

    /**
     * Seat layout template ID.
     */
    var seatLayoutTemplateId: Int = 600,

    /**
     * Live cover image URL.
     */
    var coverURL: String = "",

    /**
     * Live background image URL.
     */
    var backgroundURL: String = "",

    /**
     * Live category list.
     */
    var categoryList: List<Int> = listOf(),

    /**
     * Live activity status.
     * Default: 0.
     */
    var activityStatus: Int = 0,

    /**
     * Live room owner information.
     */
    val liveOwner: LiveUserInfo = LiveUserInfo(),

    /**
     * Time when the live was created.
     */
    val createTime: Long = 0,

    /**
     * Current viewer count.
     */
    var totalViewerCount: Int = 0,

    /**
     * Whether gifts are enabled in the room
     * true - enabled, false - disabled
     * Default value: true
     */
    var isGiftEnabled: Boolean = true,

    /**
     * Custom metadata key-value pairs.
     */
    var metaData: Map<String, String> = mapOf()
) {
    /**
     * Modification flags for live info update
     */
    enum class ModifyFlag(val rawValue: Int) {
        /**
         * Each flag other than NONE is one distinct bit, so flags can be OR-ed into a single mask;
         * NONE is 0 and adds nothing.
         */
        NONE(0x0),
        /**
         * Example: LIVE_NAME and NOTICE combine as 0x1 or 0x2 = 0x3, and adding SEAT_MODE gives
         * 0x43.
         */
        LIVE_NAME(0x1),
        NOTICE(0x2),
        IS_MESSAGE_DISABLE(0x4),
        /**
         * Values jump from 0x4 to 0x20, so 0x8 and 0x10 belong to no flag here; a new flag needs a
         * bit no other flag uses.
         */
        IS_PUBLIC_VISIBLE(0x20),
        SEAT_MODE(0x40),
        COVER_URL(0x80),
        BACKGROUND_URL(0x100),
        CATEGORY_LIST(0x200),
        ACTIVITY_STATUS(0x400),
        SEAT_LAYOUT_TEMPLATE_ID(0x800)
    }
}
