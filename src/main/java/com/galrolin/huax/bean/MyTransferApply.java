package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 散标的相关信息
 */
public class MyTransferApply implements Serializable {
        /**
         * 债权申请时间
         */
        public String applyTime;
        /**
         * 原始本金
         */
        public double corpus;
        /**
         * 增值年化率
         */
        public Double rate;
        /**
         * 截止时间
         */
        public String deadline;
        /**
         * 债权Id
         */
        public String id;
        /**
         * 项目名称
         */
        public String loanName;
        /**
         * 投资时间
         */
        public String investTime;
        /**
         * 项目期限/月
         */
        public String period;
        /**
         * 溢价
         */
        public double premium;
        /**
         * 剩余本金
         */
        public double remainCorpus;
        /**
         * 待收价值
         */
        public double remainWorth;
        /**
         * 未还期数/总期数
         */
        public String unPaidPeriod;
        /**
         * 转让价格
         */
        public double worth;
        /**
         * Id
         */
        public String loanId;




}
