/*
 * Three read-only text fields; money stays a string, so it needs parsing before any sum, and unset
 * fields read null.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One commission earned from an invited friend.
 */
public class TxYongjinBaen implements Serializable {

    private String time;
    private String money;
    private String username;

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getUsername() {
        return username;
    }
}
