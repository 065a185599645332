package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): counts message clicks in memory;
 * nothing leaves the app.
 */
public class UTrack {

	private static UTrack instance;
	private final List<a_2> clicked = new ArrayList<a_2>();

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(a_2 msg) {
		clicked.add(msg);
	}
}
