/*
 * Part of the stand-in for the platform's API server (see StubServer): records: my investments and
 * repayments, my transfers, letters, coupons and points; site notices, the daily sign-in and the points mall;
 * the pages of a loan contract and of a notice.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubserver.State.User;

public class RecordMethods {

	/** The tab of My investments (op) → the status of the "invests" rows it lists. */
	private static final Map<String, String> INVEST_TABS = Map.of("hk", "还款中", "tb", "投标中", "jq", "完成");
	/** The node list (termId) → the seed table it shows. */
	private static final Map<String, String> NODES = Map.of("wangzhangonggao", "notices", "helpCenter", "helps");

	public RecordMethods(StubServer server) {
		server.register("myInvestRequestHandler", this::myInvests);
		server.register("InvestRepayRequestHandler", this::investRepay);
		server.register("myTransferHandler", this::myTransfers);
		server.register("transferApplyHandler", this::transferApply);
		server.register("cancelTransfer", this::cancelTransfer);
		server.register("myCouponRequestHandler", this::myCoupons);
		server.register("pointDetailHandlerImpl", this::pointDetail);
		server.register("nodeRequestHandler", this::node);
		server.register("messageRequestHandler", this::messages);
		server.register("unreadMessageCountRequestHandler", this::unreadCount);
		server.register("readedMessageRequestHandler", this::readMessage);
		server.register("deleteMessageRequestHandler", this::deleteMessage);
		server.register("signHandlerImpl", this::signInfo);
		server.register("signActionHandlerImpl", this::sign);
		server.register("userAwardPortalOfAndroidHandler", this::mallPortal);
		server.register("userAwardPortalHandlerImpl", this::mallItems);
		server.register("userAwardExchangeHandler", this::exchange);
		server.register("userAwardHistoryHandlerImpl", this::exchangeHistory);
		server.page("/contract/phone/", ex -> contractPage(ex, server.state()));
		server.page("/wap/gonggao/", ex -> noticePage(ex, server.state()));
	}

	/** GET /contract/phone/{investId}: the loan contract of an investment; 404 for an unknown id. */
	private static void contractPage(HttpExchange ex, State s) throws IOException {
		JsonObject inv = s.row("invests", StubServer.lastSegment(ex));
		JsonObject loan = inv == null ? null : s.loan(State.str(inv, "loanId"));
		User u = inv == null ? null : s.user(State.str(inv, "userId"));
		if (loan == null || u == null) {
			StubServer.html(ex, "借款合同", null);
			return;
		}
		String name = u.realname != null ? u.realname : u.username;
		StubServer.html(ex, "借款合同", "<p>项目：" + State.str(loan, "name") + "</p><p>出借人："
				+ name.charAt(0) + "*".repeat(name.length() - 1) + "</p><p>出借金额：" + State.money(State.num(inv, "money"))
				+ "元</p><p>年利率：" + State.money(State.num(loan, "rate") * 100) + "%</p><p>借款期限："
				+ (int) State.num(loan, "deadline") + ("day".equals(State.str(loan, "repayTimeUnit")) ? "天" : "个月")
				+ "</p><p>出借日期：" + State.str(inv, "time") + "</p>");
	}

	/** GET /wap/gonggao/{noticeId}: a site notice's title, time and text; 404 for an unknown id. */
	private static void noticePage(HttpExchange ex, State s) throws IOException {
		JsonObject n = s.row("notices", StubServer.lastSegment(ex));
		StubServer.html(ex, "网站公告", n == null ? null : "<h4>" + State.str(n, "title") + "</h4><p>"
				+ State.str(n, "createTime") + "</p><p>" + State.str(n, "description") + "</p>");
	}

	/**
	 * One page (curPage from 1, "0" counts as 1; size) of rows in the app's paging shape {curPage, data,
	 * limit, maxPage, maxSize, size, start}; null past the last page, which the lists take as "no more data".
	 */
	private static JsonObject page(Request req, List<JsonObject> rows) {
		int curPage = Math.max(1, req.integer("curPage", 1));
		int size = req.integer("size", 20);
		int start = (curPage - 1) * size;
		if (curPage > 1 && start >= rows.size()) {
			return null;
		}
		JsonArray data = new JsonArray();
		for (JsonObject r : rows.subList(start, Math.min(rows.size(), start + size))) {
			data.add(r);
		}
		JsonObject o = new JsonObject();
		o.addProperty("curPage", curPage);
		o.add("data", data);
		o.addProperty("limit", size);
		o.addProperty("maxPage", (rows.size() + size - 1) / size);
		o.addProperty("maxSize", rows.size());
		o.addProperty("size", data.size());
		o.addProperty("start", start);
		return o;
	}

	/** The rows of a table that match, newest first by the time key. */
	private static List<JsonObject> rows(State s, String table, Predicate<JsonObject> which, String timeKey) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : s.table(table)) {
			if (which.test(r)) {
				list.add(r);
			}
		}
		list.sort(Comparator.comparing((JsonObject r) -> State.str(r, timeKey)).reversed());
		return list;
	}

	private static Predicate<JsonObject> of(User u) {
		return r -> u.id.equals(State.str(r, "userId"));
	}

	/** The time so many days from now, as State.now() writes it. */
	private static String inDays(int days) {
		return LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String percent(double fraction) {
		return BigDecimal.valueOf(fraction).movePointRight(2).stripTrailingZeros().toPlainString();
	}

	// ---- my investments and their repayments

	/**
	 * The repayment plan of an "invests" row, as InvestRepayBean: its periods ("periods" of the row, else
	 * the loan's: its deadline in months, or one period for a loan in days) fall due one month (or the
	 * deadline in days) apart from the row's time, interest spread evenly, the corpus with the last; the
	 * first ones are complete as far as paidInterest reaches (all of them once the row is 完成).
	 */
	private static List<JsonObject> plan(State s, JsonObject inv) {
		JsonObject loan = s.loan(State.str(inv, "loanId"));
		boolean days = "day".equals(State.str(loan, "repayTimeUnit"));
		int deadline = (int) State.num(loan, "deadline");
		int n = inv.has("periods") ? (int) State.num(inv, "periods") : days ? 1 : deadline;
		double interest = State.num(inv, "interest") / n;
		long paid = "完成".equals(State.str(inv, "status")) ? n
				: interest == 0 ? 0 : Math.round(State.num(inv, "paidInterest") / interest);
		LocalDate start = LocalDate.parse(State.str(inv, "time").substring(0, 10));
		List<JsonObject> plan = new ArrayList<JsonObject>();
		for (int k = 1; k <= n; k++) {
			JsonObject p = new JsonObject();
			p.addProperty("id", State.str(inv, "id") + "-" + k);
			p.addProperty("period", k);
			p.addProperty("length", n);
			p.addProperty("repayDay", (days ? start.plusDays(deadline) : start.plusMonths(k)).toString());
			p.addProperty("interest", interest);
			p.addProperty("corpus", k == n ? State.num(inv, "money") : 0);
			p.addProperty("fee", 0);
			p.addProperty("defaultInterest", 0);
			p.addProperty("status", k <= paid ? "complete" : "repaying");
			plan.add(p);
		}
		return plan;
	}

	/** The figures of an "invests" row still to be repaid: {unPaidCorpus, unPaidInterest, unPaidMoney, unPaidPeriod, periods}. */
	private static JsonObject unpaid(State s, JsonObject inv) {
		List<JsonObject> plan = plan(s, inv);
		long left = plan.stream().filter(p -> !"complete".equals(State.str(p, "status"))).count();
		double corpus = State.num(inv, "money") - State.num(inv, "paidCorpus");
		double interest = State.num(inv, "interest") - State.num(inv, "paidInterest");
		JsonObject o = new JsonObject();
		o.addProperty("unPaidCorpus", corpus);
		o.addProperty("unPaidInterest", interest);
		o.addProperty("unPaidMoney", corpus + interest);
		o.addProperty("unPaidPeriod", left);
		o.addProperty("periods", left + "/" + plan.size());
		JsonObject loan = s.loan(State.str(inv, "loanId"));
		o.addProperty("remainingTime", "day".equals(State.str(loan, "repayTimeUnit"))
				? (left == 0 ? 0 : (int) State.num(loan, "deadline")) + "天" : left + "个月");
		return o;
	}

	/** {userId, op: hk | tb | jq, curPage, size} → MyInvestBean of the user's 还款中 | 投标中 | 完成 invests. */
	private Reply myInvests(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		String status = INVEST_TABS.get(req.str("op"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject inv : rows(s, "invests", of(u).and(r -> State.str(r, "status").equals(status)), "time")) {
			items.add(investItem(s, inv));
		}
		return Reply.ok(page(req, items));
	}

	/** An "invests" row as MyInvestBean.InvestItem. */
	private static JsonObject investItem(State s, JsonObject inv) {
		JsonObject loan = s.loan(State.str(inv, "loanId"));
		List<JsonObject> plan = plan(s, inv);
		JsonObject left = unpaid(s, inv);
		int paidPeriods = plan.size() - (int) State.num(left, "unPaidPeriod");
		double money = State.num(inv, "money");
		JsonObject o = new JsonObject();
		o.addProperty("id", State.str(inv, "id"));
		o.addProperty("loanId", State.str(inv, "loanId"));
		o.addProperty("loanName", State.str(loan, "name"));
		o.addProperty("loanInfoType", State.str(loan, "loanInfoType"));
		o.addProperty("loanMoney", State.money(State.num(loan, "loanMoney")));
		o.add("rate", loan.get("rate"));
		o.addProperty("ratePercent", percent(State.num(loan, "rate")));
		o.add("jd", loan.get("jd"));
		o.addProperty("investMoney", money);
		o.addProperty("money", money);
		o.addProperty("isAutoInvest", "from_auto".equals(State.str(inv, "from")));
		o.addProperty("qs", paidPeriods + "/" + plan.size());
		o.addProperty("remainTime", State.str(left, "remainingTime"));
		o.addProperty("time", State.str(inv, "time"));
		o.addProperty("completeTime", State.str(plan.get(plan.size() - 1), "repayDay"));
		JsonObject road = new JsonObject();
		double paidCorpus = State.num(inv, "paidCorpus");
		double paidInterest = State.num(inv, "paidInterest");
		road.addProperty("paidCorpus", paidCorpus);
		road.addProperty("paidInterest", paidInterest);
		road.addProperty("paidMoney", paidCorpus + paidInterest);
		road.addProperty("paidPeriod", paidPeriods);
		road.add("unPaidCorpus", left.get("unPaidCorpus"));
		road.add("unPaidInterest", left.get("unPaidInterest"));
		road.add("unPaidMoney", left.get("unPaidMoney"));
		road.add("unPaidPeriod", left.get("unPaidPeriod"));
		for (JsonObject p : plan) {
			if (!"complete".equals(State.str(p, "status"))) {
				road.add("nextRepayDate", p.get("repayDay"));
				road.add("nextRepayInterest", p.get("interest"));
				road.add("nextRepayCorpus", p.get("corpus"));
				road.addProperty("nextRepayMoney", State.num(p, "interest") + State.num(p, "corpus"));
				break;
			}
		}
		o.add("repayRoadmap", road);
		return o;
	}

	/** {investId} → [InvestRepayBean], the plan of the investment. */
	private Reply investRepay(Request req, State s) {
		JsonObject inv = s.row("invests", req.str("investId"));
		if (inv == null) {
			return Reply.fail("INVEST_NOT_FIND", "投资记录不存在");
		}
		return Reply.ok(plan(s, inv));
	}

	// ---- my claim transfers

	/** The 转让中 transfer of an investment, or null. */
	private static JsonObject transferring(State s, String investId) {
		for (JsonObject t : s.table("transfers")) {
			if (investId.equals(State.str(t, "investId")) && "转让中".equals(State.str(t, "status"))) {
				return t;
			}
		}
		return null;
	}

	/**
	 * {userId, type, curPage, size} → purchased (invests bought from a transfer) and can-transfer (还款中
	 * invests not in transfer): IndexMyTransferInvest; transfering (转让中) and turned-out (已转出) transfers:
	 * IndexMyTransferApply. INVEST_NOT_FIND when the tab is empty.
	 */
	private Reply myTransfers(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		String type = req.str("type");
		List<JsonObject> items = new ArrayList<JsonObject>();
		if ("purchased".equals(type) || "can-transfer".equals(type)) {
			boolean purchased = "purchased".equals(type);
			Predicate<JsonObject> which = purchased ? r -> r.has("transferId")
					: r -> "还款中".equals(State.str(r, "status")) && transferring(s, State.str(r, "id")) == null;
			for (JsonObject inv : rows(s, "invests", of(u).and(which), "time")) {
				items.add(claim(s, inv, purchased));
			}
		} else {
			String status = "transfering".equals(type) ? "转让中" : "已转出";
			for (JsonObject t : rows(s, "transfers", of(u).and(r -> status.equals(State.str(r, "status"))), "applyTime")) {
				items.add(apply(t));
			}
		}
		if (items.isEmpty()) {
			return Reply.fail("INVEST_NOT_FIND", "暂无债权");
		}
		return Reply.ok(page(req, items));
	}

	/** An "invests" row as MyTransferInvest (id = the investment's id). */
	private static JsonObject claim(State s, JsonObject inv, boolean purchased) {
		JsonObject loan = s.loan(State.str(inv, "loanId"));
		JsonObject o = unpaid(s, inv);
		o.addProperty("id", State.str(inv, "id"));
		o.addProperty("loanName", State.str(loan, "name"));
		o.add("loanRate", loan.get("rate"));
		o.add("investMoney", inv.get("money"));
		o.add("money", o.get("unPaidCorpus"));
		o.addProperty("paidInterest", State.num(inv, "paidInterest"));
		o.add("worth", o.get("unPaidMoney"));
		o.addProperty("transferApplyCorpus", purchased ? State.num(inv, "money") : 0);
		o.addProperty("time", State.str(inv, "time"));
		return o;
	}

	/** A "transfers" row as MyTransferApply (worth = the price asked, remainWorth = the claim's worth). */
	private static JsonObject apply(JsonObject t) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "loanId", "loanName", "rate", "corpus", "remainCorpus", "premium",
				"applyTime", "deadline", "unPaidPeriod", "period", "investTime" }) {
			o.add(k, t.get(k));
		}
		o.add("worth", t.get("price"));
		o.add("remainWorth", t.get("worth"));
		return o;
	}

	/** {userId, investId, price} → a 转让中 "transfers" row for the user's 还款中 investment. */
	private Reply transferApply(Request req, State s) {
		JsonObject inv = s.row("invests", req.str("investId"));
		if (inv == null || !State.str(inv, "userId").equals(req.str("userId"))
				|| !"还款中".equals(State.str(inv, "status")) || transferring(s, State.str(inv, "id")) != null) {
			return Reply.fail("TRANSFER_NOT_ALLOWED", "该债权不可转让");
		}
		double price;
		try {
			price = Double.parseDouble(req.str("price"));
		} catch (RuntimeException e) {
			price = 0;
		}
		if (!(price > 0)) {
			return Reply.fail("PRICE_ERROR", "转让价格不正确");
		}
		JsonObject loan = s.loan(State.str(inv, "loanId"));
		JsonObject left = unpaid(s, inv);
		JsonObject t = new JsonObject();
		t.addProperty("id", s.newId());
		t.addProperty("investId", State.str(inv, "id"));
		t.addProperty("userId", State.str(inv, "userId"));
		t.addProperty("loanId", State.str(inv, "loanId"));
		t.addProperty("loanName", State.str(loan, "name"));
		t.add("rate", loan.get("rate"));
		t.add("corpus", inv.get("money"));
		t.add("remainCorpus", left.get("unPaidCorpus"));
		t.add("unPaidInterest", left.get("unPaidInterest"));
		t.add("worth", left.get("unPaidMoney"));
		t.addProperty("price", price);
		t.addProperty("premium", price - State.num(left, "unPaidCorpus"));
		t.add("periods", left.get("unPaidPeriod"));
		t.add("unPaidPeriod", left.get("periods"));
		t.addProperty("period", (int) State.num(loan, "deadline")
				+ ("day".equals(State.str(loan, "repayTimeUnit")) ? "天" : "个月"));
		t.add("remainingTime", left.get("remainingTime"));
		t.addProperty("investTime", State.str(inv, "time"));
		t.addProperty("applyTime", State.now());
		t.addProperty("deadline", inDays(7));
		t.addProperty("status", "转让中");
		s.table("transfers").add(t);
		return Reply.ok().msg("转让申请成功");
	}

	/** {investTransferId} → the 转让中 transfer is withdrawn (已撤销); its investment can be transferred again. */
	private Reply cancelTransfer(Request req, State s) {
		JsonObject t = s.row("transfers", req.str("investTransferId"));
		if (t == null || !"转让中".equals(State.str(t, "status"))) {
			return Reply.fail("TRANSFER_NOT_FIND", "该转让申请不存在或已结束");
		}
		t.addProperty("status", "已撤销");
		return Reply.ok().msg("取消转让申请成功");
	}

	// ---- red packets and points

	/** {userId, curPage, size} → CouponsBean of the user's "userCoupons". */
	private Reply myCoupons(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		return Reply.ok(page(req, rows(s, "userCoupons", of(u), "generateTime")));
	}

	/** {userId, curPage, size} → IntegralItem of the user's "pointLogs". */
	private Reply pointDetail(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		return Reply.ok(page(req, rows(s, "pointLogs", of(u), "time")));
	}

	/** Adds or takes points and logs it in "pointLogs" (IntegralItemDetail rows + userId). */
	private static void points(State s, User u, int points, String type, String typeInfo) {
		u.points += points;
		JsonObject log = new JsonObject();
		log.addProperty("id", s.newId());
		log.addProperty("userId", u.id);
		log.addProperty("operateType", points < 0 ? "minus" : "add");
		log.addProperty("point", String.valueOf(Math.abs(points)));
		log.addProperty("type", type);
		log.addProperty("typeInfo", typeInfo);
		log.addProperty("remark", typeInfo);
		log.addProperty("time", State.now());
		s.table("pointLogs").add(log);
	}

	// ---- notices and letters

	/** {termId: wangzhangonggao | helpCenter, curPage, size} → NoticeBean {data} of "notices" | "helps". */
	private Reply node(Request req, State s) {
		String table = NODES.get(req.str("termId"));
		if (table == null) {
			return Reply.fail("NODE_NOT_FIND", "栏目不存在");
		}
		return Reply.ok(page(req, rows(s, table, r -> true, "createTime")));
	}

	/** {userId, status: 0 unread | 1 read, curPage, size} → LetterBean of the user's "letters". */
	private Reply messages(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		String status = req.str("status");
		return Reply.ok(page(req, rows(s, "letters", of(u).and(r -> status.equals(State.str(r, "status"))),
				"receiveTime")));
	}

	/** {userId} → the number of unread letters, as text. */
	private Reply unreadCount(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		return Reply.ok(String.valueOf(rows(s, "letters", of(u).and(r -> "0".equals(State.str(r, "status"))),
				"receiveTime").size()));
	}

	/** {inBoxId} → the letter is read (status 1). */
	private Reply readMessage(Request req, State s) {
		JsonObject letter = s.row("letters", req.str("inBoxId"));
		if (letter == null) {
			return Reply.fail("MESSAGE_NOT_FIND", "信件不存在");
		}
		letter.addProperty("status", "1");
		return Reply.ok();
	}

	/** {inBoxId} → the letter is gone. */
	private Reply deleteMessage(Request req, State s) {
		JsonObject letter = s.row("letters", req.str("inBoxId"));
		if (letter == null) {
			return Reply.fail("MESSAGE_NOT_FIND", "信件不存在");
		}
		s.table("letters").remove(letter);
		return Reply.ok().msg("删除成功");
	}

	// ---- daily sign-in

	/** Points of the k-th sign-in of a month: 20 from the gift box of every 7th, else 5. */
	private static int signPoints(int k) {
		return k % 7 == 0 ? 20 : 5;
	}

	/** The user's "signs" rows ({userId, date, point}) of this month. */
	private static List<JsonObject> signsThisMonth(State s, User u) {
		String month = LocalDate.now().toString().substring(0, 7);
		return rows(s, "signs", of(u).and(r -> State.str(r, "date").startsWith(month)), "date");
	}

	/**
	 * {userId} → BaseResponse&lt;List&lt;SignBean&gt;&gt;: signNumber (points from this month's sign-ins),
	 * sumPoint (all the user's points), signRuleSRC, monthDays, signDays (sign-ins this month), haveDoSign
	 * ("1" once signed today), listJSON (one SignBean per day: the k-th sign-in's reward).
	 */
	private Reply signInfo(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		List<JsonObject> signs = signsThisMonth(s, u);
		int monthPoints = 0;
		for (JsonObject sign : signs) {
			monthPoints += (int) State.num(sign, "point");
		}
		int monthDays = LocalDate.now().lengthOfMonth();
		JsonArray days = new JsonArray();
		for (int k = 1; k <= monthDays; k++) {
			JsonObject day = new JsonObject();
			day.addProperty("signDay", String.valueOf(k));
			day.addProperty("isRandom", k % 7 == 0 ? "1" : "0");
			day.addProperty("goodsNumber", State.money(signPoints(k)));
			days.add(day);
		}
		boolean today = !signs.isEmpty() && LocalDate.now().toString().equals(State.str(signs.get(0), "date"));
		JsonObject o = new JsonObject();
		o.addProperty("signNumber", State.money(monthPoints));
		o.addProperty("sumPoint", String.valueOf(u.points));
		o.addProperty("signRuleSRC", "/wap/signRule.html");
		o.addProperty("monthDays", String.valueOf(monthDays));
		o.addProperty("signDays", String.valueOf(signs.size()));
		o.addProperty("haveDoSign", today ? "1" : "0");
		o.add("listJSON", days);
		return Reply.ok(o);
	}

	/** {userId, signFrom} → BaseStringResponse {signNumber, msg}: today's sign-in and its points; once a day. */
	private Reply sign(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		List<JsonObject> signs = signsThisMonth(s, u);
		String today = LocalDate.now().toString();
		if (!signs.isEmpty() && today.equals(State.str(signs.get(0), "date"))) {
			return Reply.fail("SIGN_REPEAT", "今天已经签到过了");
		}
		int points = signPoints(signs.size() + 1);
		JsonObject sign = new JsonObject();
		sign.addProperty("userId", u.id);
		sign.addProperty("date", today);
		sign.addProperty("point", points);
		sign.addProperty("signFrom", req.str("signFrom"));
		s.table("signs").add(sign);
		points(s, u, points, "sign", "签到奖励");
		JsonObject o = new JsonObject();
		o.addProperty("signNumber", State.money(points));
		o.addProperty("msg", "签到成功");
		return Reply.ok(o);
	}

	// ---- the points mall

	/** {userId (absent for a guest)} → MallBeanTwo {isEmpty: "1" when the mall has no items, point}. */
	private Reply mallPortal(Request req, State s) {
		JsonObject o = new JsonObject();
		o.addProperty("isEmpty", s.table("mallItems").isEmpty() ? "1" : "0");
		o.addProperty("point", pointsOf(s.user(req.str("userId"))));
		return Reply.ok(o);
	}

	private static String pointsOf(User u) {
		return u == null ? "0" : String.valueOf(u.points);
	}

	/** {userId (absent for a guest)} → MallBean {point, listJSON: the "mallItems" (MallItemBean)}. */
	private Reply mallItems(Request req, State s) {
		JsonObject o = new JsonObject();
		o.addProperty("point", pointsOf(s.user(req.str("userId"))));
		JsonArray items = new JsonArray();
		s.table("mallItems").forEach(items::add);
		o.add("listJSON", items);
		return Reply.ok(o);
	}

	/**
	 * {userId, cashPW, award_id} → with the cash password, enough points and one left: the points are
	 * taken, the award given (exper: experience money; coupon: a red packet in "userCoupons") and kept in
	 * "awardHistory" (MallExchangeDetail rows + userId, time).
	 */
	private Reply exchange(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		JsonObject item = s.row("mallItems", req.str("award_id"));
		if (item == null) {
			return Reply.fail("AWARD_NOT_FIND", "奖品不存在");
		}
		if (u.cashPassword == null || !u.cashPassword.equals(req.str("cashPW"))) {
			return Reply.fail("CASH_PASSWORD_ERROR", "交易密码错误");
		}
		int count = (int) State.num(item, "awardCount");
		if (count <= 0) {
			return Reply.fail("AWARD_EMPTY", "奖品已兑完");
		}
		int cost = (int) State.num(item, "point");
		if (u.points < cost) {
			return Reply.fail("POINT_NOT_ENOUGH", "积分不足");
		}
		item.addProperty("awardCount", String.valueOf(count - 1));
		points(s, u, -cost, "exchange", "兑换" + State.str(item, "name"));
		String now = State.now();
		int money = (int) State.num(item, "money");
		if ("exper".equals(State.str(item, "type"))) {
			u.experience += money;
		} else {
			JsonObject coupon = new JsonObject();
			coupon.addProperty("id", State.str(item, "id"));
			coupon.addProperty("name", State.str(item, "name"));
			coupon.addProperty("money", money);
			coupon.add("lowerLimitMoney", item.get("lowerLimitMoney"));
			coupon.addProperty("periodOfValidity", 90);
			coupon.addProperty("type", "cash");
			coupon.addProperty("status", "1");
			coupon.addProperty("generateTime", now);
			JsonObject packet = new JsonObject();
			packet.addProperty("id", s.newId());
			packet.addProperty("userId", u.id);
			packet.addProperty("status", "unused");
			packet.addProperty("generateTime", now);
			packet.addProperty("deadline", inDays(90));
			packet.addProperty("description", "积分兑换");
			packet.add("coupon", coupon);
			s.table("userCoupons").add(packet);
		}
		JsonObject record = new JsonObject();
		record.addProperty("id", s.newId());
		record.addProperty("userId", u.id);
		record.addProperty("time", now);
		record.addProperty("yearMonth", now.substring(0, 7));
		record.addProperty("monthDay", now.substring(5, 10));
		record.add("point", item.get("point"));
		record.add("detail", item.get("detail"));
		record.add("type", item.get("type"));
		s.table("awardHistory").add(record);
		return Reply.ok().msg("兑换成功");
	}

	/** {userId} → [MallExchangeDetail], newest first; no result when there is none (the app shows its empty page). */
	private Reply exchangeHistory(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		List<JsonObject> history = rows(s, "awardHistory", of(u), "time");
		return history.isEmpty() ? Reply.ok() : Reply.ok(history);
	}
}
