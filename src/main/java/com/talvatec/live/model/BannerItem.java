/*
 * Holds one banner's image address, title and description; the class only reads them and never
 * sets them.
 */
package com.talvatec.live.model;

public class BannerItem {
    private String imageUrl;
    private String title;
    private String description;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
