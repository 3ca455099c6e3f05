/*
 * Carries six editable profile text fields, each a String that starts null and is set and read
 * directly with no validation or formatting. birth_day is stored as text, so any date parsing or
 * range check happens in the caller, and an empty string passes through unchanged.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class EditDataBaen implements Serializable {
    private String username;
    private String sex;
    private String birth_day;
    private String home_address;
    private String now_address;
    private String sign;

    public void setBirth_day(String birth_day){ this.birth_day = birth_day; }
    public String getBirth_day(){ return birth_day; }

    public void setSign(String sign){ this.sign = sign; }
    public String getSign(){ return sign; }

    public String getUsername(){ return username; }
    public String getSex(){ return sex; }
    public String getHome_address(){ return home_address; }
    public String getNow_address(){ return now_address; }
    public void setUsername(String username){ this.username = username; }
    public void setSex(String sex){ this.sex = sex; }
    public void setHome_address(String home_address){ this.home_address = home_address; }
    public void setNow_address(String now_address){ this.now_address = now_address; }
}
