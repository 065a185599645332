package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): told the registration id.
 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
