/*
 * One mall item with its point cost, face value, remaining stock and kind. It is Serializable, so
 * it can be put in a Bundle.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 兑换商城的商品
 */
public class MallItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	// 所需积分
	private String point;
	// 面值
	private String detail;
	// 剩余数量，"0"为已兑完
	private String awardCount;
	// "exper"体验金，"coupon"红包
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPoint() {
		return point;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Stock is a string, so a sold-out item is recognised by comparing it with "0" rather than by
	 * parsing a number.
	 */
	public String getAwardCount() {
		return awardCount;
	}

	public String getType() {
		return type;
	}
}
