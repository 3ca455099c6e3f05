/*
 * A serializable carrier of five String values, set and read through plain accessors, with nothing
 * here interpreting them. Flags such as is_must and is_need_update stay as text, so any decision
 * based on them must compare strings and treat null, which is returned before a setter runs, as a
 * separate case.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class CheckVersionBaen implements Serializable {
    private String site_open;
    private String new_version;
    private String is_must;
    private String is_need_update;
    private String down_url;

    public void setSite_open(String site_open) {
        this.site_open = site_open;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public void setIs_need_update(String is_need_update) {
        this.is_need_update = is_need_update;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getSite_open() {
        return site_open;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getIs_must() {
        return is_must;
    }

    public String getIs_need_update() {
        return is_need_update;
    }

    public String getDown_url() {
        return down_url;
    }
}
