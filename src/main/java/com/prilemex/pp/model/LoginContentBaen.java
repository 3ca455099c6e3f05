package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The data part of a pushed "logged in elsewhere" message.
 */
public class LoginContentBaen implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
