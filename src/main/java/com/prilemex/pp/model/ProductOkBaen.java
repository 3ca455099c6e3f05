/*
 * Holds one product record in four parts: a money string, a receiver part, a product-info part and
 * an order-details part. Each part has a plain getter and setter, and nothing is computed or
 * validated. The three parts are non-static inner classes, so an instance of one must be created
 * through an existing ProductOkBaen, as in outer.new SpInfo(), and keeps an implicit reference to
 * that outer object. Every getter returns exactly what its setter last stored, or null if that
 * setter was never called. No class here declares a serialVersionUID, so the runtime derives one
 * from each class's fields. Adding, removing or retyping a field therefore stops older serialized
 * copies from being read back.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class ProductOkBaen implements Serializable {
/**
 * This class never creates any of the three part objects, so each starts as null. Code that reads
 * them must check for null or fill them with the setters first.
 */
private SpReceiverAddress sp_receiver_address;
/**
 * Kept as a String, not a number, so no parsing, rounding or format check happens here. The text
 * comes back exactly as set, and null and an empty string stay distinct values.
 */
private String sp_to_money;
/**
 * This field is separate from SpInfo's own to_money and money fields, and setting one never
 * changes another.
 */
private SpInfo sp_info;
private OrderDetailsInfo order_details_info;
    public void setSp_to_money(String sp_to_money) {
        this.sp_to_money = sp_to_money;
    }

    /**
     * Stores the reference as given, without copying it.
     */
    public void setSp_receiver_address(SpReceiverAddress sp_receiver_address) {
        this.sp_receiver_address = sp_receiver_address;
    }

    public void setSp_info(SpInfo sp_info) {
        this.sp_info = sp_info;
    }

    /**
     * Accepts any OrderDetailsInfo, including one created through a different ProductOkBaen. That
     * object's implicit outer reference still points at the ProductOkBaen it was created from, not
     * at this one.
     */
    public void setOrder_details_info(OrderDetailsInfo order_details_info) {
        this.order_details_info = order_details_info;
    }

    public String getSp_to_money() {
        return sp_to_money;
    }

    public SpReceiverAddress getSp_receiver_address() {
        return sp_receiver_address;
    }

    public SpInfo getSp_info() {
        return sp_info;
    }

    /**
     * Returns the same object that was set, not a copy, so changes made through it are seen by
     * everyone holding this ProductOkBaen.
     */
    public OrderDetailsInfo getOrder_details_info() {
        return order_details_info;
    }

    /**
     * Fifteen String fields, each with one setter and one getter and no other behavior. Because
     * this is an inner class, serializing an instance also writes its enclosing ProductOkBaen,
     * including that object's other parts, and reading it back restores the link.
     */
    public class OrderDetailsInfo implements Serializable{
        private String id;
        /**
         * is_multi is text rather than a boolean, so any string is accepted and kept as given, and
         * any test on it is a string comparison.
         */
        private String is_multi;
        private String uid;
        private String order_id;
        private String order_code;
        /**
         * This field has no link in code to SpInfo's id; the two can hold different values.
         */
        private String sp_id;
        private String sp_title;
        /**
         * sp_qishu and sp_price are text, so a value such as "5" is never parsed or range-checked
         * here.
         */
        private String sp_qishu;
        private String sp_price;
        private String gonumber;
        private String gocode;
        /**
         * Neither time nor status is parsed, so their formats are whatever the setter received,
         * and this class never compares or orders them.
         */
        private String time;
        private String status;
        /**
         * buy_ip and buy_address are plain strings with no format check; an empty string is stored
         * as it is.
         */
        private String buy_ip;
        private String buy_address;

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_multi(String is_multi) {
            this.is_multi = is_multi;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public void setSp_title(String sp_title) {
            this.sp_title = sp_title;
        }

        public void setSp_qishu(String sp_qishu) {
            this.sp_qishu = sp_qishu;
        }

        public void setSp_price(String sp_price) {
            this.sp_price = sp_price;
        }

        public void setGonumber(String gonumber) {
            this.gonumber = gonumber;
        }

        public void setGocode(String gocode) {
            this.gocode = gocode;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setBuy_ip(String buy_ip) {
            this.buy_ip = buy_ip;
        }

        public void setBuy_address(String buy_address) {
            this.buy_address = buy_address;
        }

        public String getId() {
            return id;
        }

        public String getIs_multi() {
            return is_multi;
        }

        public String getUid() {
            return uid;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getSp_id() {
            return sp_id;
        }

        public String getSp_title() {
            return sp_title;
        }

        public String getSp_qishu() {
            return sp_qishu;
        }

        public String getSp_price() {
            return sp_price;
        }

        public String getGonumber() {
            return gonumber;
        }

        public String getGocode() {
            return gocode;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getBuy_ip() {
            return buy_ip;
        }

        public String getBuy_address() {
            return buy_address;
        }
    }

    /**
     * Thirty String fields with a matching setter and getter each and no other behavior. Like the
     * other parts, an instance needs an enclosing ProductOkBaen, and that object is written along
     * with it when the instance is serialized.
     */
    public class SpInfo implements Serializable{
        private String id;
        private String sid;
        private String cate_id;
        private String brand_id;
        private String title;
        private String title2;
        private String description;
        /**
         * yuanjia, money and yunjiage are three independent strings, and none is derived from the
         * others.
         */
        private String yuanjia;
        private String money;
        private String yunjiage;
        /**
         * zongrenshu, canyurenshu and shenyurenshu are stored independently. Nothing here keeps
         * them adding up, so setting canyurenshu to "3" leaves shenyurenshu at whatever it was
         * before.
         */
        private String zongrenshu;
        private String canyurenshu;
        private String shenyurenshu;
        /**
         * qishu and maxqishu are not compared, so a qishu of "9" with a maxqishu of "5" is stored
         * as given.
         */
        private String qishu;
        private String maxqishu;
        private String thumb;
        /**
         * picarr is a single String here, while SheetSunOrderBean stores a field of the same name
         * as List<String>. Values cannot be moved between the two without conversion.
         */
        private String picarr;//商品详情
        private String content;//商品简介
        private String pos;
        private String q_is;
        /**
         * The q_ fields are separate strings; setting q_uid does not fill q_user or q_user_code.
         */
        private String q_uid;
        private String q_user;
        private String q_user_code;
        private String q_counttime;
        /**
         * q_end_time and q_counttime are text with no parsing, so their order and format are not
         * checked.
         */
        private String q_end_time;
        private String status;
        private String time;
        private String product_code;
        private String type;
        /**
         * This field is independent of the outer sp_to_money, and setting either leaves the other
         * unchanged.
         */
        private String to_money;

        public void setId(String id) {
            this.id = id;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setYuanjia(String yuanjia) {
            this.yuanjia = yuanjia;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setYunjiage(String yunjiage) {
            this.yunjiage = yunjiage;
        }

        public void setCanyurenshu(String canyurenshu) {
            this.canyurenshu = canyurenshu;
        }

        public void setZongrenshu(String zongrenshu) {
            this.zongrenshu = zongrenshu;
        }

        public void setShenyurenshu(String shenyurenshu) {
            this.shenyurenshu = shenyurenshu;
        }

        public void setQishu(String qishu) {
            this.qishu = qishu;
        }

        public void setMaxqishu(String maxqishu) {
            this.maxqishu = maxqishu;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setPicarr(String picarr) {
            this.picarr = picarr;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setQ_is(String q_is) {
            this.q_is = q_is;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
        public void setQ_uid(String q_uid) {
            this.q_uid = q_uid;
        }

        public void setQ_user(String q_user) {
            this.q_user = q_user;
        }

        public void setQ_counttime(String q_counttime) {
            this.q_counttime = q_counttime;
        }

        public void setQ_user_code(String q_user_code) {
            this.q_user_code = q_user_code;
        }

        public void setQ_end_time(String q_end_time) {
            this.q_end_time = q_end_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTo_money(String to_money) {
            this.to_money = to_money;
        }

        public String getId() {
            return id;
        }

        public String getSid() {
            return sid;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle2() {
            return title2;
        }

        public String getDescription() {
            return description;
        }

        public String getYuanjia() {
            return yuanjia;
        }

        public String getMoney() {
            return money;
        }

        public String getYunjiage() {
            return yunjiage;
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

        public String getMaxqishu() {
            return maxqishu;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPicarr() {
            return picarr;
        }

        public String getContent() {
            return content;
        }

        public String getPos() {
            return pos;
        }

        public String getQ_is() {
            return q_is;
        }

        public String getQ_uid() {
            return q_uid;
        }

        public String getQ_user() {
            return q_user;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getQ_counttime() {
            return q_counttime;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getProduct_code() {
            return product_code;
        }

        public String getType() {
            return type;
        }

        public String getTo_money() {
            return to_money;
        }
    }

    /**
     * Seven String fields with getters first and setters after, and no other behavior. None of the
     * fields is an address line; they are id, uid, money, status, time, type and ref_id.
     */
    public class SpReceiverAddress implements Serializable {
        private String id;
        private String uid;
        /**
         * money is text here as well, so "0", "" and null are three distinct stored values.
         */
        private String money;
        private String status;
        private String time;
        private String type;
        /**
         * ref_id is stored as given; this class never looks up or checks what it refers to.
         */
        private String ref_id;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getRef_id() {
            return ref_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRef_id(String ref_id) {
            this.ref_id = ref_id;
        }
    }
}
