/*
 * Page of ProjectItem records plus page counters, with no logic of its own.
 */
package com.galrolin.huax.bean;

import java.util.List;

/**
 * Description : 项目列表
 */
public class IndexProject {
    public int curPage;
    public List<ProjectItem> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

}
