package com.galrolin.huax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the invest tests (InvestJobsTest, InvestRulesTest), on a phone tall enough to show
 * a project's summary whole (a swipe up reveals its details only from the summary's top).
 */
@Config(qualifiers = "w360dp-h720dp")
abstract class InvestTestBase extends AppTestBase {

	/** The project list (我要投资) of the invest tab, once loaded. */
	protected View projects() {
		click(home().getView(), R.id.rb_project);
		return home().getPagers().get(1).getRootView();
	}

	/** The list of that id (the ListView inside a pull-to-refresh one). */
	protected static ListView list(View root, int id) {
		View list = find(root, id);
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/** Row i of the list as its adapter makes it (its buttons work as on screen). */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of the list of that id and gives the screen it opens under the tag. */
	protected View openRow(View root, int listId, int i, String tag) {
		ListView list = list(root, listId);
		list.performItemClick(row(list, i), i, i);
		return page(tag);
	}

	/** The view of the screen shown under the tag, once its replies are in. */
	protected View page(String tag) {
		View v = shown(tag).getView();
		settle();
		return v;
	}

	/** Leaves the screen by its back button. */
	protected void back(String tag) {
		click(page(tag), R.id.imgbtn_left);
	}

	/** A fling of the finger over the screen from y0 to y1 (the detail pages slide on it). */
	protected void swipe(float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		for (int step = 0; step <= 3; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, action, 150, y0 + (y1 - y0) * step / 3, 0));
		}
		// a frame passes, in which the page that slid in is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	/** Types the amount on the invest page and opens its red packets; gives their list. */
	protected ListView redPackets(View invest, String money) {
		type(invest, R.id.et_invest_money, money);
		click(invest, R.id.rl_coupons);
		return find(page("INVESTCOUPONS"), R.id.inverst_coupons);
	}

	/** Types the amount and the cash password, confirms and agrees to the question. */
	protected static void invest(View page, String money, String cashPassword) {
		type(page, R.id.et_invest_money, money);
		type(page, R.id.et_invest_cashpassword, cashPassword);
		click(page, R.id.button_invest_confirm);
		dialogButton(R.id.positiveButton);
	}

	protected static String dialogMessage() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message);
	}

	protected static void dialogButton(int id) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** The row added last to a table of the server stand-in. */
	protected static JsonObject last(List<JsonObject> table) {
		return table.get(table.size() - 1);
	}
}
