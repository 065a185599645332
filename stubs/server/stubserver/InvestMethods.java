/*
 * Part of the stand-in for the platform's API server (see StubServer): investing: the claim-transfer
 * market, the invest actions, the coupons offered when investing.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.State.User;

public class InvestMethods {

	/** The keys of a "transfers" row that the app's TransferApply reads. */
	private static final String[] TRANSFER_APPLY = { "id", "loanName", "remainingTime", "rate", "corpus",
			"remainCorpus", "price", "premium", "worth" };

	public InvestMethods(StubServer server) {
		server.register("loanInvestRequestHandler", (req, s) -> invest(req, s, "balance"));
		server.register("experienceLoanInvestHandler", (req, s) -> invest(req, s, "experience"));
		server.register("ticketLoanInvestRequestHandler", (req, s) -> invest(req, s, "ticket"));
		server.register("couponFindByUserIdHandler", this::coupons);
		server.register("transferListHandler", this::transferList);
		server.register("transferHandler", this::buyTransfer);
	}

	/**
	 * {userId, loanId, investMoney, cashPassword[, userCouponId]}: an investment paid from the fund — the
	 * balance, the experience money or the finance vouchers (理财金). INVEST_AUTHORITY_ERROR for a user
	 * without real name.
	 */
	private Reply invest(Request req, State s, String fund) {
		User u = s.user(req.str("userId"));
		JsonObject loan = s.loan(req.str("loanId"));
		double money = amount(req.str("investMoney"));
		Reply refusal = refusal(u, loan, req.str("cashPassword"), money);
		if (refusal != null) {
			return refusal;
		}
		if ("balance".equals(fund)) {
			return payFromBalance(req, s, u, loan, money);
		}
		boolean ticket = "ticket".equals(fund);
		if ((ticket ? u.ticket : u.experience) < money) {
			return Reply.fail("BALANCE_NOT_ENOUGH", (ticket ? "理财金" : "体验金") + "余额不足");
		}
		if (ticket) {
			u.ticket -= money;
			JsonObject flow = new JsonObject();
			flow.addProperty("id", s.newId());
			flow.addProperty("userId", u.id);
			flow.addProperty("type", "从余额转出");
			flow.addProperty("type_info", "投资理财金项目");
			flow.addProperty("time", State.now());
			flow.addProperty("amount", money);
			s.table("ticketFlows").add(flow);
		} else {
			u.experience -= money;
		}
		addInvestment(s, u, loan, money);
		return Reply.ok().msg("投资成功");
	}

	/**
	 * userCouponId: the red packets' ids joined by "," (or ""). The balance pays the amount less the red
	 * packets; the whole amount is frozen until the loan is funded. Newbie loans take no second bid.
	 */
	private static Reply payFromBalance(Request req, State s, User u, JsonObject loan, double money) {
		if ("1".equals(State.str(loan, "loanInfoType")) && HomeMethods.hasInvested(s, u)) {
			return Reply.fail("NEWBIE_ONLY", "已经参加过投标的用户不能参加新手标投标");
		}
		List<JsonObject> packets = new ArrayList<JsonObject>();
		double packetMoney = 0, lowerLimits = 0;
		String ids = req.str("userCouponId");
		for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
			JsonObject p = s.row("userCoupons", id);
			if (p == null || !u.id.equals(State.str(p, "userId")) || !"unused".equals(State.str(p, "status"))) {
				return Reply.fail("COUPON_ERROR", "红包不可用");
			}
			packets.add(p);
			packetMoney += State.num(p.getAsJsonObject("coupon"), "money");
			lowerLimits += State.num(p.getAsJsonObject("coupon"), "lowerLimitMoney");
		}
		if (lowerLimits > money) {
			return Reply.fail("COUPON_ERROR", "投资金额不满足红包使用条件");
		}
		double pay = money - packetMoney;
		if (u.balance < pay) {
			return Reply.fail("BALANCE_NOT_ENOUGH", "账户余额不足");
		}
		for (JsonObject p : packets) {
			p.addProperty("status", "used");
			p.addProperty("usedTime", State.now());
		}
		u.balance -= pay;
		u.frozen += money;
		addInvestment(s, u, loan, money);
		MoneyMethods.addCashFlow(s, u, "冻结", "投标", money, "投标" + State.str(loan, "name"));
		return Reply.ok().msg("投资成功");
	}

	/**
	 * Why the user may not invest money in the loan (unknown user or loan, no real name, wrong cash
	 * password, the loan not open, an amount outside its rules), or null.
	 */
	private static Reply refusal(User u, JsonObject loan, String cashPassword, double money) {
		if (u == null) {
			return AccountMethods.noUser();
		}
		if (loan == null) {
			return Reply.fail("LOAN_NOT_FIND", "项目不存在");
		}
		if (!u.verified()) {
			return Reply.fail("INVEST_AUTHORITY_ERROR", "您还未实名认证");
		}
		if (!u.cashPassword.equals(cashPassword)) {
			return Reply.fail("CASH_PASSWORD_ERROR", "交易密码错误");
		}
		if (!"筹款中".equals(State.str(loan, "status"))) {
			return Reply.fail("LOAN_NOT_INVEST", "该项目不在筹款中");
		}
		double min = State.num(loan, "minInvestMoney");
		double step = State.num(loan, "cardinalNumber");
		if (!(money >= min) || (money - min) % step != 0) {
			return Reply.fail("INVEST_MONEY_ERROR", "投资金额须" + State.money(min) + "元起，" + State.money(step) + "元递增");
		}
		if (money > State.num(loan, "maxInvestMoney")) {
			return Reply.fail("INVEST_MONEY_ERROR", "投资金额超过上限");
		}
		if (money > State.num(loan, "sybj")) {
			return Reply.fail("INVEST_MONEY_ERROR", "投资金额超过项目剩余金额");
		}
		return null;
	}

	/** The amount typed by the user, NaN when it is no number. */
	private static double amount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/**
	 * Records the investment: a 投标中 "invests" row with the interest due over the loan's term, and the
	 * loan's remaining amount, progress and investor count.
	 */
	private static void addInvestment(State s, User u, JsonObject loan, double money) {
		double years = State.num(loan, "deadline") / ("day".equals(State.str(loan, "repayTimeUnit")) ? 365 : 12);
		JsonObject inv = new JsonObject();
		inv.addProperty("id", s.newId());
		inv.addProperty("loanId", State.str(loan, "id"));
		inv.addProperty("userId", u.id);
		inv.addProperty("userName", u.username);
		inv.addProperty("money", money);
		inv.addProperty("interest", Double.parseDouble(State.money(money * State.num(loan, "rate") * years)));
		inv.addProperty("paidCorpus", 0);
		inv.addProperty("paidInterest", 0);
		inv.addProperty("status", "投标中");
		inv.addProperty("time", State.now());
		inv.addProperty("from", "from_phone");
		s.table("invests").add(inv);
		double left = State.num(loan, "sybj") - money;
		double total = State.num(loan, "loanMoney");
		loan.addProperty("sybj", left);
		loan.addProperty("jd", Math.floor((total - left) * 10000 / total) / 100);
		loan.addProperty("investNum", String.valueOf(Integer.parseInt(State.str(loan, "investNum")) + 1));
	}

	/** {userId} → [CouponsBean.UserCouponItem], the user's unused red packets. */
	private Reply coupons(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : s.table("userCoupons")) {
			if (u.id.equals(State.str(p, "userId")) && "unused".equals(State.str(p, "status"))) {
				list.add(p);
			}
		}
		return Reply.ok(list);
	}

	/**
	 * {order: corpus | rate | premium (else newest first), ascOrDesc, curPage (0 and 1 are the first page),
	 * size} → IndexProjectInvest {curPage, data: [TransferApply], maxSize} of the 转让中 transfers;
	 * INVEST_NOT_FIND when there is none; no result past the last page.
	 */
	private Reply transferList(Request req, State s) {
		List<JsonObject> offered = new ArrayList<JsonObject>();
		for (JsonObject t : s.table("transfers")) {
			if ("转让中".equals(State.str(t, "status"))) {
				offered.add(t);
			}
		}
		if (offered.isEmpty()) {
			return Reply.fail("INVEST_NOT_FIND", "暂无转让中的债权");
		}
		String order = req.str("order");
		Comparator<JsonObject> by = order == null || order.isEmpty()
				? Comparator.comparing((JsonObject t) -> State.str(t, "applyTime")).reversed()
				: Comparator.comparingDouble((JsonObject t) -> State.num(t, order));
		offered.sort("desc".equals(req.str("ascOrDesc")) && order != null && !order.isEmpty() ? by.reversed() : by);
		int curPage = Math.max(1, req.integer("curPage", 1));
		int size = req.integer("size", 10);
		int start = (curPage - 1) * size;
		if (start >= offered.size()) {
			return Reply.ok();
		}
		JsonArray data = new JsonArray();
		for (JsonObject t : offered.subList(start, Math.min(offered.size(), start + size))) {
			JsonObject apply = new JsonObject();
			for (String k : TRANSFER_APPLY) {
				apply.add(k, t.get(k));
			}
			data.add(apply);
		}
		JsonObject o = new JsonObject();
		o.addProperty("curPage", curPage);
		o.add("data", data);
		o.addProperty("maxSize", offered.size());
		return Reply.ok(o);
	}

	/**
	 * {userId, investId (the transfer's id), cashpassword}: the buyer pays the price to the seller and
	 * takes the claim over (see State on "transfers").
	 */
	private Reply buyTransfer(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		JsonObject t = s.row("transfers", req.str("investId"));
		if (t == null || !"转让中".equals(State.str(t, "status"))) {
			return Reply.fail("TRANSFER_NOT_FIND", "该债权已转出或已撤销");
		}
		if (!u.verified()) {
			return Reply.fail("INVEST_AUTHORITY_ERROR", "您还未实名认证");
		}
		if (!u.cashPassword.equals(req.str("cashpassword"))) {
			return Reply.fail("CASH_PASSWORD_ERROR", "交易密码错误");
		}
		if (u.id.equals(State.str(t, "userId"))) {
			return Reply.fail("TRANSFER_OWN", "不能购买自己转让的债权");
		}
		double price = State.num(t, "price");
		if (u.balance < price) {
			return Reply.fail("BALANCE_NOT_ENOUGH", "账户余额不足");
		}
		String now = State.now();
		u.balance -= price;
		MoneyMethods.addCashFlow(s, u, "从余额转出", "购买债权", price, "购买债权" + State.str(t, "loanName"));
		User seller = s.user(State.str(t, "userId"));
		if (seller != null) {
			seller.balance += price;
			MoneyMethods.addCashFlow(s, seller, "转入到余额", "债权转让", price, "转让债权" + State.str(t, "loanName"));
		}
		t.addProperty("status", "已转出");
		t.addProperty("buyerId", u.id);
		t.addProperty("buyTime", now);
		s.row("invests", State.str(t, "investId")).addProperty("status", "已转让");
		JsonObject inv = new JsonObject();
		inv.addProperty("id", s.newId());
		inv.addProperty("loanId", State.str(t, "loanId"));
		inv.addProperty("userId", u.id);
		inv.addProperty("userName", u.username);
		inv.add("money", t.get("remainCorpus"));
		inv.add("interest", t.get("unPaidInterest"));
		inv.addProperty("paidCorpus", 0);
		inv.addProperty("paidInterest", 0);
		inv.addProperty("status", "还款中");
		inv.addProperty("time", now);
		inv.addProperty("from", "from_phone");
		inv.add("periods", t.get("periods"));
		inv.addProperty("transferId", State.str(t, "id"));
		s.table("invests").add(inv);
		return Reply.ok().msg("购买成功");
	}
}
