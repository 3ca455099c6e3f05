/*
 * Holds one record as Strings, mixing order data (order_id, order_code, sp_id, gonumber) with
 * q_-prefixed fields and two status fields. Each setter stores its argument unchanged and each
 * getter returns it, with null for anything never set. status and k_status are independent:
 * nothing updates one from the other, and the q_ fields are neither cleared nor checked against
 * either, so a caller that shows q_user or q_end_time decides itself which status values make them
 * meaningful.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class IndianaRecordsBaen implements Serializable {
    private String id;
    private String order_id;
    private String order_code;
    private String sp_id;
    private String gonumber;
    private String title;
    private String status;
    /**
     * title2 is a second, separate title; it is not derived from title and may be null while title
     * is set.
     */
    private String title2;
    private String thumb;
    private String q_uid;
    private String q_user;
    private String q_user_code;
    private String q_end_time;
    private String q_is;
    private String k_status;
    private String s_time;
    /**
     * qishu and s_time are plain strings like the rest, so comparing records by qishu as text puts
     * "10" before "9" unless parsed first.
     */
    private String qishu;

    public void setS_time(String s_time){ this.s_time = s_time; }
    public String getS_time(){ return s_time; }

    public String getQishu(){ return qishu; }
    public void setQishu(String qishu){ this.qishu = qishu; }

    public String getId(){ return id; }
    public String getK_status(){ return k_status; }
    public String getOrder_id(){ return order_id; }
    public String getOrder_code(){ return order_code; }
    public String getSp_id(){ return sp_id; }
    public String getGonumber(){ return gonumber; }
    public String getStatus(){ return status; }
    public String getTitle(){ return title; }
    public String getThumb(){ return thumb; }
    public String getTitle2(){ return title2; }
    public String getQ_uid(){ return q_uid; }
    public String getQ_user(){ return q_user; }
    public String getQ_user_code(){ return q_user_code; }
    public String getQ_end_time(){ return q_end_time; }
    public String getQ_is(){ return q_is; }

    public void setId(String id){ this.id = id; }
    public void setOrder_id(String order_id){ this.order_id = order_id; }
    public void setOrder_code(String order_code){ this.order_code = order_code; }
    public void setSp_id(String sp_id){ this.sp_id = sp_id; }
    public void setGonumber(String gonumber){ this.gonumber = gonumber; }
    public void setTitle(String title){ this.title = title; }
    public void setStatus(String status){ this.status = status; }
    public void setTitle2(String title2){ this.title2 = title2; }
    public void setThumb(String thumb){ this.thumb = thumb; }
    public void setQ_uid(String q_uid){ this.q_uid = q_uid; }
    public void setQ_user(String q_user){ this.q_user = q_user; }
    public void setQ_user_code(String q_user_code){ this.q_user_code = q_user_code; }
    public void setQ_end_time(String q_end_time){ this.q_end_time = q_end_time; }
    public void setQ_is(String q_is){ this.q_is = q_is; }
    public void setK_status(String k_status){ this.k_status = k_status; }
}
