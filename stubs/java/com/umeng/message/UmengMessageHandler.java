package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.a.a_2;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): turns a push message into a
 * notification. Custom messages are ignored unless overridden; the default notification shows
 * the title, text and ticker with the app's icon.
 */
public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, a_2 msg) {
	}

	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, a_2 msg) {
		return new Notification.Builder(context)
				.setSmallIcon(getSmallIconId(context, msg))
				.setLargeIcon(getLargeIcon(context, msg))
				.setContentTitle(msg.n)
				.setContentText(msg.o)
				.setTicker(msg.m)
				.setAutoCancel(true)
				.build();
	}

	/** The app's icon as a bitmap, or null when it cannot be decoded. */
	public Bitmap getLargeIcon(Context context, a_2 msg) {
		return BitmapFactory.decodeResource(context.getResources(), getSmallIconId(context, msg));
	}

	public int getSmallIconId(Context context, a_2 msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
