/*
 * Serializable page of point records with page counters. Each IntegralItemDetail keeps its point
 * value and time as strings.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 积分详情实体
 */
public class IntegralItem implements Serializable{
    private static final long serialVersionUID = -7881781053602421150L;

    public int curPage;
    public List<IntegralItemDetail> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;


    /**
     * Non-static inner class: serializing a detail also writes its enclosing IntegralItem, which
     * is Serializable too.
     */
    public class IntegralItemDetail implements Serializable {

        private static final long serialVersionUID = -1699181129194466842L;

        public String id;
        public String operateType;
        public String point;
        public String remark;
        public String time;
        public String type;
        public String typeInfo;

    }
}
