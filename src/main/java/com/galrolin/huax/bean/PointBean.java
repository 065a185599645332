/*
 * Page of point records with page counters. Each PointItem keeps the point value and update time
 * as strings.
 */
package com.galrolin.huax.bean;

import java.util.List;

/**
 * Description : 积分
 */
public class PointBean {

    public int curPage;
    public List<PointItem> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

    public class PointItem {
        public String id;
        public String lastUpdateTime;
        public String point;
        public String type;
    }

}
