/*
 * Drives the log-in, sign-up, password-reset, password-change and real-name screens with input
 * each of them should refuse, then checks the toast and that the user, the stored passwords and
 * the visible screen are unchanged. Every test reaches its screen through the shared
 * AccountTestBase steps, starting from MainActivity. A toast read directly is one already shown
 * once the click has settled, while toastBecomes polls for up to ten seconds for one that arrives
 * later.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: empty fields, the patterns of Constants, wrong passwords and codes. */
public class AccountRulesTest extends AccountTestBase {

	@Test
	public void logInRefusesEmptyFieldsBadPatternsAndAWrongPassword() {
		// Nobody is logged in, so the account tab opens the log-in screen.
		View login = openLogin();
		logIn(login, "", "");
		// Both fields empty is refused first, before the pattern or the password is looked at.
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		// Eight digits with no letter fails the letters-and-digits password pattern.
		logIn(login, "zhangsan01", "12345678");
		assertEquals("密码为6至16位字母和数字组合", ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong password is refused only after the request, so the test polls
		// for the toast instead of reading it at once.
		logIn(login, "zhangsan01", "abc12399");
		toastBecomes("用户名或密码错误");
		// A refused log-in sets no current user and leaves the log-in screen visible.
		assertNull(App.getInstance().getCurUser());
		assertTrue(shown("LOGIN").isVisible());
	}

	@Test
	public void signUpRefusesABadOrTakenMobileNumberAndAWrongSmsCode() {
		View reg = openRegister();
		// Eleven digits that the mobile-number pattern still rejects.
		askCode(reg, "12345678901");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// This number already belongs to a user in the fresh server state, so the code request is
		// refused.
		askCode(reg, "13800138000");
		toastBecomes("该手机号已注册");
		askCode(reg, "13700137000");
		// The password and the ticked box are valid, so only the wrong code can cause the refusal.
		type(reg, R.id.edt_register_verifycode, wrongCode("13700137000"));
		type(reg, R.id.edt_register_password, "pass1234");
		click(reg, R.id.checkbox_register_confirm);
		click(reg, R.id.button_next);
		toastBecomes("验证码错误");
		// Nothing was created on the server for the number.
		assertNull(server.state().userByMobile("13700137000"));
		assertTrue(shown("REGISTER").isVisible());
	}

	@Test
	public void resettingTheLoginPasswordNeedsTheRightSmsCode() {
		click(openLogin(), R.id.tv_login_forget);
		View root = shown("FINDPSW").getView();
		type(root, R.id.et_findpwd_phonenum, "13900139000");
		click(root, R.id.btn_findpwd_getCode);
		type(root, R.id.et_findpwd_code, wrongCode("13900139000"));
		// Every pager page has its own btn_next, so page() picks the one on the page that holds
		// the code field.
		click(page(root, R.id.et_findpwd_code), R.id.btn_next);
		toastBecomes("验证码错误");
		// The pager stays on step 0.
		assertEquals(0, ((ViewPager) find(root, R.id.viewpager_findpsd)).getCurrentItem());
	}

	@Test
	public void changingThePasswordNeedsTheOldOneAndANewOneOfThePattern() {
		View pwd = passwordScreen();
		changePassword(pwd, "abc12345", "abcdefgh");
		assertEquals("密码为6至16位字母和数字组合", ShadowToast.getTextOfLatestToast());
		// The new password fits the pattern, so the refusal rests on the old password alone.
		changePassword(pwd, "abc99999", "xyz67890");
		toastBecomes("原密码错误");
		assertEquals("abc12345", server.state().userByName("zhangsan01").password);
		assertTrue(shown("PASSWORD").isVisible());
	}

	@Test
	public void resettingTheCashPasswordChecksTheIdCardAndPhone() {
		click(loggedInAccount("zhangsan01"), R.id.rl_information_findcashpassword);
		View one = shown("FINDCASHPSW").getView();
		// Typing alone, with the focus it gains and loses, brings the toast; no button is pressed.
		type(one, R.id.et_findpwd_idcard, "110101198806150038");
		assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short of a mobile number.
		type(one, R.id.et_findpwd_phonenum, "1380013800");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// A valid ID, the user's own number and the right code still fail, because the ID differs
		// from the user's real-name record; the cash password stays pay12345.
		type(one, R.id.et_findpwd_idcard, "110101199001011237");
		type(one, R.id.et_findpwd_phonenum, "13800138000");
		click(one, R.id.btn_findpwd_getCode);
		type(one, R.id.et_findpwd_code, smsCode("13800138000"));
		click(page(one, R.id.et_findpwd_code), R.id.btn_next);
		toastBecomes("身份证号与实名信息不符");
		assertEquals("pay12345", server.state().userByName("zhangsan01").cashPassword);
	}

	@Test
	public void realNameVerificationRefusesAnIdCardInUseAndUnequalPasswords() {
		click(loggedInAccount("lisi2015"), R.id.rl_center_realname);
		View form = shown("REALVERIFY").getView();
		// The ID typed here is already held by another user.
		fillRealName(form, "李四", "110101198806150037", "cash1234");
		toastBecomes("该身份证号已被使用");
		type(form, R.id.et_realname_ID, "110101199001011237");
		// Only the second entry changes, so the two cash passwords differ on submit.
		type(form, R.id.et_realname_cashpasswrd2, "cash9999");
		click(form, R.id.button_realname_submit);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(server.state().userByName("lisi2015").verified());
	}

	private static void logIn(View login, String username, String password) {
		type(login, R.id.et_login_username, username);
		type(login, R.id.et_login_password, password);
		click(login, R.id.button_login);
	}

	private static void askCode(View reg, String mobile) {
		type(reg, R.id.edt_register_username, mobile);
		click(reg, R.id.btn_register_getCode);
	}

	/** A code that is not the one sent to the number. */
	private String wrongCode(String mobile) {
		// Any code but the one sent: 111111, or 222222 when 111111 is the sent code. smsCode waits
		// for the server to log a code, so a code must have been requested first.
		return smsCode(mobile).equals("111111") ? "222222" : "111111";
	}

	private static void toastBecomes(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private View passwordScreen() {
		click(information("zhangsan01"), R.id.rl_information_password);
		return shown("PASSWORD").getView();
	}
}
