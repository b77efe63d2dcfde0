/*
 * Wraps the text of a shop's qualification details in one contents field.
 */
package com.talvatec.live.model;

public class ShopQualificationData {
    private String contents;

    public String getContents() {
        return contents;
    }
}
