/*
 * Page of the user's investments. Each InvestItem carries amounts, rates and a RepayRoadmap that
 * splits money into paid, unpaid and next-repayment figures for corpus, interest, fee and default
 * interest. Nothing keeps those parts consistent: for example, paidMoney is stored, not computed
 * from the paid parts.
 */
package com.galrolin.huax.bean;

import java.util.List;

public class MyInvestBean {

	public int curPage;
	public List<InvestItem> data;
	public int limit;
	public int maxPage;
	public int maxSize;
	public int size;
	public int start;


    /**
     * Non-static inner class; it needs an enclosing MyInvestBean to be created.
     */
    public class InvestItem {

        public String completeTime;

        public String id;

        public double investMoney;

        public boolean isAutoInvest;

        public float jd;

        public String loanId;

        public String loanInfoType;

        public String loanMoney;

        public String loanName;

        public double money;


        public String qs;

        public float rate;
        public float ratePercent;
        public String remainTime;

        public RepayRoadmap repayRoadmap;


        public String time;


        /**
         * Nested two levels deep, so a RepayRoadmap needs an InvestItem, which in turn needs a
         * MyInvestBean.
         */
        public class RepayRoadmap {

            public double nextRepayCorpus;

            public String nextRepayDate;

            public double nextRepayDef;

            public double nextRepayFee;
            public double nextRepayInterest;


            public double nextRepayMoney;

            public double paidCorpus;

            public double paidDefaultInterest;

            public double paidFee;

            public double paidInterest;

            public double paidMoney;
            public int paidPeriod;
            public double unPaidCorpus;

            public double unPaidDefaultInterest;

            public double unPaidFee;

            public double unPaidInterest;

            public double unPaidMoney;

            /**
             * Stored as a double while paidPeriod is an int, so arithmetic that mixes the two
             * yields a double.
             */
            public double unPaidPeriod;

            public boolean feePlus;

        }
    }
}
