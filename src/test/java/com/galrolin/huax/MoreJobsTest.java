/*
 * Starts MainActivity, opens the More tab, taps one of its rows and checks where that row leads.
 * The result can be the tag and title of a screen, the URL last loaded into a WebView, the text
 * handed to OnekeyShare, an outgoing Intent, or rows the server recorded. Where a user is needed,
 * the test logs in through the LOGIN screen or with loginAs. OnekeyShare.lastShown is static, so
 * the share tests clear it first so that a value from an earlier test cannot match.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galrolin.huax.fragment.DiscuzFragment;
import com.galrolin.huax.utils.XYApi;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The jobs of the More tab, each from MainActivity. */
public class MoreJobsTest extends AppTestBase {

	@Test
	public void activityZoneAsksForLogInThenSharesTheUsersInvitation() {
		launchMain();
		// Cleared before the first tap, so the check at the end can only see what this test
		// shared.
		OnekeyShare.lastShown = null;
		View act = openFromMore(R.id.rl_activity, "ACTIVITY");
		assertEquals("活动专区", text(act, R.id.txt_title));
		assertEquals("http://www.app-site.example/app_4y", urlOf(act, R.id.wv_activity));

		// With no user logged in, the share button first opens LOGIN. After log-in the ACTIVITY
		// screen is back and its view is looked up again.
		click(act, R.id.im_btn);
		View login = shown("LOGIN").getView();
		type(login, R.id.et_login_username, "zhangsan01");
		type(login, R.id.et_login_password, "abc12345");
		click(login, R.id.button_login);
		act = shown("ACTIVITY").getView();
		// User id 1 is the value expected as referrer in the shared link.
		assertEquals("1", App.getInstance().getCurUser().getId());

		click(act, R.id.im_btn);
		// The comma after referrer=1 is part of the expected text because it ends the url field.
		// Without it a link with referrer=10 would match too.
		assertTrue(OnekeyShare.lastShown.toString(),
				OnekeyShare.lastShown.toString().contains("url=http://www.app-site.example/registerWap?referrer=1,"));
	}

	@Test
	public void shareTheApp() {
		launchMain();
		OnekeyShare.lastShown = null;
		click(openMore(), R.id.rl_share);
		// The comma after the site address keeps a longer url with the same start from matching.
		assertTrue(String.valueOf(OnekeyShare.lastShown),
				OnekeyShare.lastShown.toString().contains("url=http://www.p2p-site.example,"));
	}

	@Test
	public void helpOpensTheHelpPortal() {
		assertOpensPage(R.id.rl_help, "HELP", "帮助中心", R.id.wv_help, "http://www.help-portal.example/help_app");
	}

	@Test
	public void aboutUsOpensTheServersPage() {
		// About Us is expected under XYApi.BASE_URL. The help and safety rows expect fixed
		// addresses.
		assertOpensPage(R.id.rl_aboutus, "WEB", "关于我们", R.id.detail_wv, XYApi.BASE_URL + "/app_gywm");
	}

	@Test
	public void safetyGuaranteePage() {
		assertOpensPage(R.id.rl_safe, "WEB", "安全保障", R.id.detail_wv, "http://www.p2p-site.example/app_aqbz");
	}

	@Test
	public void forumSignsTheUserOnWithTheServersCookie() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		View forum = openFromMore(R.id.rl_discuz, "DISCUZ");
		assertEquals("论坛", text(forum, R.id.txt_title));
		// The forum page loads asynchronously, so the test polls until the WebView's last URL
		// equals DiscuzFragment.url.
		waitUntil("forum page", () -> DiscuzFragment.url.equals(urlOf(forum, R.id.wv_discuz)));

		// Opening the forum must create exactly one bbs session, owned by user 1. The cookie set
		// for the forum URL carries that session's id as bbs_auth.
		List<JsonObject> sessions = server.state().table("bbsSessions");
		assertEquals(1, sessions.size());
		assertEquals("1", sessions.get(0).get("userId").getAsString());
		String cookie = CookieManager.getInstance().getCookie(DiscuzFragment.url);
		assertTrue(cookie, cookie.contains("bbs_auth=" + sessions.get(0).get("id").getAsString()));
	}

	@Test
	public void feedbackIsSentOnce() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		View opinion = openFromMore(R.id.rl_opinion, "OPINION");
		type(opinion, R.id.ed_content, "希望增加自动投标");
		// With the eight characters typed, the counter beside the box reads 192.
		assertEquals("192", text(opinion, R.id.txt_content));
		click(opinion, R.id.rl_button);
		// A sent feedback closes the OPINION fragment, so its tag no longer being found marks the
		// request as done.
		waitUntil("feedback sent", () -> main.getSupportFragmentManager().findFragmentByTag("OPINION") == null);

		assertEquals("意见反馈成功！", ShadowToast.getTextOfLatestToast());
		List<JsonObject> advices = server.state().table("advices");
		assertEquals(1, advices.size());
		assertEquals("1", advices.get(0).get("userId").getAsString());
		assertEquals("希望增加自动投标", advices.get(0).get("content").getAsString());
	}

	@Test
	public void callCustomerServiceDialsTheSitePhone() {
		// The seed is changed before launchMain, so the number the app loads and shows on the More
		// page is this one.
		server.state().seed.getAsJsonObject("config").addProperty("site_phone", "400-888-6666");
		launchMain();
		loginAs("zhangsan01", "abc12345");
		View more = openMore();
		assertEquals("400-888-6666", text(more, R.id.tv_service400));

		click(more, R.id.rl_service400);
		// Tapping the service row asks for confirmation in a dialog that shows the number. Only
		// its positive button places the call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("400-888-6666", text(dialog.getWindow().getDecorView(), R.id.message));
		click(dialog.getWindow().getDecorView(), R.id.positiveButton);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialed URI is the site phone with the tel: scheme, dashes kept.
		assertEquals("tel:400-888-6666", call.getDataString());
	}

	@Test
	public void rateTheAppOpensTheMarket() {
		launchMain();
		click(openMore(), R.id.rl_grade);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market URI is built from the app's package name.
		assertEquals("market://details?id=com.galrolin.huax", market.getDataString());
	}

	/** Checks the More tab and returns its page. */
	private View openMore() {
		click(home().getView(), R.id.rb_more);
		// The More page is the fourth of home's pagers, at index 3, and is read after rb_more is
		// checked.
		return home().getPagers().get(3).getRootView();
	}

	/** Taps the row of the More tab and returns the view of the screen it opens. */
	private View openFromMore(int row, String tag) {
		click(openMore(), row);
		return shown(tag).getView();
	}

	/** From the start, the More tab's row opens the screen whose WebView is given the url. */
	private void assertOpensPage(int row, String tag, String title, int webView, String url) {
		launchMain();
		View page = openFromMore(row, tag);
		assertEquals(title, text(page, R.id.txt_title));
		assertEquals(url, urlOf(page, webView));
	}

	private static String urlOf(View root, int webView) {
		// Reads the Robolectric shadow's last loaded URL, so the check is on the request made and
		// not on page content.
		return shadowOf((WebView) find(root, webView)).getLastLoadedUrl();
	}
}
