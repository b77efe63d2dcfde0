/*
 * An immutable description of one video entry: title, author, view count, image, time text and an
 * optional playback URL. Each field is final and set once by a constructor. The five-argument form
 * leaves videoUrl null, so callers of getVideoUrl must handle null for items built that way.
 */
package com.talvatec.live.model;

public class VideoItem {
    private final String title;
    private final String author;
    /**
     * No sign or range check is made on the view count.
     */
    private final int views;
    private final String imageUrl;
    private final String time;
    private final String videoUrl;
    
    public VideoItem(String title, String author, int views, String imageUrl, String time) {
        this.title = title;
        this.author = author;
        this.views = views;
        this.imageUrl = imageUrl;
        this.time = time;
        this.videoUrl = null; // 默认为空
    }
    
    public VideoItem(String title, String author, int views, String imageUrl, String time, String videoUrl) {
        this.title = title;
        this.author = author;
        this.views = views;
        this.imageUrl = imageUrl;
        this.time = time;
        this.videoUrl = videoUrl;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getAuthor() {
        return author;
    }
    
    public int getViews() {
        return views;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
    
    public String getTime() {
        return time;
    }
    
    public String getVideoUrl() {
        return videoUrl;
    }
}
