package com.galrolin.huax.utils;

import com.google.gson.Gson;

/**
 * json 与 bean 互转
 */
public class GsonUtils {
	private static final Gson GSON = new Gson();

	/**
	 * json 转为 bean；json 为 null 或无法解析时返回 null
	 */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * bean 转为 json
	 */
	public static String bean2Json(Object bean) {
		return GSON.toJson(bean);
	}
}
