/*
 * Exercises the record screens reached from the account tab: investments, repayment plans and
 * contracts, claim transfers, coupons and points, notices, letters, daily sign-in and the points
 * mall. Tests add rows to server tables with add before opening a screen. The lists are then built
 * from those rows plus the seed, and the text in their row views is compared. After an action,
 * server.state() confirms what the server stored. transfer() writes a transfers row with fixed
 * money fields, which is where the worth, price and premium shown in the transfer tabs come from.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.adapter.IntIntegralAdapter;
import com.galrolin.huax.adapter.MyCouponsAdapter;
import com.galrolin.huax.adapter.MyInvestHKAdapter;
import com.galrolin.huax.adapter.MyInvestJQAdapter;
import com.galrolin.huax.adapter.MyInvestTBAdapter;
import com.galrolin.huax.adapter.NoticeAdapter;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.utils.XYApi;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

public class RecordJobsTest extends RecordTestBase {

	/** Two investments in each tab, newest first; a repaying row opens its details. */
	@Test
	public void myInvestmentsInThreeTabs() {
		add("invests", "{id:'5101',loanId:'1002',userId:'1',money:5000,interest:300,paidCorpus:0,paidInterest:100,"
				+ "status:'还款中',time:'2014-12-04 09:00:00',from:'from_web'}");
		add("invests", "{id:'5102',loanId:'1007',userId:'1',money:3000,interest:105,paidCorpus:0,paidInterest:0,"
				+ "status:'投标中',time:'2015-03-03 10:00:00',from:'from_phone'}");
		add("invests", "{id:'5103',loanId:'1004',userId:'1',money:1000,interest:0.66,paidCorpus:1000,paidInterest:0.66,"
				+ "status:'完成',time:'2015-02-01 10:00:00',from:'from_phone'}");
		add("invests", "{id:'5104',loanId:'1005',userId:'1',money:200,interest:0.74,paidCorpus:200,paidInterest:0.74,"
				+ "status:'完成',time:'2015-02-20 10:00:00',from:'from_phone'}");
		View page = open(R.id.tv_center_investRecord, "INVESTRECORD");
		// The repaying tab holds the added 5101 and investment 5004, newest first: 5101 dated
		// 2014-12-04 is row 0 and 5004 is row 1.
		ListView hk = list(page, MyInvestHKAdapter.class);
		assertEquals(2, hk.getCount());
		View row = row(hk, 1);
		assertEquals("稳盈宝A1412", text(row, R.id.tv_invest_item_name));
		assertEquals("12.0%", text(row, R.id.tv_invest_item_rate));
		assertEquals("10,000.00", text(row, R.id.tv_invest_money));
		assertEquals("200.00", text(row, R.id.tv_invest_getted));
		// 10,400 is the 10,000 principal plus the four unpaid monthly interest payments of 100
		// (600 in all minus the 200 already received).
		assertEquals("10,400.00", text(row, R.id.tv_invest_ds));
		assertEquals("2", text(page, R.id.tv_tb_num));

		hk.performItemClick(row, 1, 1);
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_view);
		// 2/6 means two of the six monthly repayments are paid. The next is 100.00 due 2015-03-03.
		assertEquals("2/6", text(dialog, R.id.tv_detail_qs));
		assertEquals("2015-03-03", text(dialog, R.id.tv_detail_nextRepayDate));
		assertEquals("100.00", text(dialog, R.id.tv_detail_nextRepayMoney));
		// Tapping the dialog's own view dismisses it before the tabs are switched.
		click(dialog, R.id.ll_dialog_view);

		click(page, R.id.tv_invest_record_two);
		// 5102, still in bidding, and a seeded investment fill the bidding tab.
		ListView tb = list(page, MyInvestTBAdapter.class);
		assertEquals(2, tb.getCount());
		assertEquals("车辆抵押贷C01", text(row(tb, 0), R.id.tv_invest_item_name));
		assertEquals("稳盈宝A1503", text(row(tb, 1), R.id.tv_invest_item_name));
		click(page, R.id.tv_invest_record_three);
		ListView jq = list(page, MyInvestJQAdapter.class);
		assertEquals(2, jq.getCount());
		assertEquals("理财金标X01", text(row(jq, 0), R.id.tv_invest_item_name));
		// The completed 5103 is row 1, being older than 5104, and shows its 1000 principal plus
		// 0.66 interest received.
		assertEquals("1,000.66", text(row(jq, 1), R.id.tv_invest_getted));
	}

	/** Six monthly repayments of 5004, the first two paid. */
	@Test
	public void repaymentScheduleOfAnInvestment() {
		ListView hk = list(open(R.id.tv_center_investRecord, "INVESTRECORD"), MyInvestHKAdapter.class);
		// With no rows added, row 0 of the repaying tab is investment 5004.
		click(row(hk, 0), R.id.tv_invest_item_project);
		View page = page("REPAYMENTSCHEDULE");
		assertEquals("还款计划", text(page, R.id.txt_title));
		ListView plan = find(page, R.id.listview_repayment_schedule);
		assertEquals(6, plan.getCount());
		View first = row(plan, 0);
		assertEquals("2015-01-03", text(first, R.id.tv_repayment_schedule_date));
		assertEquals("100.00", text(first, R.id.tv_repayment_schedule_interest));
		assertEquals("0.00", text(first, R.id.tv_repayment_schedule_corpus));
		// iv_status is shown on the two paid periods and hidden on unpaid ones.
		assertEquals(View.VISIBLE, find(first, R.id.iv_status).getVisibility());
		assertEquals(View.VISIBLE, find(row(plan, 1), R.id.iv_status).getVisibility());
		View last = row(plan, 5);
		assertEquals("2015-06-03", text(last, R.id.tv_repayment_schedule_date));
		assertEquals("10,000.00", text(last, R.id.tv_repayment_schedule_corpus));
		assertEquals(View.INVISIBLE, find(last, R.id.iv_status).getVisibility());
		// Rebinding a paid row's view to unpaid period 5 must hide the mark again, so a recycled
		// view cannot keep it.
		View reused = plan.getAdapter().getView(5, first, plan);
		assertEquals(View.INVISIBLE, find(reused, R.id.iv_status).getVisibility());
	}

	@Test
	public void loanContractOfAnInvestment() {
		ListView hk = list(open(R.id.tv_center_investRecord, "INVESTRECORD"), MyInvestHKAdapter.class);
		click(row(hk, 0), R.id.tv_invest_item_contract);
		View web = page("WEB");
		assertEquals("借款合同", text(web, R.id.txt_title));
		assertEquals(XYApi.BASE_URL + "/contract/phone/5004", loadedUrl(web));
		// fetchPage reads the contract text itself: the lender's name is masked after its first
		// character and the amount has two decimals.
		String contract = fetchPage(loadedUrl(web));
		assertTrue(contract, contract.contains("出借人：张*") && contract.contains("出借金额：10000.00元"));
	}

	/** Two claims or applications in each tab. */
	@Test
	public void myTransfersInFourTabs() {
		add("invests", "{id:'5201',loanId:'1002',userId:'1',money:3000,interest:120,paidCorpus:0,paidInterest:0,periods:4,"
				+ "status:'还款中',time:'2015-03-01 10:00:00',transferId:'9001'}");
		add("invests", "{id:'5202',loanId:'1002',userId:'1',money:2000,interest:80,paidCorpus:0,paidInterest:0,periods:4,"
				+ "status:'还款中',time:'2015-03-02 10:00:00',transferId:'9002'}");
		add("invests", "{id:'5205',loanId:'1002',userId:'1',money:6000,interest:360,paidCorpus:0,paidInterest:120,"
				+ "status:'还款中',time:'2014-12-05 10:00:00'}");
		transfer("9003", "5203", "已转出", "2015-02-10 10:00:00");
		transfer("9004", "5204", "已转出", "2015-02-11 10:00:00");
		transfer("9005", "5004", "转让中", "2015-03-06 10:00:00");
		transfer("9006", "5202", "转让中", "2015-03-07 10:00:00");
		View page = open(R.id.tv_center_creditassignment, "MYTRANSFER");
		// The default tab lists the two claims bought by transfer, 5201 and 5202. 5202 is newer,
		// so its 2,000 is row 0.
		ListView list = transfers(page);
		assertEquals(2, list.getCount());
		assertEquals("2,000.00元", text(row(list, 0), R.id.tv_money));
		assertEquals("2015-03-01 10:00:00", text(row(list, 1), R.id.tv_time));

		click(page, R.id.ib_sort_kzc);
		assertEquals(2, list.getCount());
		View claim = row(list, 1);
		assertEquals("6,000.00元", text(claim, R.id.tv_money));
		// 6,240 is 5205's 6,000 principal plus its 360 interest minus the 120 already paid.
		assertEquals("6,240.00元", text(claim, R.id.tv_worth));
		assertEquals("4/6", text(claim, R.id.tv_periods));
		assertEquals(View.VISIBLE, find(claim, R.id.tv_zhuanrang).getVisibility());

		click(page, R.id.ib_sort_zrz);
		assertEquals(2, list.getCount());
		// The transferring tab shows 9005 and 9006, newest first.
		assertEquals("2015-03-07 10:00:00", text(row(list, 0), R.id.tv_applyTime));
		// In this tab tv_worth shows the application's price of 4050 and not its worth of 4160.
		assertEquals("4,050.00元", text(row(list, 1), R.id.tv_worth));

		click(page, R.id.ib_sort_yzc);
		assertEquals(2, list.getCount());
		assertEquals("50.00元", text(row(list, 0), R.id.tv_premium));
		// The transferred tab holds 9003 and 9004. The older 9003 is row 1, and premium shows the
		// row's 50.
		assertEquals("2015-02-10 10:00:00", text(row(list, 1), R.id.tv_applyTime));
	}

	/** 5004 offered for 9700; its expected income is negative. */
	@Test
	public void putAClaimUpForTransfer() {
		add("invests", "{id:'5205',loanId:'1002',userId:'1',money:6000,interest:360,paidCorpus:0,paidInterest:120,"
				+ "status:'还款中',time:'2014-12-05 10:00:00'}");
		View page = open(R.id.tv_center_creditassignment, "MYTRANSFER");
		click(page, R.id.ib_sort_kzc);
		ListView list = transfers(page);
		// 5205 dated 2014-12-05 is row 0 of the transferable tab, and 5004 dated 2014-12-03 is row
		// 1.
		assertEquals(2, list.getCount());
		click(row(list, 1), R.id.tv_zhuanrang);
		View transfer = page("TRANSFER");
		assertEquals("稳盈宝A1412", text(transfer, R.id.tv_loanName));
		assertEquals("10,000.00元", text(transfer, R.id.tv_investMoney));
		assertEquals("200.00元", text(transfer, R.id.tv_paidInterest));
		assertEquals("10,400.00", text(transfer, R.id.zqjz));
		type(transfer, R.id.tv_transfer_money, "9700");
		// The shown -100.00 equals the 9,700 price plus the 200.00 interest received minus the
		// 10,000.00 invested.
		assertEquals("-100.00元", text(transfer, R.id.tv_yjsy));
		click(transfer, R.id.tv_transfer);
		assertEquals("转让申请成功", toast());

		page("MYTRANSFER");
		// Back on MYTRANSFER the same list reference shows one row, whose tv_worth is the new
		// 9,700 price.
		assertEquals(1, list.getCount());
		assertEquals("9,700.00元", text(row(list, 0), R.id.tv_worth));
		List<JsonObject> transfers = server.state().table("transfers");
		// The new application is the last row of transfers.
		JsonObject applied = transfers.get(transfers.size() - 1);
		assertEquals("5004", State.str(applied, "investId"));
		assertEquals("转让中", State.str(applied, "status"));
		assertEquals(9700, State.num(applied, "price"), 0);
	}

	/** The newer of two applications is withdrawn and its claim can be transferred again. */
	@Test
	public void cancelATransferApplication() {
		add("invests", "{id:'5205',loanId:'1002',userId:'1',money:6000,interest:360,paidCorpus:0,paidInterest:120,"
				+ "status:'还款中',time:'2014-12-05 10:00:00'}");
		transfer("9005", "5004", "转让中", "2015-03-06 10:00:00");
		transfer("9007", "5205", "转让中", "2015-03-08 10:00:00");
		View page = open(R.id.tv_center_creditassignment, "MYTRANSFER");
		click(page, R.id.ib_sort_zrz);
		ListView list = transfers(page);
		assertEquals(2, list.getCount());
		// Row 0 is 9007, the newer application, dated 2015-03-08.
		click(row(list, 0), R.id.tv_cancle);
		// In this dialog negativeButton is the button that carries out the cancel.
		dialogButton(R.id.negativeButton);
		assertEquals("取消转让申请成功，请到可转出的债权中查看。", toast());
		assertEquals("已撤销", State.str(server.state().row("transfers", "9007"), "status"));
		assertEquals(1, list.getCount());
		// The one remaining row carries 5205's 6,000, the claim freed by the cancel. 5004 stays
		// under its open application 9005.
		assertEquals("6,000.00元", text(row(list, 0), R.id.tv_money));
	}

	@Test
	public void redPacketsAndPointsHistory() {
		View page = open(R.id.tv_center_coupons, "CouponManger");
		ListView coupons = list(page, MyCouponsAdapter.class);
		assertEquals(2, coupons.getCount());
		assertEquals("10元红包", text(row(coupons, 0), R.id.coupons_name));
		assertEquals("¥20", text(row(coupons, 1), R.id.coupons_money));
		assertEquals("投资满2000可用", text(row(coupons, 1), R.id.coupons_lowerLimitMoney));
		click(page, R.id.tv_coupons_two);
		ListView points = list(page, IntIntegralAdapter.class);
		assertEquals(5, points.getCount());
		assertEquals("兑换100元体验金", text(row(points, 0), R.id.tv_typeInfo));
		// Points spent show with a minus sign and points earned with a plus sign.
		assertEquals("-100", text(row(points, 0), R.id.tv_point));
		assertEquals("注册奖励", text(row(points, 4), R.id.tv_typeInfo));
		assertEquals("+250", text(row(points, 4), R.id.tv_point));
	}

	/** 20 notices a page; pulling up loads the rest. */
	@Test
	public void siteNoticesAndOneOpened() {
		for (int i = 10; i < 30; i++) {
			// Adds twenty older notices, ids 310 to 329, dated 2014-12-10 to 2014-12-29.
			add("notices", "{id:'3" + i + "',title:'旧公告" + i + "',createTime:'2014-12-" + i + " 08:00:00',status:'1'}");
		}
		ListView notices = list(open(R.id.rl_notice, "NOTICE"), NoticeAdapter.class);
		// The first page holds 20 rows. The other three of the 23 in all arrive after the pull-up.
		assertEquals(20, notices.getCount());
		assertEquals("系统升级维护公告", text(row(notices, 0), R.id.tv_title));
		assertEquals("2015-03-02 10:00:00", text(row(notices, 1), R.id.tv_time));
		pullUp((PullToRefreshListView) notices.getParent());
		assertEquals(23, notices.getCount());
		// The three seeded notices of 2015 come first. Rows 3 to 22 then run from 旧公告29 down, so
		// row 20 is 旧公告12.
		assertEquals("旧公告12", text(row(notices, 20), R.id.tv_title));
		notices.performItemClick(null, 0, 0);
		View web = page("WEB");
		assertEquals("网站公告", text(web, R.id.txt_title));
		// Row 0 is notice 302, and its page is requested from the server by that id.
		assertEquals(XYApi.BASE_URL + "/wap/gonggao/302", loadedUrl(web));
		assertTrue(fetchPage(loadedUrl(web)).contains("系统升级维护公告"));
	}

	/** Two unread and two read letters; the account tab and the inbox show the unread count. */
	@Test
	public void inboxUnreadAndReadWithTheBadge() {
		View center = account();
		// The account page's badge is filled asynchronously, hence the polling.
		waitUntil("unread badge", () -> "2".equals(text(center, R.id.tv_tb_num)));
		click(center, R.id.rl_letter);
		View page = page("LETTER");
		assertEquals("2", text(page, R.id.tv_tb_num));
		ListView unread = letters(page, 0);
		assertEquals(2, unread.getCount());
		TextView title = find(row(unread, 0), R.id.tv_title);
		assertEquals("投资成功通知", title.getText().toString());
		// An unread letter's title is drawn in bold.
		assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
		click(page, R.id.tv_letter_two);
		ListView read = letters(page, 1);
		assertEquals(2, read.getCount());
		assertEquals("注册成功", text(row(read, 1), R.id.tv_title));
	}

	/** Opening an unread letter marks it read. */
	@Test
	public void readALetter() {
		click(account(), R.id.rl_letter);
		View page = page("LETTER");
		row(letters(page, 0), 0).performClick();
		View letter = page("LETTERDETAIL");
		assertEquals("投资成功通知", text(letter, R.id.tv_title));
		assertEquals("2015-03-02 09:16:00", text(letter, R.id.tv_time));
		assertTrue(text(letter, R.id.tv_context).contains("5000.00元"));
		// Opening letter 401 sets its status to 1 on the server.
		assertEquals("1", State.str(server.state().row("letters", "401"), "status"));

		click(letter, R.id.imgbtn_left);
		// On return the unread list has one letter left and the LETTER badge reads 1.
		assertEquals(1, letters(page("LETTER"), 0).getCount());
		assertEquals("1", text(page, R.id.tv_tb_num));
		click(page, R.id.imgbtn_left);
		// The account page is the pager at index 2, and its badge is updated asynchronously.
		View center = home().getPagers().get(2).getRootView();
		waitUntil("unread badge", () -> "1".equals(text(center, R.id.tv_tb_num)));
	}

	/** Sign in for the first time this month, then the rules page and the shop link. */
	@Test
	public void dailySignInRulesAndShop() {
		View sign = open(R.id.tv_sign, "SIGN");
		// animate() lets the screen's animations finish before the numbers are read.
		animate();
		assertEquals("350", text(sign, R.id.tv_sign));
		assertEquals("0", text(sign, R.id.tv_text));
		GridView days = find(sign, R.id.sign);
		// 35 cells are five rows of seven.
		assertEquals(35, days.getCount());
		assertEquals("1天", text(days.getAdapter().getView(1, null, days), R.id.txtdaysign));
		// The last cell must be visible, meaning the grid lays out the whole month without
		// scrolling.
		assertEquals("the whole month is laid out", days.getCount() - 1, days.getLastVisiblePosition());

		click(sign, R.id.img_sign);
		animate();
		assertEquals(View.VISIBLE, find(sign, R.id.rl_one).getVisibility());
		assertEquals("5", text(sign, R.id.tv_num));
		assertEquals("1", text(sign, R.id.tv_text));
		assertEquals("5", text(sign, R.id.tv_month_integral));
		// One sign-in adds 5 points, so 350 becomes 355 on screen and on the server, and one signs
		// row is stored.
		assertEquals("355", text(sign, R.id.tv_sign));
		assertEquals(355, server.state().userByName("zhangsan01").points);
		assertEquals(1, server.state().table("signs").size());

		click(sign, R.id.tv_sign_rule);
		View rules = page("WEB");
		assertEquals("签到规则", text(rules, R.id.txt_title));
		assertEquals(XYApi.BASE_URL + "/wap/signRule.html", loadedUrl(rules));
		click(rules, R.id.imgbtn_left);
		click(page("SIGN"), R.id.img_shop);
		// The shop opened from the sign-in page shows the new total of 355.
		assertEquals("355", text(page("MAll"), R.id.tv_candy));
	}

	/** Two kinds of experience money and two of red packets; one is sold out. */
	@Test
	public void browseThePointsMall() {
		View mall = mall();
		assertEquals("玺糖商城", text(mall, R.id.txt_title));
		assertEquals("350", text(mall, R.id.tv_candy));
		GridView experience = find(mall, R.id.tyj);
		GridView packets = find(mall, R.id.hb);
		assertEquals(2, experience.getCount());
		assertEquals(2, packets.getCount());
		View soldOut = cell(experience, 1);
		assertEquals("500元", text(soldOut, R.id.tv_money));
		assertEquals(View.VISIBLE, find(soldOut, R.id.rl_over).getVisibility());
		assertFalse(find(soldOut, R.id.img_button).isEnabled());
		View reused = experience.getAdapter().getView(0, soldOut, experience);
		// Reusing the sold-out cell for item 0 must hide the sold-out cover and enable the button
		// again, so recycled cells do not keep that state.
		assertEquals(View.GONE, find(reused, R.id.rl_over).getVisibility());
		assertTrue(find(reused, R.id.img_button).isEnabled());
		View packet = cell(packets, 0);
		assertEquals("10元", text(packet, R.id.tv_money));
		assertEquals("200", text(packet, R.id.tv_candynum));
		// The packet costs 200 points and has 100 left.
		assertEquals("100", text(packet, R.id.tv_remain));
		assertEquals(View.GONE, find(packet, R.id.rl_over).getVisibility());
	}

	/** 100元体验金 and then a 10元红包 for points, then on to investing. */
	@Test
	public void redeemPointsForAwards() {
		View mall = mall();
		click(cell(find(mall, R.id.tyj), 0), R.id.img_button);
		View exchange = page("MALLEXCHANGE");
		assertEquals("100元体验金", text(exchange, R.id.tv_detail_tyj));
		assertEquals("100", text(exchange, R.id.tv_minus));
		assertEquals("350", text(exchange, R.id.tv_mycandy));
		type(exchange, R.id.ed_pwd, "pay12345");
		click(exchange, R.id.img_sure);
		assertEquals("兑换成功", toast());
		assertEquals(View.VISIBLE, find(exchange, R.id.img_invest_button).getVisibility());
		State.User user = server.state().userByName("zhangsan01");
		// Redeeming the 100-point item takes points from 350 to 250 and leaves the user's
		// experience money at 1100. Item 601's awardCount then reads 49.
		assertEquals(250, user.points);
		assertEquals(1100, user.experience, 0);
		assertEquals("49", State.str(server.state().row("mallItems", "601"), "awardCount"));

		click(exchange, R.id.img_delete);
		click(cell(find(page("MAll"), R.id.hb), 0), R.id.img_button);
		View coupon = page("MALLCOUPON");
		assertEquals("10元红包", text(coupon, R.id.tv_hb));
		assertEquals("10元", text(coupon, R.id.tv_money));
		type(coupon, R.id.ed_pwd, "pay12345");
		click(coupon, R.id.img_sure);
		assertEquals("兑换成功", toast());
		// The 10元红包 costs 200, so the user's points fall from 250 to 50, and the user's coupon and
		// award tables each gain the redemption.
		assertEquals(50, user.points);
		assertEquals(3, server.state().table("userCoupons").size());
		assertEquals(5, server.state().table("awardHistory").size());

		click(coupon, R.id.img_invest_button);
		settle();
		// The invest button returns to home with the project tab checked.
		assertTrue(home().isVisible());
		assertEquals(R.id.rb_project, home().getRadioGroup().getCheckedRadioButtonId());
	}

	/** Three redemptions in two months, newest month first. */
	@Test
	public void redemptionHistory() {
		click(mall(), R.id.lay_candy);
		ExpandableListView records = find(page("MALLEXCHANGERECORD"), R.id.lv_exchange_record);
		ExpandableListAdapter groups = records.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		// Groups are months, newest first.
		assertEquals("2015-03", groups.getGroup(0));
		assertEquals("2015-01", groups.getGroup(1));
		assertEquals(1, groups.getChildrenCount(0));
		assertEquals(2, groups.getChildrenCount(1));
		View record = groups.getChildView(1, 0, false, null, records);
		assertEquals("01-20", text(record, R.id.tv_time));
		assertEquals("100", text(record, R.id.tv_candy));
		assertEquals("100元", text(record, R.id.tv_money));
		ImageView picture = find(record, R.id.img_picture);
		// The record's picture is the mall_yellow1 drawable, checked by the resource it was
		// created from.
		assertEquals(R.drawable.mall_yellow1, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/** A claim transfer of zhangsan01 in the shape the server stand-in keeps them. */
	private void transfer(String id, String investId, String status, String applyTime) {
		// worth 4160 is the remaining principal of 4000 plus 160 unpaid interest. The premium of
		// 50 is the price of 4050 minus the principal.
		add("transfers", "{id:'" + id + "',investId:'" + investId + "',userId:'1',loanId:'1002',loanName:'稳盈宝A1412',"
				+ "rate:0.12,corpus:4000,remainCorpus:4000,unPaidInterest:160,worth:4160,price:4050,premium:50,periods:4,"
				+ "unPaidPeriod:'4/6',period:'6个月',remainingTime:'4个月',investTime:'2014-12-03 15:00:00',"
				+ "applyTime:'" + applyTime + "',deadline:'2015-03-20 10:00:00',status:'" + status + "'}");
	}

	private static ListView transfers(View page) {
		// The ListView sits inside a PullToRefreshListView, and the rows are read from its
		// refreshable view.
		return ((PullToRefreshListView) find(page, R.id.listview_mytransfer)).getRefreshableView();
	}

	private static String loadedUrl(View web) {
		// Only detail_wv is read, the WebView of the screens tagged WEB.
		return shadowOf((WebView) find(web, R.id.detail_wv)).getLastLoadedUrl();
	}
}
