/*
 * Holds one record as twelve String fields with accessor pairs and no other logic. Getters and
 * setters are listed in a different order from the fields, which does not affect behaviour. Each
 * field is null until its setter runs, and nothing links sp_price, gonumber or sp_qishu to one
 * another.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the field list breaks reading
 * instances serialized earlier.
 */
public class ProductDetailsRecordsBaen implements Serializable {
    private String id ;
    private String uid ;
    private String sp_title ;
    private String sp_id ;
    private String sp_qishu ;
    private String sp_price ;
    private String gonumber ;
    /**
     * time is raw text; sorting records by it with String comparison only matches time order when
     * every value has the same fixed-width format.
     */
    private String time ;
    private String username ;
    private String img ;
    /**
     * buy_address and buy_ip are stored exactly as supplied, with no format check on the address
     * or IP text.
     */
    private String buy_address;
    private String buy_ip;

    public String getBuy_address() {
        return buy_address;
    }

    public void setBuy_address(String buy_address) {
        this.buy_address = buy_address;
    }

    public String getBuy_ip() {
        return buy_ip;
    }

    public void setBuy_ip(String buy_ip) {
        this.buy_ip = buy_ip;
    }

    /**
     * Getters return stored references directly; a null result means the matching setter was never
     * called or was given null.
     */
    public String getId(){
        return this.id;
    }
    public String getUid(){
        return this.uid;
    }
    public String getSp_title(){
        return this.sp_title;
    }
    public String getSp_id(){
        return this.sp_id;
    }
    public String getSp_qishu(){
        return this.sp_qishu;
    }
    public String getSp_price(){
        return this.sp_price;
    }
    public String getGonumber(){
        return this.gonumber;
    }
    public String getTime(){
        return this.time;
    }
    public String getUsername(){
        return this.username;
    }
    public String getImg(){
        return this.img;
    }
    /**
     * Setters only assign, so calling one twice keeps just the last value.
     */
    public void setId(String id){
        this.id = id;
    }
    public void setImg(String img){
        this.img = img;
    }
    public void setUsername(String username){
        this.username = username;
    }
    public void setTime(String time){
        this.time = time;
    }
    public void setGonumber(String gonumber){
        this.gonumber = gonumber;
    }
    public void setSp_price(String sp_price){
        this.sp_price = sp_price;
    }
    public void setSp_title(String sp_title){
        this.sp_title = sp_title;
    }
    public void setSp_qishu(String sp_qishu){
        this.sp_qishu = sp_qishu;
    }
    public void setUid(String uid){
        this.uid = uid;
    }
    public void setSp_id(String sp_id){
        this.sp_id = sp_id;
    }
}
