/*
 * Mutable feedback payload: a type, contents text, a numeric room ID, a pictures string and a
 * contact.
 */
package com.talvatec.live.model;

public class FeedbackModel {
    /**
     * The fields are public and, except for type, start with capitals, so a serializer that reads
     * fields directly uses those capitalized names; the getters and setters work on the same
     * fields.
     */
    public String type;
    public String Contents;
    public int RoomID;
    public String Pics;
    public String Contact;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String content) {
        this.Contents = content;
    }

    public int getRoomID() {
        return RoomID;
    }

    public void setRoomID(int roomID) {
        this.RoomID = roomID;
    }

    public String getPics() {
        return Pics;
    }

    public void setPics(String pics) {
        this.Pics = pics;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        this.Contact = contact;
    }
}
