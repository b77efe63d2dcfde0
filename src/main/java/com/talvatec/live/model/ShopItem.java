/*
 * A shop item set once through its constructor, with a price as a double and an image address as a
 * string; nothing in the class changes these after creation.
 */
package com.talvatec.live.model;

public class ShopItem {
    private String name;
    private String description;
    private double price;
    private String imageUrl;

    public ShopItem(String name, String description, double price, String imageUrl) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.imageUrl = imageUrl;
    }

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
