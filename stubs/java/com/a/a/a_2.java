package com.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Allinpay payment SDK (not served by any registry), a billing stand-in: a(...)
 * makes no payment and, on the main looper, hands the activity's onActivityResult (request code
 * 1356) an Intent whose extra "result" is {"allinpay_pay_res":"allinpay_pay_fail","payAmount",
 * "payTime"}. Only a test's own call to answerPaidForTest(true) makes it answer
 * "allinpay_pay_success"; no app code calls it.
 */
public class a_2 {

	public static final int REQUEST_CODE = 1356;

	private static volatile boolean answerPaid;

	/** For tests only: true makes every later payment answer paid, false (the default) unpaid. */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static void a(final Activity activity, String payJson, String mode) {
		final Intent data = new Intent();
		try {
			JSONObject result = new JSONObject();
			result.put("allinpay_pay_res", answerPaid ? "allinpay_pay_success" : "allinpay_pay_fail");
			result.put("payAmount", new JSONObject(payJson).optString("orderAmount"));
			result.put("payTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
			data.putExtra("result", result.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
