/*
 * Flat serializable record of fifteen String fields, each with one getter and one setter and no
 * logic. Values are stored exactly as passed, so null, empty or malformed text goes straight
 * through to whoever reads them. No serialVersionUID is declared, so the runtime derives one from
 * the class's shape. Adding, removing or retyping a field changes it, and older serialized forms
 * can then no longer be read.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class TaCyRecordBaen implements Serializable{
    private String id;
    private String order_id;
    private String order_code;
    private String sp_id;
    /**
     * Like every field here it is a String, so any numeric use needs parsing and a null check
     * first.
     */
    private String gonumber;
    private String status;
    private String title;
    private String title2;
    private String thumb;
    /**
     * q_is, k_status and status are three separate text fields, and nothing here ties them
     * together or checks their values.
     */
    private String q_is;
    private String q_end_time;
    private String k_status;
    private String q_user;
    private String q_user_code;
    private String qishu;

    public String getQishu() {
        return qishu;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public String getQ_user() {
        return q_user;
    }

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getGonumber() {
        return gonumber;
    }

    public String getSp_id() {
        return sp_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle2() {
        return title2;
    }

    public String getThumb() {
        return thumb;
    }

    public String getQ_is() {
        return q_is;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public String getK_status() {
        return k_status;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public void setGonumber(String gonumber) {
        this.gonumber = gonumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setQ_is(String q_is) {
        this.q_is = q_is;
    }

    public void setQ_end_time(String q_end_time) {
        this.q_end_time = q_end_time;
    }

    public void setK_status(String k_status) {
        this.k_status = k_status;
    }

    public void setQ_user(String q_user) {
        this.q_user = q_user;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }
}
