/*
 * Holds the date of one check-in as an unparsed string.
 */
package com.talvatec.live.model;

public class CheckinRecord {
    private String checkinDate;

    public String getCheckinDate() {
        return checkinDate;
    }
}
