/*
 * Walks the money screens reached from the account page of a logged-in test user. It checks what
 * each screen shows against the seeded stub-server data, and after each action what the server
 * recorded: balance and frozen sums, cards, cash flows and recharge orders. In the seed this user
 * has 52,000 available and two cards, ending 3445 and 4567, which is the base for the sums
 * asserted below. Quick-pay flows run over two screens, the card and amount form and then the SMS
 * code; payWithCodeAndCashPassword covers the second screen and the cash-password dialog.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.fragment.SelectRechargeBankCardFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** Balance, withdrawal, recharge, records and bank cards, from MainActivity. */
public class MoneyJobsTest extends MoneyTestBase {

	@Test
	public void balanceShowsTheAccountsMoney() {
		// The expected total of 67,400.00 is the sum of the next four figures: 52,000 + 5,000 +
		// 10,000 + 400. The experience and ticket figures are shown apart from it.
		click(loggedInAccount("zhangsan01"), R.id.rl_center_balance);
		View balance = shown("BALANCE").getView();
		assertEquals("67,400.00元", text(balance, R.id.textView_project_balance));
		assertEquals("52,000.00元", text(balance, R.id.textView_balance_available));
		assertEquals("5,000.00元", text(balance, R.id.textView_balance_frozen));
		assertEquals("10,000.00元", text(balance, R.id.textView_balance_principal));
		assertEquals("400.00元", text(balance, R.id.textView_balance_rate));
		assertEquals("1,000.00元", text(balance, R.id.textView_experience));
		assertEquals("200.00元", text(balance, R.id.textView_ticket));
	}

	/** Neither card is open for the gateway, so the user picks one. */
	@Test
	public void withdrawToAChosenCard() {
		// With allinStatus 0 on every card, the page preselects the first card (ending 3445) and
		// lets the user change it through a dialog.
		for (State.Card c : server.state().cards) {
			c.allinStatus = 0;
		}
		click(loggedInAccount("zhangsan01"), R.id.rl_center_balance);
		click(shown("BALANCE").getView(), R.id.button_balance_withdrawals);
		View w = shown("WITHDRAWALS").getView();
		assertEquals("52000.00元", text(w, R.id.tv_withdrawals_available));
		assertEquals("中国工商银行:***3445", text(w, R.id.tv_withdrawals_select));
		click(w, R.id.rl_withdrawals_select_card);
		// Index 1 of the dialog is the second card, the one ending 4567.
		pickInDialog(1);
		assertEquals("中国建设银行:***4567", text(w, R.id.tv_withdrawals_select));
		type(w, R.id.et_withdrawals_money, "1000");
		// The fee figures appear only once the keyboard has opened and closed: 1000 gives a fee of
		// 2.00 and 998.00 to the account.
		keyboardOpenedAndClosed(w);
		assertEquals("2.00元", text(w, R.id.tv_withdrawals_deduct));
		assertEquals("998.00元", text(w, R.id.tv_withdrawals_account));
		type(w, R.id.et_withdrawals_money, "400"); // the keyboard stays up: the first tap only asks for the fee
		type(w, R.id.et_withdrawals_CashPassword, "pay12345");
		// This first tap recomputes the figures for 400 (400 - 2.00 = 398.00); the second tap
		// submits the withdrawal.
		click(w, R.id.button_withdrawales_confirm);
		assertEquals("398.00元", text(w, R.id.tv_withdrawals_account));
		click(w, R.id.button_withdrawales_confirm);

		State.User u = server.state().userByName("zhangsan01");
		// The 400 moves from available to frozen: 52,000 - 400 = 51,600 and 5,000 + 400 = 5,400.
		// The cash flow names the chosen card and the fee.
		assertEquals(51600, u.balance, 0.001);
		assertEquals(5400, u.frozen, 0.001);
		JsonObject flow = last(server.state().table("cashFlows"));
		assertEquals("申请提现", State.str(flow, "typeInfo"));
		assertEquals("提现至中国建设银行 尾号4567，手续费2.00元", State.str(flow, "detail"));
		// Confirming the result dialog leads back to the balance page, which by then shows the new
		// available sum.
		confirm(waitForDialog());
		assertEquals("51,600.00元", text(shown("BALANCE").getView(), R.id.textView_balance_available));
	}

	/** The payment stand-in answers unpaid, so MainActivity shows the failure. */
	@Test
	public void gatewayRechargeShowsTheGatewaysAnswer() {
		click(loggedInAccount("zhangsan01"), R.id.tv_center_recharge);
		View r = shown("RECHARGE").getView();
		assertEquals("52,000.00", text(r, R.id.textView_recharge_total));
		assertEquals("中国工商银行", text(r, R.id.banks));
		assertEquals("6222**** ****3445", text(r, R.id.et_recharge_number));
		type(r, R.id.et_recharge_money, "500");
		click(r, R.id.button_recharge_confirm);

		// The failure dialog appears while MainActivity's home is visible. The order of 500 on the
		// card ending 3445 is stored unpaid, and the balance stays 52,000.
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(home().isVisible());
		JsonObject order = last(server.state().table("rechargeOrders"));
		assertEquals("未支付", State.str(order, "status"));
		assertEquals(500, State.num(order, "money"), 0.001);
		assertEquals("6222020200112233445", State.str(order, "cardNo"));
		assertEquals(52000, server.state().userByName("zhangsan01").balance, 0.001);
	}

	/** The first quick-pay recharge binds a new card, the next one uses it. */
	@Test
	public void quickPayRechargeWithANewCardThenWithTheBoundOne() {
		State.User u = server.state().userByName("zhangsan01");
		// rechargeWay "0", with the first card not quick-pay bound, sends the recharge to
		// FIRSTRECHARGEONE instead of the gateway page.
		u.rechargeWay = "0";
		server.state().cards.get(0).quickStatus = 0;
		View center = loggedInAccount("zhangsan01");
		click(center, R.id.tv_center_recharge);
		View one = shown("FIRSTRECHARGEONE").getView();
		type(one, R.id.cardno, "6228480012345678901");
		// settle lets the bank lookup for the typed card number come back, so that banks shows its
		// bank.
		settle();
		assertEquals("中国农业银行", text(one, R.id.banks));
		type(one, R.id.phone, "13800138000");
		type(one, R.id.et_recharge_money, "1000");
		clickAfterPause(one, R.id.button_recharge_confirm);
		payWithCodeAndCashPassword();
		// 52,000 + 1,000 = 53,000. The new card is stored as ABC, with quickStatus 1.
		assertEquals(53000, u.balance, 0.001);
		State.Card card = last(server.state().cards);
		assertEquals("ABC", card.bankNo);
		assertEquals(1, card.quickStatus);

		// With that card bound, the second recharge opens BOUNDRECHARGEONE, shows the card masked
		// and hides the phone field; 53,000 + 500 = 53,500 afterwards.
		click(center, R.id.tv_center_recharge);
		View bound = shown("BOUNDRECHARGEONE").getView();
		assertEquals("中国农业银行", text(bound, R.id.banks));
		assertEquals("622**** ****8901", text(bound, R.id.cardno));
		assertEquals(View.GONE, find(bound, R.id.phone).getVisibility());
		type(bound, R.id.et_recharge_money, "500");
		clickAfterPause(bound, R.id.button_recharge_confirm);
		payWithCodeAndCashPassword();
		assertEquals(53500, u.balance, 0.001);
		assertEquals("快捷支付充值，中国农业银行 尾号8901", State.str(last(server.state().table("cashFlows")), "detail"));
	}

	/** A card picked on the card list is the one that the bound recharge charges. */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void aCardPickedForTheBoundRechargeIsTheOneCharged() {
		server.state().userByName("zhangsan01").rechargeWay = "0";
		click(loggedInAccount("zhangsan01"), R.id.tv_center_recharge);
		View bound = shown("BOUNDRECHARGEONE").getView();
		ArrayList cards = new ArrayList();
		// A Gson round-trip turns the server's State.Card objects into BankCard beans for the
		// bundle that the card picker reads under "bandCards".
		cards.add(new Gson().fromJson(new Gson().toJson(server.state().cards), new TypeToken<List<BankCard>>() {
		}.getType()));
		Bundle args = new Bundle();
		args.putParcelableArrayList("bandCards", cards);
		main.switchFragment(main.getSupportFragmentManager(), "BOUNDRECHARGEONE", SelectRechargeBankCardFragment.class,
				"SELECTRECHARGEBANKCARD", args, true);
		ListView list = find(shown("SELECTRECHARGEBANKCARD").getView(), R.id.listview_bank_card);
		// Position 1 is the card ending 4567. Picking it returns to BOUNDRECHARGEONE with that
		// card selected, and the recharge's cash flow then names it.
		list.performItemClick(null, 1, 1);
		shown("BOUNDRECHARGEONE");
		assertEquals("中国建设银行", text(bound, R.id.banks));
		type(bound, R.id.phone, "13800138000");
		type(bound, R.id.et_recharge_money, "500");
		clickAfterPause(bound, R.id.button_recharge_confirm);
		payWithCodeAndCashPassword();
		assertEquals("快捷支付充值，中国建设银行 尾号4567", State.str(last(server.state().table("cashFlows")), "detail"));
	}

	@Test
	public void financeVoucherRecords() {
		click(loggedInAccount("zhangsan01"), R.id.rl_center_balance);
		click(shown("BALANCE").getView(), R.id.rl_ticket);
		ListView list = records("TICKETRECORD");
		// Two voucher rows: spending is shown with a minus sign and rewards with a plus sign.
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "投资理财金项目", "2015-02-14 12:00:00", "-100.00元");
		assertRow(list, 1, "活动奖励", "2015-01-10 10:00:00", "+300.00元");
	}

	@Test
	public void tradeRecordsAndTheDetailOfOne() {
		click(loggedInAccount("zhangsan01"), R.id.tv_record);
		ListView list = records("TRADERECORD");
		assertEquals(5, list.getAdapter().getCount());
		assertRow(list, 1, "收到还款", "2015-02-05 10:00:00", "+100.00元");
		// Tapping row 0 opens its detail, with the amount, the balance and frozen sums after the
		// trade, and its remark.
		list.performItemClick(null, 0, 0);
		View detail = shown("TRADEDETAIL").getView();
		assertEquals("投标", text(detail, R.id.tv_trade_detail_status));
		assertEquals("5,000.00元", text(detail, R.id.tv_trade_detail_money));
		assertEquals("2015-03-02 09:15:00", text(detail, R.id.tv_trade_detail_detail_time));
		assertEquals("￥52,000.00元", text(detail, R.id.tv_trade_detail_balance));
		assertEquals("￥5,000.00元", text(detail, R.id.tv_trade_detail_frozen));
		assertEquals("投标稳盈宝A1503", text(detail, R.id.tv_trade_detail_remark));
	}

	@Test
	public void bankCardsWithTheirBanksIconsAndOneDeleted() {
		click(loggedInAccount("zhangsan01"), R.id.rl_center_binding_bankcard2);
		View cards = shown("BANKCARD").getView();
		ListView list = find(cards, R.id.listview_bank_card);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("中国建设银行", text(row, R.id.tv_bank_card_bank));
		assertEquals("6217**** ****4567", text(row, R.id.tv_bank_card_cardno));
		// Row 1 is the card ending 4567, and its icon must be created from bank_ico_ccb.
		ImageView icon = find(row, R.id.iv_bank_card);
		assertEquals(R.drawable.bank_ico_ccb, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Removing row 1 after the confirm dialog leaves one card, both in the list and on the
		// server: the one with id 201.
		click(row, R.id.iv_bank_card_remove);
		confirm(waitForDialog());
		assertEquals("删除成功", toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, server.state().cards.size());
		assertEquals("201", server.state().cards.get(0).id);
	}

	@Test
	public void bindACard() {
		click(loggedInAccount("zhangsan01"), R.id.rl_center_binding_bankcard2);
		click(shown("BANKCARD").getView(), R.id.btn_right);
		View bind = shown("BINDINGBANKCARD").getView();
		// The bind page shows the user's real name and ID number masked.
		assertEquals("张**", text(bind, R.id.realname));
		assertEquals("11********0037", text(bind, R.id.idCard));
		click(bind, R.id.banks);
		// Entry 5 of the bank dialog is 招商银行, which is stored as CMB.
		pickInDialog(5);
		assertEquals("招商银行", text(bind, R.id.banks));
		type(bind, R.id.cardno, "6225880012345678");
		click(bind, R.id.save_bank_card);
		assertEquals("绑定成功", toast());

		ListView list = find(shown("BANKCARD").getView(), R.id.listview_bank_card);
		assertEquals(3, list.getAdapter().getCount());
		State.Card card = last(server.state().cards);
		assertEquals("CMB", card.bankNo);
		assertEquals("6225880012345678", card.cardNo);
		// A plain binding leaves quickStatus 0, while the quick-pay binding below stores 1
		// together with the phone.
		assertEquals(0, card.quickStatus);
	}

	/** BindcardWay "0" and no quick-pay card yet. */
	@Test
	public void bindACardByQuickPayAuthentication() {
		// bindcardWay "0", with no quick-pay card, routes the add button to
		// QUICKPAYBINDINGBANKCARDONE instead of BINDINGBANKCARD.
		server.state().userByName("zhangsan01").bindcardWay = "0";
		server.state().cards.get(0).quickStatus = 0;
		click(loggedInAccount("zhangsan01"), R.id.rl_center_binding_bankcard2);
		click(shown("BANKCARD").getView(), R.id.btn_right);
		View one = shown("QUICKPAYBINDINGBANKCARDONE").getView();
		type(one, R.id.cardno, "6225880012345678");
		settle();
		assertEquals("招商银行", text(one, R.id.banks));
		type(one, R.id.phone, "13800138001");
		clickAfterPause(one, R.id.button_recharge_confirm);
		View two = shown("QuickPayBindingBankCardTwo").getView();
		assertEquals("请输入手机138****8001收到的验证码", text(two, R.id.lable));
		// server.lastSmsCode gives the code that the stub sent to that phone.
		type(two, R.id.et_auth_code, server.lastSmsCode("13800138001"));
		clickAfterPause(two, R.id.btn_next);
		assertEquals("银行卡绑定成功!", toast());

		ListView list = find(shown("BANKCARD").getView(), R.id.listview_bank_card);
		assertEquals(3, list.getAdapter().getCount());
		State.Card card = last(server.state().cards);
		assertEquals("CMB", card.bankNo);
		assertEquals("13800138001", card.phoneNO);
		assertEquals(1, card.quickStatus);
	}

	/** Step two of a quick-pay recharge: the SMS code, then the cash password in its dialog. */
	private void payWithCodeAndCashPassword() {
		View two = shown("FIRSTRECHARGETWO").getView();
		// Every caller types the phone 13800138000, so the label shows it masked as 138****8000.
		assertEquals("请输入手机138****8000收到的验证码", text(two, R.id.lable));
		type(two, R.id.et_auth_code, server.lastSmsCode("13800138000"));
		clickAfterPause(two, R.id.btn_next);
		// The first waitForDialog gives the cash-password dialog to type into; the second confirms
		// it. After that, the success toast and the home page are expected.
		type(waitForDialog().getWindow().getDecorView(), R.id.cashpassword, "pay12345");
		confirm(waitForDialog());
		assertEquals("充值成功!", toast());
		assertTrue(home().isVisible());
	}

	/** The pull-to-refresh list of a records page. */
	private ListView records(String tag) {
		// The cast to the pull-to-refresh view is needed because the records adapter sits on its
		// refreshable ListView.
		return ((PullToRefreshListView) find(shown(tag).getView(), R.id.listView_trade)).getRefreshableView();
	}

	private static void assertRow(ListView list, int position, String typeInfo, String date, String money) {
		// The row is built by the adapter for that position rather than taken from the screen, so
		// rows that are not laid out can be checked too.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(typeInfo, text(row, R.id.tv_typeInfo));
		assertEquals(date, text(row, R.id.tv_date));
		assertEquals(money, text(row, R.id.tv_money));
	}

	/**
	 * Being generic, this serves both the cards list of State.Card and the JsonObject tables.
	 */
	private static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
