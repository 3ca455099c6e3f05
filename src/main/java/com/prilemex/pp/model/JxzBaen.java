/*
 * Serializable flat holder of twenty String fields for one entry, filled and read only through
 * setters and getters, with no checks or derived values. The sample listing covers sixteen of
 * them. money, yuanjia, yunjiage and q_user have no sample entry and stay null unless their
 * setters run. Counts and ids are text, so any comparison or arithmetic needs parsing first.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class JxzBaen implements Serializable{

    /**
     * sid : 17
     * id : 11
     * sp_id : 9
     * gonumber : 18288
     * title : Apple/苹果 iPhone 7苹果7手机苹果手机全新一折预定
     * thumb : http://192.168.1.162:8072/Public/uploads/20160616/5762cfa8b4fd4.jpg
     * zongrenshu : 599999
     * canyurenshu : 302958
     * shenyurenshu : 297041
     * qishu : 8
     * q_is : 购买
     * q_user_code : 5501161618
     * q_uid : 5
     * q_end_time : 2016-01-16 18:18:42
     * q_gonumber : 19516
     * k_status : 10
     */



    private String sid;
    private String id;
    private String sp_id;
    private String gonumber;
    private String title;
    private String thumb;
    /**
     * In the sample, canyurenshu plus shenyurenshu equals zongrenshu (302958 + 297041 = 599999).
     * The three are set separately and nothing here keeps that sum, so code relying on it has to
     * check it after parsing.
     */
    private String zongrenshu;
    private String canyurenshu;
    private String shenyurenshu;
    private String qishu;
    private String q_is;
    private String q_user_code;
    private String q_uid;
    /**
     * q_end_time in the sample is date and clock text, not a bare number, so Long.parseLong would
     * fail on it and a date parser is needed.
     */
    private String q_end_time;
    /**
     * q_user is stored apart from q_uid and q_user_code; setting one never fills the others.
     */
    private String q_user;
    private String q_gonumber;
    private String k_status;
    /**
     * money, yuanjia and yunjiage have no accessor that converts them, so each getter returns
     * exactly the text that was set, or null.
     */
    private String money;
    private String yuanjia;
    private String yunjiage;

    public void setMoney(String money) {
        this.money = money;
    }

    public void setYuanjia(String yuanjia) {
        this.yuanjia = yuanjia;
    }

    public void setYunjiage(String yunjiage) {
        this.yunjiage = yunjiage;
    }

    public String getMoney() {
        return money;
    }

    public String getYuanjia() {
        return yuanjia;
    }

    public String getYunjiage() {
        return yunjiage;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public void setGonumber(String gonumber) {
        this.gonumber = gonumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setZongrenshu(String zongrenshu) {
        this.zongrenshu = zongrenshu;
    }

    public void setCanyurenshu(String canyurenshu) {
        this.canyurenshu = canyurenshu;
    }

    public void setShenyurenshu(String shenyurenshu) {
        this.shenyurenshu = shenyurenshu;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public void setQ_is(String q_is) {
        this.q_is = q_is;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }

    public void setQ_uid(String q_uid) {
        this.q_uid = q_uid;
    }

    public void setQ_end_time(String q_end_time) {
        this.q_end_time = q_end_time;
    }

    public void setQ_user(String q_user) {
        this.q_user = q_user;
    }

    public void setQ_gonumber(String q_gonumber) {
        this.q_gonumber = q_gonumber;
    }

    public void setK_status(String k_status) {
        this.k_status = k_status;
    }

    public String getSid() {
        return sid;
    }

    public String getId() {
        return id;
    }

    public String getSp_id() {
        return sp_id;
    }

    public String getGonumber() {
        return gonumber;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public String getCanyurenshu() {
        return canyurenshu;
    }

    public String getShenyurenshu() {
        return shenyurenshu;
    }

    public String getQishu() {
        return qishu;
    }

    public String getQ_is() {
        return q_is;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public String getQ_uid() {
        return q_uid;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public String getQ_user() {
        return q_user;
    }

    public String getQ_gonumber() {
        return q_gonumber;
    }

    public String getK_status() {
        return k_status;
    }
}
