package com.alsanor.crm.application.timelineview;

/**
 * One entry of a record's timeline: who did what, the entry's text, when, and where.
 */
public class TimelineRow {
    private final String user;
    private final String text;
    private final String action;
    private final String date;
    private final String latitude;
    private final String longitude;
    private final String address;

    public TimelineRow(String user, String text, String action, String date,
                       String latitude, String longitude, String address) {
        this.user = user;
        this.text = text;
        this.action = action;
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
