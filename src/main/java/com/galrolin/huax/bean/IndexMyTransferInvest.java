/*
 * Page of MyTransferInvest records plus page counters; nothing ties size to the length of data.
 */
package com.galrolin.huax.bean;

import java.util.List;

/**
 * Description : index散标的相关信息
 */
public class IndexMyTransferInvest {
    public int curPage;
    public List<MyTransferInvest> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;
}
