/*
 * One video entry with its id, title, picture and url. The hit count is kept as a string, so
 * numeric use needs parsing.
 */
package com.talvatec.live.model;

public class VideoListData {
    private String videoID;
    private String title;
    private String pic;
    private String url;
    private String hits;

    public String getVideoID() {
        return videoID;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getHits() {
        return hits;
    }
}
