/*
 * Read-only holder of a mall product's fields, all kept as text, so quantity, score and price must
 * be parsed by whoever does arithmetic with them.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A product of the points mall, handed whole to the exchange details screen.
 */
public class IntegralMallProductBaen implements Serializable {

    private String id;
    private String title;
    private String pic;
    private String quantity;
    private String score;
    private String price;
    /**
     * Like the others, time and desc are never set here and read null until the object is filled
     * from outside.
     */
    private String time;
    private String desc;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getScore() {
        return score;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
