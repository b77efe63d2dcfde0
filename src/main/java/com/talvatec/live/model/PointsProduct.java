/*
 * A product priced in points, with its category and stock count; the class exposes these values
 * but never changes them.
 */
package com.talvatec.live.model;

public class PointsProduct {
    private String name;
    private int points;
    private String category;
    private int stock;

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getCategory() {
        return category;
    }

    public int getStock() {
        return stock;
    }
}
