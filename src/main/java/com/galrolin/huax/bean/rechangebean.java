/*
 * Holds the payment request parameters, all strings, that are assembled into one payment request.
 * The fields are public and have no getters.
 */
package com.galrolin.huax.bean;

/**
 * Description : 通联充值的支付参数，由PaaCreator组成支付请求
 */
public class rechangebean {
	public String inputCharset;
	public String receiveUrl;
	public String version;
	public String signType;
	public String merchantId;
	public String orderNo;
	public String orderAmount;
	public String orderCurrency;
	public String orderDatetime;
	public String productName;
	public String payType;
	public String ext1;
	public String cardNo;
}
