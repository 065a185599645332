/*
 * Shows a splash screen that starts Umeng push, runs an AddTagTask with the push agent, and opens
 * the next screen after 2000 ms. The "is_first" preference picks that screen. When it is unset or
 * false, the guide is shown and the flag is saved as true, so each later launch goes to the main
 * screen. While waiting, the activity consumes every key press.
 */
package com.galrolin.huax;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import tellara.push.AddTagTask;

public class WelcomeActivity extends Activity {

	private PushAgent mPushAgent;
	public Handler handler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_welcome);

		//初始化友盟推送
		mPushAgent = PushAgent.getInstance(this);
		//开启推送
		mPushAgent.onAppStart();
		mPushAgent.enable();

		new AddTagTask(mPushAgent, "测试tag").execute();

		// 延迟后首次启动进入引导页，否则进入主界面
		Handler x = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (SharedPreferencesUtils.getBoolean(WelcomeActivity.this,
						"is_first", false)) {
					startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
					finish();
					// The slide transition is applied only on the route to the main screen; the
					// guide opens with the default animation.
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				} else {
					SharedPreferencesUtils.saveBoolean(
							WelcomeActivity.this, "is_first", true);
					startActivity(new Intent(
							WelcomeActivity.this,GuideActivity.class));
					finish();
				}
			}
		};
		x.sendEmptyMessageDelayed(0, 2000);
	}

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(final String registrationId) {
			handler.post(new Runnable() {
				@Override
				public void run() {

				}
			});

		}
	};

	//拦截按键（包括返回键）
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return true, so the back key and every other key are consumed and the
		// splash cannot be left early.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return true;
		}
	}


}
