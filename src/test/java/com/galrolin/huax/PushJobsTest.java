/*
 * Launches the app from WelcomeActivity, delivers a_2 messages through PushAgent.deliver, then
 * checks the toast, the notification posted to NotificationManager and the push tags. message()
 * fills an a_2 with a builder id, title and text. notifications() fails unless exactly one
 * notification was posted, so each test delivers only one notifying message. The tags are read
 * back through the tag manager and compared as whole lists.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.message.PushAgent;
import com.umeng.message.a.a_2;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages, notifications and push tags, delivered through the push
 * stand-in to the handler the app registers.
 */
public class PushJobsTest extends AppTestBase {

	@Test
	public void aCustomMessageIsToastedAndBuilderOneUsesTheAppsNotificationLayout() {
		launchFromWelcome(screen -> { });
		// Only u is set on this message; the same string must come back as a toast.
		a_2 custom = new a_2();
		custom.u = "新标上线，欢迎投资";
		push().deliver(custom);
		settle();
		assertEquals("新标上线，欢迎投资", ShadowToast.getTextOfLatestToast());

		// Builder id 1 makes the notification use the app's notification_view layout.
		// contentView.apply inflates it so that the title and text views can be read.
		a_2 message = message(1, "回款到账", "您投资的项目已回款");
		push().deliver(message);
		settle();
		Notification notification = notifications().get(0);
		assertEquals(R.layout.notification_view, notification.contentView.getLayoutId());
		View shown = notification.contentView.apply(main, null);
		assertEquals("回款到账", text(shown, R.id.notification_title));
		assertEquals("您投资的项目已回款", text(shown, R.id.notification_text));

		// Clicking the notification is expected to start WelcomeActivity.
		push().clickNotification(message);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void theStartAddsItsTagOnceAndAMessageDeletesIt() throws Exception {
		launchFromWelcome(screen -> { });
		// The whole list is compared, so the start must add 测试tag once, and a duplicate would
		// fail.
		waitUntil("the start's tag", () -> tags().equals(Arrays.asList("测试tag")));

		a_2 message = message(0, "标签更新", "推送标签已调整");
		// The 删标 entry names the tag that delivering this message should delete.
		message.B.put("删标", "测试tag");
		push().deliver(message);
		waitUntil("the tag deleted", () -> tags().isEmpty());
		// With builder id 0 the title is read from the notification's extras rather than from a
		// custom layout.
		Notification notification = notifications().get(0);
		assertEquals("标签更新", notification.extras.getString(Notification.EXTRA_TITLE));
	}

	/**
	 * n and m both receive the title.
	 */
	private static a_2 message(int builderId, String title, String text) {
		a_2 message = new a_2();
		message.A = builderId;
		message.n = title;
		message.o = text;
		message.m = title;
		return message;
	}

	private PushAgent push() {
		return PushAgent.getInstance(main);
	}

	private List<String> tags() {
		try {
			// Wraps the checked exception so that tags() can be called inside waitUntil's lambda.
			return push().getTagManager().b();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private List<Notification> notifications() {
		List<Notification> all = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Exactly one notification must be posted before the list is returned.
		assertEquals(1, all.size());
		return all;
	}
}
