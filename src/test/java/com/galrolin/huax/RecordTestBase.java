package com.galrolin.huax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.galrolin.huax.adapter.LetterAdapter;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the record tests (RecordJobsTest, RecordRulesTest). */
abstract class RecordTestBase extends AppTestBase {

	/** Starts the app, logs zhangsan01 in and shows the account tab. */
	protected View account() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(home().getView(), R.id.rb_center);
		return home().getPagers().get(2).getRootView();
	}

	/** Taps an entry of the account tab and gives the page it opens, once loaded. */
	protected View open(int entry, String tag) {
		click(account(), entry);
		return page(tag);
	}

	/** The page shown under the tag, once its replies are in and a frame has laid it out (a pager adds its pages then). */
	protected View page(String tag) {
		View v = shown(tag).getView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		settle();
		return v;
	}

	/** The list under root whose adapter is of the class (each tab of a pager has its own list). */
	protected static ListView list(View root, Class<?> adapter) {
		if (root instanceof ListView && adapter.isInstance(((ListView) root).getAdapter())) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = list(((ViewGroup) root).getChildAt(i), adapter);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Row i of the list as its adapter makes it (its links work as on screen). */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Adds a row, written as JSON, to a table of the server stand-in. */
	protected void add(String table, String json) {
		server.state().table(table).add(JsonParser.parseString(json).getAsJsonObject());
	}

	/** Taps a button (R.id.positiveButton / negativeButton) of the dialog shown last. */
	protected static void dialogButton(int id) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The points mall, opened from the More tab by zhangsan01. */
	protected View mall() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(home().getView(), R.id.rb_more);
		click(home().getPagers().get(3).getRootView(), R.id.rl_mall);
		return page("MAll");
	}

	protected static View cell(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	/** Lets the animations of the sign-in page run to their end. */
	protected static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
	}

	/** The letter list of a tab of the inbox (0 unread, 1 read). */
	protected static ListView letters(View page, int tab) {
		return list(((ViewGroup) find(page, R.id.viewpager_invest_record)).getChildAt(tab), LetterAdapter.class);
	}

	/** Scrolls the list to its end, drags it upwards by more than the footer's height and lets go. */
	protected static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		settle();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		float far = pull.getResources().getDimension(R.dimen.picture_pull_to_refresh_footer_height) * 2 + 80;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 40 - far, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 40 - far, 0));
		settle();
	}
}
