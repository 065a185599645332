/*
 * Page of TransferApply records plus page counters, without any logic.
 */
package com.galrolin.huax.bean;

import java.util.List;

public class IndexProjectInvest {
    public int curPage;
    public List<TransferApply> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;
}
