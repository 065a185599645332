/*
 * One day of the sign-in calendar, with every field a string; isRandom equal to "1" marks a random
 * reward.
 */
package com.galrolin.huax.bean;

/**
 * Description : 签到日历中的一天
 */
public class SignBean {
	// 第几天
	private String signDay;
	// "1"为随机奖励
	private String isRandom;
	// 当天的奖励积分，如"5.00"
	private String goodsNumber;

	public String getSignDay() {
		return signDay;
	}

	public String getIsRandom() {
		return isRandom;
	}

	public String getGoodsNumber() {
		return goodsNumber;
	}
}
