/*
 * Holds sign-in summary strings and a list of SignInData entries, each of which wraps one
 * sign_in_date string. SignInData is a non-static inner class, so entries are created as
 * record.new SignInData(). Each entry keeps a reference to the SignRecordBaen it was created from,
 * and that object is also written when the entry is serialized.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class SignRecordBaen implements Serializable {

    private String sign_in_date;
    private String sign_in_time;
    private String sign_in_time_all;
    private String s_time;
    private String e_time;

    /**
     * The list is stored and returned as the same reference, and it stays null until setList is
     * called. Serialization works only if the runtime list is itself Serializable.
     */
    private List<SignInData> list;

    public void setSign_in_date(String sign_in_date) {
        this.sign_in_date = sign_in_date;
    }

    public void setSign_in_time(String sign_in_time) {
        this.sign_in_time = sign_in_time;
    }

    public void setSign_in_time_all(String sign_in_time_all) {
        this.sign_in_time_all = sign_in_time_all;
    }

    public void setS_time(String s_time) {
        this.s_time = s_time;
    }

    public void setE_time(String e_time) {
        this.e_time = e_time;
    }

    public void setList(List<SignInData> list) {
        this.list = list;
    }

    public String getSign_in_date() {
        return sign_in_date;
    }

    public String getSign_in_time() {
        return sign_in_time;
    }

    public String getSign_in_time_all() {
        return sign_in_time_all;
    }

    public String getS_time() {
        return s_time;
    }

    public String getE_time() {
        return e_time;
    }

    public List<SignInData> getList() {
        return list;
    }

    /**
     * This sign_in_date is a separate field from the outer one of the same name. Inside this class
     * the simple name refers to its own field, so the outer value is never read or changed here.
     */
    public class SignInData implements Serializable {
        private String sign_in_date;

        public void setSign_in_date(String sign_in_date) {
            this.sign_in_date = sign_in_date;
        }

        public String getSign_in_date() {
            return sign_in_date;
        }
    }
}
