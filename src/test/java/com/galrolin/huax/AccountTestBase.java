package com.galrolin.huax;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the account tests (AccountJobsTest, AccountRulesTest). */
public abstract class AccountTestBase extends AppTestBase {

	/** Logs the user in and opens the account tab, once its real-name line has come. */
	protected View loggedInAccount(String username) {
		launchMain();
		loginAs(username, "abc12345");
		click(home().getView(), R.id.rb_center);
		View center = home().getPagers().get(2).getRootView();
		waitUntil("real-name state", () -> text(center, R.id.tv_center_status).length() > 0);
		return center;
	}

	/** The profile, opened from the More tab. */
	protected View information(String username) {
		launchMain();
		loginAs(username, "abc12345");
		click(home().getView(), R.id.rb_more);
		click(home().getPagers().get(3).getRootView(), R.id.rl_center_information2);
		return shown("INFORMATION").getView();
	}

	/** The log-in screen, which the account tab opens while nobody is logged in. */
	protected View openLogin() {
		launchMain();
		click(home().getView(), R.id.rb_center);
		return shown("LOGIN").getView();
	}

	/** The sign-up screen, from the log-in screen. */
	protected View openRegister() {
		click(openLogin(), R.id.tv_login_register);
		return shown("REGISTER").getView();
	}

	/** Signs up the mobile number (password pass1234) and returns step two. */
	protected View registerStepOne(String mobile) {
		View reg = openRegister();
		type(reg, R.id.edt_register_username, mobile);
		click(reg, R.id.btn_register_getCode);
		type(reg, R.id.edt_register_verifycode, smsCode(mobile));
		type(reg, R.id.edt_register_password, "pass1234");
		click(reg, R.id.checkbox_register_confirm);
		click(reg, R.id.button_next);
		return shown("REGISTERREALVERIFY").getView();
	}

	/** Steps one and two of a password reset (the cash one wants the ID card typed first); ends on step three. */
	protected void resetSteps(View root, String mobile, String newPassword) {
		ViewPager steps = find(root, R.id.viewpager_findpsd);
		View one = page(root, R.id.et_findpwd_code);
		type(one, R.id.et_findpwd_phonenum, mobile);
		click(one, R.id.btn_findpwd_getCode);
		type(one, R.id.et_findpwd_code, smsCode(mobile));
		click(one, R.id.btn_next);
		waitUntil("step two", () -> steps.getCurrentItem() == 1);
		View two = page(root, R.id.et_findpwd_pwd);
		type(two, R.id.et_findpwd_pwd, newPassword);
		type(two, R.id.et_findpwd_repwd, newPassword);
		click(two, R.id.btn_next);
		waitUntil("step three", () -> steps.getCurrentItem() == 2);
	}

	/** Fills the change-password screen and presses its button. */
	protected static void changePassword(View pwd, String oldPassword, String newPassword) {
		type(pwd, R.id.edt_oldpassword, oldPassword);
		type(pwd, R.id.edt_newpassword, newPassword);
		type(pwd, R.id.edt_newpassword2, newPassword);
		click(pwd, R.id.btn_modifypassword);
	}

	/** Fills the real-name form and submits it. */
	protected void fillRealName(View form, String name, String idCard, String cashPassword) {
		type(form, R.id.et_realname_name, name);
		type(form, R.id.et_realname_ID, idCard);
		type(form, R.id.et_realname_cashpassword1, cashPassword);
		type(form, R.id.et_realname_cashpasswrd2, cashPassword);
		click(form, R.id.button_realname_submit);
	}

	protected String smsCode(String mobile) {
		waitUntil("SMS code", () -> server.lastSmsCode(mobile) != null);
		return server.lastSmsCode(mobile);
	}

	protected static Dialog waitForDialog() {
		waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the OK button of the app's CustomDialog. */
	protected static void confirm(Dialog dialog) {
		click(dialog.getWindow().getDecorView(), R.id.positiveButton);
	}

	/** The step page of a MyViewPager that holds the view. */
	protected static View page(View root, int id) {
		View v = find(root, id);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
