/*
 * Checks the feedback rules of the More tab's opinion screen with no user logged in. Feedback is
 * refused for blank text and limited to one entry within 24 hours. The limit is passed by moving
 * the time stored under datebefor back by a day.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The rules of the More tab's screens. */
public class MoreRulesTest extends AppTestBase {

	@Test
	public void feedbackNeedsTextAndIsTakenOnceADay() {
		launchMain();
		// The same list object is read throughout and is seen to grow, so its later size checks
		// reflect rows added after this line.
		List<JsonObject> advices = server.state().table("advices");
		View opinion = openOpinion();
		// Text of spaces only counts as empty, and nothing reaches the server.
		type(opinion, R.id.ed_content, "   ");
		click(opinion, R.id.rl_button);
		assertEquals("请输入内容。", ShadowToast.getTextOfLatestToast());
		assertTrue(advices.isEmpty());

		type(opinion, R.id.ed_content, "第一条意见");
		click(opinion, R.id.rl_button);
		waitUntilOpinionCloses();
		assertEquals(1, advices.size());
		// No one is logged in, so the stored advice has no userId.
		assertNull(State.str(advices.get(0), "userId"));

		opinion = openOpinion();
		type(opinion, R.id.ed_content, "第二条意见");
		click(opinion, R.id.rl_button);
		// A second entry in the same 24 hours is refused with a toast and the table keeps one row.
		assertEquals("24小时内只能反馈1条意见。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, advices.size());

		// a day and a minute after the first one, the second is taken
		SharedPreferencesUtils.saveLong(main, "datebefor", System.currentTimeMillis() - 86460000L);
		// The page still open from the refused attempt is submitted again, this time accepted
		// because the stored time is more than a day old.
		click(opinion, R.id.rl_button);
		waitUntilOpinionCloses();
		assertEquals("第二条意见", advices.get(1).get("content").getAsString());
	}

	private View openOpinion() {
		click(home().getView(), R.id.rb_more);
		click(home().getPagers().get(3).getRootView(), R.id.rl_opinion);
		return shown("OPINION").getView();
	}

	private void waitUntilOpinionCloses() {
		waitUntil("feedback sent", () -> main.getSupportFragmentManager().findFragmentByTag("OPINION") == null);
	}
}
