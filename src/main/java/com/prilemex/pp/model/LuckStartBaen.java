/*
 * Pairs one LotteryPrize with one User in a Serializable holder. Both stay null until their
 * setters run, and the getters return the stored references.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class LuckStartBaen implements Serializable{

    private LotteryPrize prize;
    private User user;

    public void setPrize(LotteryPrize prize) {
        this.prize = prize;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public LotteryPrize getPrize() {
        return prize;
    }

    public User getUser() {
        return user;
    }
}
