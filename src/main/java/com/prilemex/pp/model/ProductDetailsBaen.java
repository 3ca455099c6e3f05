/*
 * Holds one product's data as fifteen String fields plus a RankingBaen reference, all reached
 * through plain setters and getters. Several setters name their parameter after a different field,
 * but each stores its argument into the field its own method name refers to. Nothing is derived or
 * validated, so each getter returns exactly what its setter last stored, or null.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * Serializable; if RankingBaen is not Serializable as well, writing an instance whose ranking is
 * non-null throws NotSerializableException.
 */
public class ProductDetailsBaen implements Serializable {
    private String id ;
    private String sid ;
    private String cateid ;
    private String brandid ;
    private String title ;
    private String thumb ;
    private String money ;
    private String canyurenshu ;
    private String shenyurenshu ;
    private String qishu ;
    private String maxqishu ;
    private String zongrenshu ;
    private String yunjiage ;
    private String yuanjia ;
    private String content ; //商品详情
    private String num ; //购买人次
    /**
     * Holds the RankingBaen object passed to setRanking by reference, so later changes to that
     * object are seen through getRanking.
     */
    private RankingBaen ranking;

    public RankingBaen getRanking() {
        return ranking;
    }

    public void setRanking(RankingBaen ranking) {
        this.ranking = ranking;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getId(){
        return id;
    }

    /**
     * The parameter is named id, but the value goes into sid; setCateid below follows the same
     * pattern and fills cateid.
     */
    public void setSid(String id){
        this.sid = id;
    }

    public String getSid(){
        return sid;
    }

    public void setCateid(String id){
        this.cateid = id;
    }

    public String getCateid(){
        return cateid;
    }

    /**
     * Despite the parameter name title, this writes brandid and leaves title untouched.
     */
    public void setBrandid(String title){
        this.brandid = title;
    }

    public String getBrandid(){
        return brandid;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setThumb(String thumb){
        this.thumb = thumb;
    }

    public String getThumb(){
        return thumb;
    }

    public void setMoney(String money){
        this.money = money;
    }

    public String getMoney(){
        return money;
    }

    /**
     * The argument lands in canyurenshu even though the parameter is called money; setShenyurenshu
     * likewise fills shenyurenshu.
     */
    public void setCanyurenshu(String money){
        this.canyurenshu = money;
    }

    public String getCanyurenshu(){
        return canyurenshu;
    }

    public void setShenyurenshu(String money){
        this.shenyurenshu = money;
    }

    public String getShenyurenshu(){
        return shenyurenshu;
    }

    /**
     * qishu, maxqishu, zongrenshu, yunjiage and yuanjia are each set through a parameter named
     * thumb. Each call still writes only its own field and never touches thumb.
     */
    public void setQishu(String thumb){
        this.qishu = thumb;
    }

    public String getQishu(){
        return qishu;
    }

    public void setMaxqishu(String thumb){
        this.maxqishu = thumb;
    }

    public String getMaxqishu(){
        return maxqishu;
    }

    public void setZongrenshu(String thumb){
        this.zongrenshu = thumb;
    }

    public String getZongrenshu(){
        return zongrenshu;
    }

    public void setYunjiage(String thumb){
        this.yunjiage = thumb;
    }

    public String getYunjiage(){
        return yunjiage;
    }

    public void setYuanjia(String thumb){
        this.yuanjia = thumb;
    }

    public String getYuanjia(){
        return yuanjia;
    }

    /**
     * num is an independent String; it is not computed from canyurenshu or any other count here.
     */
    public void setNum(String num){
        this.num = num;
    }

    public String getNum(){
        return num;
    }
}
