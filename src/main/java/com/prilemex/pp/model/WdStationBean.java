/*
 * Serializable holder for three String values, money, less_money and tg_count, with getters and
 * setters. Each is stored exactly as set, and none is computed from the others.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class WdStationBean implements Serializable {
    private String money;
    private String less_money;
    private String tg_count;

    public String getMoney() {
        return money;
    }

    public String getLess_money() {
        return less_money;
    }

    public String getTg_count() {
        return tg_count;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setLess_money(String less_money) {
        this.less_money = less_money;
    }

    public void setTg_count(String tg_count) {
        this.tg_count = tg_count;
    }
}
