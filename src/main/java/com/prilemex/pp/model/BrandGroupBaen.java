/*
 * A serializable holder of sixteen String properties, each reached through a plain getter and
 * setter pair with no checks or conversions. Callers fill it field by field after the implicit
 * no-argument constructor, and every property stays null until its setter runs. No
 * serialVersionUID is declared, so the runtime derives one from the class shape. Adding, removing
 * or retyping a field changes that value and makes earlier serialized copies unreadable.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class BrandGroupBaen implements Serializable {
    /**
     * Every value is kept as text, including sort, pos and time, so any ordering or arithmetic has
     * to parse it first and handle null or non-numeric content at that point.
     */
    private String id;
    private String uid;
    private String logo;
    private String title;
    private String des;
    private String type;
    private String thum;
    private String wx_hao;
    private String wx_qr;
    private String status;
    private String msg;
    private String auth_success_time;
    private String time;
    private String sort;
    private String pos;
    private String type_name;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getType() {
        return type;
    }

    public String getThum() {
        return thum;
    }

    /**
     * Accessor names keep the underscore of the field, so wx_hao is read through getWx_hao and
     * written through setWx_hao.
     */
    public String getWx_hao() {
        return wx_hao;
    }

    public String getWx_qr() {
        return wx_qr;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getAuth_success_time() {
        return auth_success_time;
    }

    public String getTime() {
        return time;
    }

    public String getSort() {
        return sort;
    }

    public String getPos() {
        return pos;
    }

    public String getType_name() {
        return type_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWx_hao(String wx_hao) {
        this.wx_hao = wx_hao;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public void setWx_qr(String wx_qr) {
        this.wx_qr = wx_qr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAuth_success_time(String auth_success_time) {
        this.auth_success_time = auth_success_time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    /**
     * Setters store the given reference as is, and passing null clears the property.
     */
    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
