package com.talvatec.live.model;

/**
 * An item of the points shop, as the Shop call lists it.
 */
public class Shop {
    private String name;
    private String description;
    private double price;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
