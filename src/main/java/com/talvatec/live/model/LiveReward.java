/*
 * Reward record whose getters return empty strings instead of null.
 */
package com.talvatec.live.model;

public class LiveReward {
    private String type;
    private String remarks;
    private String reward;
    private String time;

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemarks() {
        return remarks==null?"":remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReward() {
        return reward==null?"":reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getTime() {
        // Drops the first five characters; for example, "abcdefgh" becomes "fgh", and a non-null
        // value shorter than five characters throws StringIndexOutOfBoundsException.
        return time==null?"": time.substring(5);
    }

    public void setTime(String time) {
        this.time = time;
    }
}
