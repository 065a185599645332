package com.galrolin.huax.bean;

/**
 * Description : 银行卡信息
 */
public class BandCardInfo {
    /**
     * 卡类型
     */
    public String cardType;
    /**
     * 银行ID
     */
    public String bankId;
    /**
     * 银行客户号
     */
    public String issuer;
    /**
     * 是否是有效卡 0不是 1是
     */
    public String validFlag;

}
