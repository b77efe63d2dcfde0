/*
 * One wallet record: a type, an amount as a double, and two times kept as unparsed strings, all
 * without setters.
 */
package com.talvatec.live.model;

public class Wallet {
    private String type;
    private double amount;
    private String entryTime;
    private String receivedTime;

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getReceivedTime() {
        return receivedTime;
    }
}
