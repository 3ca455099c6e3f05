package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One row of the station-master commission ranking: name and money.
 */
public class ApplyStationBean implements Serializable {

    private String name;
    private String money;

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }
}
