package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One emoji of the comment panel: its image resource id and the text name put into the comment.
 */
public class EmoJiBaen implements Serializable {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
