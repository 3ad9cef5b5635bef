/*
 * Stores one report entry as six Strings: latitude, longitude, address, date, mobile and time,
 * each with a plain getter and setter.
 */
package com.alsanor.crm.application.object;

public class Report_object {
    /**
     * Coordinates are kept as text, so no range check applies and a latitude of "95" is stored
     * unchanged. The address is never derived from the coordinates.
     */
    private String report_lat,report_long,report_address,report_date,report_mob,report_time;

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getReport_date() {
        return report_date;
    }

    public void setReport_date(String report_date) {
        this.report_date = report_date;
    }

    public String getReport_address() {
        return report_address;
    }

    public void setReport_address(String report_address) {
        this.report_address = report_address;
    }

    public String getReport_mob() {
        return report_mob;
    }

    public void setReport_mob(String report_mob) {
        this.report_mob = report_mob;
    }

    public String getReport_lat() {
        return report_lat;
    }

    public void setReport_lat(String report_lat) {
        this.report_lat = report_lat;
    }

    public String getReport_long() {
        return report_long;
    }

    public void setReport_long(String report_long) {
        this.report_long = report_long;
    }
}
