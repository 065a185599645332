package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.a.a_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): one per application; keeps the
 * handlers, tags and aliases it is given in memory. Nothing leaves the app; a push message arrives
 * only when a caller hands one to deliver.
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;

	private final TagManager tagManager = new TagManager();
	/** aliases by alias type */
	private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
	private boolean debugMode;
	private boolean enabled;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler clickHandler;

	private int notificationId;

	private PushAgent(Context context) {
		this.context = context;
	}

	/** The agent of this application; a new application (a restarted app) gets a new one. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
		this.clickHandler = clickHandler;
	}

	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	/** Adds the alias of this type; returns true. */
	public synchronized boolean addAlias(String alias, String type) throws Exception {
		if (!aliases.containsKey(type)) {
			aliases.put(type, new HashSet<String>());
		}
		aliases.get(type).add(alias);
		return true;
	}

	/** Makes the alias the only one of this type; returns true. */
	public synchronized boolean addExclusiveAlias(String alias, String type) throws Exception {
		Set<String> only = new HashSet<String>();
		only.add(alias);
		aliases.put(type, only);
		return true;
	}

	/**
	 * A push message arrives while push is enabled: on the main thread, a message with a custom body
	 * goes to the message handler's dealWithCustomMessage; any other is made into a notification by
	 * its getNotification and shown.
	 */
	public void deliver(final a_2 msg) {
		if (!enabled || messageHandler == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (msg.u != null) {
					messageHandler.dealWithCustomMessage(context, msg);
				} else {
					Notification notification = messageHandler.getNotification(context, msg);
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
							.notify(++notificationId, notification);
				}
			}
		});
	}

	/** The user clicks the notification of a delivered message: the click handler is told. */
	public void clickNotification(a_2 msg) {
		if (clickHandler != null) {
			clickHandler.handleMessage(context, msg);
		}
	}
}
