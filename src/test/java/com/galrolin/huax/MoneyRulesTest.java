/*
 * Drives the balance, withdrawal, recharge and bank-card screens as a logged-in user, then checks
 * the toasts and dialogs shown and the data the server keeps. Each test starts from the account
 * page that loggedInAccount returns and reaches its screen by clicks. shown(tag) then gives the
 * fragment with that tag. The amounts, tables and cards are read back through server.state(), so a
 * refused or finished request is checked on the server side as well as on screen.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/**
 * The rules under recharge, withdrawal and the bank cards: the gateway's paid answer, what a
 * withdrawal refuses, and what follows the last card's deletion.
 */
public class MoneyRulesTest extends MoneyTestBase {

	/**
	 * One withdrawal page is refused four ways in turn: no amount, an amount that is only a dot,
	 * an amount above the balance, and a wrong cash password.
	 */
	@Test
	public void withdrawalRefusesAnEmptyAmountMoreThanTheBalanceAndAWrongCashPassword() {
		click(loggedInAccount("zhangsan01"), R.id.rl_center_balance);
		click(shown("BALANCE").getView(), R.id.button_balance_withdrawals);
		View w = shown("WITHDRAWALS").getView();
		// Confirming before anything is typed gives the empty-amount toast.
		click(w, R.id.button_withdrawales_confirm);
		assertEquals("请输入提现金额", toast());

		type(w, R.id.et_withdrawals_money, ".");
		// The minimum-amount toast already appears once the keyboard closes, before confirm is
		// tapped, and confirm then repeats it.
		keyboardOpenedAndClosed(w);
		assertEquals("提现金额不能少于3元", toast());
		click(w, R.id.button_withdrawales_confirm);
		assertEquals("提现金额不能少于3元", toast());

		// 52001 is one more than the balance of 52000 asserted at the end, so the balance rule
		// refuses it even with the right password.
		type(w, R.id.et_withdrawals_money, "52001");
		keyboardOpenedAndClosed(w);
		type(w, R.id.et_withdrawals_CashPassword, "pay12345");
		click(w, R.id.button_withdrawales_confirm);
		assertEquals("可用余额不足", toast());

		type(w, R.id.et_withdrawals_money, "100");
		keyboardOpenedAndClosed(w);
		// 100 passes the amount checks, so the cash password pay54321 is what gets refused.
		type(w, R.id.et_withdrawals_CashPassword, "pay54321");
		click(w, R.id.button_withdrawales_confirm);
		assertEquals("交易密码错误", toast());

		// After the refused requests the balance stays at 52000, the frozen sum at 5000, and the
		// cash flow table still has five rows.
		State.User u = server.state().userByName("zhangsan01");
		assertEquals(52000, u.balance, 0.001);
		assertEquals(5000, u.frozen, 0.001);
		assertEquals(5, server.state().table("cashFlows").size());
	}

	@Test
	public void aGatewayRechargeThatThePaymentSdkReportsPaidShowsSuccess() {
		// answerPaidForTest(true) makes the payment report paid. The finally block sets it back to
		// false even if an assertion fails, so later tests do not inherit it.
		com.a.a.a_2.answerPaidForTest(true);
		try {
			click(loggedInAccount("zhangsan01"), R.id.tv_center_recharge);
			View r = shown("RECHARGE").getView();
			type(r, R.id.et_recharge_money, "500");
			click(r, R.id.button_recharge_confirm);
			assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			com.a.a.a_2.answerPaidForTest(false);
		}
	}

	@Test
	public void afterTheLastCardIsDeletedTheListIsEmptyAndAWithdrawalAsksToBindOne() {
		View center = loggedInAccount("zhangsan01");
		click(center, R.id.rl_center_binding_bankcard2);
		View cards = shown("BANKCARD").getView();
		ListView list = find(cards, R.id.listview_bank_card);
		for (int i = 0; i < 2; i++) {
			// Row 0 is taken from the adapter again on each pass because each deletion shortens
			// the list. Two passes remove both of this user's cards.
			click(list.getAdapter().getView(0, null, list), R.id.iv_bank_card_remove);
			confirm(waitForDialog());
		}
		assertTrue(server.state().cards.isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, find(cards, R.id.tv_empty).getVisibility());

		// With no card left, asking to withdraw shows a dialog offering to bind one, and
		// confirming it opens BINDINGBANKCARD.
		click(cards, R.id.imgbtn_left);
		click(center, R.id.rl_center_balance);
		click(shown("BALANCE").getView(), R.id.button_balance_withdrawals);
		assertEquals("未绑定银行卡\n是否跳转到绑定银行卡？",
				text(waitForDialog().getWindow().getDecorView(), R.id.message));
		confirm(waitForDialog());
		shown("BINDINGBANKCARD");
	}

	@Test
	public void aUserWithoutRealNameIsSentToVerificationToWithdraw() {
		// lisi2015 has no verified real name, so the withdrawal button opens REALVERIFY instead of
		// the withdrawal page.
		click(loggedInAccount("lisi2015"), R.id.rl_center_balance);
		click(shown("BALANCE").getView(), R.id.button_balance_withdrawals);
		shown("REALVERIFY");
	}
}
