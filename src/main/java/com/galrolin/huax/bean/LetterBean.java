/*
 * Page of letters with page counters; each LetterItem holds title, content, time, status and a
 * delete marker as strings.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;
import java.util.List;

public class LetterBean {
    public int curPage;
    public List<LetterItem> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

    /**
     * Non-static inner class, so a LetterItem can only be created through an enclosing LetterBean
     * instance.
     */
    public class LetterItem implements Serializable{
        public String content;
        public String id;
        public String isdelete;
        public String receiveTime;
        public String status;
        public String title;
    }

}
