/*
 * Serializable holder of twenty-four String fields, filled and read only through plain setters and
 * getters. Nothing is derived or validated: prices, counts and times stay as text. Fields that
 * have no entry in the sample listing remain null until set.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**最新公告中数据都是本类
 */
public class LatestAnnouncementBaen implements Serializable{

    /**
     * id : 8
     * sid : 17
     * cateid : 0
     * brandid : 0
     * title : Apple/苹果 iPhone 7苹果7手机苹果手机全新一折预定
     * thumb : http://192.168.1.162:8072/Public/uploads/20160616/5762cfa8b4fd4.jpg
     * yuanjia : 6499.00
     * money : 649.00
     * yunjiage : 1.00
     * canyurenshu : 595000
     * shenyurenshu : 5000
     * zongrenshu : 600000
     * qishu : 8
     * maxqishu : 10
     * q_uid : 3
     * q_end_time : 2016-01-19 11:40:56
     * q_user_code : 5501161618
     * gonumber : 20996
     */

    private String id;
    private String sid;
    private String cateid;
    private String brandid;
    private String title;
    private String thumb;
    /**
     * yuanjia, money and yunjiage hold two-decimal text (6499.00, 649.00 and 1.00 in the sample).
     * Parsing with BigDecimal keeps the decimals, while Integer.parseInt throws on such text.
     */
    private String yuanjia;
    private String money;
    private String yunjiage;
    /**
     * The sample counts satisfy canyurenshu + shenyurenshu = zongrenshu (595000 + 5000 = 600000).
     * Each count is set on its own, so a caller showing a remainder or ratio should parse all
     * three rather than assume the sum holds.
     */
    private String canyurenshu;
    private String shenyurenshu;
    private String zongrenshu;
    /**
     * qishu and maxqishu (8 and 10 in the sample) are independent strings, and nothing stops qishu
     * from exceeding maxqishu.
     */
    private String qishu;
    private String maxqishu;
    private String q_uid;
    /**
     * q_end_time is date and clock text in the sample rather than a plain number, so it needs a
     * date parser before any comparison.
     */
    private String q_end_time;
    private String q_user_code;
    private String gonumber;

    /**
     * k_status, s_time, q_end_time1, time and sumTime have no sample entries. q_end_time1 is a
     * separate field from q_end_time, so setting one leaves the other untouched.
     */
    private String k_status;
    private String s_time;
    private String q_end_time1;
    private String time;
    private String sumTime;



    /**
     * q_user is kept apart from q_uid and q_user_code; its setter and getter are the last members
     * of the class.
     */
    private String q_user;

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public String getSumTime() {
        return sumTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setQ_end_time1(String q_end_time1) {
        this.q_end_time1 = q_end_time1;
    }

    public String getQ_end_time1() {
        return q_end_time1;
    }

    public void setS_time(String s_time) {
        this.s_time = s_time;
    }

    public String getS_time() {
        return s_time;
    }

    public String getK_status() {
        return k_status;
    }

    public void setK_status(String k_status) {
        this.k_status = k_status;
    }

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getCateid() {
        return cateid;
    }

    public String getBrandid() {
        return brandid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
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

    public String getCanyurenshu() {
        return canyurenshu;
    }

    public String getShenyurenshu() {
        return shenyurenshu;
    }

    public String getZongrenshu() {
        return zongrenshu;
    }

    public String getQishu() {
        return qishu;
    }

    public String getMaxqishu() {
        return maxqishu;
    }

    public String getQ_uid() {
        return q_uid;
    }

    public String getQ_end_time() {
        return q_end_time;
    }

    public String getQ_user_code() {
        return q_user_code;
    }

    public String getGonumber() {
        return gonumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public void setShenyurenshu(String shenyurenshu) {
        this.shenyurenshu = shenyurenshu;
    }

    public void setZongrenshu(String zongrenshu) {
        this.zongrenshu = zongrenshu;
    }

    public void setQishu(String qishu) {
        this.qishu = qishu;
    }

    public void setMaxqishu(String maxqishu) {
        this.maxqishu = maxqishu;
    }

    public void setQ_uid(String q_uid) {
        this.q_uid = q_uid;
    }

    public void setQ_end_time(String q_end_time) {
        this.q_end_time = q_end_time;
    }

    public void setQ_user_code(String q_user_code) {
        this.q_user_code = q_user_code;
    }

    public void setGonumber(String gonumber) {
        this.gonumber = gonumber;
    }

    public void setQ_user(String q_user) {
        this.q_user = q_user;
    }

    public String getQ_user() {
        return q_user;
    }
}
