/*
 * Part of the stand-in for the platform's API server (see StubServer): money: bank cards, recharge,
 * withdrawal, fees, cash flow.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.galrolin.huax.utils.XYApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.State.Card;
import stubserver.State.User;

/**
 * Tables: "banks" (seed: {name, bankNo, bin (card number prefix), quickPay}), "cashFlows" (the
 * app's TradeItem + userId), "ticketFlows" (TicketItem + userId), "rechargeOrders" (recharges
 * waiting for payment, by id) and "cardAuths" (quick-pay bindings waiting for their SMS code, by token).
 */
public class MoneyMethods {

	/** Charged on every withdrawal, in yuan; recharges cost nothing. */
	static final double WITHDRAW_FEE = 2;
	/** Rows per page of the records. */
	private static final int PAGE = 10;

	public MoneyMethods(StubServer server) {
		server.register("bankCardRequestHandler", verified(this::bankCards));
		server.register("bankCardCountRequestHandler", user(this::bankCardCount));
		server.register("deleteBankCardRequestHandler", user(this::deleteBankCard));
		server.register("addBankCardRequestHandler", verified(this::addBankCard));
		server.register("getSupportBankRequestHandle", (req, s) -> Reply.ok(banks(s, false)));
		server.register("getSupportQuickPayBankRequestHandleImpl", (req, s) -> Reply.ok(banks(s, true)));
		server.register("quickPayQueryCardInfoRequestHandlerImpl", this::cardInfo);
		server.register("quickPayIndAuthRequestHandlerImpl", verified(this::indAuth));
		server.register("quickPayIndAuthVerifyRequestHandlerImpl", user(this::indAuthVerify));
		server.register("quickPayDynAuthRequestHandlerImpl", verified(this::dynAuth));
		server.register("quickPayPurchaseRequestHandlerImpl", verified(this::purchase));
		server.register("calculateFeeRequestHandler", this::calculateFee);
		server.register("withdrawRequestHandler", verified(this::withdraw));
		server.register("allinpayRechargeRequestHandler", verified(this::allinpayRecharge));
		server.register("cashFlowRequestHandler", user((req, s, u) -> flowPage(req, s, u, "cashFlows")));
		server.register("ticketFlowRequestHandler", user((req, s, u) -> flowPage(req, s, u, "ticketFlows")));
	}

	/** Adds a row to the user's transaction records, with the balance and frozen money after it, and returns it. */
	static JsonObject addCashFlow(State s, User u, String type, String typeInfo, double money, String detail) {
		JsonObject r = new JsonObject();
		r.addProperty("id", s.newId());
		r.addProperty("userId", u.id);
		r.addProperty("moneyStr", State.money(money));
		r.addProperty("type", type);
		r.addProperty("typeInfo", typeInfo);
		r.addProperty("time", State.now());
		r.addProperty("detail", detail);
		r.addProperty("balance", u.balance);
		r.addProperty("frozenMoney", u.frozen);
		s.table("cashFlows").add(r);
		return r;
	}

	/** A method of the request's user (its "userId"). */
	private interface UserMethod {
		Reply call(Request req, State s, User u);
	}

	/** m for the request's user; USER_NOT_FIND when there is none. */
	private static StubServer.Method user(UserMethod m) {
		return (req, s) -> {
			User u = s.user(req.str("userId"));
			return u == null ? AccountMethods.noUser() : m.call(req, s, u);
		};
	}

	/** m for the request's user once real-name verified, else NO_INVESTOR. */
	private static StubServer.Method verified(UserMethod m) {
		return user((req, s, u) -> u.verified() ? m.call(req, s, u) : Reply.fail("NO_INVESTOR", "您还未实名认证"));
	}

	private static List<Card> cardsOf(State s, User u) {
		List<Card> list = new ArrayList<Card>();
		for (Card c : s.cards) {
			if (c.userId.equals(u.id)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The user's card of that id, or null. */
	private static Card card(State s, User u, String id) {
		for (Card c : cardsOf(s, u)) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** The user's card of that number, or null. */
	private static Card cardByNo(State s, User u, String cardNo) {
		for (Card c : cardsOf(s, u)) {
			if (c.cardNo.equals(cardNo)) {
				return c;
			}
		}
		return null;
	}

	/** "中国工商银行 尾号3445". */
	private static String cardName(String bank, String cardNo) {
		return bank + " 尾号" + cardNo.substring(cardNo.length() - 4);
	}

	/** Bank name → bank code of the supported banks (quick pay only: those open for it). */
	private static Map<String, String> banks(State s, boolean quickPay) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (JsonObject b : s.table("banks")) {
			if (!quickPay || b.get("quickPay").getAsBoolean()) {
				m.put(State.str(b, "name"), State.str(b, "bankNo"));
			}
		}
		return m;
	}

	/** The supported bank of the code (quick pay: only if open for it), or null. */
	private static JsonObject bank(State s, String bankNo, boolean quickPay) {
		for (JsonObject b : s.table("banks")) {
			if (b.get("bankNo").getAsString().equals(bankNo) && (!quickPay || b.get("quickPay").getAsBoolean())) {
				return b;
			}
		}
		return null;
	}

	private static boolean cardNoValid(String cardNo) {
		return cardNo != null && cardNo.matches("\\d{16,19}");
	}

	private static double amount(String text) {
		try {
			return new BigDecimal(text.trim()).doubleValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * {userId, op}: "query" → all the user's cards, "queryQuickPay" → those open for quick pay,
	 * "queryAllinPay" → those open for the gateway; BANK_CARD_ERROR 该用户不存在银行卡 without a card.
	 */
	private Reply bankCards(Request req, State s, User u) {
		List<Card> mine = cardsOf(s, u);
		if (mine.isEmpty()) {
			return Reply.fail("BANK_CARD_ERROR", "该用户不存在银行卡");
		}
		String op = req.str("op");
		List<Card> list = new ArrayList<Card>();
		for (Card c : mine) {
			if ("queryQuickPay".equals(op) ? c.quickStatus == 1 : !"queryAllinPay".equals(op) || c.allinStatus == 1) {
				list.add(c);
			}
		}
		return Reply.ok(list);
	}

	/** {userId, op?} → the number of the user's cards as text (op "allin": those open for the gateway). */
	private Reply bankCardCount(Request req, State s, User u) {
		int n = 0;
		for (Card c : cardsOf(s, u)) {
			if (!"allin".equals(req.str("op")) || c.allinStatus == 1) {
				n++;
			}
		}
		return Reply.ok(String.valueOf(n));
	}

	/** {userId, bankCardId}. */
	private Reply deleteBankCard(Request req, State s, User u) {
		Card c = card(s, u, req.str("bankCardId"));
		if (c == null) {
			return Reply.fail("BANK_CARD_NOT_FIND", "银行卡不存在");
		}
		s.cards.remove(c);
		return Reply.ok().msg("删除成功");
	}

	/** The user's card of that number, made (or, if plain, opened) for quick pay. */
	private static Card bindQuick(State s, User u, String cardId, String cardNo, String bankNo, String phone) {
		Card c = cardByNo(s, u, cardNo);
		if (c == null) {
			c = new Card();
			c.id = cardId;
			c.userId = u.id;
			c.bank = State.str(bank(s, bankNo, true), "name");
			c.bankNo = bankNo;
			c.cardNo = cardNo;
			s.cards.add(c);
		}
		c.phoneNO = phone;
		c.quickStatus = 1;
		return c;
	}

	/** {userId, bank, bankNo, cardNo}: binds a card as it is (not open for quick pay or the gateway). */
	private Reply addBankCard(Request req, State s, User u) {
		JsonObject bank = bank(s, req.str("bankNo"), false);
		String cardNo = req.str("cardNo");
		if (bank == null) {
			return Reply.fail("BANK_NOT_SUPPORT", "暂不支持该银行");
		}
		if (!cardNoValid(cardNo)) {
			return Reply.fail("CARD_NO_ERROR", "银行卡号格式不正确");
		}
		if (cardByNo(s, u, cardNo) != null) {
			return Reply.fail("CARD_EXIST", "该银行卡已绑定");
		}
		Card c = new Card();
		c.id = s.newId();
		c.userId = u.id;
		c.bank = State.str(bank, "name");
		c.bankNo = State.str(bank, "bankNo");
		c.cardNo = cardNo;
		c.phoneNO = u.mobileNumber;
		s.cards.add(c);
		return Reply.ok().msg("绑定成功");
	}

	/** {cardNo, fromFlag} → BandCardInfo {cardType, bankId (bank code), issuer, validFlag}, by the number's prefix. */
	private Reply cardInfo(Request req, State s) {
		String cardNo = req.str("cardNo");
		for (JsonObject b : s.table("banks")) {
			if (cardNoValid(cardNo) && cardNo.startsWith(State.str(b, "bin"))) {
				JsonObject o = new JsonObject();
				o.addProperty("cardType", "借记卡");
				o.addProperty("bankId", State.str(b, "bankNo"));
				o.addProperty("issuer", State.str(b, "name"));
				o.addProperty("validFlag", "1");
				return Reply.ok(o);
			}
		}
		return Reply.fail("CARD_NOT_SUPPORT", "暂不支持该银行卡");
	}

	/** The refusal of a card for quick pay (unsupported bank or bad number), else null. */
	private static Reply refuseQuickCard(State s, String bankNo, String cardNo) {
		if (bank(s, bankNo, true) == null) {
			return Reply.fail("BANK_NOT_SUPPORT", "该银行暂不支持快捷支付");
		}
		return cardNoValid(cardNo) ? null : Reply.fail("CARD_NO_ERROR", "银行卡号格式不正确");
	}

	/** The id of the user's card of that number, or a new one. */
	private static String cardId(State s, User u, String cardNo) {
		Card c = cardByNo(s, u, cardNo);
		return c == null ? s.newId() : c.id;
	}

	/**
	 * {userId, phoneNum, bankNo, cardNo}: sends a code to phoneNum for binding the card by quick
	 * pay → {bankCardId, token}; a resend gives a new token.
	 */
	private Reply indAuth(Request req, State s, User u) {
		String cardNo = req.str("cardNo");
		Reply no = refuseQuickCard(s, req.str("bankNo"), cardNo);
		if (no != null) {
			return no;
		}
		Card c = cardByNo(s, u, cardNo);
		if (c != null && c.quickStatus == 1) {
			return Reply.fail("CARD_EXIST", "该银行卡已绑定");
		}
		JsonObject auth = new JsonObject();
		auth.addProperty("id", "T" + s.newId());
		auth.addProperty("userId", u.id);
		auth.addProperty("bankCardId", cardId(s, u, cardNo));
		auth.addProperty("cardNo", cardNo);
		auth.addProperty("bankNo", req.str("bankNo"));
		auth.addProperty("phoneNum", req.str("phoneNum"));
		s.table("cardAuths").add(auth);
		s.sendSms(req.str("phoneNum"));
		JsonObject o = new JsonObject();
		o.addProperty("bankCardId", State.str(auth, "bankCardId"));
		o.addProperty("token", State.str(auth, "id"));
		return Reply.ok(o);
	}

	/** {authCode, userId, phoneNum, bankCardId, token}: the code of the latest indAuth binds the card for quick pay. */
	private Reply indAuthVerify(Request req, State s, User u) {
		JsonObject auth = s.row("cardAuths", req.str("token"));
		if (auth == null || !u.id.equals(State.str(auth, "userId"))
				|| !State.str(auth, "bankCardId").equals(req.str("bankCardId"))) {
			return Reply.fail("TOKEN_ERROR", "请重新获取验证码");
		}
		if (!s.useSms(State.str(auth, "phoneNum"), req.str("authCode"))) {
			return Reply.fail("CODE_ERROR", "验证码错误");
		}
		s.table("cardAuths").remove(auth);
		bindQuick(s, u, State.str(auth, "bankCardId"), State.str(auth, "cardNo"), State.str(auth, "bankNo"),
				State.str(auth, "phoneNum"));
		return Reply.ok().msg("绑定成功");
	}

	/** A recharge waiting for payment, kept in "rechargeOrders"; its id is the order number. */
	private static JsonObject order(State s, User u, String way, double money, String cardNo, String bank) {
		JsonObject o = new JsonObject();
		o.addProperty("id", "CZ" + s.newId());
		o.addProperty("userId", u.id);
		o.addProperty("way", way);
		o.addProperty("money", money);
		o.addProperty("cardNo", cardNo);
		o.addProperty("bank", bank);
		o.addProperty("status", "未支付");
		o.addProperty("time", State.now());
		s.table("rechargeOrders").add(o);
		return o;
	}

	/**
	 * {actualMoney, userId, phoneNum, bankNo, cardNo}: a quick-pay recharge order, with a code sent
	 * to phoneNum → {rechargeId, bankCardId} (a new card gets its id now and is bound when paid).
	 */
	private Reply dynAuth(Request req, State s, User u) {
		String cardNo = req.str("cardNo");
		Reply no = refuseQuickCard(s, req.str("bankNo"), cardNo);
		if (no != null) {
			return no;
		}
		double money = amount(req.str("actualMoney"));
		if (money <= 0) {
			return Reply.fail("MONEY_ERROR", "请输入正确金额");
		}
		JsonObject order = order(s, u, "quickpay", money, cardNo, req.str("bankNo"));
		order.addProperty("bankCardId", cardId(s, u, cardNo));
		order.addProperty("phoneNum", req.str("phoneNum"));
		s.sendSms(req.str("phoneNum"));
		JsonObject o = new JsonObject();
		o.addProperty("rechargeId", State.str(order, "id"));
		o.addProperty("bankCardId", State.str(order, "bankCardId"));
		return Reply.ok(o);
	}

	/**
	 * {authCode, userId, phoneNum, rechargeId, cashPassword, bankCardId}: pays the order with the
	 * cash password and the code of its dynAuth; the money goes to the balance and the card is
	 * open for quick pay.
	 */
	private Reply purchase(Request req, State s, User u) {
		JsonObject order = s.row("rechargeOrders", req.str("rechargeId"));
		if (order == null || !u.id.equals(State.str(order, "userId")) || !"未支付".equals(State.str(order, "status"))
				|| !State.str(order, "bankCardId").equals(req.str("bankCardId"))) {
			return Reply.fail("RECHARGE_NOT_FIND", "充值订单不存在");
		}
		if (!u.cashPassword.equals(req.str("cashPassword"))) {
			return Reply.fail("CASH_PASSWORD_ERROR", "交易密码错误");
		}
		if (!s.useSms(State.str(order, "phoneNum"), req.str("authCode"))) {
			return Reply.fail("CODE_ERROR", "验证码错误");
		}
		Card c = bindQuick(s, u, State.str(order, "bankCardId"), State.str(order, "cardNo"), State.str(order, "bank"),
				State.str(order, "phoneNum"));
		double money = State.num(order, "money");
		u.balance += money;
		order.addProperty("status", "已支付");
		addCashFlow(s, u, "转入到余额", "充值", money, "快捷支付充值，" + cardName(c.bank, c.cardNo));
		return Reply.ok().msg("充值成功");
	}

	/**
	 * {money, userId, op}: op "tixian" (withdrawal) costs WITHDRAW_FEE, "chongzhi" (recharge) nothing
	 * → CalculateFeeBean {fee, money (what arrives: the amount less the fee)}.
	 */
	private Reply calculateFee(Request req, State s) {
		double money = amount(req.str("money"));
		if (money <= 0) {
			return Reply.fail("MONEY_ERROR", "请输入正确金额");
		}
		double fee = "tixian".equals(req.str("op")) ? WITHDRAW_FEE : 0;
		JsonObject o = new JsonObject();
		o.addProperty("fee", State.money(fee));
		o.addProperty("money", State.money(money - fee));
		return Reply.ok(o);
	}

	/**
	 * {userId, bankCardId, fee, money (what arrives), cashPassword}: money plus WITHDRAW_FEE (the
	 * fee sent is not trusted) leave the balance and stay frozen until paid out; shown in the
	 * records as 冻结 / 申请提现; the reply carries that record.
	 */
	private Reply withdraw(Request req, State s, User u) {
		Card c = card(s, u, req.str("bankCardId"));
		if (c == null) {
			return Reply.fail("BANK_CARD_NOT_FIND", "请选择银行卡");
		}
		if (!u.cashPassword.equals(req.str("cashPassword"))) {
			return Reply.fail("CASH_PASSWORD_ERROR", "交易密码错误");
		}
		double total = amount(req.str("money")) + WITHDRAW_FEE;
		if (total > u.balance) {
			return Reply.fail("BALANCE_NOT_ENOUGH", "可用余额不足");
		}
		u.balance -= total;
		u.frozen += total;
		JsonObject flow = addCashFlow(s, u, "冻结", "申请提现", total,
				"提现至" + cardName(c.bank, c.cardNo) + "，手续费" + State.money(WITHDRAW_FEE) + "元");
		return Reply.ok(flow).msg("提现申请成功");
	}

	/**
	 * {userId, actualMoney, fee, bankCardNo, bank}: a gateway recharge order, unpaid until the
	 * gateway pays it (the payment stand-in never does) → rechangebean, handed to the gateway.
	 */
	private Reply allinpayRecharge(Request req, State s, User u) {
		double money = amount(req.str("actualMoney"));
		if (money <= 0) {
			return Reply.fail("MONEY_ERROR", "请输入正确金额");
		}
		JsonObject order = order(s, u, "allinpay", money, req.str("bankCardNo"), req.str("bank"));
		JsonObject o = new JsonObject();
		o.addProperty("inputCharset", "1");
		o.addProperty("receiveUrl", XYApi.BASE_URL + "/allinpay/receive");
		o.addProperty("version", "v1.0");
		o.addProperty("signType", "0");
		o.addProperty("merchantId", "100000000000001");
		o.addProperty("orderNo", State.str(order, "id"));
		o.addProperty("orderAmount", new BigDecimal(State.money(money)).movePointRight(2).toBigInteger().toString());
		o.addProperty("orderCurrency", "0");
		o.addProperty("orderDatetime", State.str(order, "time").replaceAll("[- :]", ""));
		o.addProperty("productName", "账户充值");
		o.addProperty("payType", "0");
		o.addProperty("ext1", u.id);
		o.addProperty("cardNo", req.str("bankCardNo"));
		return Reply.ok(o);
	}

	/**
	 * {userId, curPage, size, type, typeInfo} → {data: one page of the user's rows of the table,
	 * newest first}; a page past the last has no result (the list then stops loading more).
	 */
	private static Reply flowPage(Request req, State s, User u, String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> all = s.table(table);
		for (int i = all.size() - 1; i >= 0; i--) {
			if (u.id.equals(State.str(all.get(i), "userId"))) {
				rows.add(all.get(i));
			}
		}
		int page = req.integer("curPage", 1);
		int from = (page - 1) * PAGE;
		if (page > 1 && from >= rows.size()) {
			return Reply.ok();
		}
		JsonArray data = new JsonArray();
		for (JsonObject r : rows.subList(from, Math.min(from + PAGE, rows.size()))) {
			data.add(r);
		}
		JsonObject o = new JsonObject();
		o.add("data", data);
		return Reply.ok(o);
	}
}
