/*
 * Groups three references of types SwUser, SfUser and ThUser, each with a getter and setter. All
 * three start as null and come back as the same objects that were set, with no copying or checks.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class RankingBaen implements Serializable {
    private SwUser sw_user;
    private SfUser sf_user;
    private ThUser th_user;

    public ThUser getTh_user() {
        return th_user;
    }

    public SfUser getSf_user() {
        return sf_user;
    }

    public SwUser getSw_user() {
        return sw_user;
    }

    public void setTh_user(ThUser th_user) {
        this.th_user = th_user;
    }

    public void setSf_user(SfUser sf_user) {
        this.sf_user = sf_user;
    }

    public void setSw_user(SwUser sw_user) {
        this.sw_user = sw_user;
    }
}
