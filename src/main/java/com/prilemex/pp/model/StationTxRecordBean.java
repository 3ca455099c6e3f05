/*
 * Holds one record of nine String values: id, uid, money, really_name, account, type, status,
 * error_msg and time. Each has a plain setter and getter and no logic, and every getter returns
 * the last value set, or null.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class StationTxRecordBean implements Serializable {
    private String id;
    private String uid;
    /**
     * money is text, so "10", "10.00" and "" are all kept exactly as given.
     */
    private String money;
    private String really_name;
    private String account;
    private String type;
    /**
     * status and error_msg are independent. Changing status never clears error_msg, so an old
     * message stays until setError_msg is called again.
     */
    private String status;
    private String error_msg;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setReally_name(String really_name) {
        this.really_name = really_name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getMoney() {
        return money;
    }

    public String getReally_name() {
        return really_name;
    }

    public String getAccount() {
        return account;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getTime() {
        return time;
    }
}
