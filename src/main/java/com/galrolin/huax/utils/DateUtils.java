/*
 * Splits a server timestamp at its first space into its date and time parts.
 */
package com.galrolin.huax.utils;

/**
 * 服务器时间的格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

	/**
	 * 日期部分：2015-06-01 12:30:00 得到 2015-06-01；只有日期时原样返回
	 */
	public static String formatTimeYear(String time) {
		// Only the first space counts, so any later spaces stay in the time part.
		int index = time.indexOf(' ');
		return index < 0 ? time : time.substring(0, index);
	}

	/**
	 * 时间部分：2015-06-01 12:30:00 得到 12:30:00；只有日期时返回空串
	 */
	public static String formatTimeHour(String time) {
		int index = time.indexOf(' ');
		return index < 0 ? "" : time.substring(index + 1);
	}
}
