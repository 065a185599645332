/*
 * Holds the order number, merchant id and recharge id of a created recharge order, read through
 * getters.
 */
package com.galrolin.huax.bean;

/**
 * Description : 富友充值订单
 */
public class RechargeBean {
	private String orderNo;
	private String merchantId;
	private String rechargeId;

	public String getOrderNo() {
		return orderNo;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getRechargeId() {
		return rechargeId;
	}
}
