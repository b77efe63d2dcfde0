/*
 * One points entry: a count, its type, and its entry time kept as an unparsed string.
 */
package com.talvatec.live.model;

public class Point {
    private int number;
    private String type;
    private String entryTime;

    public int getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getEntryTime() {
        return entryTime;
    }
}
