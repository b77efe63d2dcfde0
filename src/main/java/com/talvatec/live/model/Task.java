package com.talvatec.live.model;

/**
 * One task of a live room. time2 is the end time as "yyyy/MM/dd HH:mm"; count1 is the countdown in
 * minutes.
 */
public class Task {
    private int id;
    private int taskID;
    private String title;
    private int points;
    private int type;
    private String remarks;
    private Boolean finished;
    private String time2;
    private int count1;

    public int getId() {
        return id;
    }

    public int getTaskID() {
        return taskID;
    }

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }

    public String getRemarks() {
        return remarks;
    }

    public Boolean getFinished() {
        return finished;
    }

    public String getTime2() {
        return time2;
    }

    public int getCount1() {
        return count1;
    }
}
