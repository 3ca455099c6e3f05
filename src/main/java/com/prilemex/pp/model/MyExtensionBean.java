/*
 * Four read-only text fields for one brought-in user; nothing in the class assigns them, so
 * getters return null until filled from outside.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One user that a station master has brought in.
 */
public class MyExtensionBean implements Serializable {

    private String uid;
    private String username;
    private String img;
    private String time;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getTime() {
        return time;
    }
}
