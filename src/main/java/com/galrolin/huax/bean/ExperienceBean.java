/*
 * Serializable page of experience-fund trade records with page counters. Each TradeItem keeps
 * every amount twice, as a double and as a ready-made string, and nothing keeps the two in step.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 体验金实体类
 */
public class ExperienceBean implements Serializable {
    public int curPage;
    public List<TradeItem> data;
    public int limit;
    public int maxPage;
    public int maxSize;
    public int size;
    public int start;

    /**
     * Non-static inner class: it holds a hidden reference to its ExperienceBean, so serializing
     * one item also writes the whole enclosing page.
     */
    public class TradeItem implements Serializable {
        private static final long serialVersionUID = -3828639718360539179L;
        public double balance;
        public String balanceStr;
        public String detail;
        public double frozenMoney;
        public String frozenMoneyStr;
        public String id;
        public double money;
        public String moneyStr;
        public int seqNum;
        public String time;
        public String type;
        public String typeInfo;

        /**
         * Lists all twelve fields, numeric and string forms side by side, with the double values
         * printed as Java formats them.
         */
        @Override
        public String toString() {
            return "TradeItem [balance=" + balance + ", balanceStr=" + balanceStr + ", detail=" + detail
                    + ", frozenMoney=" + frozenMoney + ", frozenMoneyStr=" + frozenMoneyStr + ", id=" + id + ", money="
                    + money + ", moneyStr=" + moneyStr + ", seqNum=" + seqNum + ", time=" + time + ", type=" + type
                    + ", typeInfo=" + typeInfo + "]";
        }
    }
}
