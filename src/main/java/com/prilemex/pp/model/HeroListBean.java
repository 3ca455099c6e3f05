/*
 * Holds one entry of a ranked list, with every field, from ranking through the money amounts and
 * times, kept as a String that a setter stores unchanged. No field is derived from another here:
 * ranking is whatever value was set, not a position computed from money, and the several money
 * fields are not summed or compared. Unset fields read back as null, and with no validation an
 * empty or non-numeric ranking or amount reaches callers as is.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class HeroListBean implements Serializable {
    /**
     * Because ranking is a String, sorting by it compares text, so "10" comes before "9"; numeric
     * order needs a parse first.
     */
    private String ranking;
    private String uid;
    private String openid;
    private String username;
    private String mobile;
    private String pid;
    private String subdomain;
    /**
     * expire_time, create_time and pay_time are separate strings with no format or order enforced
     * between them, so any check that one precedes another belongs to the caller.
     */
    private String expire_time;
    private String create_time;
    private String pay_time;
    private String current_fee;
    private String money;
    private String to_cash_money;
    private String less_money;
    private String referer_uid;
    private String state;
    private String qr;
    private String hb_qr;

    public String getRanking(){ return ranking; }
    public String getUid(){ return uid; }
    public String getOpenid(){ return openid; }
    public String getMobile(){ return mobile; }
    public String getPid(){ return pid; }
    public String getSubdomain(){ return subdomain; }
    public String getExpire_time(){ return expire_time; }
    public String getCreate_time(){ return create_time; }
    public String getPay_time(){ return pay_time; }
    public String getCurrent_fee(){ return current_fee; }
    public String getMoney(){ return money; }
    public String getTo_cash_money(){ return to_cash_money; }
    public String getLess_money(){ return less_money; }
    public String getReferer_uid(){ return referer_uid; }
    public String getState(){ return state; }
    public String getQr(){ return qr; }
    public String getHb_qr(){ return hb_qr; }
    public String getUsername(){ return username; }
    
    public void setUid(String uid){ this.uid = uid; }
    public void setOpenid(String openid){ this.openid = openid; }
    public void setMobile(String mobile){ this.mobile = mobile; }
    public void setPid(String pid){ this.pid = pid; }
    public void setSubdomain(String subdomain){ this.subdomain = subdomain; }
    public void setCreate_time(String create_time){ this.create_time = create_time; }
    public void setExpire_time(String expire_time){ this.expire_time = expire_time; }
    public void setPay_time(String pay_time){ this.pay_time = pay_time; }
    public void setCurrent_fee(String current_fee){ this.current_fee = current_fee; }
    public void setMoney(String money){ this.money = money; }
    public void setTo_cash_money(String to_cash_money){ this.to_cash_money = to_cash_money; }
    public void setLess_money(String less_money){ this.less_money = less_money; }
    public void setReferer_uid(String referer_uid){ this.referer_uid = referer_uid; }
    public void setState(String state){ this.state = state; }
    public void setQr(String qr){ this.qr = qr; }
    public void setHb_qr(String hb_qr){ this.hb_qr = hb_qr; }
    public void setUsername(String username){ this.username = username; }
    public void setRanking(String ranking){ this.ranking = ranking; }
}
