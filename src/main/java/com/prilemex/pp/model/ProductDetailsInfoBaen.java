/*
 * Gathers one product view into a single Serializable object made of flat String fields, a
 * List<String> picarr, a RankingBaen reference and two nested objects, KjInfo and SfUser, each
 * with its own String fields. The nested objects are held by reference, replaced wholesale through
 * setKj_info and setSf_user, and never created by default, so callers must null-check them before
 * reading their fields. Field declarations are scattered between the accessors, which has no
 * effect at runtime. No method computes or validates anything; each getter returns what its setter
 * last stored.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class ProductDetailsInfoBaen implements Serializable {
    private String sp_id;
    private String sp_new_qishu_id;//正在揭晓期数
    private String sp_new_qishu;//揭晓后最新一个期数
    /**
     * s_time is declared further down the class; in Java, where a field is declared does not limit
     * which methods can use it.
     */
    public void setS_time(String s_time){
        this.s_time = s_time;
    }
    public String getS_time(){
        return this.s_time;
    }

    public void setSp_new_qishu_id(String sp_new_qishu_id) {
        this.sp_new_qishu_id = sp_new_qishu_id;
    }

    public String getSp_new_qishu_id() {
        return sp_new_qishu_id;
    }

    public String getSp_new_qishu() {
        return sp_new_qishu;
    }

    public void setSp_new_qishu(String sp_new_qishu) {
        this.sp_new_qishu = sp_new_qishu;
    }

    private String s_time;
    /**
     * Null until setKj_info runs, so getKj_info().getQ_user() throws NullPointerException on an
     * object that was never given a KjInfo.
     */
    private KjInfo kj_info;

    public void setKj_info(KjInfo kj_info){
        this.kj_info = kj_info;
    }

    public KjInfo getKj_info(){
        return this.kj_info;
    }

    /**
     * KjInfo is a non-static inner class. Code outside this class must build one with an existing
     * outer instance, for example outer.new KjInfo(), and each KjInfo keeps a hidden reference to
     * that outer object. Serializing a KjInfo therefore also writes the whole enclosing
     * ProductDetailsInfoBaen.
     */
    public class KjInfo implements Serializable{

        private String q_uid;

        private String q_user_img;

        private String q_user;

        private String q_user_code;

        private String q_counttime;

        private String q_end_time;

        private String q_buy_address;

        private String q_buy_ip;
        /**
         * q_user_canyu is another independent String with no link to gonumber or the parent's
         * counts.
         */
        private String q_user_canyu;

        public void setQ_user_canyu(String q_user_canyu) {
            this.q_user_canyu = q_user_canyu;
        }

        public String getQ_user_canyu() {
            return q_user_canyu;
        }

        /**
         * q_buy_address and q_buy_ip are written here in single-line form but behave like the
         * other setters: plain assignment, null allowed.
         */
        public void setQ_buy_address(String q_buy_address){this.q_buy_address = q_buy_address;}
        public void setQ_buy_ip(String q_buy_ip){this.q_buy_ip = q_buy_ip;}

        public String getQ_buy_address(){return this.q_buy_address;}
        public String getQ_buy_ip(){return this.q_buy_ip;}
        public void setQ_end_time(String q_end_time){
            this.q_end_time = q_end_time;
        }
        public void setQ_user(String q_user){
            this.q_user = q_user;
        }
        public void setQ_uid(String q_uid){
            this.q_uid = q_uid;
        }
        public void setQ_user_img(String q_user_img){
            this.q_user_img = q_user_img;
        }
        public void setQ_user_code(String q_user_code){
            this.q_user_code = q_user_code;
        }
        public void setQ_counttime(String q_counttime){
            this.q_counttime = q_counttime;
        }
        public String getQ_user(){
            return this.q_user;
        }
        public String getQ_uid(){
            return this.q_uid;
        }
        public String getQ_user_img(){
            return this.q_user_img;
        }
        public String getQ_user_code(){
            return this.q_user_code;
        }
        public String getQ_counttime(){
            return this.q_counttime;
        }
        public String getQ_end_time(){
            return this.q_end_time;
        }
    }

    /**
     * Like kj_info, this reference starts null and is only ever set as a whole object.
     */
    private SfUser sf_user;

    public void setSf_user(SfUser sf_user){
        this.sf_user = sf_user;
    }

    public SfUser getSf_user(){
        return this.sf_user;
    }

    /**
     * SfUser is also a non-static inner class. Creating one needs an enclosing
     * ProductDetailsInfoBaen, and serializing one also writes that enclosing object.
     */
    public class SfUser implements Serializable {

        private String uid;

        private String username;

        private String img;

        private String gonumber;

        public void setUid(String uid){
            this.uid = uid;
        }
        public void setUsername(String username){
            this.username = username;
        }
        public void setImg(String img){
            this.img = img;
        }
        public void setGonumber(String gonumber){
            this.gonumber = gonumber;
        }
        public String getUid(){
            return this.uid;
        }
        public String getUsername(){
            return this.username;
        }
        public String getImg(){
            return this.img;
        }
        public String getGonumber(){
            return this.gonumber;
        }
    }

    private String sid;

    private String cate_id;

    private String brand_id;

    private String money;

    private String thumb;

    private String yunjiage;

    private String yuanjia;
    /**
     * Stored by reference; a RankingBaen shared with another object reflects changes made through
     * either one.
     */
    private RankingBaen ranking;

    public void setRanking(RankingBaen ranking) {
        this.ranking = ranking;
    }

    public RankingBaen getRanking() {
        return ranking;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * cate_id here and cateid in ProductDetailsBaen are separate fields on separate classes;
     * nothing copies between them.
     */
    public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setYunjiage(String yunjiage) {
        this.yunjiage = yunjiage;
    }

    public void setYuanjia(String yuanjia) {
        this.yuanjia = yuanjia;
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

    public String getMoney() {
        return money;
    }

    public String getThumb() {
        return thumb;
    }

    public String getYunjiage() {
        return yunjiage;
    }

    public String getYuanjia() {
        return yuanjia;
    }

    private String title;

    private String zongrenshu;

    private String shenyurenshu;

    private String qishu;

    private String maxqishu;

    /**
     * t_status is free text; no set of allowed values is enforced.
     */
    private String t_status;

    /**
     * picarr may be null and, once set, is the caller's own list object.
     */
    private List<String> picarr;

    private String content;


    public String getSp_id(){
        return this.sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getTitle(){
        return this.title;
    }
    public String getZongrenshu(){
        return this.zongrenshu;
    }
    public String getShenyurenshu(){
        return this.shenyurenshu;
    }
    public String getQishu(){
        return this.qishu;
    }
    public String getMaxqishu(){
        return this.maxqishu;
    }
    public String getT_status(){
        return this.t_status;
    }
    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's contents.
     */
    public List<String> getPicarr(){
        return this.picarr;
    }
    public String getContent(){
        return this.content;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setZongrenshu(String zongrenshu){
        this.zongrenshu = zongrenshu;
    }
    public void setShenyurenshu(String shenyurenshu){
        this.shenyurenshu = shenyurenshu;
    }
    public void setQishu(String qishu){
        this.qishu = qishu;
    }
    public void setMaxqishu(String maxqishu){
        this.maxqishu = maxqishu;
    }
    public void setT_status(String t_status){
        this.t_status = t_status;
    }
    /**
     * Keeps the given list reference without copying it, so later changes the caller makes to that
     * list show through getPicarr.
     */
    public void setPicarr(List<String> picarr){
        this.picarr = picarr;
    }
    /**
     * content is a plain String with no length limit or escaping applied here.
     */
    public void setContent(String content){
        this.content = content;
    }
}
