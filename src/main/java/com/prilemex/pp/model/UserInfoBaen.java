/*
 * Per-instance String fields with getters and setters, plus two static values shared by the whole
 * process.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class UserInfoBaen implements Serializable {
    private String uid;
    private String username;
    private String img;
    private String mobile;
    private String money;
    private String score;
    /**
     * Static and public, so there is one value for every instance and it can be written from
     * anywhere. Like all static fields, it is left out of Java serialization of an instance.
     */
    public static String imgUrl;
    /**
     * Also static, so setNick replaces the single shared value seen by every caller. It is reached
     * only through the static accessors below.
     */
    private static String nick;
    /**
     * Public instance field, so it can be changed directly as well as through setUser_state.
     */
    public String user_state;

    public String getUser_state() {
        return user_state;
    }

    public void setUser_state(String user_state) {
        this.user_state = user_state;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getScore() {
        return score;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public static void setNick(String nick) {
        UserInfoBaen.nick = nick;
    }

    public static String getNick() {
        return nick;
    }
}
