/*
 * Read-only profile of one doctor, with text fields, a float rating and a list of available slots.
 * Nothing in the class assigns them, so unset strings and the list read as null and the rating as
 * 0.
 */
package com.talvatec.live.model;

import java.util.List;

public class DoctorCard {
    private String name;
    private String title;
    private String specialty;
    private String hospital;
    private String description;
    private float rating;
    private List<String> availableSlots;
    private String avatarUrl;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    /**
     * May be null when never set; check before iterating.
     */
    public List<String> getAvailableSlots() {
        return availableSlots;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
