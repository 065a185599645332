package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TalkingData statistics SDK (not served by any registry): remembers that it was
 * started and which pages are open; nothing leaves the app.
 */
public class TCAgent {

	private static Context context;
	private static final List<String> openPages = new ArrayList<String>();

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized void onPageStart(Context ctx, String page) {
		openPages.add(page);
	}

	public static synchronized void onPageEnd(Context ctx, String page) {
		openPages.remove(page);
	}
}
