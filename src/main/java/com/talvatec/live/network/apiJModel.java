package com.talvatec.live.network;

/**
 * Envelope of most backend replies. Success is code == 0; data is whatever the server put there
 * (Gson gives a Map, List, String or Double), and callers cast or re-serialize it themselves.
 */
public class apiJModel {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
