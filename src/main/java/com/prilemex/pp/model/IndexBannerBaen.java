/*
 * Holds one banner entry as Strings with getters and setters and no other logic. Its fields match
 * ImgServiceBaen except that it has no path2, and the two classes share no type, so converting
 * between them means copying field by field. Every value starts null and a setter stores exactly
 * what it receives.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class IndexBannerBaen implements Serializable {
    private String id;
    private String size_id;
    private String title;
    private String path;
    private String type_for_app;
    private String refid_for_app;
    private String redirect_url;
    /**
     * s_time and e_time are kept as raw text; nothing here parses them or checks that s_time
     * precedes e_time, so a display window must be tested by the caller.
     */
    private String s_time;
    private String e_time;
    private String show_rule;
    private String time;
    private String sort;

public String getId(){ return id; }
public String getSize_id(){ return size_id; }
public String getPath(){ return path; }
public String getType_for_app(){ return type_for_app; }
public String getRefid_for_app(){ return refid_for_app; }
public String getRedirect_url(){ return redirect_url; }
public String getTitle(){ return title; }
public String getS_time(){ return s_time; }
public String getE_time(){ return e_time; }
public String getShow_rule(){ return show_rule; }
public String getTime(){ return time; }
public String getSort(){ return sort; }

    public void setId(String id){ this.id = id; }
public void setSize_id(String size_id){ this.size_id = size_id; }
public void setPath(String path){ this.path = path; }
public void setType_for_app(String type_for_app){ this.type_for_app = type_for_app; }
public void setRefid_for_app(String refid_for_app){ this.refid_for_app = refid_for_app; }
public void setRedirect_url(String redirect_url){ this.redirect_url = redirect_url; }
public void setTitle(String title){ this.title = title; }
public void setS_time(String s_time){ this.s_time = s_time; }
public void setE_time(String e_time){ this.e_time = e_time; }
public void setShow_rule(String show_rule){ this.show_rule = show_rule; }
public void setTime(String time){ this.time = time; }
public void setSort(String sort){ this.sort = sort; }
}
