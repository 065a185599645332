/*
 * Public fields for one help-centre article; seqNum is the only numeric field and nothing else is
 * typed or checked.
 */
package com.galrolin.huax.bean;

/**
 * Description : 帮助中心bean
 */
public class HelpItemBean {
    public String createTime;
    public String description;
    public String id;
    public String keywords;
    public String language;
    public int seqNum;
    public String status;
    public String subtitle;
    public String thumb;
    public String title;
    public String updateTime;
}
