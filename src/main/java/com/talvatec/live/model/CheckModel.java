/*
 * Plain data holder for check-in and points state: overall points and day count, today's points
 * and checked flag, two day-based tiers each with its own day count, points and checked flag,
 * referral counters with their own points and flag, and a records array. Boolean fields use
 * get-prefixed getters rather than is. No method derives one field from another; values are
 * returned as they were set.
 */
package com.talvatec.live.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckModel {
    private int points;
    private int totalDays;
    private int todayPoints;
    private boolean todayChecked;
    /**
     * days1 and days2 each form a tier with their matching Points and Checked fields; nothing here
     * enforces an order between the two tiers.
     */
    private int days1;
    private int days1Points;
    private boolean days1Checked;
    private int days2;
    private int days2Points;
    private boolean days2Checked;
    private int referralCount;
    private int referralUnit;
    private int referralPoints;
    private boolean referralChecked;
    private String[] records;
    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getTodayPoints() {
        return todayPoints;
    }

    public void setTodayPoints(int todayPoints) {
        this.todayPoints = todayPoints;
    }

    public boolean getTodayChecked() {
        return todayChecked;
    }

    public void setTodayChecked(boolean todayChecked) {
        this.todayChecked = todayChecked;
    }

    public int getDays1() {
        return days1;
    }

    public void setDays1(int days1) {
        this.days1 = days1;
    }

    public int getDays1Points() {
        return days1Points;
    }

    public void setDays1Points(int days1Points) {
        this.days1Points = days1Points;
    }

    public boolean getDays1Checked() {
        return days1Checked;
    }

    public void setDays1Checked(boolean days1Checked) {
        this.days1Checked = days1Checked;
    }

    public int getDays2() {
        return days2;
    }

    public void setDays2(int days2) {
        this.days2 = days2;
    }

    public int getDays2Points() {
        return days2Points;
    }

    public void setDays2Points(int days2Points) {
        this.days2Points = days2Points;
    }

    public boolean getDays2Checked() {
        return days2Checked;
    }

    public void setDays2Checked(boolean days2Checked) {
        this.days2Checked = days2Checked;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public void setReferralCount(int referralCount) {
        this.referralCount = referralCount;
    }

    public int getReferralUnit() {
        return referralUnit;
    }

    public void setReferralUnit(int referralUnit) {
        this.referralUnit = referralUnit;
    }

    public int getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(int referralPoints) {
        this.referralPoints = referralPoints;
    }

    public boolean getReferralChecked() {
        return referralChecked;
    }

    public void setReferralChecked(boolean referralChecked) {
        this.referralChecked = referralChecked;
    }

    /**
     * A null array yields a fresh, empty ArrayList on every call, and changes to that list are not
     * kept. Otherwise Arrays.asList returns a fixed-size view over the stored array: set writes
     * through to the array, while add and remove throw UnsupportedOperationException.
     */
    public List<String> getRecords() {
        return records==null?new ArrayList<>(): Arrays.asList(records);
    }

    /**
     * Stores the caller's array by reference, so later changes to it show up in getRecords.
     */
    public void setRecords(String[] records) {
        this.records = records;
    }
}
