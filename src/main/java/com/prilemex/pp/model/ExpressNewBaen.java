/*
 * Holds one item's fields as Strings, including counters such as click, zan and pinglun and flags
 * such as is_collection and is_zan. Nothing here converts, checks or derives values: a setter
 * stores what it is given, so a count held as "12" must be parsed before arithmetic, and an unset
 * field reads back as null. Updating zan does not touch is_zan or the reverse, so callers that
 * change one must keep the other in step themselves.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

public class ExpressNewBaen implements Serializable{
    private String id;
    private String alias;
    private String thumb;
    private String summary;
    private String cate;
    private String link_cate;
    private String title;
    private String state;
    private String content;
    private String sort;
    /**
     * time and pubtime are two separate strings with no format or ordering enforced between them.
     */
    private String time;
    private String pubtime;
    /**
     * click is text like the other counters, so incrementing it means parse, add and set back;
     * "41" becomes "42" only through the caller.
     */
    private String click;
    private String is_collection;
    private String zan;//点赞数
    private String pinglun;//评论
    private String is_zan;//是否赞过

    public void setIs_collection(String is_collection){ this.is_collection = is_collection; }
    public void setIs_zan(String is_zan){ this.is_zan = is_zan;}
    public void setPinglun(String pinglun){ this.pinglun = pinglun; }
    public void setZan(String zan){ this.zan = zan;}

    public String getIs_zan(){ return is_zan; }
    public String getPinglun(){ return pinglun; }
    public String getZan(){ return zan; }
    public String getId(){ return id; }
    public String getClick(){ return click; }
    public String getAlias(){ return alias; }
    public String getSummary(){ return summary; }
    public String getThumb(){ return thumb; }
    public String getCate(){ return cate; }
    public String getLink_cate(){ return link_cate; }
    public String getTitle(){ return title; }
    public String getState(){ return state; }
    public String getContent(){ return content; }
    public String getSort(){ return sort; }
    public String getTime(){ return time; }
    public String getPubtime(){ return pubtime; }
    public String getIs_collection(){ return is_collection; }

    public void setId(String id){ this.id = id; }
    public void setAlias(String alias){ this.alias = alias; }
    public void setThumb(String thumb){ this.thumb = thumb; }
    public void setSummary(String summary){ this.summary = summary; }
    public void setCate(String cate){ this.cate = cate; }
    public void setLink_cate(String link_cate){ this.link_cate = link_cate; }
    public void setTitle(String title){ this.title = title; }
    public void setContent(String content){ this.content = content; }
    public void setState(String state){ this.state = state; }
    public void setSort(String sort){ this.sort = sort; }
    public void setTime(String time){ this.time = time; }
    public void setPubtime(String pubtime){ this.pubtime = pubtime; }
    public void setClick(String click){ this.click = click; }
}
