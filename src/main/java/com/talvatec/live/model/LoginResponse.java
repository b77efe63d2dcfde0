package com.talvatec.live.model;

import java.util.Date;

/**
 * Reply of the Login/* calls. expires is parsed with the "yyyy-MM-dd HH:mm:ss" date format of
 * ApiClient's Gson.
 */
public class LoginResponse {
    private String accessToken;
    private String mobile;
    private String openID;
    private int userID;
    private String exchangeID;
    private Date expires;

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOpenID() {
        return openID;
    }

    public int getUserID() {
        return userID;
    }

    public String getExchangeID() {
        return exchangeID;
    }

    public Date getExpires() {
        return expires;
    }
}
