/*
 * Holds one order record as thirteen String fields, each with a setter and a getter and no other
 * logic. Every getter returns whatever the matching setter last stored, or null if that setter was
 * never called. No value is parsed, checked or trimmed on the way in or out.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming a field changes that value, and bytes serialized before the change then
 * fail to deserialize with InvalidClassException.
 */
public class NoSunOrderBaen implements Serializable {
    private String id;

    private String order_id;

    private String order_code;

    private String sp_id;

    /**
     * gonumber and every q_ field are typed String. A caller that needs arithmetic or ordering
     * must parse the text itself and cope with null.
     */
    private String gonumber;

    private String status;

    private String title;

    private String title2;

    private String thumb;

    private String q_uid;

    private String q_user;

    private String q_user_code;

    /**
     * q_end_time is kept as raw text with no date parsing, so its format is whatever the code
     * filling this object supplied.
     */
    private String q_end_time;

    /**
     * The setters are bare assignments with no null check, so passing null returns a field to its
     * unset state.
     */
    public void setId(String id){
        this.id = id;
    }
    public void setOrder_id(String order_id){
        this.order_id = order_id;
    }
    public void setOrder_code(String order_code){
        this.order_code = order_code;
    }
    public void setSp_id(String sp_id){
        this.sp_id = sp_id;
    }
    public void setGonumber(String gonumber){
        this.gonumber = gonumber;
    }
    public void setStatus(String status){
        this.status = status;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setTitle2(String title2){
        this.title2 = title2;
    }
    public void setThumb(String thumb){
        this.thumb = thumb;
    }
    public void setQ_uid(String q_uid){
        this.q_uid = q_uid;
    }
    public void setQ_user(String q_user){
        this.q_user = q_user;
    }
    public void setQ_user_code(String q_user_code){
        this.q_user_code = q_user_code;
    }
    public void setQ_end_time(String q_end_time){
        this.q_end_time = q_end_time;
    }
    public String getId(){
        return this.id;
    }
    public String getOrder_id(){
        return this.order_id;
    }
    public String getOrder_code(){
        return this.order_code;
    }
    public String getSp_id(){
        return this.sp_id;
    }
    public String getGonumber(){
        return this.gonumber;
    }
    public String getStatus(){
        return this.status;
    }
    public String getTitle(){
        return this.title;
    }
    public String getTitle2(){
        return this.title2;
    }
    public String getThumb(){
        return this.thumb;
    }
    public String getQ_uid(){
        return this.q_uid;
    }
    public String getQ_user(){
        return this.q_user;
    }
    public String getQ_user_code(){
        return this.q_user_code;
    }
    public String getQ_end_time(){
        return this.q_end_time;
    }
}
