/*
 * Validates a mainland ID number by its shape and its embedded birth date, and for the 18-digit
 * form also by its weighted check digit.
 */
package com.galrolin.huax.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 正则校验
 */
public class RegexUtil {
	/** 18位身份证前17位的加权因子 */
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/** 加权和除以11的余数对应的校验码 */
	private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 身份证号校验：15位（全数字，yyMMdd为19xx年的日期）或18位（前17位数字，yyyyMMdd为日期，第18位为校验码，X不分大小写）
	 */
	public static boolean isID_Card(String idCard) {
		if (idCard.matches("\\d{15}")) {
			return isDate("19" + idCard.substring(6, 12));
		}
		if (!idCard.matches("\\d{17}[0-9Xx]") || !isDate(idCard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHT[i];
		}
		// The sum modulo 11 indexes CHECK_CODE. For example, 110101199001011237 sums to 126, and
		// 126 % 11 = 5, so CHECK_CODE[5] = '7', matching its last character.
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODE[sum % 11];
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19900230 instead of rolling them over into
		// March.
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
