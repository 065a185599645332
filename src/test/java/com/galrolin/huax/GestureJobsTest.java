/*
 * Exercises the gesture lock: a first log-in sends the user to the create screen, a Home-key
 * broadcast plus time away brings up the unlock screen, and the create and unlock screens are
 * driven by touch events on LockPatternView. Robolectric starts no activity by itself, so open()
 * takes the intent MainActivity last started, stops MainActivity and builds the new screen, and
 * back() resumes MainActivity once that screen has finished. Results are read from the app's
 * LockPatternUtils and saved preferences, and each open must be paired with a back before
 * MainActivity is used again.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.galrolin.huax.custom.LockPatternView;
import com.galrolin.huax.utils.LockPatternUtils;
import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The gesture password: the lock after the Home key and its unlock screen, and setting,
 * changing and switching off the pattern from My Account.
 */
public class GestureJobsTest extends AppTestBase {

	/** Cells are numbered row * 3 + column. */
	private static final int[] Z = { 0, 1, 2, 4, 6, 7, 8 };
	/**
	 * Z runs along the top row, down the diagonal and along the bottom row; L runs down the left
	 * column and along the bottom row, so each can serve as the wrong pattern for the other.
	 */
	private static final int[] L = { 0, 3, 6, 7, 8 };

	@Test
	public void theHomeKeyLocksAfterAMinuteAndOnlyTheRightPatternUnlocks() {
		loginAndSetPattern();

		// Back after 30 seconds: no unlock screen is started.
		pressHomeAndReturnAfter(30);
		assertNull("no lock within a minute", shadowOf(main).getNextStartedActivity());
		// Another 60 seconds of clock shows the return dropped the lock that was waiting: the
		// session is still verified.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue("the return dropped the pending lock", GlobalParams.isVerifyed);

		pressHomeAndReturnAfter(60);
		// Away for a whole minute, the return starts the unlock screen.
		Activity unlock = open(UnlockGesturePasswordActivity.class);
		// L is not the saved pattern, so the fail tip shows and the screen stays open.
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);
		View screen = unlock.getWindow().getDecorView();
		assertEquals("手势密码错误，请重新绘制", text(screen, R.id.gesturepwd_unlock_failtip));
		assertTrue(find(screen, R.id.gesturepwd_unlock_failtip).isShown());
		assertFalse(unlock.isFinishing());

		// The saved Z finishes the unlock screen, marks the session verified, starts nothing
		// further and keeps the pattern.
		draw(unlock, R.id.gesturepwd_unlock_lockview, Z);
		back(unlock);
		assertTrue(GlobalParams.isVerifyed);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(utils().savedPatternExists());
	}

	@Test
	public void aForgottenPatternIsClearedWithTheUserAndLogInIsShown() {
		loginAndSetPattern();
		pressHomeAndReturnAfter(60);
		Activity unlock = open(UnlockGesturePasswordActivity.class);

		click(unlock.getWindow().getDecorView(), R.id.gesturepwd_unlock_forget);
		Intent intent = shadowOf(unlock).getNextStartedActivity();
		// The forget link starts MainActivity carrying forget=true.
		assertTrue(intent.getBooleanExtra("forget", false));
		// CLEAR_TOP on a standard activity: the old MainActivity gives way to a new one
		controller.destroy();
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		settle();

		// The new MainActivity shows log-in with the user, stored credentials and pattern gone, so
		// no lock screen follows.
		shown("LOGIN");
		assertNull(App.getInstance().getCurUser());
		assertNull(SharedPreferencesUtils.getString(main, "user", null));
		assertNull(SharedPreferencesUtils.getString(main, "password", null));
		assertFalse(utils().savedPatternExists());
		assertNull("no lock without a pattern", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aPatternIsSetFromMyAccountAndChanged() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		Activity later = open(CreateGesturePasswordActivity.class); // a first log-in asks for a pattern
		// Backing out of the first-log-in prompt finishes it with no pattern saved.
		later.onBackPressed();
		back(later);
		click(home().getView(), R.id.rb_center);
		assertEquals("未设置  点击设置", text(center(), R.id.tv_more_gesture_description));

		click(center(), R.id.rl_center_gesture);
		Activity create = open(CreateGesturePasswordActivity.class);
		View screen = create.getWindow().getDecorView();
		// Three cells are under the four-cell minimum, so the draw is refused.
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(screen, R.id.gesturepwd_create_text));
		draw(create, R.id.gesturepwd_create_lockview, Z);
		assertEquals("请再次绘制手势密码", text(screen, R.id.gesturepwd_create_text));
		// A second draw that differs from the first is refused and nothing is saved.
		draw(create, R.id.gesturepwd_create_lockview, L);
		assertEquals("与上次绘制的不一致，请重新绘制", text(screen, R.id.gesturepwd_create_text));
		assertFalse(utils().savedPatternExists());
		// Two matching draws of Z save it, and the account row turns to the set wording.
		setPattern(create, Z);
		assertEquals("已设置  点击修改", text(center(), R.id.tv_more_gesture_description));

		click(center(), R.id.rl_center_gesture);
		View update = shown("UPDATEGESTURE").getView();
		assertTrue(((CheckBox) find(update, R.id.check_gesture)).isChecked());
		// The update button reopens the create screen; saving L there replaces Z.
		click(update, R.id.update_gesturepwd);
		setPattern(open(CreateGesturePasswordActivity.class), L);
		assertTrue(utils().checkPattern(cells(L)));
		assertFalse(utils().checkPattern(cells(Z)));
	}

	@Test
	public void switchingThePatternOffAsksForItFirst() {
		loginAndSetPattern();
		click(home().getView(), R.id.rb_center);
		click(center(), R.id.rl_center_gesture);
		View update = shown("UPDATEGESTURE").getView();
		CheckBox box = find(update, R.id.check_gesture);
		assertTrue(box.isChecked());
		click(update, R.id.update_gesturepwd);
		setPattern(open(CreateGesturePasswordActivity.class), Z); // back from the set screen first

		// Unticking the box starts the unlock screen instead of switching the lock off at once.
		box.performClick();
		settle();
		Activity unlock = open(UnlockGesturePasswordActivity.class);
		draw(unlock, R.id.gesturepwd_unlock_lockview, L);
		assertTrue("a wrong pattern keeps it", utils().savedPatternExists());
		// The right pattern removes it, sets gestureValue false and unticks the box.
		draw(unlock, R.id.gesturepwd_unlock_lockview, Z);
		back(unlock);

		assertFalse(utils().savedPatternExists());
		assertFalse(SharedPreferencesUtils.getBoolean(main, "gestureValue", true));
		assertFalse(box.isChecked());
		click(update, R.id.imgbtn_left);
		assertEquals("未设置  点击设置", text(center(), R.id.tv_more_gesture_description));
	}

	/** Logs in; a first log-in asks for a pattern, and Z is drawn twice. */
	private void loginAndSetPattern() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		setPattern(open(CreateGesturePasswordActivity.class), Z);
		assertTrue(utils().savedPatternExists());
	}

	private void setPattern(Activity create, int[] pattern) {
		// The create screen takes a first draw and a matching confirming draw, then must finish.
		draw(create, R.id.gesturepwd_create_lockview, pattern);
		draw(create, R.id.gesturepwd_create_lockview, pattern);
		back(create);
	}

	/** The Home key, then back to the app after the given seconds. */
	private void pressHomeAndReturnAfter(int seconds) {
		// The broadcast Android sends for the Home key, then the pause and stop that leaving the
		// app brings.
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		controller.pause().stop();
		// Moves the looper clock on by the time away, so delayed work due within it runs before
		// the return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		controller.restart().resume();
		settle();
	}

	/** The screen the app has just started over MainActivity, shown as Android shows it. */
	private Activity open(Class<? extends Activity> screen) {
		// Takes the intent off the started list, so a later call sees only what is started after
		// it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		controller.pause().stop();
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Back in MainActivity once the screen on top has finished. */
	private void back(Activity screen) {
		assertTrue("finished", screen.isFinishing());
		controller.restart().resume();
		settle();
	}

	/** Draws the cells with a finger on the screen's pattern view. */
	private static void draw(Activity screen, int lockView, int... cells) {
		LockPatternView view = find(screen.getWindow().getDecorView(), lockView);
		// Size of one of the 3 × 3 cells inside the padding.
		float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
		float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		long down = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			// Centre of a cell: column is cell % 3, row cell / 3. With no padding and a 300-px
			// width, cell 4 gives x = (1 + 0.5) × 100 = 150.
			x = view.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w;
			y = view.getPaddingTop() + (cells[i] / 3 + 0.5f) * h;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// All events share one down time and are 50 ms apart; the first is DOWN, the rest
			// MOVE.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
		}
		// UP at the last point ends the stroke.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + cells.length * 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	private static List<LockPatternView.Cell> cells(int... cells) {
		List<LockPatternView.Cell> list = new ArrayList<LockPatternView.Cell>();
		for (int cell : cells) {
			// Turns row * 3 + column back into row and column; cell 7 gives row 2, column 1.
			list.add(LockPatternView.Cell.of(cell / 3, cell % 3));
		}
		return list;
	}

	private View center() {
		// My Account is page 2 of the home pager.
		return home().getPagers().get(2).getRootView();
	}

	private static LockPatternUtils utils() {
		return App.getInstance().getLockPatternUtils();
	}
}
