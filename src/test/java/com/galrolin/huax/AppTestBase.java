package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.galrolin.huax.fragment.HomeFragment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Base of the screen tests: starts the server stand-in once, gives each test fresh server state and
 * no logged-in user, and drives the real screens from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void startServer() {
		server = StubServer.start();
		server.reset();
		// curUser and the lock flags are static: they outlive one test's application.
		App.getInstance().setCurUser(null);
		GlobalParams.isVerifyed = false;
		App.hasNetwork = false;
	}

	@After
	public void closeMain() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Starts MainActivity as the launcher's second start does, and lets its first screen load. */
	protected MainActivity launchMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		settle();
		return main;
	}

	/** Logs in through the real log-in screen, which the account tab opens while nobody is logged in. */
	protected void loginAs(String username, String password) {
		click(home().getView(), R.id.rb_center);
		View login = shown("LOGIN").getView();
		type(login, R.id.et_login_username, username);
		type(login, R.id.et_login_password, password);
		click(login, R.id.button_login);
		waitUntil("log-in of " + username, () -> App.getInstance().getCurUser() != null
				&& main.getSupportFragmentManager().findFragmentByTag("LOGIN") == null);
	}

	/** Runs what the main looper holds, repeatedly, until the app has been quiet for a while. */
	protected static void settle() {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 10000;
		while (System.currentTimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || StubServer.start().busy();
			shadowOf(Looper.getMainLooper()).idle();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 300) {
				return;
			}
			sleep(10);
		}
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		settle();
	}

	/** The page at url, as a web view would get it; it must answer 200. */
	protected static String fetchPage(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(url, 200, c.getResponseCode());
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected HomeFragment home() {
		return main.getHomeFragment();
	}

	/** The fragment shown under the tag, once it is added and visible. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T shown(String tag) {
		waitUntil("fragment " + tag, () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible();
		});
		return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected static <T extends View> T find(View root, int id) {
		T v = root.findViewById(id);
		assertTrue("no view " + id, v != null);
		return v;
	}

	protected static void click(View root, int id) {
		View v = find(root, id);
		assertTrue("not enabled: " + v, v.isEnabled());
		v.performClick();
		settle();
	}

	/** Views guarded by CommonUtil.isFastDoubleClick ignore a tap within 500 ms of the last one. */
	protected static void clickAfterPause(View root, int id) {
		sleep(550);
		click(root, id);
	}

	protected static void type(View root, int id, String text) {
		EditText e = find(root, id);
		e.requestFocus();
		e.setText(text);
		e.clearFocus();
	}

	protected static String text(View root, int id) {
		return ((android.widget.TextView) find(root, id)).getText().toString();
	}

	/**
	 * Launches WelcomeActivity as the launcher does and follows the app through the 2 s splash: on
	 * the first run into the guide, swiped to its fourth page, whose join button leads to
	 * MainActivity; on a later run straight to MainActivity. Each screen is handed to onScreen.
	 */
	protected MainActivity launchFromWelcome(Consumer<Activity> onScreen) {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		onScreen.accept(welcome);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertTrue("splash ended", welcome.isFinishing());
		if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			ViewPager pager = find(guide.getWindow().getDecorView(), R.id.viewPager_guide);
			for (int page = 1; page <= 3; page++) {
				onScreen.accept(guide);
				pager.setCurrentItem(page);
				settle();
			}
			onScreen.accept(guide);
			click(guide.getWindow().getDecorView(), R.id.imageView_guide_join);
			next = shadowOf(guide).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		settle();
		onScreen.accept(main);
		return main;
	}
}
