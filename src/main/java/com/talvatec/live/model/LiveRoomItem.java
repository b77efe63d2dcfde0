/*
 * Converts a LiveRoom into a display item with a LiveStatus, mostly final fields, and a mutable
 * reservation count and appointed flag. The constructor copies every value once, so later changes
 * to the source room are not reflected here. equals and hashCode cover only the final display
 * fields.
 */
package com.talvatec.live.model;

/**
 * 直播间数据模型
 */
public class LiveRoomItem {
    private final String roomId;
    private final String roomTitle;
    private final String streamerName;
    private final int onlineCount;
    private final String imageUrl;
    private final LiveStatus status;
    private final String startTime; // 直播开始时间
    private final int screen;
    private int reservatedCount;
    private boolean isAppointed = false; // 是否已预约，默认未预约

    public LiveRoomItem(LiveRoom room) {
        int status = room.getStatus();
        // Status codes map 0 to UPCOMING and 1 to LIVE; 2, 3 and any other value, including
        // negatives, become ENDED.
        LiveStatus liveStatus = LiveStatus.ENDED;
        switch (status){
            case 0:
                liveStatus = LiveStatus.UPCOMING;
                break;
            case 1:
                liveStatus = LiveStatus.LIVE;
                break;
            case 2:
                liveStatus = LiveStatus.ENDED;
                break;
            case 3:
                liveStatus = LiveStatus.ENDED;
                break;
            default:
                liveStatus = LiveStatus.ENDED;
                break;
        }
        this.roomId = String.valueOf(room.getRoomID());
        this.roomTitle = room.getTitle();
        // A missing streamer name is replaced by a fixed placeholder, so streamerName is never
        // null.
        this.streamerName = room.getStreamer()!=null?room.getStreamer():"主播";
        this.onlineCount = room.getCustomerNumber();
        this.imageUrl = room.getLiveCover();
        this.status = liveStatus;
        this.startTime = room.getStartTime();
        this.screen = room.getLiveScreen();
        this.isAppointed = room.getIsAppointed();
        this.reservatedCount = room.getReservatedCount();

    }

    // Getters
    public String getRoomId() { return roomId; }
    public String getRoomTitle() { return roomTitle; }
    public String getStreamerName() { return streamerName; }
    public int getOnlineCount() { return onlineCount; }
    public String getImageUrl() { return imageUrl; }
    public LiveStatus getStatus() { return status; }
    public String getStartTime() { return startTime; }
    public int getScreen() { return screen; }


    public int getReservatedCount() {
        return reservatedCount;
    }

    public void setReservatedCount(int reservatedCount) {
        this.reservatedCount = reservatedCount;
    }

    public boolean isAppointed() {
        return isAppointed;
    }

    public void setAppointed(boolean appointed) {
        isAppointed = appointed;
    }

    // 状态枚举
    public enum LiveStatus {
        /**
         * Each status carries a display text, which getStatusText returns.
         */
        UPCOMING("即将直播"),
        LIVE("直播中"),
        ENDED("已结束");

        private final String statusText;

        LiveStatus(String statusText) {
            this.statusText = statusText;
        }

        public String getStatusText() {
            return statusText;
        }
    }

    /**
     * Compares onlineCount, status and five string fields. screen, reservatedCount and isAppointed
     * are ignored, so items that differ only in those fields are equal. A null roomTitle, imageUrl
     * or startTime makes this throw NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LiveRoomItem that = (LiveRoomItem) o;
        return onlineCount == that.onlineCount &&
                roomId.equals(that.roomId) &&
                roomTitle.equals(that.roomTitle) &&
                streamerName.equals(that.streamerName) &&
                imageUrl.equals(that.imageUrl) &&
                status == that.status &&
                startTime.equals(that.startTime);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so the two stay consistent. Because the mutable fields
        // are left out, setReservatedCount and setAppointed do not change the hash. A null in
        // roomTitle, imageUrl or startTime throws here too.
        int result = roomId.hashCode();
        result = 31 * result + roomTitle.hashCode();
        result = 31 * result + streamerName.hashCode();
        result = 31 * result + onlineCount;
        result = 31 * result + imageUrl.hashCode();
        result = 31 * result + status.hashCode();
        result = 31 * result + startTime.hashCode();
        return result;
    }
}
