package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * A collected news article. cate tells a special topic from a plain article; ref_id is the
 * article id.
 */
public class ExpressCollectionBaen implements Serializable {

    private String title;
    private String summary;
    private String time;
    private String click;
    private String thumb;
    private String cate;
    private String ref_id;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getTime() {
        return time;
    }

    public String getClick() {
        return click;
    }

    public String getThumb() {
        return thumb;
    }

    public String getCate() {
        return cate;
    }

    public String getRef_id() {
        return ref_id;
    }
}
