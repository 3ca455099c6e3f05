package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The biggest buyer of a lottery period: who, and how many shares (gonumber).
 */
public class ThUser implements Serializable {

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
