package com.galrolin.huax.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class CommonUtil {
	/**
	 * Time of the last click that isFastDoubleClick let through; 0 before the first one.
	 */
	private static long lastClickTime;

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前时间，如 2015-06-01 12:30:00
	 */
	public static String getStringDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 防止重复点击：距上一次放行的点击不到500毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (lastClickTime != 0 && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Keeps the first keep characters and masks every other one, e.g. ("张三丰", 1, "*") gives
	 * "张**".
	 */
	public static String replaceLeft(String str, int keep, String mask) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i < keep) {
				sb.append(str.charAt(i));
			} else {
				sb.append(mask);
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the first left and the last right characters and masks the ones between, e.g.
	 * ("京A12345", 2, 1, "*") gives "京A****5".
	 */
	public static String replaceCenter(String str, int left, int right, String mask) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i < left || i >= str.length() - right) {
				sb.append(str.charAt(i));
			} else {
				sb.append(mask);
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the first keep characters and masks the rest, showing at most maxLength characters in
	 * all, e.g. ("北京市朝阳区建国路88号", 6, "*", 20) gives "北京市朝阳区******".
	 */
	public static String retainLeft(String str, int keep, String mask, int maxLength) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length() && i < maxLength; i++) {
			if (i < keep) {
				sb.append(str.charAt(i));
			} else {
				sb.append(mask);
			}
		}
		return sb.toString();
	}
}
