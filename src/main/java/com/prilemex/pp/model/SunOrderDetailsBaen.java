/*
 * Holds a score value kept as text together with two nested objects: one with a user name and
 * image, and one with text, a list of picture strings and more string fields. The outer object
 * holds the nested objects only by reference. Its setters store whatever instance is passed, and
 * its getters return that same instance, so callers share it. Both nested types are inner
 * (non-static) classes. Each instance can only be created through an enclosing SunOrderDetailsBaen
 * and carries a hidden reference to it, so Java serialization of a nested instance also writes its
 * enclosing object.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class SunOrderDetailsBaen implements Serializable {

    /**
     * Kept as a String, not a number, so any arithmetic needs the caller to parse it and to cope
     * with null or non-numeric text.
     */
    private String get_score;
    private UserInfo user_info;
    private SdInfo sd_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public String getGet_score() {
        return get_score;
    }

    public SdInfo getSd_info() {
        return sd_info;
    }

    public void setGet_score(String get_score) {
        this.get_score = get_score;
    }

    public void setSd_info(SdInfo sd_info) {
        this.sd_info = sd_info;
    }

    /**
     * Inner class: outside the outer class it is constructed as outer.new SdInfo(), not new
     * SdInfo(), because it needs an enclosing instance.
     */
    public class SdInfo implements Serializable {
        private String id;
        private String uid;
        private String order_details_id;
        private String sp_id;
        private String sp_qishu;
        private String sp_title;
        private String content;
        /**
         * Stored and returned by reference with no copy, so a list passed to setPicarr and later
         * changed by the caller changes this object's view too. It stays null until set.
         */
        private List<String> picarr;
        private String zan;
        private String pinglun;
        private String status;
        private String time;
        private String q_user_code;
        private String gonumber;
        private String q_end_time;

        public void setQ_user_code(String q_user_code) {
            this.q_user_code = q_user_code;
        }

        public void setGonumber(String gonumber) {
            this.gonumber = gonumber;
        }

        public void setQ_end_time(String q_end_time) {
            this.q_end_time = q_end_time;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getGonumber() {
            return gonumber;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getOrder_details_id() {
            return order_details_id;
        }

        public String getSp_id() {
            return sp_id;
        }

        public String getSp_qishu() {
            return sp_qishu;
        }

        public String getSp_title() {
            return sp_title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPicarr() {
            return picarr;
        }

        public String getZan() {
            return zan;
        }

        public String getPinglun() {
            return pinglun;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setOrder_details_id(String order_details_id) {
            this.order_details_id = order_details_id;
        }

        public void setSp_id(String sp_id) {
            this.sp_id = sp_id;
        }

        public void setSp_qishu(String sp_qishu) {
            this.sp_qishu = sp_qishu;
        }

        public void setSp_title(String sp_title) {
            this.sp_title = sp_title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPicarr(List<String> picarr) {
            this.picarr = picarr;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setPinglun(String pinglun) {
            this.pinglun = pinglun;
        }
    }

    /**
     * Like SdInfo, an inner class bound to an enclosing instance. Its two fields start null and
     * are filled only through the setters.
     */
    public class UserInfo implements Serializable {

        private String username;
        private String img;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUsername() {
            return username;
        }

        public String getImg() {
            return img;
        }
    }
}
