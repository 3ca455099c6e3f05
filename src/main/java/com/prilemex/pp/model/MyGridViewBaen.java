/*
 * Holds two strings and an int progress as a Serializable value. The strings start null and
 * progress starts at 0. setProgress accepts any int, negative or very large, with no range check.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class MyGridViewBaen implements Serializable{

    private String imgUrl;
    private String goodsDescribe;
    private int progress;
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }


}
