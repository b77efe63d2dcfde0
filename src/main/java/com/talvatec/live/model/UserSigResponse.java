package com.talvatec.live.model;

/**
 * Reply of Live/UserSig: data is the user signature when code == 0.
 */
public class UserSigResponse {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
