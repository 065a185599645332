/*
 * One exchange record with its grouping month, day, points spent, detail and kind, all strings
 * read through getters. yearMonth lets records be grouped by month.
 */
package com.galrolin.huax.bean;

/**
 * Description : 兑换记录
 */
public class MallExchangeDetail {
	// 分组的年月，如"2015-06"
	private String yearMonth;
	// 兑换的月日，如"06-01"
	private String monthDay;
	// 花费的积分
	private String point;
	private String detail;
	// "exper"体验金，"coupon"红包
	private String type;

	public String getYearMonth() {
		return yearMonth;
	}

	public String getMonthDay() {
		return monthDay;
	}

	public String getPoint() {
		return point;
	}

	public String getDetail() {
		return detail;
	}

	public String getType() {
		return type;
	}
}
