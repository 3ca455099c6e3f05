package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One message of the message centre. is_read is "0" until the message is opened.
 */
public class MessageCenterBaen implements Serializable {

    private String id;
    private String name;
    private String title;
    private String time;
    private String is_read;

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getIs_read() {
        return is_read;
    }
}
