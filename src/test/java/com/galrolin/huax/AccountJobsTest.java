/*
 * Runs the account screens of MainActivity under Robolectric against a stub server. Each test
 * reads the server's State to check what the app sent, and changes it to make the app react.
 * Helpers inherited from AccountTestBase drive the screens: they launch the activity, log in,
 * click, type and look up fragments by tag with shown. waitUntil is used wherever a result arrives
 * only later. Assertions then compare App's current user, the config preferences, the visible
 * screens and the server's records.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Log-in, sign-up, passwords, profile and real-name verification, from MainActivity. */
public class AccountJobsTest extends AccountTestBase {

	@Test
	public void logInKeepsTheUserAndAsksANewOneForAGesture() {
		launchMain();
		// After logging in, the user id comes from the server's record, and the name and password
		// are kept in the config preferences.
		loginAs("lisi2015", "abc12345");
		assertEquals("2", App.getInstance().getCurUser().getId());
		assertEquals("lisi2015", SharedPreferencesUtils.getString(main, "username", null));
		assertEquals("abc12345", SharedPreferencesUtils.getString(main, "password", null));
		// Reading with default true means this passes only if false was actually stored.
		assertFalse(SharedPreferencesUtils.getBoolean(main, "ISREALNAME_CACHE", true));
		assertEquals(R.id.rb_index, home().getRadioGroup().getCheckedRadioButtonId());
		// The log-in also starts CreateGesturePasswordActivity on top of the home tab.
		assertEquals(CreateGesturePasswordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAccountTabLogsInAgainAndFallsBackToLogInWhenThePasswordChanged() {
		View center = loggedInAccount("zhangsan01");
		assertEquals("z*******1", text(center, R.id.tv_center_name));
		assertEquals("52,000.00", text(center, R.id.tv_center_balanceNum));
		State.User u = server.state().userByName("zhangsan01");
		// The email is changed only on the server, so seeing it after reopening shows the tab
		// logged in again and took the server's copy of the user.
		u.email = "zs@example.org";
		reopenAccount();
		waitUntil("the user of the new log-in", () -> "zs@example.org".equals(App.getInstance().getCurUser().getEmail()));
		// A server-side password change makes the stored password fail, so the tab falls back to
		// LOGIN, drops the stored password and keeps the user name filled in.
		u.password = "other2015";
		reopenAccount();
		shown("LOGIN");
		assertNull(SharedPreferencesUtils.getString(main, "password", null));
		assertEquals("zhangsan01", text(shown("LOGIN").getView(), R.id.et_login_username));
	}

	/** Sign-up, and its skip link, which ends sign-up without its second page. */
	@Test
	public void registerWithAnSmsCodeAndSkipStepTwo() {
		// Sign-up uses the mobile number as the user name, and registerStepOne leaves the second
		// page showing.
		View step2 = registerStepOne("13700137000");
		State.User u = server.state().userByMobile("13700137000");
		assertEquals("13700137000", u.username);
		assertEquals("pass1234", u.password);
		assertEquals(u.id, App.getInstance().getCurUser().getId());
		// Skipping goes home with the account still unverified.
		click(step2, R.id.skip_realname);
		assertTrue(home().isVisible());
		assertEquals(R.id.rb_index, home().getRadioGroup().getCheckedRadioButtonId());
		assertFalse(u.verified());
	}

	@Test
	public void registerStepTwoVerifiesTheRealName() {
		View step2 = registerStepOne("13700137000");
		fillRealName(step2, "王五", "110101199001011237", "cash1234");
		// Once the success dialog is confirmed, the server holds the id card and cash password,
		// and the app caches the verified state.
		confirm(waitForDialog());
		State.User u = server.state().userByMobile("13700137000");
		assertEquals("110101199001011237", u.idCard);
		assertEquals("cash1234", u.cashPassword);
		assertTrue(SharedPreferencesUtils.getBoolean(main, "ISREALNAME_CACHE", false));
		assertTrue(home().isVisible());
	}

	@Test
	public void readTheServiceAgreementFromSignUp() {
		click(openRegister(), R.id.tv_register_privacy);
		View protocol = shown("PROTOCOL").getView();
		assertEquals("服务协议", text(protocol, R.id.txt_title));
		// The agreement text is the first child of the scroll view.
		ScrollView body = find(protocol, R.id.sv_content);
		assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("协议的接受"));
		click(protocol, R.id.imgbtn_left);
		assertTrue(shown("REGISTER").isVisible());
	}

	@Test
	public void resetTheLoginPasswordInThreeSteps() {
		click(openLogin(), R.id.tv_login_forget);
		View root = shown("FINDPSW").getView();
		// resetSteps runs the three steps with mobile 13900139000, which belongs to lisi2015 on
		// the server.
		resetSteps(root, "13900139000", "newpass88");
		assertEquals("newpass88", server.state().userByName("lisi2015").password);
		click(root, R.id.button_complete);
		assertTrue(shown("LOGIN").isVisible());
		// Logging in with the new password shows the change took effect end to end.
		loginAs("lisi2015", "newpass88");
	}

	@Test
	public void viewTheProfile() {
		View info = information("zhangsan01");
		assertEquals("z*******1", text(info, R.id.tv_information_username));
		assertEquals("138****8000", text(info, R.id.tv_information_mobile));
		assertEquals("男", text(info, R.id.tv_information_sex));
		assertEquals("1988-06-15", text(info, R.id.tv_information_birthday));
		assertEquals("zhangsan@example.com", text(info, R.id.tv_information_email));
	}

	@Test
	public void uploadAnAvatarFromTheGallery() {
		View info = information("lisi2015");
		click(info, R.id.tv_information_face);
		// The avatar dialog's fromAlbum choice starts a pick from the gallery.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fromAlbum);
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		// The picked image's Uri is passed on to a second request, for cropping.
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(image, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra, which the app then uploads.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		State.User u = server.state().userByName("lisi2015");
		waitUntil("upload", () -> u.photo != null);
		assertTrue(server.state().files.get(u.photo).length > 0);
		// The server's new photo name also becomes the current user's photo.
		assertEquals(u.photo, App.getInstance().getCurUser().getPhoto());
	}

	@Test
	public void changeTheLoginPassword() {
		View info = information("zhangsan01");
		click(info, R.id.rl_information_password);
		changePassword(shown("PASSWORD").getView(), "abc12345", "xyz67890");
		// After a password change the app logs the user out and shows LOGIN.
		shown("LOGIN");
		assertEquals("xyz67890", server.state().userByName("zhangsan01").password);
		assertNull(App.getInstance().getCurUser());
	}

	@Test
	public void logOut() {
		View info = information("lisi2015");
		click(info, R.id.button_logout);
		confirm(ShadowDialog.getLatestDialog());
		shown("LOGIN");
		assertNull(App.getInstance().getCurUser());
		// Log-out removes both the stored user and the stored password.
		assertNull(SharedPreferencesUtils.getString(main, "user", null));
		assertNull(SharedPreferencesUtils.getString(main, "password", null));
	}

	@Test
	public void verifyTheRealNameThroughTheTrusteeshipPage() {
		View center = loggedInAccount("lisi2015");
		assertEquals("未认证", text(center, R.id.tv_center_status));
		click(center, R.id.rl_center_realname);
		fillRealName(shown("REALVERIFY").getView(), "李四", "110101199001011237", "cash1234");
		// The verification request both shows a dialog and opens WebViewAct; that dialog is
		// confirmed only at the end.
		Dialog done = waitForDialog();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewAct.class.getName(), intent.getComponent().getClassName());

		Activity web = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
		assertEquals("实名认证", text(web.getWindow().getDecorView(), R.id.txt_title));
		WebView webView = web.findViewById(R.id.detail_wv);
		String returnPage = XYApi.BASE_URL + "/trusteeship_return_web/allinpayRegister.html";
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(returnPage));
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The return page loads inside the WebView, while account.html is intercepted.
		assertFalse(client.shouldOverrideUrlLoading(webView, returnPage));
		assertTrue(client.shouldOverrideUrlLoading(webView, XYApi.BASE_URL + "/account.html"));
		// Advancing the main looper two seconds runs the success dialog posted after the
		// intercepted link.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("实名认证成功", shadowOf(success).getTitle().toString());
		click(success.getWindow().getDecorView(), android.R.id.button1);
		// The dialog's positive button closes the web page.
		assertTrue(web.isFinishing());
		// a link intercepted just before the user leaves shows no dialog over the closed page
		Activity left = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
		WebView leftView = left.findViewById(R.id.detail_wv);
		assertTrue(shadowOf(leftView).getWebViewClient().shouldOverrideUrlLoading(leftView, XYApi.BASE_URL + "/account.html"));
		click(left.getWindow().getDecorView(), R.id.imgbtn_left);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The latest dialog is still the earlier one, so nothing new appeared.
		assertSame(success, ShadowAlertDialog.getLatestAlertDialog());

		confirm(done);
		// Confirming the first dialog caches the verified state and returns home, after which the
		// status shows the masked name and id.
		assertTrue(SharedPreferencesUtils.getBoolean(main, "ISREALNAME_CACHE", false));
		assertTrue(home().isVisible());
		waitUntil("verified account", () -> text(center, R.id.tv_center_status).equals("李*(11********1237)"));
		assertTrue(server.state().userByName("lisi2015").verified());
	}

	@Test
	public void viewTheRealNameDetails() {
		click(loggedInAccount("zhangsan01"), R.id.rl_center_realname);
		View detail = shown("REALVERIFYDETAIL").getView();
		assertEquals("张*", text(detail, R.id.tv_real_name_detail_name));
		assertEquals("11********0037", text(detail, R.id.tv_real_name_detail_idno));
	}

	@Test
	public void changeTheCashPassword() {
		click(loggedInAccount("zhangsan01"), R.id.rl_information_cashpassword);
		View cash = shown("CASHPASSWORD").getView();
		type(cash, R.id.edt_oldcashpassword, "pay12345");
		type(cash, R.id.edt_newcashpassword, "pay67890");
		type(cash, R.id.edt_newcashpassword2, "pay67890");
		// The old password, the new one and its repeat are all required.
		click(cash, R.id.btn_modifycashpassword);
		waitUntil("back to the account", () -> home().isVisible());
		assertEquals("pay67890", server.state().userByName("zhangsan01").cashPassword);
	}

	@Test
	public void resetTheCashPasswordInThreeSteps() {
		click(loggedInAccount("zhangsan01"), R.id.rl_information_findcashpassword);
		View root = shown("FINDCASHPSW").getView();
		Button getCode = find(root, R.id.btn_findpwd_getCode);
		// Resetting the cash password also asks for the id card, typed before the steps.
		type(root, R.id.et_findpwd_idcard, "110101198806150037");
		resetSteps(root, "13800138000", "cash2468");
		// Requesting the code disables the button while a countdown shows the wait in seconds.
		assertFalse(getCode.isEnabled());
		waitUntil("countdown", () -> getCode.getText().toString().matches("\\d+秒之后重试"));
		assertEquals("cash2468", server.state().userByName("zhangsan01").cashPassword);
		click(root, R.id.button_complete);
		waitUntil("back to the account", () -> home().isVisible());
	}

	private void reopenAccount() {
		// Leaving the account tab and selecting it again reopens it, which is what triggers the
		// new log-in checked above.
		click(home().getView(), R.id.rb_index);
		click(home().getView(), R.id.rb_center);
	}
}
