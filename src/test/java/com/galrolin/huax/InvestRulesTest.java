/*
 * Drives the app from MainActivity through the invest pages against the stub server. Each refusal
 * or success is checked twice: on screen, by the dialog or toast text, and in the server state, by
 * a balance, a loan's sybj or a coupon's status. Tests that need other data edit server.state()
 * before launchMain. The shared steps (page, invest, dialogMessage, openRow) come from
 * InvestTestBase.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The rules an investment rests on: log-in, real name, an amount, enough balance, newbies only once,
 * no second order from a double tap, a red packet only for the amount it was chosen for, and the
 * profits of a term in months.
 */
public class InvestRulesTest extends InvestTestBase {

	@Test
	public void investingAsksToLogInAndForTheRealName() {
		launchMain();
		// Tapping the bid button of loan row 0 while logged out brings up the log-in question.
		click(row(list(projects(), R.id.lv_loan), 0), R.id.btn_project_tender);
		assertEquals("您尚未登录\n是否登陆？", dialogMessage());
		dialogButton(R.id.positiveButton);
		View login = page("LOGIN");
		type(login, R.id.et_login_username, "lisi2015");
		type(login, R.id.et_login_password, "abc12345");
		click(login, R.id.button_login);

		View list = projects();
		// After logging in, the same button on the same row now meets the real-name question.
		click(row(list(list, R.id.lv_loan), 0), R.id.btn_project_tender);
		assertEquals("未实名认证\n是否跳转到实名认证？", dialogMessage());
		dialogButton(R.id.positiveButton);
		// Leaving REALVERIFY by its back button returns to the project list, so the next row can
		// be opened.
		back("REALVERIFY");

		// the borrower's assets page opens the invest page without asking; the server refuses
		View personal = openRow(list, R.id.lv_personal, 0, "PERSONALPROJECTDETAIL");
		// The upward swipe from y 400 to 100 slides in the detail part of the page, where the
		// assets row rl_zcxx sits.
		swipe(400, 100);
		click(personal, R.id.rl_zcxx);
		click(page("ASSETSINFORMATION"), R.id.button_invest);
		// The bid is sent with no question asked first, and the server's answer comes back as the
		// real-name dialog.
		invest(page("INVEST"), "1000", "abc12345");
		assertEquals("您未实名认证\n是否要实名认证？", dialogMessage());
		dialogButton(R.id.positiveButton);
		page("REALVERIFY");
		// The sybj of loan 1006 is still 50000, so the refused bid took nothing from it.
		assertEquals(50000, State.num(server.state().loan("1006"), "sybj"), 0);
	}

	@Test
	public void investingRefusesAnEmptyAmountTooLittleBalanceAndASecondNewbieBid() {
		// The invest rows with userId "1" are removed, so no earlier bid on record stops the first
		// newbie bid below.
		server.state().table("invests").removeIf(inv -> "1".equals(State.str(inv, "userId")));
		State.User u = server.state().userByName("zhangsan01");
		// With a balance of 500, the bid of 1000 fails on balance and the bid of 100 passes.
		u.balance = 500;
		launchMain();
		loginAs("zhangsan01", "abc12345");
		View list = projects();
		click(row(list(list, R.id.lv_newbie), 0), R.id.btn_project_tender);
		View invest = page("INVEST");
		assertEquals("新手专享N01", text(invest, R.id.project_name));
		click(invest, R.id.button_invest_confirm);
		assertEquals("请输入购买金额", ShadowToast.getTextOfLatestToast());

		invest(invest, "1000", "pay12345");
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		// After the refused bid, both the balance (500) and the sybj of loan 1003 (100000) are
		// unchanged.
		assertEquals(500, u.balance, 0);
		assertEquals(100000, State.num(server.state().loan("1003"), "sybj"), 0);
		invest(invest, "100", "pay12345");
		assertEquals("投资成功！", dialogMessage());
		dialogButton(R.id.positiveButton);
		// 500 - 100 = 400 after the accepted bid.
		assertEquals(400, u.balance, 0);

		// The same newbie row, tapped again now that one bid is on record, gets the newbies-once
		// dialog.
		click(row(list(list, R.id.lv_newbie), 0), R.id.btn_project_tender);
		assertEquals("已经参加过投标的用户\n不能参加新手标投标", dialogMessage());
	}

	@Test
	public void aSecondTapRightAfterTheFirstIsDropped() {
		// The seed puts loan 1004 on the home page, whose btn_invert opens the experience invest
		// page.
		server.state().seed.addProperty("homeLoanId", "1004");
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(home().getPagers().get(0).getRootView(), R.id.btn_invert);
		View invest = page("INVESTEXPERIENCE");
		type(invest, R.id.et_invest_cashpassword, "pay12345");
		View confirm = find(invest, R.id.button_invest_confirm);
		// The dialogs shown so far are counted, so that only the ones added by the two taps are
		// checked.
		int shown = ShadowDialog.getShownDialogs().size();
		sleep(550);
		// The two clicks run back to back. After settle, exactly one more dialog must have
		// appeared: the question with the page's amount of 1000.00.
		confirm.performClick();
		confirm.performClick();
		settle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("您确定投资\n1000.00元吗？", dialogMessage());
	}

	@Test
	public void aRedPacketIsNotSentOnceTheAmountIsTypedAgain() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(row(list(projects(), R.id.lv_loan), 0), R.id.btn_project_tender);
		View invest = page("INVEST");
		ListView packets = redPackets(invest, "3000");
		// The first packet offered for an amount of 3000 is picked and confirmed by btn_right; it
		// then shows as 10元.
		packets.performItemClick(row(packets, 0), 0, 0);
		click(page("INVESTCOUPONS"), R.id.btn_right);
		assertEquals("10元", text(invest, R.id.tv_coupons_money));

		// Retyping the amount as 1000 clears the packet, and the bid goes through without it:
		// 52000 - 1000 = 51000 left, and coupons 701 and 702 both stay unused.
		invest(invest, "1000", "pay12345");
		assertEquals("", text(invest, R.id.tv_coupons_money));
		assertEquals("投资成功！", dialogMessage());
		assertEquals(52000 - 1000, server.state().userByName("zhangsan01").balance, 0);
		assertEquals("unused", State.str(server.state().row("userCoupons", "701"), "status"));
		assertEquals("unused", State.str(server.state().row("userCoupons", "702"), "status"));
	}

	@Test
	public void aNewbieProjectInMonthsEarnsForItsMonths() {
		JsonObject newbie = server.state().loan("1003");
		// Loan 1003 is switched to a term of 3 months before launch, so the detail page shows 3个月,
		// and tv_profit4 must show 375.00 for those months.
		newbie.addProperty("repayTimeUnit", "month");
		newbie.addProperty("deadline", 3);
		launchMain();
		View detail = openRow(projects(), R.id.lv_newbie, 0, "PROJECTNEWBIEDETAIL");
		assertEquals("3个月", text(detail, R.id.tv_detail_deadlinenum));
		assertEquals("375.00", text(detail, R.id.tv_profit4));
	}
}
