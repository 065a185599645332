package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : index散标的相关信息
 */
public class MyTransferInvest implements Serializable {
        /**
         * 项目名称
         */
        public String loanName;
        /**
         * 项目id
         */
        public String id;
        /**
         * 项目利率
         */
        public Double loanRate;

        /**
         * 已还利息
         */
        public Double paidInterest;
        /**
         * 剩余本金
         */
        public Double unPaidCorpus;
        /**
         * 剩余罚息
         */
        public Double unPaidFee;
        /**
         * 剩余利息
         */
        public Double unPaidInterest;
        /**
         * 剩余总金额
         */
        public Double unPaidMoney;
        /**
         * 剩余期数
         */
        public String unPaidPeriod;
        /**
         * 剩余时间
         */
        public String remainingTime;
        /**
         * 投资时间
         */
        public String time;

        /**
         * 债权申请中金额
         */
        public Double transferApplyCorpus;

        /**
         * 周期
         */
        public String periods;
        /**
         * 债权最大金额
         */
        public Double maxPremium;
        /**
         * 债权最小金额
         */
        public Double minPremium;
        /**
         * 最小起投金额
         */
        public Double minInvestMoney;
        /**
         * 基数
         */
        public Double cardinalNumber;
        /**
         * 投资总金额
         */
        public Double investMoney;
        /**
         * 最大可转让金额
         */
        public Double money;
        /**
         * 增值价值
         */
        public Double worth;




}
