/*
 * Holds one video entry parsed from JSON by Gson. SerializedName maps the keys videoID, pic, url,
 * url2, hits and status onto fields, while title matches its key by name. Every field is a String,
 * including the id and the hit count. Gson writes fields directly rather than through setters, so
 * a missing status still reads as an empty string through getStatus, but a missing hits stays
 * null. The deprecated accessors return fixed values and ignore writes.
 */
package com.talvatec.live.model;

import com.google.gson.annotations.SerializedName;

public class TodayVideo {
    @SerializedName("videoID")
    private String id;
    
    private String title;
    
    @SerializedName("pic")
    private String imageUrl;
    
    @SerializedName("url")
    private String videoUrl;

    @SerializedName("url2")
    private String videoUrl2;
    
    @SerializedName("hits")
    private String hits;

    @SerializedName("status")
    private String status;

    /**
     * Used when Gson builds an instance; any key absent from the JSON leaves its field null.
     */
    public TodayVideo() {
    }

    /**
     * videoUrl2 and status stay null here, and hits is assigned directly, bypassing the
     * null-to-empty rule in setHits.
     */
    public TodayVideo(String id, String title, String imageUrl, String videoUrl, String hits) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.hits = hits;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    
    public String getVideoUrl2() {
        return videoUrl2;
    }
    
    public void setVideoUrl2(String videoUrl2) {
        this.videoUrl2 = videoUrl2;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        if(hits == null) this.hits = "";
        else this.hits = hits;
    }

    public String getStatus() {
        if(status == null) return "";
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    @Deprecated
    public int getViews() {
        // Always 0, whatever was passed to setViews.
        return 0;
    }
    
    @Deprecated
    public void setViews(int views) {
        // Does nothing
    }
    
    @Deprecated
    public String getAuthor() {
        return "";
    }
    
    @Deprecated
    public void setAuthor(String author) {
        // Does nothing
    }
    
    @Deprecated
    public String getTime() {
        return "";
    }
    
    @Deprecated
    public void setTime(String time) {
        // Does nothing
    }

    @Deprecated
    public String getDescription() {
        return "";
    }
    
    @Deprecated
    public void setDescription(String description) {
        // Does nothing
    }
}
