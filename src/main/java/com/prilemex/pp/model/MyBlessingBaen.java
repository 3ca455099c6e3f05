package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One record of points, coins or recharges. pay is "-1" for spending; tag names the way of
 * payment (weixin, alipay, alipay_wap) and content describes the rest.
 */
public class MyBlessingBaen implements Serializable {

    private String tag;
    private String content;
    private String pay;
    private String num;
    private String time;

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public String getPay() {
        return pay;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }
}
