package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): told when the user clicks a push
 * notification; does nothing unless overridden.
 */
public class UmengNotificationClickHandler {

	public void handleMessage(Context context, a_2 msg) {
	}
}
