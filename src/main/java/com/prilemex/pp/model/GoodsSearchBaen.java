/*
 * Holds one goods entry as Strings plus an optional nested SearchBaen carrying a cate_id and a
 * key. All fields start null, and search stays null until setSearch is called, so callers of
 * getSearch() must handle null. Count-like values such as canyurenshu, shenyurenshu and zongrenshu
 * are independent strings: nothing here keeps any sum or relation among them, and qishu is not
 * checked against maxqishu.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class GoodsSearchBaen implements Serializable {
    private String id;
    private String sid;
    private String cate_id;
    private String brand_id;
    private String title;
    private String thumb;
    private String yuanjia;
    private String money;
    private String yunjiage;
    private String canyurenshu;
    private String shenyurenshu;
    private String zongrenshu;
    private String qishu;
    private String maxqishu;
    /**
     * search.cate_id and this object's own cate_id are separate fields; setting one never changes
     * the other, so a caller that wants them equal must set both.
     */
    private SearchBaen search;

    public void setSearch(SearchBaen search){ this.search = search; }

    public void setId(String id){ this.id = id; }
    public void setSid(String sid){ this.sid = sid; }
    public void setCate_id(String cate_id){ this.cate_id = cate_id; }
    public void setBrand_id(String brand_id){ this.brand_id = brand_id; }
    public void setTitle(String title){ this.title = title;}
    public void setThumb(String thumb){ this.thumb = thumb;}
    public void setYuanjia(String yuanjia){ this.yuanjia = yuanjia; }
    public void setMoney(String money){ this.money = money; }
    public void setYunjiage(String yunjiage){ this.yunjiage = yunjiage; }
    public void setCanyurenshu(String canyurenshu){ this.canyurenshu = canyurenshu; }
    public void setShenyurenshu(String shenyurenshu){ this.shenyurenshu = shenyurenshu; }
    public void setZongrenshu(String zongrenshu){ this.zongrenshu = zongrenshu; }
    public void setQishu(String qishu){ this.qishu = qishu; }
    public void setMaxqishu(String maxqishu){ this.maxqishu = maxqishu; }

    public SearchBaen getSearch(){ return search; }
    public String getId(){ return id; }
    public String getSid(){ return sid; }
    public String getCate_id(){ return cate_id; }
    public String getBrand_id(){ return brand_id; }
    public String getTitle(){ return title; }
    public String getThumb(){ return thumb; }
    public String getYuanjia(){ return yuanjia; }
    public String getMoney(){ return money; }
    public String getYunjiage(){ return yunjiage; }
    public String getCanyurenshu(){ return canyurenshu; }
    public String getShenyurenshu(){ return shenyurenshu; }
    public String getZongrenshu(){ return zongrenshu; }
    public String getQishu(){ return qishu; }
    public String getMaxqishu(){ return maxqishu; }

/**
 * SearchBaen is a non-static inner class, so it can only be created through an enclosing
 * GoodsSearchBaen instance (outer.new SearchBaen()), and serializing it also writes that enclosing
 * object.
 */
public class SearchBaen implements Serializable {
    private String cate_id;
    private String key;

    public String getCate_id(){ return cate_id; }
    public String getKey(){ return key; }
    public void setCate_id(String cate_id){ this.cate_id = cate_id; }
    public void setKey(String key){ this.key = key; }
}
}
