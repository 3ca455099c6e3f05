/*
 * Flat serializable record of thirteen String fields, each with a plain setter and getter and no
 * checks. An Alipay account field and a group of bank fields sit side by side. Nothing here
 * enforces which group is filled, so readers must handle either one being null.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class TxRecordBaen implements Serializable {
    private String id;
    private String uid;
    private String really_name;
    /**
     * Money is held as text, so its exact digits survive unchanged here. Any conversion, and the
     * rounding that comes with it, happens in the caller.
     */
    private String money;
    private String remark;
    /**
     * type is free text, and no constant set or check limits its values here.
     */
    private String type;
    private String alipay_account;
    private String open_bank;
    private String bank_name;
    private String bank_account;
    private String status;
    /**
     * Separate from remark: each is set and read on its own, and neither is filled from the other.
     */
    private String err_remark;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReally_name(String really_name) {
        this.really_name = really_name;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setOpen_bank(String open_bank) {
        this.open_bank = open_bank;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErr_remark(String err_remark) {
        this.err_remark = err_remark;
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

    public String getReally_name() {
        return really_name;
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public String getOpen_bank() {
        return open_bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_account() {
        return bank_account;
    }

    public String getStatus() {
        return status;
    }

    public String getErr_remark() {
        return err_remark;
    }

    public String getTime() {
        return time;
    }
}
