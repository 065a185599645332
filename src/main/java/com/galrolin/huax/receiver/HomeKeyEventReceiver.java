/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. When the reason is the home key, it schedules
 * GlobalParams.taskLock on GlobalParams.taskHandler to run one minute later. The recent-apps
 * reason is recognised but does nothing.
 */
package com.galrolin.huax.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrolin.huax.GlobalParams;

public class HomeKeyEventReceiver extends BroadcastReceiver {
	private final String SYSTEM_REASON = "reason";
	/**
	 * home
	 */
	private final String SYSTEM_HOME_KEY = "homekey";

	/**
	 * long press home
	 */
	private final String SYSTEM_HOME_KEY_LONG = "recentapps";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
				// The Runnable is created lazily once and then shared through GlobalParams.
				if(GlobalParams.taskLock == null){
					GlobalParams.taskLock = new TaskLock(GlobalParams.taskHandler);
				}
				// 1000 * 60 is 60000 ms. Each home press posts the same Runnable again without
				// removing earlier pending posts.
				GlobalParams.taskHandler.postDelayed(GlobalParams.taskLock, 1000 * 60);
			} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
				
			}
		}
	}
}
