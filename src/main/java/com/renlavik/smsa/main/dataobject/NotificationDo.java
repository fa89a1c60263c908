/*
 * A plain holder for a tracking number and a type. Both stay null until set, and Preference stores
 * them as JSON.
 */
package com.renlavik.smsa.main.dataobject;

/**
 * A shipment that a push asks the user to validate.
 */
public class NotificationDo {

    private String track, type;

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
