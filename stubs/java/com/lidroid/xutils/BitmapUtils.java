package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for the xUtils 2 library (not served by any registry): the app only constructs it.
 */
public class BitmapUtils {

	private Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}
}
