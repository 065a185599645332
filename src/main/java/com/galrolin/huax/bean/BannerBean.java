/*
 * Serializable record of one home banner: picture path, id, title, detail url, sort number and an
 * outside-link flag, all public with no logic.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 首页的引导图的bean
 */
public class BannerBean implements Serializable {
    private static final long serialVersionUID = 2262403084276294131L;
    /**
     * 图片路径
     */
    public String picture;
    /**
     * 图片id
     */
    public String id;
    /**
     * 图片标题
     */
    public String title;
    /**
     * 图片详情路径
     */
    public String url;
    /**
     * 图片排列顺序
     */
    public int seqNum;
    /**
     * 是否跳转到站外
     */
    public boolean isOutSite;

}
