/*
 * Serializable holder of eleven String fields for one record; each setter stores its value and
 * each getter returns it unchanged, with no validation. Amounts keep their text form and mix
 * decimal and whole forms, such as money 10.00 against limit_money 5 in the sample. Comparing them
 * therefore needs numeric parsing that accepts both, as BigDecimal does.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class KyRedBaen implements Serializable{

    /**
     * id : 3
     * uid : 1
     * money : 10.00
     * title : 新注册用户奖励
     * limit_money : 5
     * use_stime : 1436803200
     * use_etime : 1438876800
     * is_use : 1
     * time : 1436765626
     * type : 2
     * ref_id : 3
     */

    private String id;
    private String uid;
    private String money;
    private String title;
    private String limit_money;
    /**
     * use_stime and use_etime are set independently and nothing checks that the first is not after
     * the second. Comparing them as strings only orders them correctly when both have the same
     * number of digits.
     */
    private String use_stime;
    private String use_etime;
    /**
     * is_use and type are text, so callers compare them with equals on the string value rather
     * than ==.
     */
    private String is_use;
    private String time;
    private String type;
    private String ref_id;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setLimit_money(String limit_money) {
        this.limit_money = limit_money;
    }

    public void setUse_stime(String use_stime) {
        this.use_stime = use_stime;
    }

    public void setUse_etime(String use_etime) {
        this.use_etime = use_etime;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    public String getLimit_money() {
        return limit_money;
    }

    public String getUse_stime() {
        return use_stime;
    }

    public String getUse_etime() {
        return use_etime;
    }

    public String getIs_use() {
        return is_use;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getRef_id() {
        return ref_id;
    }
}
