/*
 * Unlike icon, id and name also have setters, so a category can be built locally; icon stays null
 * on such an object.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A goods category: id, name and icon. isSelect is local state: the chosen category.
 */
public class NineBlockNineBaen implements Serializable {

    private String id;
    private String name;
    private String icon;
    /**
     * Defaults to false; only setIsSelect changes it.
     */
    private boolean isSelect;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsSelect() {
        return isSelect;
    }
}
