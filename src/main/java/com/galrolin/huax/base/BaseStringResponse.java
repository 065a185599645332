/*
 * Plain holder for a reply with a msg text and a signNumber string, each reached through a getter
 * and setter without checks.
 */
package com.galrolin.huax.base;

public class BaseStringResponse {


    private String msg;

    private String signNumber;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(String signNumber) {
        this.signNumber = signNumber;
    }
}
