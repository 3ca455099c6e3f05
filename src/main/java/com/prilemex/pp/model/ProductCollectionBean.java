/*
 * Read-only holder of a collected product's fields; all eight are text, so prices, volume and
 * commission need parsing before any arithmetic.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A collected coupon product; ref_id is the goods id.
 */
public class ProductCollectionBean implements Serializable {

    private String ref_id;
    private String title;
    private String volume;
    private String price;
    /**
     * Nothing here is computed from c_price, quan_price or price; each getter returns its field as
     * stored, or null if never set.
     */
    private String c_price;
    private String quan_price;
    private String commission;
    private String pic;

    public String getRef_id() {
        return ref_id;
    }

    public String getTitle() {
        return title;
    }

    public String getVolume() {
        return volume;
    }

    public String getPrice() {
        return price;
    }

    public String getC_price() {
        return c_price;
    }

    public String getQuan_price() {
        return quan_price;
    }

    public String getCommission() {
        return commission;
    }

    public String getPic() {
        return pic;
    }
}
