/*
 * Holds a pair of records, one in each of two inner classes, reached through the outer object's
 * getters and setters. Neither record is created here: both fields start null and stay null until
 * a setter or a deserializer fills them, so callers must check before reading through getSp_send()
 * or getSp_info(). Every value inside, including ids, times and the price, is kept as a String
 * with no parsing or checking. All three types implement Serializable, so the whole graph can be
 * written out together.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class DeliverGoodsBaen implements Serializable {
    private SpSend sp_send;
    private SpInfo sp_info;

public SpSend getSp_send(){ return sp_send; }
public SpInfo getSp_info(){ return sp_info; }

public void setSp_send(SpSend sp_send){ this.sp_send = sp_send;}
public void setSp_info(SpInfo sp_info){ this.sp_info = sp_info; }





    /**
     * SpSend is a non-static inner class, so each instance needs an enclosing DeliverGoodsBaen
     * (outer.new SpSend()) and keeps a hidden reference to it; serializing an SpSend therefore
     * writes that outer object too.
     */
    public class SpSend  implements Serializable{
        private String id;
        private String uid;
        /**
         * order_details_id is a plain string that is not checked against SpInfo's order_id or
         * order_code, so any match between the two records is up to the code that fills them.
         */
        private String order_details_id;
        private String freight_company;
        private String freight_code;
        private String time;

    public String getId(){ return id; }
    public String getUid(){ return uid; }
    public String getOrder_details_id(){ return order_details_id; }
    public String getFreight_company(){ return freight_company; }
    public String getFreight_code(){ return freight_code; }
    public String getTime(){ return time; }

    public void setId(String id){ this.id = id;}
    public void setUid(String uid){ this.uid = uid; }
    public void setOrder_details_id(String order_details_id){ this.order_details_id = order_details_id; }
    public void setFreight_company(String freight_company){ this.freight_company = freight_company; }
    public void setFreight_code(String freight_code){ this.freight_code = freight_code; }
    public void setTime(String time){ this.time = time; }
    }

    /**
     * Like SpSend, SpInfo is a non-static inner class and can only be created through an enclosing
     * DeliverGoodsBaen instance.
     */
    public class SpInfo implements Serializable{
        private String id;
        private String is_multi;
        private String uid;
        private String order_id;
        private String order_code;
        private String sp_id;
        private String sp_title;
        private String sp_qishu;
        /**
         * sp_price is text, so arithmetic or sorting by it needs a parse by the caller, and a null
         * or non-numeric value fails there rather than here.
         */
        private String sp_price;
        private String gonumber;
        private String gocode;
        private String time;
        private String status;

    public String getId(){ return id; }
    public String getIs_multi(){ return is_multi; }
    public String getUid(){ return uid; }
    public String getOrder_id(){ return order_id; }
    public String getOrder_code(){ return order_code; }
    public String getSp_id(){ return sp_id; }
    public String getSp_title(){ return sp_title; }
    public String getSp_qishu(){ return sp_qishu; }
    public String getSp_price(){ return sp_price; }
    public String getGonumber(){ return gonumber; }
    public String getGocode(){ return gocode; }
    public String getTime(){ return time; }
    public String getStatus(){ return status; }

    public void setId(String id){ this.id = id; }
    public void setIs_multi(String is_multi){ this.is_multi = is_multi;}
    public void setUid(String uid){ this.uid = uid; }
    public void setOrder_id(String order_id){ this.order_id = order_id; }
    public void setOrder_code(String order_code){ this.order_code = order_code; }
    public void setSp_id(String sp_id){ this.sp_id = sp_id; }
    public void setSp_title(String sp_title){ this.sp_title = sp_title; }
    public void setSp_qishu(String sp_qishu){ this.sp_qishu = sp_qishu; }
    public void setSp_price(String sp_price){ this.sp_price = sp_price; }
    public void setGonumber(String gonumber){ this.gonumber = gonumber; }
    public void setGocode(String gocode){ this.gocode = gocode; }
    public void setTime(String time){ this.time = time;}
    public void setStatus(String status){ this.status = status; }
    }
}
