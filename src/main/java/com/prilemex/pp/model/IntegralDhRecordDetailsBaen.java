/*
 * Serializable holder that bundles four parts of one record: an ExchangeRecord, an
 * ExchangeProduct, a ReceiverAddress and a Send. Each part is declared here as an inner class made
 * only of String fields with plain setters and getters. The outer object only stores references
 * and never links or checks the parts against each other. The samples do share values, such as
 * ExchangeRecord.product_id 17 matching ExchangeProduct.id 17 and Send.uid 36 matching
 * ExchangeRecord.uid 36. Every field starts null and stays so until its setter runs, and numbers
 * are held as text, so callers null-check and parse before use.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class IntegralDhRecordDetailsBaen implements Serializable{

    /**
     * The four part references are set independently, so any of them may still be null when read;
     * getSend() and the other getters return whatever was last set, without creating an empty
     * part.
     */
    private ExchangeRecord exchange_record;
    private ExchangeProduct exchange_product;
    private ReceiverAddress receiver_address;
    private Send send;

    public Send getSend() {
        return send;
    }

    public ExchangeRecord getExchange_record() {
        return exchange_record;
    }

    public ExchangeProduct getExchange_product() {
        return exchange_product;
    }

    public ReceiverAddress getReceiver_address() {
        return receiver_address;
    }

    public void setExchange_record(ExchangeRecord exchange_record) {
        this.exchange_record = exchange_record;
    }

    public void setExchange_product(ExchangeProduct exchange_product) {
        this.exchange_product = exchange_product;
    }

    public void setReceiver_address(ReceiverAddress receiver_address) {
        this.receiver_address = receiver_address;
    }

    public void setSend(Send send) {
        this.send = send;
    }

    /**
     * Because this is a non-static inner class, each Send keeps a hidden reference to the
     * IntegralDhRecordDetailsBaen that created it. It can only be built as outer.new Send(), and
     * Java serialization of a Send also writes that outer object and everything it holds. The same
     * holds for the other three inner classes below.
     */
    public class Send implements Serializable{
        /**
         * id : 36
         * uid : 36
         * ep_id : 1
         * freight_company : 韵达快递
         * freight_code : 11111
         * time : 1484649573
         */

        private String id;
        private String uid;
        private String ep_id;
        /**
         * freight_company and freight_code are free text with no format or length check; the
         * sample code 11111 is digits, but any string is accepted.
         */
        private String freight_company;
        private String freight_code;
        /**
         * time is kept as raw text and never parsed here. Ordering such values as strings only
         * matches numeric order when they have the same length, for example "999" sorts after
         * "1000" as text.
         */
        private String time;

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setEp_id(String ep_id) {
            this.ep_id = ep_id;
        }

        public void setFreight_company(String freight_company) {
            this.freight_company = freight_company;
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

        public String getEp_id() {
            return ep_id;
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
     * Holds one record's ids, quantity, score, status and time as strings; like Send it needs an
     * enclosing instance to be created.
     */
    public class ExchangeRecord implements Serializable{
        /**
         * id : 1
         * uid : 36
         * product_id : 17
         * quantity : 1
         * use_score : 50
         * status : -1
         * time : 1484297038
         */

        private String id;
        private String uid;
        private String product_id;
        /**
         * quantity and use_score are separate strings (1 and 50 in the sample); nothing here
         * multiplies them or compares use_score with ExchangeProduct.score.
         */
        private String quantity;
        private String use_score;
        /**
         * status can carry a sign, as the sample -1 shows, so Integer.parseInt handles it but a
         * digits-only check would reject it.
         */
        private String status;
        private String time;

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setUse_score(String use_score) {
            this.use_score = use_score;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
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

        public String getProduct_id() {
            return product_id;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getUse_score() {
            return use_score;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Product fields as text; none of them is derived from another, and the class has no behaviour
     * beyond storing and returning each value.
     */
    public class ExchangeProduct implements Serializable{
        /**
         * id : 17
         * title : 1111toZERO运动蓝牙耳机无线双耳迷你运动耳塞入耳式塞华为苹果通用
         * desc : 呼啦啦啦
         * pic : /Public/uploads/20170112/58778033717f0.png
         * price : 111.00
         * score : 50
         * quantity : 9
         * exchange_quantity : 0
         * time : 1484299832
         * sort : 255
         * status : 1
         * product_code : 11111
         */

        private String id;
        private String title;
        private String desc;
        /**
         * pic in the sample is a server path with no scheme or host, so on its own it is not a
         * complete address to load.
         */
        private String pic;
        /**
         * price keeps its decimal text, such as 111.00, so BigDecimal keeps both places while
         * Integer.parseInt would throw NumberFormatException.
         */
        private String price;
        private String score;
        /**
         * quantity and exchange_quantity are independent strings (9 and 0 in the sample); setting
         * one never changes the other.
         */
        private String quantity;
        private String exchange_quantity;
        private String time;
        private String sort;
        private String status;
        private String product_code;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setExchange_quantity(String exchange_quantity) {
            this.exchange_quantity = exchange_quantity;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getScore() {
            return score;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getExchange_quantity() {
            return exchange_quantity;
        }

        public String getTime() {
            return time;
        }

        public String getSort() {
            return sort;
        }

        public String getStatus() {
            return status;
        }

        public String getProduct_code() {
            return product_code;
        }
    }

    /**
     * Has no sample listing; all eleven fields are String, mobile and zcode included, so leading
     * zeros and symbols survive but nothing checks their format.
     */
    public class ReceiverAddress implements Serializable{

        private String id;
        private String uid;
        private String sheng;
        private String shi;
        private String xian;
        private String street;
        private String zcode;
        private String re_name;
        private String mobile;
        private String time;
        /**
         * ep_id is also stored on Send; the two copies live in separate objects and nothing here
         * keeps them equal.
         */
        private String ep_id;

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

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRe_name(String re_name) {
            this.re_name = re_name;
        }

        public void setZcode(String zcode) {
            this.zcode = zcode;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setEp_id(String ep_id) {
            this.ep_id = ep_id;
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

        public String getRe_name() {
            return re_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTime() {
            return time;
        }

        public String getEp_id() {
            return ep_id;
        }
    }
}
