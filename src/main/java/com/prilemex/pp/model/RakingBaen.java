/*
 * Holds one ranking row: id, username, invite_money and invite_num, all as Strings with plain
 * accessors. Because nothing is parsed, sorting these values as text puts "10" before "9", so
 * numeric order needs conversion first.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class RakingBaen implements Serializable {
    private String id;
    private String username;
    private String invite_money;
    private String invite_num;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setInvite_money(String invite_money) {
        this.invite_money = invite_money;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getInvite_money() {
        return invite_money;
    }

    public String getInvite_num() {
        return invite_num;
    }
}
