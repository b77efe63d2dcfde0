/*
 * Read-only record of one red packet, with its amount as a double and its entry and receipt times
 * as unparsed strings.
 */
package com.talvatec.live.model;

public class RedPacket {
    private int id;
    private String name;
    private double amount;
    private String type;
    private String entryTime;
    private String receivedTime;
    private boolean receivedType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    /**
     * A plain boolean, so it reads false when never set and has no unknown state.
     */
    public boolean isReceivedType() {
        return receivedType;
    }
}
