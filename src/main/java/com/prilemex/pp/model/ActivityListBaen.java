package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One campaign entry of the discover page: icon, title, remark and the H5 path it opens.
 */
public class ActivityListBaen implements Serializable {

    private String icon;
    private String title;
    private String remark;
    private String path;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getPath() {
        return path;
    }
}
