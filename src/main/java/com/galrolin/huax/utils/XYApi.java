package com.galrolin.huax.utils;

/**
 * 服务器地址
 */
public class XYApi {
	/**
	 * 服务器根地址，取自系统属性 huax.server，默认指向本机
	 */
	public static String BASE_URL = System.getProperty("huax.server", "http://127.0.0.1:18080");
	/**
	 * 唯一的接口地址，所有请求都以 POST 发往这里
	 */
	public static String PUBLIC_URL = BASE_URL + "/app/api";
}
