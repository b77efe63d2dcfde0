/*
 * Converts a LiveRoom from the server into an immutable-looking display item. Names, cover and
 * counts are copied at construction, and the numeric status is mapped to an enum carrying its
 * Chinese label. Equality covers a chosen subset of the fields.
 */
package com.talvatec.live.model

/**
 * 直播间条目
 */
class LiveRoomItem(room: LiveRoom) {
    val roomId: String = room.roomID.toString()
    val roomTitle: String? = room.title
    /**
     * Falls back to "主播" only for null or empty names; a name of spaces is kept.
     */
    val streamerName: String = room.streamer?.takeIf { it.isNotEmpty() } ?: "主播"
    private val customerCount: Int = room.customerNumber
    val imageUrl: String = room.liveCover
    /**
     * Only 0 and 1 have their own states, so any other code, including negatives, is shown as
     * ENDED.
     */
    val status: LiveStatus = when (room.status) {
        0 -> LiveStatus.UPCOMING
        1 -> LiveStatus.LIVE
        else -> LiveStatus.ENDED
    }
    val startTime: String? = room.startTime
    val screen: Int = room.liveScreen
    var isAppointed: Boolean = room.isAppointed
    /**
     * The server's customerNumber, the viewer count.
     */
    val onlineCount: Int get() = customerCount
    var reservatedCount: Int = room.reservatedCount

    enum class LiveStatus(val statusText: String) {
        UPCOMING("即将直播"),
        LIVE("直播中"),
        ENDED("已结束")
    }

    /**
     * The comparison leaves out screen, isAppointed and reservatedCount, so items differing only
     * in reservation state compare equal. hashCode hashes the same seven fields to stay consistent
     * with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveRoomItem) return false
        return roomId == other.roomId &&
                roomTitle == other.roomTitle &&
                streamerName == other.streamerName &&
                customerCount == other.customerCount &&
                imageUrl == other.imageUrl &&
                status == other.status &&
                startTime == other.startTime
    }

    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + (roomTitle?.hashCode() ?: 0)
        result = 31 * result + streamerName.hashCode()
        result = 31 * result + customerCount.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (startTime?.hashCode() ?: 0)
        return result
    }
}
