/*
 * Read-only holder of three text fields; nothing here assigns them, so each getter gives null
 * until filled from outside.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A hot category: id, name and icon.
 */
public class HotClassifyBaen implements Serializable {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
