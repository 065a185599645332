/*
 * Serializable project detail: the ProjectItem in loan plus the list of invest records.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 项目详情
 */
public class ProjectDetailBean implements Serializable {
    private static final long serialVersionUID = 7615878260084037995L;

    public ProjectItem loan;

    public List<InvestRecordItem> invests;


    /**
     * Non-static inner class: serializing a record also writes its enclosing ProjectDetailBean,
     * whose loan field must then be serializable as well.
     */
    public class InvestRecordItem implements Serializable{

        private static final long serialVersionUID = -2776806632020676695L;

        public String id;
        public String investMoney;
        public String invest_from;
        public boolean isAutoInvest;
        public int money;
        public float rate;
        public String status;
        public String time;
        public String userId;
        public String userName;

    }
}
