package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One newbie task card: name, points (score), when it was done (time, empty if not yet) and its key.
 */
public class FanPaiBaen implements Serializable {

    private String name;
    private String score;
    private String time;
    private String key;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }
}
