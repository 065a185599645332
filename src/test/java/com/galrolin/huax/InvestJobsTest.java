/*
 * Drives the home page, project lists, detail screens, invest screens and the claim-transfer
 * market from MainActivity against the seeded server state, checking both the texts shown and the
 * server tables afterwards. Some tests change server.state() before launch or between screens,
 * such as the home loan id, the offered version or an extra invest row, to steer what the app
 * loads next. Shared steps such as projects, openRow, page and back do the navigation; the private
 * steps at the end cover the market tab, borrower sub-pages, banners, the update file and push
 * tags.
 */
package com.galrolin.huax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrolin.huax.custom.flowpager.ViewFlow;
import com.galrolin.huax.utils.XYApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.message.PushAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Browsing projects and investing, each from MainActivity. */
public class InvestJobsTest extends InvestTestBase {

	@Test
	public void homeShowsTheBannersAndOpensTheFeaturedProjectByItsType() {
		launchMain();
		View index = home().getPagers().get(0).getRootView();
		ViewFlow banners = find(index, R.id.viewflow);
		// Five banners are loaded; banner() later selects indexes 0 to 4.
		assertEquals(5, banners.getmSideBuffer());
		// The selected banner's image has been set.
		assertNotNull(((ImageView) find(banners.getSelectedView(), R.id.imgView)).getDrawable());
		assertEquals("稳盈宝A1503", text(index, R.id.tv_projectname));
		assertEquals("10.0", text(index, R.id.tv_interest));
		// The term and amount come as a number plus a separate label, so the two texts are joined.
		assertEquals("6个月", text(index, R.id.tv_month) + text(index, R.id.tv_monthlabel));
		assertEquals("50万元", text(index, R.id.tv_amount) + text(index, R.id.tv_amountlabel));
		// A regular featured loan opens the regular detail screen.
		click(index, R.id.rl_project_main);
		assertEquals("稳盈宝A1503", text(page("PROJECTDETAIL"), R.id.txt_title));

		// Pointing homeLoanId at 1004 changes the featured loan; the home page shows it after the
		// return, and its type picks the experience detail screen.
		server.state().seed.addProperty("homeLoanId", "1004");
		back("PROJECTDETAIL");
		assertEquals("体验标T01", text(index, R.id.tv_projectname));
		click(index, R.id.rl_project_main);
		assertEquals("体验标T01", text(page("PROJECTEXPERIENCEDETAIL"), R.id.txt_title));
	}

	@Test
	public void bannersOpenTheLoanListAssuranceHolidayMallAndAnOutsidePage() {
		launchMain();
		banner(0);
		// Banner 0 switches the home pager to the invest tab, index 1.
		assertEquals(1, home().viewPager.getCurrentItem());
		// Back to the home tab, where the banner flow lives, before the next banner.
		click(home().getView(), R.id.rb_index);

		banner(1);
		assertEquals("安全保障", text(page("ASSURANCE"), R.id.txt_title));
		back("ASSURANCE");
		banner(2);
		// The holiday screen's invest button closes it and also switches to the invest tab.
		click(page("HOLIDAY"), R.id.button_invest);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("HOLIDAY"));
		assertEquals(1, home().viewPager.getCurrentItem());
		click(home().getView(), R.id.rb_index);

		banner(3);
		// The mall screen is only checked by leaving it.
		back("MALL");
		banner(4);
		View web = page("WEB");
		assertEquals("平台活动", text(web, R.id.txt_title));
		// Banner 4 loads a page under the API base URL in the WEB screen.
		assertEquals(XYApi.BASE_URL + "/wap/huodong.html", shadowOf((WebView) find(web, R.id.detail_wv)).getLastLoadedUrl());
	}

	@Test
	public void anUpdateThatIsNotThisAppSignedAlikeIsDeletedAndReported() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A seeded version of 1.1 makes the launch-time check offer an update dialog with the
		// seeded notes.
		server.state().seed.getAsJsonObject("version").addProperty("version", "1.1");
		launchMain();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1. 优化投资流程\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting starts the download; the test waits until the file check has written its log
		// entry.
		waitUntil("the download", () -> !ShadowLog.getLogsForTag("文件是否存在：").isEmpty());

		// Here no signature is set, so the file ends deleted, an error toast is shown and no
		// installer is started.
		assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
		assertFalse(downloaded().exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anUpdateSignedLikeThisAppIsDownloadedFromMoreAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] apk = "HUAX 1.1".getBytes("UTF-8");
		// The server answers the apk path with these bytes, so the saved file can be compared with
		// them.
		server.state().files.put("/upload/app/huax-1.1.apk", apk);
		JsonObject version = server.state().seed.getAsJsonObject("version");
		version.addProperty("version", "1.1");
		version.addProperty("apkurl", "/upload/app/huax-1.1.apk");
		// The device's package parser cannot read signatures here, so the test gives it what the
		// downloaded archive holds: this app, signed with the key of the installed one.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Signature key = new Signature("3082019a30820103a003020102");
		// The installed package and the archive get the same signature array.
		shadowOf(pm).getInternalMutablePackageInfo("com.galrolin.huax").signatures = new Signature[] { key };
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.galrolin.huax";
		archive.signatures = new Signature[] { key };
		// The archive info is keyed on the exact path the app saves to, so downloaded() must name
		// that file.
		shadowOf(pm).setPackageArchiveInfo(downloaded().getPath(), archive);

		// Launch offers the update again; declining it leaves the More tab's check row to be
		// tested.
		launchMain();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		click(home().getView(), R.id.rb_more);
		View more = home().getPagers().get(3).getRootView();
		// The More tab reports the newer version from the same seed.
		assertEquals("有新版本，可以更新", text(more, R.id.tv_check_context));
		click(more, R.id.rl_check);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Peeking leaves the intent queued, so getNextStartedActivity below still returns it.
		waitUntil("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer gets a content URI from the app's file provider under update/, with read
		// permission granted and the package-archive type.
		assertEquals(Uri.parse("content://com.galrolin.huax.fileprovider/update/HUAX_NEW.apk"), install.getData());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file holds exactly the bytes the server served.
		assertArrayEquals(apk, Files.readAllBytes(downloaded().toPath()));
	}

	@Test
	public void theProjectListShowsEachTypeAndOpensItsDetail() {
		launchMain();
		View list = projects();
		// The regular list holds three rows; row 1 is the second.
		assertEquals(3, list(list, R.id.lv_loan).getCount());
		assertEquals("稳盈宝A1412", text(row(list(list, R.id.lv_loan), 1), R.id.tv_project_name));
		assertEquals("新手专享N01", text(row(list(list, R.id.lv_newbie), 0), R.id.tv_project_name));
		assertEquals("15.0%", text(row(list(list, R.id.lv_newbie), 0), R.id.tv_project_ratenum));
		assertEquals("体验标T01", text(row(list(list, R.id.lv_experience), 0), R.id.tv_project_name));
		assertEquals("理财金标X01", text(row(list(list, R.id.lv_ticket), 0), R.id.tv_project_name));
		assertEquals("个人消费贷P01", text(row(list(list, R.id.lv_personal), 0), R.id.tv_project_name));
		// The car loan's amount is shown in units of 10,000 yuan.
		assertEquals("8万元", text(row(list(list, R.id.lv_car), 0), R.id.tv_project_moneynum));

		// openRow opens the detail screen whose tag fits the list's project type.
		assertEquals("稳盈宝A1412", text(openRow(list, R.id.lv_loan, 1, "PROJECTDETAIL"), R.id.txt_title));
		back("PROJECTDETAIL");
		assertEquals("新手专享N01", text(openRow(list, R.id.lv_newbie, 0, "PROJECTNEWBIEDETAIL"), R.id.txt_title));
		back("PROJECTNEWBIEDETAIL");
		assertEquals("车辆抵押贷C01", text(openRow(list, R.id.lv_car, 0, "CARPROJECTDETAIL"), R.id.txt_title));
	}

	@Test
	public void theDetailsOfARegularNewbieExperienceAndTicketProject() {
		launchMain();
		View list = projects();
		View detail = openRow(list, R.id.lv_loan, 0, "PROJECTDETAIL");
		assertEquals("10.0", text(detail, R.id.tv_detail_ratenum));
		assertEquals("320,000.00元", text(detail, R.id.tv_left_moneynum));
		assertEquals("3", text(detail, R.id.tv_invertnum));
		// swipe(400, 100) brings the lower detail_more section into view; swipe(100, 400) brings
		// back sv_layout.
		swipe(400, 100);
		assertEquals(View.VISIBLE, find(detail, R.id.detail_more).getVisibility());
		assertEquals("稳盈宝A1503", text(detail, R.id.tv_projectname));
		assertEquals("到期自动退出，本息返还至账户余额", text(detail, R.id.tv_dqtcfs));
		swipe(100, 400);
		assertEquals(View.VISIBLE, find(detail, R.id.sv_layout).getVisibility());
		back("PROJECTDETAIL");

		View newbie = openRow(list, R.id.lv_newbie, 0, "PROJECTNEWBIEDETAIL");
		assertEquals("30天", text(newbie, R.id.tv_detail_deadlinenum));
		assertEquals("123.29", text(newbie, R.id.tv_profit4));
		back("PROJECTNEWBIEDETAIL");
		// The experience project opens its own detail screen.
		assertEquals("8.0", text(openRow(list, R.id.lv_experience, 0, "PROJECTEXPERIENCEDETAIL"), R.id.tv_detail_ratenum));
		back("PROJECTEXPERIENCEDETAIL");
		View ticket = openRow(list, R.id.lv_ticket, 0, "PROJECTTICKETDETAIL");
		assertEquals("15天", text(ticket, R.id.tv_detail_deadlinenum));
		// The ticket detail's invest button is enabled.
		assertTrue(find(ticket, R.id.button_invest).isEnabled());
	}

	@Test
	public void theBorrowerFilesOfAPersonalAndACarLoan() {
		launchMain();
		View list = projects();
		View personal = openRow(list, R.id.lv_personal, 0, "PERSONALPROJECTDETAIL");
		swipe(400, 100);
		assertEquals("家庭装修", text(personal, R.id.tv_jkms));
		// Each borrower sub-page is opened, read and left; names and plates arrive masked.
		assertEquals("王**", fileText(personal, R.id.rl_rkrxx, "PERSONALPROJECTJKRDESCRIP", R.id.tv_name));
		assertEquals("60,000.00", fileText(personal, R.id.rl_zcxx, "ASSETSINFORMATION", R.id.tv_xyked));
		assertEquals("80,000.00", fileText(personal, R.id.rl_xyzk, "CREDITINFORMATION", R.id.tv_jkze));
		assertEquals("收入证明", fileText(personal, R.id.rl_rzxx, "REALNAMEAUTHENTICATION", R.id.tv_fiveleft));
		back("PERSONALPROJECTDETAIL");

		View car = openRow(list, R.id.lv_car, 0, "CARPROJECTDETAIL");
		swipe(400, 100);
		assertEquals("赵**", fileText(car, R.id.rl_jkrxx, "CARPROJECTJKRDESCRIP", R.id.tv_name));
		assertEquals("京A****5", fileText(car, R.id.rl_clxx, "CARPROJECTCLDESCRIP", R.id.tv_cph));
		assertEquals("车辆保险单", fileText(car, R.id.rl_rzxx, "CARAUTHENTICATION", R.id.tv_d_6left));
	}

	@Test
	public void aProjectsWebDocumentsAndTheirInvestButton() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		View list = projects();
		View car = openRow(list, R.id.lv_car, 0, "CARPROJECTDETAIL");
		swipe(400, 100);
		// Each row loads a page under the base URL; the invest button is on the agreement page.
		webDocument(car, R.id.rl_aqbz, "安全保障", "/app_aqbz2", "<h3>安全保障</h3>");
		back("INVESTWEB");
		webDocument(car, R.id.rl_xgcl, "相关材料", "/app_carimg/1007", "大众 帕萨特 1.8T");
		back("INVESTWEB");
		View web = webDocument(car, R.id.rl_jkxy, "投资协议", "/contract/jk", "<h3>借款协议</h3>");
		click(web, R.id.button_invest);
		// The agreement's invest button opens INVEST for the same car loan.
		assertEquals("车辆抵押贷C01", text(page("INVEST"), R.id.project_name));
	}

	/** A web row of a project's description opens INVESTWEB on its page, which the server answers with its text. */
	private View webDocument(View project, int row, String title, String path, String holds) {
		click(project, row);
		View web = page("INVESTWEB");
		assertEquals(title, text(web, R.id.txt_title));
		// The WebView shadow only records the URL it was given, so the page is fetched separately
		// to check what the server answers.
		assertEquals(XYApi.BASE_URL + path, shadowOf((WebView) find(web, R.id.detail_wv)).getLastLoadedUrl());
		assertTrue(fetchPage(XYApi.BASE_URL + path).contains(holds));
		return web;
	}

	@Test
	public void aProjectsInvestorList() {
		launchMain();
		View list = projects();
		// Tapping the investor count of the first regular loan opens a list of three investors,
		// names masked.
		click(row(list(list, R.id.lv_loan), 0), R.id.tv_project_invertnum);
		ListView investors = find(page("INVERTNUM"), R.id.inverst_coupons);
		assertEquals(3, investors.getCount());
		assertEquals("z***1", text(row(investors, 2), R.id.tv_record_person));
		assertEquals("5,000.00", text(row(investors, 2), R.id.tv_record_money));
		back("INVERTNUM");

		// An invest added straight to the server table for loan 1006; the next load of that loan's
		// investor list shows it in row 0.
		server.state().table("invests").add(JsonParser.parseString("{id:'5101',loanId:'1006',userId:'901',"
				+ "userName:'wangfang88',money:3000,interest:390,paidCorpus:0,paidInterest:0,status:'投标中',"
				+ "time:'2015-03-04 11:00:00',from:'from_web'}").getAsJsonObject());
		View personal = openRow(list, R.id.lv_personal, 0, "PERSONALPROJECTDETAIL");
		click(personal, R.id.rl_invertnum);
		assertEquals("w***8", text(row(list(page("INVERTNUM"), R.id.inverst_coupons), 0), R.id.tv_record_person));
		back("INVERTNUM");
		// The lower part holds the second investor-record row, which opens INVERTNUMTWO.
		swipe(400, 100);
		click(personal, R.id.rl_tzjl);
		assertEquals("3,000.00", text(row(list(page("INVERTNUMTWO"), R.id.inverst_coupons), 0), R.id.tv_record_money));
	}

	@Test
	public void investInARegularProjectFromTheListAndInAPersonalOneFromItsAssets() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		View list = projects();
		// The tender button on the first regular row opens INVEST with the user's balance and the
		// loan's remaining principal.
		click(row(list(list, R.id.lv_loan), 0), R.id.btn_project_tender);
		View invest = page("INVEST");
		assertEquals("52,000.00", text(invest, R.id.tv_balance));
		assertEquals("320,000.00", text(invest, R.id.textView_project_balance));
		invest(invest, "1000", "pay12345");
		// After confirming, the success dialog's OK closes INVEST.
		assertEquals("投资成功！", dialogMessage());
		dialogButton(R.id.positiveButton);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("INVEST"));

		State.User u = server.state().userByName("zhangsan01");
		// 1000 invested: balance 52000 becomes 51000, remaining principal 320000 becomes 319000,
		// and the loan has a fourth investor.
		assertEquals(51000, u.balance, 0);
		assertEquals(6000, u.frozen, 0);
		assertEquals(319000, State.num(server.state().loan("1001"), "sybj"), 0);
		assertEquals("4", State.str(server.state().loan("1001"), "investNum"));
		JsonObject made = last(server.state().table("invests"));
		assertEquals("1001", State.str(made, "loanId"));
		assertEquals("投标中", State.str(made, "status"));
		// 50 equals 1000 at 10.0% for 6 months: 1000 × 0.10 × 6 / 12.
		assertEquals(50, State.num(made, "interest"), 0);
		// tags() is polled because the loan-name tag appears on the push agent only after the
		// investment.
		waitUntil("the push tag", () -> tags().contains("稳盈宝A1503"));

		View personal = openRow(list, R.id.lv_personal, 0, "PERSONALPROJECTDETAIL");
		swipe(400, 100);
		// The personal loan is invested in from its assets sub-page.
		click(personal, R.id.rl_zcxx);
		click(page("ASSETSINFORMATION"), R.id.button_invest);
		invest = page("INVEST");
		assertEquals("个人消费贷P01", text(invest, R.id.project_name));
		invest(invest, "2000", "pay12345");
		dialogButton(R.id.positiveButton);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("INVEST"));
		// 2000 more takes the balance from 51000 to 49000.
		assertEquals(49000, u.balance, 0);
		assertEquals(48000, State.num(server.state().loan("1006"), "sybj"), 0);
		assertEquals(4, State.num(server.state().loan("1006"), "jd"), 0);
	}

	@Test
	public void chooseRedPacketsForAnInvestment() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(row(list(projects(), R.id.lv_loan), 0), R.id.btn_project_tender);
		View invest = page("INVEST");
		assertEquals("2个红包未使用", text(invest, R.id.tv_unused_coupons) + text(invest, R.id.tv_unused_coupons_lable));
		ListView packets = redPackets(invest, "3000");
		assertEquals("¥10", text(row(packets, 0), R.id.coupons_money));
		assertEquals("投资满2000可用", text(row(packets, 1), R.id.coupons_lowerLimitMoney));
		// Both packets are chosen; the first is ¥10, so the second is ¥20 for the 30 shown.
		packets.performItemClick(row(packets, 0), 0, 0);
		packets.performItemClick(row(packets, 1), 1, 1);
		click(page("INVESTCOUPONS"), R.id.btn_right);
		assertEquals("30元", text(invest, R.id.tv_coupons_money));

		type(invest, R.id.et_invest_cashpassword, "pay12345");
		click(invest, R.id.button_invest_confirm);
		dialogButton(R.id.positiveButton);
		assertEquals("投资成功！", dialogMessage());
		// With 3000 invested and 30 covered by packets, the balance drops by 3000 − 30 = 2970.
		assertEquals(52000 - 2970, server.state().userByName("zhangsan01").balance, 0);
		// Both chosen coupons are marked used.
		assertEquals("used", State.str(server.state().row("userCoupons", "701"), "status"));
		assertEquals("used", State.str(server.state().row("userCoupons", "702"), "status"));
	}

	@Test
	public void investTheExperienceMoneyFromTheHomePage() {
		// Set before launch, so the first home load already features the experience loan.
		server.state().seed.addProperty("homeLoanId", "1004");
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(home().getView(), R.id.rb_index);
		click(home().getPagers().get(0).getRootView(), R.id.btn_invert);
		View invest = page("INVESTEXPERIENCE");
		// The experience amount is filled in for the user.
		assertEquals("1,000.00", text(invest, R.id.et_invest_money));
		type(invest, R.id.et_invest_cashpassword, "pay12345");
		// The confirm button ignores a tap within 500 ms of the last, so the test pauses before
		// it.
		clickAfterPause(invest, R.id.button_invest_confirm);
		// A confirmation dialog comes first; its OK sends the investment.
		assertEquals("您确定投资\n1000.00元吗？", dialogMessage());
		dialogButton(R.id.positiveButton);
		assertEquals("投资成功！", dialogMessage());

		// The experience money is spent to 0, and the new invest row holds the 1000.
		assertEquals(0, server.state().userByName("zhangsan01").experience, 0);
		JsonObject made = last(server.state().table("invests"));
		assertEquals("1004", State.str(made, "loanId"));
		assertEquals(1000, State.num(made, "money"), 0);
	}

	@Test
	public void investFinanceVouchersInATicketProject() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		click(openRow(projects(), R.id.lv_ticket, 0, "PROJECTTICKETDETAIL"), R.id.button_invest);
		View invest = page("INVESTXIYANGYANG");
		// The ticket balance is 200.00; 150 fits the 50-yuan minimum and step.
		assertEquals("200.00", text(invest, R.id.tv_balance));
		assertEquals("50元起投，50元递增", ((android.widget.EditText) find(invest, R.id.et_invest_money)).getHint().toString());
		type(invest, R.id.et_invest_money, "150");
		type(invest, R.id.et_invest_cashpassword, "pay12345");
		clickAfterPause(invest, R.id.button_invest_confirm);
		// The first OK confirms, the second closes the success dialog and INVESTXIYANGYANG.
		dialogButton(R.id.positiveButton);
		assertEquals("投资成功！", dialogMessage());
		dialogButton(R.id.positiveButton);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("INVESTXIYANGYANG"));

		// 200 − 150 leaves 50 in tickets, and the loan's remaining principal is 150 lower at
		// 199850.
		assertEquals(50, server.state().userByName("zhangsan01").ticket, 0);
		assertEquals(199850, State.num(server.state().loan("1005"), "sybj"), 0);
		// A ticket flow row records the investment.
		assertEquals("投资理财金项目", State.str(last(server.state().table("ticketFlows")), "type_info"));
	}

	@Test
	public void theClaimTransferMarketSortsAndOpensAListing() {
		launchMain();
		View market = market();
		ListView offers = list(market, R.id.listview_project_invest);
		assertEquals("稳盈宝A1411", text(row(offers, 0), R.id.tv_loan_name));
		assertEquals("稳盈宝A1412", text(row(offers, 1), R.id.tv_loan_name));
		// A second tap on the same sort reverses it: 20,000 first, then 190,000.
		click(market, R.id.ib_sort_zrbj);
		assertEquals("20,000.00元", text(row(offers, 0), R.id.project_invest_bj));
		click(market, R.id.ib_sort_zrbj);
		assertEquals("190,000.00元", text(row(offers, 0), R.id.project_invest_bj));
		click(market, R.id.ib_sort_ll);
		assertEquals("12.0%", text(row(offers, 0), R.id.project_invest_rate));
		click(market, R.id.ib_sort_zrj);
		assertEquals("1,000.00元", text(row(offers, 0), R.id.project_invest_zrj));

		// After the sorts, row 1 is A1411, whose listing opens.
		offers.performItemClick(row(offers, 1), 1, 1);
		View detail = page("INVESTDETAIL");
		assertEquals("稳盈宝A1411", text(detail, R.id.tv_loan_name));
		assertEquals("20,300.00元", text(detail, R.id.tv_price));
		assertEquals("21,650.00元", text(detail, R.id.textView_invest_money));
		click(detail, R.id.button_invest);
		// Without a log-in, the buy button asks the user to log in.
		assertEquals("您尚未登录\n是否登陆？", dialogMessage());
	}

	@Test
	public void buyATransferredClaim() {
		launchMain();
		loginAs("zhangsan01", "abc12345");
		ListView offers = list(market(), R.id.listview_project_invest);
		// Unsorted, row 0 is A1411 again, and its buy-now button opens the purchase screen.
		click(row(offers, 0), R.id.btn_invest_ljgm);
		View buy = page("PROJECTINVESTDETAIL");
		assertEquals("稳盈宝A1411", text(buy, R.id.tv_loan_name));
		assertEquals("52,000.00", text(buy, R.id.tv_balance));
		type(buy, R.id.et_cashpassword, "pay12345");
		// The buy button ignores a tap within 500 ms of the last, so the test pauses before it.
		clickAfterPause(buy, R.id.button_invest);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("PROJECTINVESTDETAIL"));

		// The transfer price 20300 comes off the balance.
		assertEquals(52000 - 20300, server.state().userByName("zhangsan01").balance, 0);
		JsonObject sold = server.state().row("transfers", "8002");
		// Transfer 8002 is closed with buyerId 1, the seller's invest 5006 marked transferred, and
		// a new invest of 20000 principal points at the transfer.
		assertEquals("已转出", State.str(sold, "status"));
		assertEquals("1", State.str(sold, "buyerId"));
		assertEquals("已转让", State.str(server.state().row("invests", "5006"), "status"));
		JsonObject bought = last(server.state().table("invests"));
		assertEquals("8002", State.str(bought, "transferId"));
		assertEquals(20000, State.num(bought, "money"), 0);
	}

	// ---- steps

	/** The claim-transfer market (债权转让) of the invest tab, once loaded. */
	private View market() {
		// The market's text tab switches the invest page, pager index 1, to the transfer list.
		click(projects(), R.id.txt_zqzr);
		return home().getPagers().get(1).getRootView();
	}

	/** Taps a row of a borrower file, reads a text of the sub-page it opens and leaves it. */
	private String fileText(View detail, int rowId, String tag, int textId) {
		click(detail, rowId);
		String read = text(page(tag), textId);
		back(tag);
		return read;
	}

	private void banner(int i) {
		ViewFlow banners = find(home().getPagers().get(0).getRootView(), R.id.viewflow);
		// Selects banner i, then clicks its view directly.
		banners.setSelection(i);
		banners.getSelectedView().performClick();
		settle();
	}

	/** Where both update paths write the downloaded file: the app's own files folder. */
	private static File downloaded() {
		// Both update tests compare against this file.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "HUAX_NEW.apk");
	}

	private List<String> tags() {
		try {
			// Rethrows unchecked, so the lambda passed to waitUntil can call it.
			return PushAgent.getInstance(main).getTagManager().b();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
