package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One prize of the lucky wheel. id is its slot on the wheel, counted from "1".
 */
public class LotteryPrize implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
