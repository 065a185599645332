/*
 * Serializable holder for a reply made of six string fields and a generic listJSON payload of type
 * T, all reached through plain getters and setters with no conversion or checks.
 */
package com.galrolin.huax.base;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private String signNumber;
    private String sumPoint;
    private String signRuleSRC;
    private String monthDays;
    private String signDays;
    private String haveDoSign;

    /**
     * The field is not transient, so serializing this object succeeds only if the runtime value of
     * T is itself serializable.
     */
    private T listJSON;

    public String getSumPoint() {
        return sumPoint;
    }

    public void setSumPoint(String sumPoint) {
        this.sumPoint = sumPoint;
    }

    public String getHaveDoSign() {
        return haveDoSign;
    }

    public void setHaveDoSign(String haveDoSign) {
        this.haveDoSign = haveDoSign;
    }

    public String getMonthDays() {
        return monthDays;
    }

    public void setMonthDays(String monthDays) {
        this.monthDays = monthDays;
    }

    /**
     * Static accessor for the fixed serialization version; it returns 1 whatever instance is at
     * hand.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getSignDays() {
        return signDays;
    }

    public void setSignDays(String signDays) {
        this.signDays = signDays;
    }

    public String getSignRuleSRC() {
        return signRuleSRC;
    }

    public void setSignRuleSRC(String signRuleSRC) {
        this.signRuleSRC = signRuleSRC;
    }

    public String getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(String signNumber) {
        this.signNumber = signNumber;
    }

    public T getListJSON() {
        return listJSON;
    }

    public void setListJSON(T listJSON) {
        this.listJSON = listJSON;
    }
}
