/*
 * Carries one past record as twenty String fields with a getter and setter each; all the getters
 * are declared before all the setters. Nothing here converts, validates or relates one field to
 * another, so every field is null until its own setter runs. Any meaning the values share is kept
 * only by whichever code fills and reads the object.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the computed value changes whenever the field
 * set changes, and instances stored under an older field set no longer deserialize.
 */
public class PastAnnouncedBaen implements Serializable {
    private String id;

    private String sid;

    private String cate_id;

    private String brand_id;

    private String title;

    private String thumb;

    /**
     * yuanjia, money and yunjiage are plain text. Comparing two of them with String.compareTo
     * orders them character by character, so "9" sorts after "10"; parse them to numbers before
     * comparing or adding.
     */
    private String yuanjia;

    private String money;

    private String yunjiage;

    /**
     * canyurenshu, shenyurenshu and zongrenshu are stored independently, and setting one never
     * recalculates another. If a total is expected to equal the sum of the others, only the code
     * that fills them keeps that true.
     */
    private String canyurenshu;

    private String shenyurenshu;

    private String zongrenshu;

    /**
     * No comparison between qishu and maxqishu happens here, so any value pair is accepted,
     * including non-numeric text.
     */
    private String qishu;

    private String maxqishu;

    /**
     * q_is is a String, not a boolean, so callers must agree on its textual values and test with
     * equals rather than ==.
     */
    private String q_is;

    private String q_uid;

    private String q_user;

    private String q_end_time;

    private String q_user_code;

    private String gonumber;

    public String getId(){
        return this.id;
    }
    public String getSid(){
        return this.sid;
    }
    public String getCate_id(){
        return this.cate_id;
    }
    public String getBrand_id(){
        return this.brand_id;
    }
    public String getTitle(){
        return this.title;
    }
    public String getThumb(){
        return this.thumb;
    }
    public String getYuanjia(){
        return this.yuanjia;
    }
    public String getMoney(){
        return this.money;
    }
    public String getYunjiage(){
        return this.yunjiage;
    }
    public String getCanyurenshu(){
        return this.canyurenshu;
    }
    public String getShenyurenshu(){
        return this.shenyurenshu;
    }
    public String getZongrenshu(){
        return this.zongrenshu;
    }
    public String getQishu(){
        return this.qishu;
    }
    public String getMaxqishu(){
        return this.maxqishu;
    }
    public String getQ_is(){
        return this.q_is;
    }
    public String getQ_uid(){
        return this.q_uid;
    }
    public String getQ_user(){
        return this.q_user;
    }
    public String getQ_end_time(){
        return this.q_end_time;
    }
    public String getQ_user_code(){
        return this.q_user_code;
    }
    public String getGonumber(){
        return this.gonumber;
    }
    /**
     * Setters store the argument as given; a null argument simply leaves the field null again.
     */
    public void setId(String id){
        this.id = id;
    }
    public void setSid(String sid){
        this.sid = sid;
    }
    public void setCate_id(String cate_id){
        this.cate_id = cate_id;
    }
    public void setBrand_id(String brand_id){
        this.brand_id = brand_id;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setThumb(String thumb){
        this.thumb = thumb;
    }
    public void setYuanjia(String yuanjia){
        this.yuanjia = yuanjia;
    }
    public void setMoney(String money){
        this.money = money;
    }
    public void setYunjiage(String yunjiage){
        this.yunjiage = yunjiage;
    }
    public void setCanyurenshu(String canyurenshu){
        this.canyurenshu = canyurenshu;
    }
    public void setShenyurenshu(String shenyurenshu){
        this.shenyurenshu = shenyurenshu;
    }
    public void setZongrenshu(String zongrenshu){
        this.zongrenshu = zongrenshu;
    }
    public void setQishu(String qishu){
        this.qishu = qishu;
    }
    public void setMaxqishu(String maxqishu){
        this.maxqishu = maxqishu;
    }
    public void setQ_is(String q_is){
        this.q_is = q_is;
    }
    public void setQ_uid(String q_uid){
        this.q_uid = q_uid;
    }
    public void setQ_user(String q_user){
        this.q_user = q_user;
    }
    public void setQ_end_time(String q_end_time){
        this.q_end_time = q_end_time;
    }
    public void setQ_user_code(String q_user_code){
        this.q_user_code = q_user_code;
    }
    public void setGonumber(String gonumber){
        this.gonumber = gonumber;
    }
}
