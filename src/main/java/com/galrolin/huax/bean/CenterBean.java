/*
 * Serializable carrier for a user's account figures: available amount, interest and principal
 * still due, frozen amount, experience amount, cashback ticket and three undescribed totals. Every
 * value is a String set and read unchanged, so nothing parses or validates the numbers.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 个人中心信息的bean
 */
public class CenterBean implements Serializable {
    /**
     * Fixed version id, so serialized copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = -3547274636168613291L;
    // 当前可用金额
    private String balcance;
    // 待收利息
    private String dslx;
    // 待收本金
    private String dsbj;
    /**
     * dsje, myInvestsInterest and mySum carry no description; like the other fields they are
     * strings stored as given.
     */
    private String dsje;
    // 冻结金额
    private String frozen;
    private String myInvestsInterest;
    private String mySum;
    // 体验金额
    private String experience;
    // 返现劵
    private String ticket;

    public String getDsbj() {
        return dsbj;
    }

    public void setDsbj(String dsbj) {
        this.dsbj = dsbj;
    }

    public String getDslx() {
        return dslx;
    }

    public void setDslx(String dslx) {
        this.dslx = dslx;
    }

    /**
     * The accessor pair keeps the field's spelling, so callers must use getBalcance and
     * setBalcance.
     */
    public String getBalcance() {
        return balcance;
    }

    public void setBalcance(String balcance) {
        this.balcance = balcance;
    }

    public String getDsje() {
        return dsje;
    }

    public void setDsje(String dsje) {
        this.dsje = dsje;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getMyInvestsInterest() {
        return myInvestsInterest;
    }

    public void setMyInvestsInterest(String myInvestsInterest) {
        this.myInvestsInterest = myInvestsInterest;
    }

    public String getMySum() {
        return mySum;
    }

    public void setMySum(String mySum) {
        this.mySum = mySum;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
