/*
 * Sets up process-wide state when the application starts: it stores itself as a static singleton,
 * creates the lock-pattern helper, caches the device id, starts analytics and configures the push
 * agent. Other classes reach this state through getInstance(), which returns null until onCreate
 * has run. The current user is held statically, so setCurUser and getCurUser share one value for
 * the whole process. Incoming push messages pass through the anonymous message handler: custom
 * messages become a toast, and notifications are built either from a custom layout or by the base
 * handler.
 */
package com.galrolin.huax;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galrolin.huax.bean.User;
import com.galrolin.huax.utils.LockPatternUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.a.a_2;

import java.util.Map;

import tellara.NotificationClickHandler;
import tellara.push.DeleteTagTask;

public class App extends Application {
	
	private static final String TAG = App.class.getName();
	public static boolean hasNetwork = false;

	private String deviceId;
	private TelephonyManager tm;
	/**
	 * Static, so one logged-in user is shared by the whole process; MainActivity restores it from
	 * preferences at launch, and a non-null value is one condition for showing the unlock screen
	 * on resume.
	 */
	private static User curUser;
	private static App mInstance;
	private LockPatternUtils mLockPatternUtils;
	/**
	 * Static and package-visible; the anonymous handler below also reads it to start
	 * DeleteTagTask.
	 */
	static PushAgent mPushAgent;
	
	public static App getInstance() {
		return mInstance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance() is non-null for every caller from this point on.
		mInstance = this;
		mLockPatternUtils = new LockPatternUtils(this);
		tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
		// Read once here and cached for getDeviceId_2(), which returns null if called before
		// onCreate.
		deviceId = tm.getDeviceId();
		
		TCAgent.init(this);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);

		mPushAgent.setMessageHandler(new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context, final a_2 msg) {
				// new Handler() binds to the looper of the thread that runs this callback, so that
				// thread must have one; the click tracking and toast are deferred to its queue.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// 自定义消息的点击统计
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						// 调用Toast来显示自定义消息
						Toast.makeText(context, msg.u, Toast.LENGTH_LONG).show();
					}
				});
			}

			/**
			 * 自定义通知栏样式的回调方法
			 * */
			@Override
			public Notification getNotification(Context context, a_2 msg) {
				Notification notify = null;
				// Only a value of 1 takes the custom-layout branch; every other value goes to
				// default, which is also the only path that scans the extras for tag removal.
				switch (msg.A) {
				case 1: // 通知栏自定义样式0-默认，1-自定义
					// 自定义通知栏样式
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title, msg.n);
					myNotificationView.setTextViewText(R.id.notification_text, msg.o);
					// getLargeIcon and getSmallIconId are inherited from UmengMessageHandler, so
					// the custom view uses the same icons the base handler would.
					myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setContentTitle(msg.n).setContentText(msg.o).setTicker(msg.m).setAutoCancel(true);
					notify = builder.build();
					notify.contentView = myNotificationView;
					break;
				default:
					// Each extra whose key equals the literal below starts one DeleteTagTask with
					// that entry's value; messages taking case 1 never reach this loop.
					for (Map.Entry<String, String> e : msg.B.entrySet()) {
						String key = e.getKey();
						String value = e.getValue();
						if ("删标".equals(key.toString())) {
							new DeleteTagTask(mPushAgent, value).execute();
						}
					}
					// After the extras are handled, the notification itself is built by the base
					// class.
					notify = super.getNotification(context, msg);
					break;
				}
				return notify;
			}
		});
		NotificationClickHandler clickHandler = new NotificationClickHandler();
		mPushAgent.setNotificationClickHandler(clickHandler);

		Log.i("------device_token--------", UmengRegistrar.getRegistrationId(this));

	}

	public String getDeviceId_2() {
		return deviceId;
	}
	/**
	 * 获取当前登录的用户
	 * */
	public User getCurUser() {
		return curUser;
	}
	/**
	 * 设置当前登录的用户（为null代表当前没用户登录），
	 * */
	public void setCurUser(User mUser) {
		App.curUser = mUser;
	}
	
	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	public PushAgent getPushAgent(){
		return mPushAgent;
	}

}
