package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A search word with its id, from the hot-word list or from the local search history.
 */
public class ClassifySearchBaen implements Serializable {

    private String id;
    private String key;

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
