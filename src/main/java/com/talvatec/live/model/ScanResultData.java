/*
 * The text a scan result shows. Every field is a string, including points and color, so any number
 * or color parsing is left to the caller.
 */
package com.talvatec.live.model;

public class ScanResultData {
    private String title;
    private String content;
    private String points;
    private String icon;
    private String color;
    private String button;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPoints() {
        return points;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getButton() {
        return button;
    }
}
