/*
 * Holds one comment's fields as text and only reads them back; nothing in the class assigns them,
 * so each getter returns null until the object is filled from outside.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One comment under a news article.
 */
public class ExpressCommentbean implements Serializable {

    private String id;
    private String uid;
    private String username;
    private String img;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
