/*
 * Pairs a numeric group id with its title; neither has a setter.
 */
package com.talvatec.live.model;

public class Group {
    private int groupID;
    private String title;

    public int getGroupID() {
        return groupID;
    }

    public String getTitle() {
        return title;
    }
}
