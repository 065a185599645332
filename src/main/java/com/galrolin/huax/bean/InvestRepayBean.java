/*
 * Serializable repayment record for a project. The amounts are boxed Double and the counts boxed
 * Integer, so any of them may be null.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 项目详情还款记录实体类
 */
public class InvestRepayBean implements Serializable {
    public Double corpus;
    public Double defaultInterest;
    public Double fee;
    public String id;
    public Double interest;
    public Integer length;
    public Integer period;
    public String repayDay;
    public String status;
    public String time;
}
