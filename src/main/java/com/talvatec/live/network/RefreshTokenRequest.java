package com.talvatec.live.network;

/**
 * JSON body of Login/Refresh. Only written by Gson, so it has no getters.
 */
public class RefreshTokenRequest {
    private String accessToken;
    private String refreshToken;

    public RefreshTokenRequest(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
