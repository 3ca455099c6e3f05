/*
 * Share template whose content, image, link, title and type can be overwritten after it arrives,
 * while id and key can only be read.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A share template from the server (or from the share cache): the link is redirect_url?t=type.
 */
public class ShareBaen implements Serializable {

    /**
     * id and key have no setters, so they keep whatever the object was filled with, or null.
     */
    private String id;
    private String key;
    private String content;
    private String img;
    private String redirect_url;
    private String title;
    private String type;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * redirect_url and type are stored apart; this class never joins them into a link.
     */
    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
