package com.talvatec.live.model;

import java.util.List;

/**
 * One question after a video. type 1 is single choice, 2 multiple choice. answer holds the chosen
 * option letters joined by commas, is sent back with Video/Answer, and reads as "" until set.
 */
public class VideoQuestion {
    private String title;
    private int type;
    private List<StringStringKeyValuePair> choices;
    private String answer;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<StringStringKeyValuePair> getChoices() {
        return choices;
    }

    public String getAnswer() {
        return answer == null ? "" : answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
