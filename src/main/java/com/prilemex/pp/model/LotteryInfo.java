package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The lucky wheel itself: its id and the wheel picture.
 */
public class LotteryInfo implements Serializable {

    private String id;
    private String img;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
