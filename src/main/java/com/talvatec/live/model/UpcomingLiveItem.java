/*
 * An immutable record of one scheduled live stream. All four strings are fixed in the constructor
 * and only read afterwards, with no null or format checks. The start time is kept as text, so any
 * ordering or parsing is left to the caller.
 */
package com.talvatec.live.model;

public class UpcomingLiveItem {
    private final String title;
    private final String startTime;
    private final String streamerName;
    private final String imageUrl;
    
    public UpcomingLiveItem(String title, String startTime, String streamerName, String imageUrl) {
        this.title = title;
        this.startTime = startTime;
        this.streamerName = streamerName;
        this.imageUrl = imageUrl;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public String getStreamerName() {
        return streamerName;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
}
