package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK share library (not served by any registry): only remembers that it
 * was initialised; nothing leaves the app.
 */
public class ShareSDK {

	private static Context context;

	public static synchronized void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
