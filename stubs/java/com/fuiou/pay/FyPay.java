package com.fuiou.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Fuiou pay SDK (not served by any registry), a billing stand-in: no payment is
 * ever made; every pay() answers unpaid (code 9999) on the main looper.
 */
public class FyPay {

	/** The failure code given to every payment; neither success (0000) nor cancel (0001). */
	public static final String RSP_CODE_FAIL = "9999";

	private static Context context;
	private static boolean dev;

	public static synchronized void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized void setDev(boolean isDev) {
		dev = isDev;
	}

	public static void pay(Context ctx, final Bundle order, final FyPayCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayComplete(RSP_CODE_FAIL, "支付失败", order);
			}
		});
	}
}
