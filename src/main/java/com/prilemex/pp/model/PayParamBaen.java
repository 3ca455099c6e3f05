/*
 * Carries two String values, buy_num and id, set and read through accessors; both stay null until
 * set.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class PayParamBaen implements Serializable {

    private String buy_num;
    private String  id;

    public PayParamBaen() {

    }


    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

}
