package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One message opened from the message centre. content is HTML.
 */
public class TaskInfoBaen implements Serializable {

    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
