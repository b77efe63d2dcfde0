/*
 * Wraps a shop introduction's text in a single contents field.
 */
package com.talvatec.live.model;

public class ShopIntroductionData {
    private String contents;

    public String getContents() {
        return contents;
    }
}
