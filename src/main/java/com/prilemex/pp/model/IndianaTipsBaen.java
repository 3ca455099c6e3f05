/*
 * Holds one goods entry as Strings with the goods fields also found in GoodsSearchBaen (id through
 * maxqishu, and brand_id) plus a_key, a_title, a_description and pos. It has no nested search
 * object and shares no type with GoodsSearchBaen, so moving data between them means copying field
 * by field. All fields start null and are stored as given with no parsing.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class IndianaTipsBaen implements Serializable {
    private String id;
    private String sid;
    private String a_title;
    private String a_description;
    private String cate_id;
    private String title;
    private String yuanjia;
    private String money;
    private String thumb;
    /**
     * yunjiage, yuanjia and money are separate text values; none is computed from another here,
     * and arithmetic on them needs a parse that fails on null or non-numeric input.
     */
    private String yunjiage;
    private String canyurenshu;
    private String shenyurenshu;
    /**
     * canyurenshu, shenyurenshu and zongrenshu are not kept in any relation here; setting
     * canyurenshu to "30" leaves shenyurenshu as it was, so a caller that changes one must update
     * the others.
     */
    private String zongrenshu;
    private String qishu;
    private String maxqishu;
    private String pos;
    private String a_key;
    private String brand_id;

    public void setA_key(String a_key){ this.a_key = a_key; }
    public void setA_title(String a_title){ this.a_title = a_title; }
    public void setId(String id){ this.id = id; }
    public void setSid(String sid){ this.sid = sid; }
    public void setA_description(String a_description){ this.a_description = a_description; }
    public void setCate_id(String cate_id){ this.cate_id = cate_id; }
    public void setTitle(String title){ this.title = title;}
    public void setYuanjia(String yuanjia){ this.yuanjia = yuanjia; }
    public void setBrand_id(String brand_id){ this.brand_id = brand_id; }
    public void setMoney(String money){ this.money = money; }
    public void setThumb(String thumb){ this.thumb = thumb; }
    public void setYunjiage(String yunjiage){ this.yunjiage = yunjiage; }
    public void setCanyurenshu(String canyurenshu){ this.canyurenshu = canyurenshu; }
    public void setShenyurenshu(String shenyurenshu){ this.shenyurenshu = shenyurenshu; }
    public void setZongrenshu(String zongrenshu){ this.zongrenshu = zongrenshu; }
    public void setQishu(String qishu){ this.qishu = qishu; }
    public void setMaxqishu(String maxqishu){ this.maxqishu = maxqishu; }
    public void setPos(String pos){ this.pos = pos; }

public String getA_key(){ return a_key; }
public String getA_title(){ return a_title; }
public String getA_description(){ return a_description; }
public String getId(){ return id; }
public String getSid(){ return sid; }
public String getCate_id(){ return cate_id; }
public String getBrand_id(){ return brand_id; }
public String getTitle(){ return title; }
public String getYuanjia(){ return yuanjia; }
public String getMoney(){ return money; }
public String getThumb(){ return thumb; }
public String getYunjiage(){ return yunjiage; }
public String getCanyurenshu(){ return canyurenshu; }
public String getShenyurenshu(){ return shenyurenshu; }
public String getZongrenshu(){ return zongrenshu; }
public String getQishu(){ return qishu; }
public String getMaxqishu(){ return maxqishu; }
public String getPos(){ return pos; }
}
