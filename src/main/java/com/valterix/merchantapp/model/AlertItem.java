/*
 * A plain holder that is filled through its setters and read through its getters. It does no
 * parsing or conversion, so lastOnline stays exactly as the server's text.
 */
package com.valterix.merchantapp.model;

/**
 * The status of one loyalty tablet or ordering device: its last online time (UTC
 * "yyyy-MM-dd HH:mm:ss"), whether it is online and up to date, its name and its model.
 */
public class AlertItem {

    private int id;
    /**
     * Stored unparsed, so a text in an unexpected format is only noticed where it is read.
     */
    private String lastOnline;
    private boolean online;
    private boolean updated;
    private String deviceName;
    private String deviceModel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

}
