package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The main shell: the saved user, the four tabs and their handler, and the double back exit.
 */
public class ShellJobsTest extends AppTestBase {

	@Test
	public void mainRestoresTheSavedUserAndSwitchesItsFourTabs() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		closeMain();
		// a new process: only the saved user is left
		App.getInstance().setCurUser(null);

		launchMain();
		assertEquals("zhangsan01", App.getInstance().getCurUser().getUsername());
		int[] tabs = { R.id.rb_index, R.id.rb_project, R.id.rb_center, R.id.rb_more };
		for (int page : new int[] { 1, 2, 3, 0 }) {
			click(home().getView(), tabs[page]);
			assertEquals(page, home().viewPager.getCurrentItem());
		}
		home().getHandler().sendEmptyMessage(1);
		settle();
		assertEquals(R.id.rb_project, home().getRadioGroup().getCheckedRadioButtonId());
		assertEquals(1, home().viewPager.getCurrentItem());
		home().getHandler().sendEmptyMessage(2);
		settle();
		assertEquals(0, home().viewPager.getCurrentItem());
	}

	/** Offline, the loading dialog that a page opens closes on every request, not only the first. */
	@Test
	public void offlineTheLoadingDialogClosesOnEveryRequest() {
		server.state().seed.addProperty("homeLoanId", "1003");
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(home().getView(), R.id.rb_index);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int tap = 0; tap < 2; tap++) {
			sleep(550);
			click(home().getPagers().get(0).getRootView(), R.id.btn_invert);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesAScreenAndOnTheShellExitsOnlyWhenPressedTwice() {
		launchMain();
		click(home().getView(), R.id.rb_center);
		shown("LOGIN");
		pressBack();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("LOGIN"));
		assertEquals(0, ShadowToast.shownToastCount());

		pressBack();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private void pressBack() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}
}
