/*
 * Data for one check-in day: its day number, plus flags for whether it is today, whether it is
 * already checked in, and whether check-in is open.
 */
package com.talvatec.live.model;

public class CheckinDayItem {
    private int day;
    private boolean isToday;
    private boolean isCheckedIn;
    private boolean canCheckin;

    public CheckinDayItem(int day, boolean isToday, boolean isCheckedIn, boolean canCheckin) {
        this.day = day;
        this.isToday = isToday;
        this.isCheckedIn = isCheckedIn;
        this.canCheckin = canCheckin;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        this.isToday = today;
    }

    public boolean isCheckedIn() {
        return isCheckedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.isCheckedIn = checkedIn;
    }

    /**
     * Named without an is prefix, unlike the other two flag getters; the three flags are set
     * independently and never checked against one another.
     */
    public boolean canCheckin() {
        return canCheckin;
    }

    public void setCanCheckin(boolean canCheckin) {
        this.canCheckin = canCheckin;
    }
}
