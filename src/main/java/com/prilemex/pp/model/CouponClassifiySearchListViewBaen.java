package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A coupon category (left list) or a brand under it (grid). isSelect is local state: the
 * highlighted category.
 */
public class CouponClassifiySearchListViewBaen implements Serializable {

    private String id;
    private String name;
    private String icon;
    private boolean isSelect;

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsSelect() {
        return isSelect;
    }
}
