/*
 * Plain holder for a quick-access entry's title, icon resource id and auto-send flag, which
 * default to -1 and true.
 */
package com.pelravik.tencentcloudcustomer.Model;

public class AIDeskQuickAccessItem {
    private String title;
    private int iconResourceID = -1;
    /**
     * Stored boxed but set only through a primitive setter and initialized to true, so it is never
     * null and unboxing in the getter cannot throw.
     */
    private Boolean autoSendMessageUseContent = true;

    public boolean getAutoSendMessageUseContent() {
        return autoSendMessageUseContent;
    }

    public void setAutoSendMessageUseContent(boolean autoSendMessageUseContent) {
        this.autoSendMessageUseContent = autoSendMessageUseContent;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResourceID() {
        return iconResourceID;
    }

    public void setIconResourceID(int iconResourceID) {
        this.iconResourceID = iconResourceID;
    }
}
