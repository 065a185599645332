package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): a registration id made once per
 * install and kept in the app's preferences.
 */
public class UmengRegistrar {

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("push_registrar", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
