/*
 * Flat serializable record of fourteen String fields and one list of strings, with one plain
 * getter and setter for each. Nothing is validated or derived, so every field reads back exactly
 * what was last set, or null if it was never set. Twelve of its field names match
 * SunOrderDetailsBaen.SdInfo. The user name and image are held inline instead of through a nested
 * object, and is_zan is added.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class SunSharingBaen implements Serializable {
    private String id;
    private String uid;
    private String order_details_id;
    private String sp_id;
    private String sp_qishu;
    private String sp_title;
    private String content;
    /**
     * The setter keeps the caller's list itself rather than a copy, so later edits on either side
     * show up in both.
     */
    private List<String> picarr;
    private String zan;
    private String pinglun;
    private String status;
    private String time;
    private String img;
    private String username;
    /**
     * Held as text, not boolean, so any check on it must compare strings and allow for null when
     * it was never set.
     */
    private String is_zan;

    public String getIs_zan() {
        return is_zan;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getOrder_details_id() {
        return order_details_id;
    }

    public String getSp_id() {
        return sp_id;
    }

    public String getSp_qishu() {
        return sp_qishu;
    }

    public String getSp_title() {
        return sp_title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPicarr() {
        return picarr;
    }

    public String getZan() {
        return zan;
    }

    public String getPinglun() {
        return pinglun;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }

    public String getUsername() {
        return username;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOrder_details_id(String order_details_id) {
        this.order_details_id = order_details_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public void setSp_qishu(String sp_qishu) {
        this.sp_qishu = sp_qishu;
    }

    public void setSp_title(String sp_title) {
        this.sp_title = sp_title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicarr(List<String> picarr) {
        this.picarr = picarr;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public void setPinglun(String pinglun) {
        this.pinglun = pinglun;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }
}
