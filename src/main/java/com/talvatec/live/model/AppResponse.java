package com.talvatec.live.model;

/**
 * Envelope with no data. Success is code == 0; some calls put a value (e.g. a task id) in message.
 */
public class AppResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
