package com.valterix.merchantapp.model;

/**
 * The status of one loyalty tablet or ordering device: name holds its last online time (UTC
 * "yyyy-MM-dd HH:mm:ss"), enabled whether it is online, read whether it is up to date, message
 * the device's name and link its model.
 */
public class AlertItem {

    private int id;
    private String name;
    private boolean enabled;
    private boolean read;
    private String message;
    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
