/*
 * Serializable flat holder of thirty-five String fields describing one item, set and read only
 * through plain setters and getters with no parsing, validation or derived values. Most fields
 * match the sample listing, but block_id, wangwang, qq and taokouling have no sample entry and
 * stay null until set. Prices, counts and times are text in mixed forms, and several sample values
 * are empty strings. Callers therefore need to check for both null and empty text before parsing.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class NineBlockNineClassifyBaen implements Serializable{

    /**
     * id : 20
     * goods_id : 544054850391
     * label_id1 : 24
     * cid : 50014240
     * title : 分别原色佐敦少荃湾花样年华夏季必备日系少女日续无袖V领雪纺连衣裙子冷淡风口红色蕾丝韩系原宿风时髦ins潮老不夏天原宿海滩派对
     * pic : https://img.alicdn.com/imgextra/i4/115257109/TB2DUkhhcRyQeBjSZJnXXaEgFXa_!!115257109.jpg
     * desc : 今日推荐：分别原色佐敦少荃湾花样年华夏季必备日系少女日续无袖V领雪纺连衣裙子冷淡风口红色蕾丝韩系原宿风时髦ins潮老不夏天原宿海滩派对
     * source : 天猫
     * price : 129.00
     * c_price : 76
     * link : https://s.click.taobao.com/a3z152x
     * ali_click : a3z152x
     * commission : 10.80
     * quan_id :
     * quan_price :
     * quan_expire :
     * quan_surplus :
     * quan_total :
     * quan_condition : 满30.00减5.00元
     * quan_link :
     * quan_m_link :
     * time : 1480569005
     * sort : 255
     * state : 1
     * from : shouyezhuan
     * from_uid : 3096
     * updatetime : 1480569005
     * volume : 342 1481875412
     * volume_updatetime : 1481875412
     * pict_url : https://img.alicdn.com/imgextra/i4/115257109/TB2DUkhhcRyQeBjSZJnXXaEgFXa_!!115257109.jpg
     * picarr : https://img.alicdn.com/imgextra/i4/115257109/TB2DUkhhcRyQeBjSZJnXXaEgFXa_!!115257109.jpg,
     https://img.alicdn.com/imgextra/i4/115257109/TB25TFChXXXXXcoXVXXXXXXXXXX-115257109.jpg,
     https://img.alicdn.com/imgextra/i3/115257109/TB2NchmergTBKJjSspbXXalkVXa-115257109.jpg
     */

    private String id;
    /**
     * goods_id in the sample has twelve digits, which is beyond int range (max 2147483647).
     * Integer.parseInt would throw on it, whereas Long.parseLong fits.
     */
    private String goods_id;
    private String label_id1;
    private String cid;
    private String block_id;
    private String title;
    private String pic;
    private String desc;
    private String source;
    /**
     * price carries two decimals (129.00) while c_price is whole (76) in the sample, so one
     * numeric parser must accept both. BigDecimal does, but Integer.parseInt fails on the first.
     */
    private String price;
    private String c_price;
    private String link;
    /**
     * ali_click in the sample equals the final path segment of link; the two are set separately
     * and nothing keeps them in step.
     */
    private String ali_click;
    /**
     * commission is decimal text like price (10.80 in the sample) and is never computed from price
     * or c_price here.
     */
    private String commission;
    /**
     * Most quan_ fields are empty in the sample while quan_condition is filled. A blank quan_id
     * therefore says nothing about the other quan_ fields, and each one must be checked before
     * use.
     */
    private String quan_id;
    private String quan_price;
    private String quan_expire;
    private String quan_surplus;
    private String quan_total;
    /**
     * quan_condition is free text with amounts written inside it; nothing here extracts those
     * amounts into separate values.
     */
    private String quan_condition;
    private String quan_link;
    private String quan_m_link;
    private String time;
    private String sort;
    private String state;
    /**
     * from is an ordinary identifier in Java, not a keyword, so the field and its setFrom and
     * getFrom accessors compile as named.
     */
    private String from;
    private String from_uid;
    private String wangwang;
    private String qq;
    private String updatetime;
    private String taokouling;
    /**
     * The sample volume holds two space-separated tokens, the second equal to volume_updatetime. A
     * caller wanting a count has to split on the space before parsing, because parsing the whole
     * string throws.
     */
    private String volume;
    private String volume_updatetime;
    /**
     * pict_url equals pic in the sample and also the first entry of picarr. All three are stored
     * separately and nothing keeps them in step.
     */
    private String pict_url;
    /**
     * picarr holds several image addresses in one string, separated by commas followed by line
     * breaks in the sample. Splitting on the comma and trimming each part gives the individual
     * addresses.
     */
    private String picarr;

    public void setPicarr(String picarr) {
        this.picarr = picarr;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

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

    public void setLink(String link) {
        this.link = link;
    }

    public void setAli_click(String ali_click) {
        this.ali_click = ali_click;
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

    public void setTime(String time) {
        this.time = time;
    }

    public void setSort(String sort) {
        this.sort = sort;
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

    public String getAli_click() {
        return ali_click;
    }

    public String getC_price() {
        return c_price;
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

    public String getPict_url() {
        return pict_url;
    }

    public String getPicarr() {
        return picarr;
    }
}
