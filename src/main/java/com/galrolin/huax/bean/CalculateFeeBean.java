/*
 * Carries the fee and the amount actually credited for a top-up or withdrawal, both as strings.
 */
package com.galrolin.huax.bean;

/**
 * Description : 充值、提现的手续费
 */
public class CalculateFeeBean {
	// 手续费
	private String fee;
	// 实际到账金额
	private String money;

	public String getFee() {
		return fee;
	}

	public String getMoney() {
		return money;
	}
}
