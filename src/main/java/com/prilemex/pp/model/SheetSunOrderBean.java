/*
 * Holds twelve values with plain setters and getters: eleven Strings and picarr, which is a
 * List<String>. Nothing is parsed or validated, and each getter returns what was last set, or
 * null.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class SheetSunOrderBean implements Serializable {
    private String id;
    private String uid;
    private String order_details_id;
    private String sp_id;
    private String sp_qishu;
    private String sp_title;
    private String content;
    /**
     * The setter stores the caller's list reference, and the getter hands back that same list.
     * Adding or removing elements through either reference changes what every holder sees, and a
     * null list and an empty list stay distinct. Serialization succeeds only when the list object
     * itself is Serializable.
     */
    private List<String> picarr;
    /**
     * zan and pinglun are text, so a count such as "12" cannot be incremented in place. It must be
     * parsed and a new string set.
     */
    private String zan;
    private String pinglun;
    private String status;
    private String time;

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
}
