/*
 * Mutable data holder for an appointment request on a room: a content type code, content text,
 * room ID and contact, plus an optional room title and entry time.
 */
package com.talvatec.live.model;

public class AppointmentRequest {
    private int contentType;
    private String contents;
    private String roomID;
    private String contact;
    private String roomTitle;
    private String entryTime;
    /**
     * Creates an instance with every field unset: contentType is 0 and all strings are null.
     */
    public AppointmentRequest() {
    }

    /**
     * Leaves roomTitle and entryTime null; set them through their setters when needed.
     */
    public AppointmentRequest(int contentType, String contents, String roomID, String contact) {
        this.contentType = contentType;
        this.contents = contents;
        this.roomID = roomID;
        this.contact = contact;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }
}
