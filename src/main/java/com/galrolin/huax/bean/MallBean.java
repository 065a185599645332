/*
 * Pairs the user's point balance with a list payload whose type T each caller chooses.
 */
package com.galrolin.huax.bean;

/**
 * Description : 兑换商城，listJSON的类型由调用处决定
 */
public class MallBean<T> {
	// 用户积分
	private String point;
	private T listJSON;

	public String getPoint() {
		return point;
	}

	public T getListJSON() {
		return listJSON;
	}
}
