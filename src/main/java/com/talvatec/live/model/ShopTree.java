package com.talvatec.live.model;

import java.util.List;

/**
 * A node of the shop tree of Shop/Close: a shop, a department of it or a group of a department.
 */
public class ShopTree {
    private int id;
    private String title;
    private List<ShopTree> children;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ShopTree> getChildren() {
        return children;
    }
}
