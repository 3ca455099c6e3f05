/*
 * A mutable row for the comment list, filled through setters, that joins in one object what
 * CommentBaen keeps in two parts: the poster's picture and name, and the comment's time, content,
 * uid and ids.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One comment row. A row whose type is "type" is the list's placeholder; server rows carry no
 * type, so it starts empty rather than null.
 */
public class CommentListBaen implements Serializable {

    private String type = "";
    private String img;
    private String username;
    private String time;
    private String content;
    private String uid;
    private String id;
    private String ref_id;

    public void setType(String type) {
        this.type = type;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    /**
     * Not null unless setType(null) was called, so callers can compare it without a null check.
     */
    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getUid() {
        return uid;
    }
}
