package com.talvatec.live.model;

/**
 * JSON body of ScanUnified/Scan: the text of the scanned code, sent as read. Only written by
 * Gson, so it has no getters.
 */
public class ScanRequest {
    private String content;

    public ScanRequest(String content) {
        this.content = content;
    }
}
