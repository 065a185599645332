/*
 * Stores strings, booleans and longs in one private preferences file named config. Each save opens
 * an editor and commits it at once, so the value is written before the method returns.
 */
package com.galrolin.huax.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存，所有的值保存在同一个私有的配置文件中
 */
public class SharedPreferencesUtils {
	private static final String NAME = "config";

	/**
	 * Every call reaches the same file because the name and mode are fixed.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A null value removes the key.
	 */
	public static void saveString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void saveLong(Context context, String key, Long value) {
		// value must not be null, since putLong unboxes it.
		getSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static Long getLong(Context context, String key, Long defValue) {
		// defValue is unboxed as well, so it must not be null either.
		return getSharedPreferences(context).getLong(key, defValue);
	}
}
