package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The tokens a login answers with; they are kept in the shared preferences.
 */
public class LoginInfoBaen implements Serializable {

    private String id;
    private String access_token;
    private String refresh_token;
    private String expires_in;

    public String getId() {
        return id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
