/*
 * Finds a drawable's resource id from its name within the app's own package through
 * Resources.getIdentifier.
 */
package com.galrolin.huax.utils;

import android.content.Context;

/**
 * 按名字取资源
 */
public class ResourceUtil {

	/**
	 * drawable的id，如 "bank_ico_icbc"；没有该图片时为0
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
