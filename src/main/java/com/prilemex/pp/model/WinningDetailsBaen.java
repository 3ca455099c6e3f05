/*
 * Groups four nested records, SpInfo, OrderDetailsInfo, SpSend and SpReceiverAddress, into one
 * serializable object, each reached through a getter on the outer object. All four nested types
 * are inner (non-static) classes, so an instance can only be made through an enclosing
 * WinningDetailsBaen, for example details.new SpSend(), and holds a hidden reference to it. The
 * outer setters keep the exact instance passed in, so a caller that later changes a nested object
 * changes what this object returns. Every leaf value is a String with no parsing, validation or
 * default, so any nested object or field that is never set stays null.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class WinningDetailsBaen implements Serializable {
    /**
     * Each of these four references starts null. If only sp_info is set, for example, a reader
     * must null-check the other three before reaching into them.
     */
    private SpInfo sp_info;
    private OrderDetailsInfo order_details_info;
    private SpSend sp_send;
    private SpReceiverAddress sp_receiver_address;

    public SpInfo getSp_info() {
        return sp_info;
    }

    public OrderDetailsInfo getOrder_details_info() {
        return order_details_info;
    }

    public SpSend getSp_send() {
        return sp_send;
    }

    public SpReceiverAddress getSp_receiver_address() {
        return sp_receiver_address;
    }

    public void setSp_info(SpInfo sp_info) {
        this.sp_info = sp_info;
    }

    public void setOrder_details_info(OrderDetailsInfo order_details_info) {
        this.order_details_info = order_details_info;
    }

    public void setSp_send(SpSend sp_send) {
        this.sp_send = sp_send;
    }

    public void setSp_receiver_address(SpReceiverAddress sp_receiver_address) {
        this.sp_receiver_address = sp_receiver_address;
    }

    /**
     * Inner class. Java serialization of one of its instances also writes the enclosing
     * WinningDetailsBaen, and with it the other three nested records that object holds.
     */
    public class SpSend implements Serializable {
        private String id;
        private String uid;
        /**
         * A field of the same name is also kept in SpReceiverAddress, and nothing here checks that
         * the two nested records carry the same value.
         */
        private String order_details_id;
        /**
         * freight_company and freight_code are independent strings, so either can be set without
         * the other.
         */
        private String freight_company;
        private String freight_code;
        /**
         * Free text with no format enforced. SpSend, SpReceiverAddress and OrderDetailsInfo each
         * hold their own time, and none is copied from another.
         */
        private String time;

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setFreight_company(String freight_company) {
            this.freight_company = freight_company;
        }

        public void setOrder_details_id(String order_details_id) {
            this.order_details_id = order_details_id;
        }

        public void setFreight_code(String freight_code) {
            this.freight_code = freight_code;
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

        public String getFreight_company() {
            return freight_company;
        }

        public String getFreight_code() {
            return freight_code;
        }

        public String getTime() {
            return time;
        }

    }

    /**
     * Inner class whose sheng, shi, xian, street and zcode are kept as separate strings. No method
     * joins them, so any combined text is built by the caller, and a null part must be handled
     * there.
     */
    public class SpReceiverAddress implements Serializable {
        private String id;
        private String uid;
        private String re_name;
        private String sheng;
        private String shi;
        private String xian;
        private String street;
        private String zcode;
        /**
         * Plain text with no format check. It shares its name with UserInfoBaen.mobile but is
         * stored independently of it.
         */
        private String mobile;
        private String time;
        private String order_details_id;

        public void setRe_name(String re_name) {
            this.re_name = re_name;
        }

        public String getRe_name() {
            return re_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSheng(String sheng) {
            this.sheng = sheng;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setShi(String shi) {
            this.shi = shi;
        }

        public void setXian(String xian) {
            this.xian = xian;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setZcode(String zcode) {
            this.zcode = zcode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setOrder_details_id(String order_details_id) {
            this.order_details_id = order_details_id;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getSheng() {
            return sheng;
        }

        public String getShi() {
            return shi;
        }

        public String getXian() {
            return xian;
        }

        public String getStreet() {
            return street;
        }

        public String getZcode() {
            return zcode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTime() {
            return time;
        }

        public String getOrder_details_id() {
            return order_details_id;
        }
    }

    /**
     * Inner class with the same order_id, order_code, sp_id and gonumber field names as
     * TaCyRecordBaen, but it is a separate type, and no values are copied between them here.
     */
    public class OrderDetailsInfo implements Serializable {
        private String id;
        /**
         * Text, not boolean, so a check on it must compare strings and allow for null.
         */
        private String is_multi;
        private String uid;
        private String order_id;
        private String order_code;
        private String sp_id;
        private String sp_title;
        private String sp_qishu;
        /**
         * Stored as text like SpInfo's money and yunjiage, so no arithmetic or rounding happens in
         * this class.
         */
        private String sp_price;
        private String gonumber;
        private String status;
        /**
         * status and time are plain text, and no ordering or transition between status values is
         * enforced here.
         */
        private String time;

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

        public void setTime(String time) {
            this.time = time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public String getIs_multi() {
            return is_multi;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getUid() {
            return uid;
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

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Inner class with twenty-six String fields and one getter and one setter per field. It only
     * stores values and computes nothing from them.
     */
    public class SpInfo implements Serializable {
        private String id;
        /**
         * id, sid, cate_id and brand_id are all text, and none is checked here for existence or
         * uniqueness.
         */
        private String sid;
        private String cate_id;
        private String brand_id;
        private String title;
        private String title2;
        private String yuanjia;
        private String description;
        private String money;
        private String yunjiage;
        /**
         * zongrenshu, canyurenshu and shenyurenshu are three separate strings. None is computed
         * from the others, so changing one through its setter leaves the other two as they were.
         */
        private String zongrenshu;
        private String canyurenshu;
        private String shenyurenshu;
        /**
         * qishu and maxqishu are both text, so comparing them as strings orders by characters:
         * "10" sorts before "9". Parse them first for a numeric comparison.
         */
        private String qishu;
        private String maxqishu;
        /**
         * Holds text only, and nothing here loads or checks what it refers to.
         */
        private String thumb;
        /**
         * Kept as the exact text set, with no escaping or trimming. description is a separate
         * field and is not derived from it.
         */
        private String content;
        private String pos;
        private String q_is;
        /**
         * q_uid, q_user and q_user_code are separate strings. Setting one leaves the others
         * unchanged, so they can disagree.
         */
        private String q_uid;
        private String q_user;
        private String q_user_code;
        /**
         * q_counttime and q_end_time are kept as text, so any time parsing and its format are the
         * caller's concern.
         */
        private String q_counttime;
        private String q_end_time;
        private String status;
        private String time;

        public void setId(String id) {
            this.id = id;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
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

        public void setZongrenshu(String zongrenshu) {
            this.zongrenshu = zongrenshu;
        }

        public void setCanyurenshu(String canyurenshu) {
            this.canyurenshu = canyurenshu;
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

        public void setContent(String content) {
            this.content = content;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setQ_uid(String q_uid) {
            this.q_uid = q_uid;
        }

        public void setQ_is(String q_is) {
            this.q_is = q_is;
        }

        public void setQ_user(String q_user) {
            this.q_user = q_user;
        }

        public void setQ_user_code(String q_user_code) {
            this.q_user_code = q_user_code;
        }

        public void setQ_counttime(String q_counttime) {
            this.q_counttime = q_counttime;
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

        public String getYuanjia() {
            return yuanjia;
        }

        public String getDescription() {
            return description;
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
    }
}
