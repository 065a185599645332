package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): one per process; keeps the
 * handlers, tags and aliases it is given in memory. Nothing leaves the app and no push arrives.
 */
public class PushAgent {

	private static PushAgent instance;

	private final TagManager tagManager = new TagManager();
	/** aliases by alias type */
	private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
	private boolean debugMode;
	private boolean enabled;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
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
}
