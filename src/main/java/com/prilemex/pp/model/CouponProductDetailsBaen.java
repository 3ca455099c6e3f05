/*
 * Holds one item's properties as serializable fields: mostly Strings, plus picarr as a
 * List<String> and a nested Xz_Info record that in turn holds a Params record. Some fields are
 * declared between accessors, and their position has no effect, but someone scanning the top of
 * the class will not see is_collection, desc1, jihua_link or xz_info there. Xz_Info and Params are
 * non-static inner classes, so a Params is tied to an Xz_Info, which is tied to this object, and
 * creating them needs that chain of enclosing instances.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor or serialVersionUID is declared. The default constructor leaves every field null,
 * and the computed serial version changes with any member edit.
 */
public class CouponProductDetailsBaen implements Serializable {

    private String id;
    private String goods_id;
    private String label_id1;
    private String cid;
    private String block_id;
    private String title;
    private String pic;
    private String desc;
    private String source;
    private String price;
    private String c_price;
    private String ali_click;
    private String link;
    private String commission;
    private String quan_id;
    private String quan_price;
    private String quan_expire;
    private String quan_surplus;
    private String quan_receive;
    private String quan_total;
    private String quan_condition;
    private String quan_link;
    private String quan_m_link;
    private String sort;
    private String time;

    /**
     * Unlike RmInfo in BrandGroupDetailsBaen, this type has no s_time or e_time property.
     */
    private String state;
    private String from;
    private String from_uid;
    private String wangwang;
    private String qq;
    private String updatetime;
    private String taokouling;
    private String volume;
    private String volume_updatetime;
    private String pict_url;
    /**
     * Typed as the List interface, so serialization succeeds only if the list actually stored is
     * itself Serializable, as ArrayList is. A non-serializable list makes writeObject throw
     * NotSerializableException.
     */
    private List<String> picarr;
    private String dl_url;
    private String uland_url;
    /**
     * The setter for android_uland_url is at the end of the class and its getter is beside
     * getDesc1, away from the other URL accessors.
     */
    private String android_uland_url;

    /**
     * dl_url is a plain string like uland_url, and nothing here checks that it forms a valid URL.
     */
    public String getDl_url() {
        return dl_url;
    }

    public void setDl_url(String dl_url) {
        this.dl_url = dl_url;
    }

    /**
     * Declared between methods and held as a String like the rest, so any yes/no check must
     * compare text and handle null.
     */
    private String is_collection;

    public String getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getAndroid_uland_url() {
        return android_uland_url;
    }
    /**
     * desc1 is separate from desc, and setting one never changes the other.
     */
    private String desc1;

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getJihua_link() {
        return jihua_link;
    }

    public Xz_Info getXz_info() {
        return xz_info;
    }

    public void setJihua_link(String jihua_link) {
        this.jihua_link = jihua_link;
    }

    public void setXz_info(Xz_Info xz_info) {
        this.xz_info = xz_info;
    }

    private String jihua_link;
    /**
     * Null until setXz_info runs, so a reader going through getXz_info().getParams() must check
     * each step for null.
     */
    private Xz_Info xz_info;


    public String getUland_url() {
        return uland_url;
    }

    public String getPict_url() {
        return pict_url;
    }

    /**
     * Returns the stored list, not a copy, so callers that modify it change this object's
     * contents.
     */
    public List<String> getPicarr() {
        return picarr;
    }

    public String getId() {
        return id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getLabel_id1() {
        return label_id1;
    }

    public String getCid() {
        return cid;
    }

    public String getBlock_id() {
        return block_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getDesc() {
        return desc;
    }

    public String getSource() {
        return source;
    }

    public String getPrice() {
        return price;
    }

    public String getC_price() {
        return c_price;
    }

    public String getAli_click() {
        return ali_click;
    }

    public String getLink() {
        return link;
    }

    public String getCommission() {
        return commission;
    }

    public String getQuan_id() {
        return quan_id;
    }

    public String getQuan_price() {
        return quan_price;
    }

    public String getQuan_expire() {
        return quan_expire;
    }

    public String getQuan_surplus() {
        return quan_surplus;
    }

    public String getQuan_receive() {
        return quan_receive;
    }

    public String getQuan_total() {
        return quan_total;
    }

    public String getQuan_condition() {
        return quan_condition;
    }

    public String getQuan_link() {
        return quan_link;
    }

    public String getQuan_m_link() {
        return quan_m_link;
    }

    public String getSort() {
        return sort;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public String getFrom() {
        return from;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getWangwang() {
        return wangwang;
    }

    public String getQq() {
        return qq;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getTaokouling() {
        return taokouling;
    }

    public String getVolume() {
        return volume;
    }

    public String getVolume_updatetime() {
        return volume_updatetime;
    }

    /**
     * Setters do no validation, and null or empty strings are stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setLabel_id1(String label_id1) {
        this.label_id1 = label_id1;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setBlock_id(String block_id) {
        this.block_id = block_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setC_price(String c_price) {
        this.c_price = c_price;
    }

    public void setAli_click(String ali_click) {
        this.ali_click = ali_click;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setQuan_id(String quan_id) {
        this.quan_id = quan_id;
    }

    public void setQuan_price(String quan_price) {
        this.quan_price = quan_price;
    }

    public void setQuan_expire(String quan_expire) {
        this.quan_expire = quan_expire;
    }

    public void setQuan_surplus(String quan_surplus) {
        this.quan_surplus = quan_surplus;
    }

    public void setQuan_receive(String quan_receive) {
        this.quan_receive = quan_receive;
    }

    public void setQuan_total(String quan_total) {
        this.quan_total = quan_total;
    }

    public void setQuan_condition(String quan_condition) {
        this.quan_condition = quan_condition;
    }

    public void setQuan_link(String quan_link) {
        this.quan_link = quan_link;
    }

    public void setQuan_m_link(String quan_m_link) {
        this.quan_m_link = quan_m_link;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setWangwang(String wangwang) {
        this.wangwang = wangwang;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setTaokouling(String taokouling) {
        this.taokouling = taokouling;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setVolume_updatetime(String volume_updatetime) {
        this.volume_updatetime = volume_updatetime;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getPicarr.
     */
    public void setPicarr(List<String> picarr) {
        this.picarr = picarr;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public void setUland_url(String uland_url) {
        this.uland_url = uland_url;
    }

    public void setAndroid_uland_url(String android_uland_url) {
        this.android_uland_url = android_uland_url;
    }



    /**
     * As an inner class it is created from an existing outer object, as in details.new Xz_Info(),
     * and serializing it also writes the enclosing CouponProductDetailsBaen. Its uland_url is a
     * separate field from the outer class's uland_url, and setting one leaves the other unchanged.
     */
    public class Xz_Info implements Serializable {
        private String uland_url;
        /**
         * need_apply is text, so branching on it needs a string comparison with a null case.
         */
        private String need_apply;
        private String apply_url;
        private String apply_reason;
        private String goods_kouling;

        public void setUland_url(String uland_url) {
            this.uland_url = uland_url;
        }

        public void setNeed_apply(String need_apply) {
            this.need_apply = need_apply;
        }

        public void setApply_url(String apply_url) {
            this.apply_url = apply_url;
        }

        public void setApply_reason(String apply_reason) {
            this.apply_reason = apply_reason;
        }

        public void setGoods_kouling(String goods_kouling) {
            this.goods_kouling = goods_kouling;
        }

        /**
         * Stores the reference without copying, so one Params object can end up shared by several
         * Xz_Info instances if the caller reuses it.
         */
        public void setParams(Params params) {
            this.params = params;
        }

        private Params params;

        public String getUland_url() {
            return uland_url;
        }

        public String getNeed_apply() {
            return need_apply;
        }

        public String getApply_url() {
            return apply_url;
        }

        public String getApply_reason() {
            return apply_reason;
        }

        public String getGoods_kouling() {
            return goods_kouling;
        }

        public Params getParams() {
            return params;
        }

        /**
         * Nested two levels deep as a non-static inner class, so a Params can only be made from an
         * Xz_Info, as in xz.new Params(). Serializing it writes that Xz_Info and, through it, the
         * outer object.
         */
        public class Params implements Serializable {
            private String campId;
            private String keeperid;

            public String getCampId() {
                return campId;
            }

            public String getKeeperid() {
                return keeperid;
            }

            /**
             * Both Params properties are plain strings with no checks.
             */
            public void setCampId(String campId) {
                this.campId = campId;
            }

            public void setKeeperid(String keeperid) {
                this.keeperid = keeperid;
            }
        }
    }

}
