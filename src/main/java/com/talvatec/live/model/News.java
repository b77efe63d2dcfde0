/*
 * A mutable data holder for one news record, with ten fields that each have a plain getter and
 * setter and no validation. It can be built empty and then filled through setters, or filled at
 * once by the all-fields constructor. Nothing in it computes or checks a value, so callers are
 * responsible for keeping the fields consistent with each other.
 */
package com.talvatec.live.model;

public class News {
    
    private int newsID;
    private int publisherID;
    private String publisher;
    private String title;
    private String contents;
    private String picture;
    /**
     * Both times are stored as raw strings with no parsing or format check, so comparing or
     * sorting them depends on the text the caller supplied.
     */
    private String entryTime;
    private String publishTime;
    /**
     * No range is enforced on degree or hits; negative values are stored as given.
     */
    private int degree;
    private int hits;
    
    /**
     * Leaves the int fields at 0 and the string fields null until setters run.
     */
    public News() {
    }
    
    /**
     * Arguments are assigned in declaration order; newsID and publisherID are adjacent ints, as
     * are degree and hits, so a swapped pair compiles without complaint.
     */
    public News(int newsID, int publisherID, String publisher, String title, String contents, 
                String picture, String entryTime, String publishTime, int degree, int hits) {
        this.newsID = newsID;
        this.publisherID = publisherID;
        this.publisher = publisher;
        this.title = title;
        this.contents = contents;
        this.picture = picture;
        this.entryTime = entryTime;
        this.publishTime = publishTime;
        this.degree = degree;
        this.hits = hits;
    }
    
    // Getters and Setters
    public int getNewsID() {
        return newsID;
    }
    
    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }
    
    public int getPublisherID() {
        return publisherID;
    }
    
    public void setPublisherID(int publisherID) {
        this.publisherID = publisherID;
    }
    
    public String getPublisher() {
        return publisher;
    }
    
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getContents() {
        return contents;
    }
    
    public void setContents(String contents) {
        this.contents = contents;
    }
    
    public String getPicture() {
        return picture;
    }
    
    public void setPicture(String picture) {
        this.picture = picture;
    }
    
    public String getEntryTime() {
        return entryTime;
    }
    
    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }
    
    public String getPublishTime() {
        return publishTime;
    }
    
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
    
    public int getDegree() {
        return degree;
    }
    
    public void setDegree(int degree) {
        this.degree = degree;
    }
    
    public int getHits() {
        return hits;
    }
    
    public void setHits(int hits) {
        this.hits = hits;
    }
}
