/*
 * Groups one main record, one following record and two lists of item records into a single
 * serializable object. info and next_one carry the same sixteen String properties as
 * BrandGroupBaen, but in separate inner types with no shared parent, so a property added to one
 * must be added to each by hand. Both lists hold RmInfo elements. All nested types are non-static
 * inner classes, so each instance is tied to an enclosing BrandGroupDetailsBaen, and serializing
 * one writes that enclosing object as well.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor or serialVersionUID is declared. The default constructor leaves all four fields
 * null, and the runtime-computed serial version changes whenever this class's own members change;
 * each nested class gets its own computed value.
 */
public class BrandGroupDetailsBaen implements Serializable {

    /**
     * Main record, null until setInfo is called, so readers must check it before dereferencing.
     */
    private ProductInfo info;
    /**
     * Kept in a separate NextOne type even though its properties match ProductInfo, so a
     * ProductInfo can never be assigned here.
     */
    private NextOne next_one;
    /**
     * Declared as the concrete ArrayList, which is Serializable, so the list's contents are
     * written along with the bean as long as each RmInfo element serializes too.
     */
    private ArrayList<RmInfo> rm_list;
    /**
     * Same element type as rm_list, but a separate reference. Either list may be null or empty,
     * and nothing here stops the same element from appearing in both.
     */
    private ArrayList<RmInfo> sx_list;

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through the
     * result changes this bean's contents.
     */
    public ArrayList<RmInfo> getRm_list() {
        return rm_list;
    }

    public ArrayList<RmInfo> getSx_list() {
        return sx_list;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setSx_list(ArrayList<RmInfo> sx_list) {
        this.sx_list = sx_list;
    }

    /**
     * Returns null when no next record has been set.
     */
    public NextOne getNext_one() {
        return next_one;
    }

    public ProductInfo getInfo() {
        return info;
    }

    /**
     * Replaces the main record; the previous ProductInfo is dropped without any of its values
     * being carried over.
     */
    public void setInfo(ProductInfo info) {
        this.info = info;
    }

    public void setNext_one(NextOne next_one) {
        this.next_one = next_one;
    }

    public void setRm_list(ArrayList<RmInfo> rm_list) {
        this.rm_list = rm_list;
    }

    /**
     * As an inner class, creating one outside this class needs an existing outer instance, as in
     * details.new ProductInfo(), and each instance keeps a hidden reference to that outer object.
     * Its sixteen String properties are plain fields with getters and setters and no validation.
     */
    public class ProductInfo implements Serializable {
        private String id;
        private String uid;
        private String logo;
        private String title;
        private String des;
        private String type;
        private String thum;
        private String wx_hao;
        private String wx_qr;
        private String status;
        private String msg;
        /**
         * auth_success_time and time are held as raw strings with no format enforced here.
         */
        private String auth_success_time;
        private String time;
        /**
         * sort and pos are text, so ordering records by them needs parsing first. A plain string
         * comparison puts "10" before "9".
         */
        private String sort;
        private String pos;
        private String type_name;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getType() {
            return type;
        }

        public String getThum() {
            return thum;
        }

        public String getWx_hao() {
            return wx_hao;
        }

        public String getWx_qr() {
            return wx_qr;
        }

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getAuth_success_time() {
            return auth_success_time;
        }

        public String getTime() {
            return time;
        }

        public String getSort() {
            return sort;
        }

        public String getPos() {
            return pos;
        }

        public String getType_name() {
            return type_name;
        }

        /**
         * Setters overwrite the field with the given reference, and null is accepted and stored.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setThum(String thum) {
            this.thum = thum;
        }

        public void setWx_hao(String wx_hao) {
            this.wx_hao = wx_hao;
        }

        public void setWx_qr(String wx_qr) {
            this.wx_qr = wx_qr;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setAuth_success_time(String auth_success_time) {
            this.auth_success_time = auth_success_time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }

    /**
     * Same property set and accessor pattern as ProductInfo, but kept as a distinct type with its
     * own hidden outer reference, so code that handles both has to deal with each type separately.
     */
    public class NextOne implements Serializable {
        private String id;
        private String uid;
        private String logo;
        private String title;
        private String des;
        private String type;
        private String thum;
        private String wx_hao;
        private String wx_qr;
        private String status;
        private String msg;
        private String auth_success_time;
        private String time;
        private String sort;
        private String pos;
        /**
         * type_name sits alongside type. Nothing here keeps the two consistent, since each is set
         * independently.
         */
        private String type_name;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }

        public String getType() {
            return type;
        }

        public String getThum() {
            return thum;
        }

        public String getWx_hao() {
            return wx_hao;
        }

        public String getWx_qr() {
            return wx_qr;
        }

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getAuth_success_time() {
            return auth_success_time;
        }

        public String getTime() {
            return time;
        }

        public String getSort() {
            return sort;
        }

        public String getPos() {
            return pos;
        }

        public String getType_name() {
            return type_name;
        }

        /**
         * As in ProductInfo, setters apply no checks and keep null.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setThum(String thum) {
            this.thum = thum;
        }

        public void setWx_hao(String wx_hao) {
            this.wx_hao = wx_hao;
        }

        public void setWx_qr(String wx_qr) {
            this.wx_qr = wx_qr;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setAuth_success_time(String auth_success_time) {
            this.auth_success_time = auth_success_time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }

    /**
     * Element type of both rm_list and sx_list. Like its siblings it is a non-static inner class,
     * so each element references an enclosing BrandGroupDetailsBaen. When elements are serialized,
     * that enclosing object and its lists are written too, which can make the stream much larger
     * than the item alone.
     */
    public class RmInfo implements Serializable {
        private String id;
        private String goods_id;
        private String cid;
        private String block_id;
        private String title;
        private String title_origin;
        private String pic;
        private String desc;
        private String source;
        /**
         * price and c_price are strings, so arithmetic between them needs conversion to a decimal
         * type first. For example, "29.90" and "5.00" give 24.90 only after parsing, and null or
         * empty text needs a guard.
         */
        private String price;
        private String c_price;
        private String ali_click;
        private String link;
        private String commission;
        /**
         * The quan_* properties are independent strings. Nothing here ties quan_surplus,
         * quan_receive and quan_total together or checks that they parse as numbers.
         */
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
         * s_time and e_time are stored unparsed, with no check here that one comes before the
         * other.
         */
        private String s_time;
        private String e_time;
        private String state;
        private String from;
        private String from_uid;
        private String wangwang;
        private String qq;
        private String updatetime;
        private String taokouling;
        private String volume;
        private String volume_updatetime;
        private String seller_nick;
        private String open_iid;
        private String pict_url;
        /**
         * picarr is a single String here, unlike CouponProductDetailsBaen where it is a
         * List<String>, so values moved between the two types need converting.
         */
        private String picarr;
        /**
         * top100_sort, paoliang_sort, rand_index_sort, rand_cate_sort and sort are all text, so
         * numeric ordering requires parsing. As strings, "100" sorts before "20".
         */
        private String top100_sort;
        private String paoliang_sort;
        private String click;
        /**
         * weight and weight_updatetime are set independently, as are volume and volume_updatetime,
         * so updating a value never touches its paired time field.
         */
        private String weight;
        private String weight_updatetime;
        private String rand_index_sort;
        private String rand_cate_sort;

        /**
         * Getters return fields directly, so unset properties read as null.
         */
        public String getId() {
            return id;
        }

        public String getGoods_id() {
            return goods_id;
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

        public String getTitle_origin() {
            return title_origin;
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

        public String getS_time() {
            return s_time;
        }

        public String getE_time() {
            return e_time;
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

        public String getSeller_nick() {
            return seller_nick;
        }

        public String getOpen_iid() {
            return open_iid;
        }

        public String getPict_url() {
            return pict_url;
        }

        public String getPicarr() {
            return picarr;
        }

        public String getTop100_sort() {
            return top100_sort;
        }

        public String getPaoliang_sort() {
            return paoliang_sort;
        }

        public String getClick() {
            return click;
        }

        public String getWeight() {
            return weight;
        }

        public String getWeight_updatetime() {
            return weight_updatetime;
        }

        public String getRand_index_sort() {
            return rand_index_sort;
        }

        public String getRand_cate_sort() {
            return rand_cate_sort;
        }

        /**
         * Setters store exactly what they are given, including null or empty strings, without
         * trimming or validation.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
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

        public void setTitle_origin(String title_origin) {
            this.title_origin = title_origin;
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

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public void setLink(String link) {
            this.link = link;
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

        public void setQuan_receive(String quan_receive) {
            this.quan_receive = quan_receive;
        }

        public void setQuan_surplus(String quan_surplus) {
            this.quan_surplus = quan_surplus;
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

        public void setS_time(String s_time) {
            this.s_time = s_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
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

        /**
         * Setting volume leaves volume_updatetime unchanged, so callers that keep them paired must
         * call both setters.
         */
        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setVolume_updatetime(String volume_updatetime) {
            this.volume_updatetime = volume_updatetime;
        }

        public void setSeller_nick(String seller_nick) {
            this.seller_nick = seller_nick;
        }

        public void setOpen_iid(String open_iid) {
            this.open_iid = open_iid;
        }

        public void setPict_url(String pict_url) {
            this.pict_url = pict_url;
        }

        public void setPicarr(String picarr) {
            this.picarr = picarr;
        }

        public void setTop100_sort(String top100_sort) {
            this.top100_sort = top100_sort;
        }

        public void setPaoliang_sort(String paoliang_sort) {
            this.paoliang_sort = paoliang_sort;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setWeight_updatetime(String weight_updatetime) {
            this.weight_updatetime = weight_updatetime;
        }

        public void setRand_index_sort(String rand_index_sort) {
            this.rand_index_sort = rand_index_sort;
        }

        /**
         * RmInfo overrides neither equals nor hashCode. Two elements holding identical strings are
         * therefore different objects to list lookups such as contains and to hash-based sets.
         */
        public void setRand_cate_sort(String rand_cate_sort) {
            this.rand_cate_sort = rand_cate_sort;
        }
    }
}
