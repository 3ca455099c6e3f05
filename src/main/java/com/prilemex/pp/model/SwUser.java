package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The last buyer of a lottery period: who, and how many shares (gonumber).
 */
public class SwUser implements Serializable {

    private String uid;
    private String username;
    private String img;
    private String gonumber;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getGonumber() {
        return gonumber;
    }
}
