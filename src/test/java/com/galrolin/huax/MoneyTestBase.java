package com.galrolin.huax;

import android.view.View;
import android.widget.ListView;

import com.galrolin.huax.custom.KeyboardLayout;

import org.robolectric.shadows.ShadowToast;

/** Steps shared by the money tests (MoneyJobsTest, MoneyRulesTest); log-in and dialogs as in the account tests. */
abstract class MoneyTestBase extends AccountTestBase {

	/** Taps a row of the list in the dialog shown last. */
	protected static void pickInDialog(int position) {
		ListView list = waitForDialog().findViewById(R.id.lv_banks);
		list.performItemClick(null, position, position);
		settle();
	}

	/** The soft keyboard opens and closes: the resized window shrinks the page's KeyboardLayout and restores it. */
	protected static void keyboardOpenedAndClosed(View page) {
		KeyboardLayout root = find(page, R.id.kbl_withdrawals);
		int w = root.getWidth(), h = root.getHeight();
		root.layout(0, 0, w, h / 2);
		root.layout(0, 0, w, h);
		settle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
