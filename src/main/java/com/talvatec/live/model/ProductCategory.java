/*
 * A named category with an icon resource id; only its selected flag can change, through
 * setSelected.
 */
package com.talvatec.live.model;

public class ProductCategory {
    private String name;
    private int iconRes;
    private boolean selected;

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
