package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The affiliate platform's answer to a campaign application. info.ok arrives as the text "true" when
 * it was accepted; otherwise info.message says why.
 */
public class AlimmInfoBean implements Serializable {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {

        private String ok;
        private String message;

        public String getOk() {
            return ok;
        }

        public String getMessage() {
            return message;
        }
    }
}
