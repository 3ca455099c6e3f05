package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * One points-exchange record. status is a number in text form (the adapter parses it).
 */
public class IntegralDhRecordBaen implements Serializable {

    private String id;
    private String title;
    private String time;
    private String status;
    private String pic;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getPic() {
        return pic;
    }
}
