/*
 * Part of the stand-in for the platform's API server (see StubServer): the home and project pages —
 * banners, the featured project, the update check, project lists and details, the newbie check and
 * the account summary; the page of a car loan's pictures.
 */
package stubserver;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import stubserver.State.User;

public class HomeMethods {

	public HomeMethods(StubServer server) {
		server.register("bannerRequestHandler", this::banners);
		server.register("homeLoanRequestHandler", this::homeLoan);
		server.register("versionRequestHandler", this::version);
		server.register("loanNewRequestHandler", this::loanNew);
		server.register("loanIdFindRequestHandler", this::loanIdFind);
		server.register("isNewbieUserHandler", this::isNewbieUser);
		server.register("centerHandler", this::center);
		server.page("/app_carimg/", ex -> carPage(ex, server.state()));
	}

	/** {from} → [BannerBean]. */
	private Reply banners(Request req, State s) {
		return Reply.ok(s.table("banners"));
	}

	/** {userId?} → the featured project (seed "homeLoanId"). */
	private Reply homeLoan(Request req, State s) {
		JsonObject loan = s.loan(s.seed.get("homeLoanId").getAsString());
		if (loan == null) {
			return Reply.fail("LOAN_NOT_FIND", "暂无推荐项目");
		}
		return Reply.ok(loan);
	}

	/** {} → Version {version, apkurl, description, isforceupdate}. */
	private Reply version(Request req, State s) {
		return Reply.ok(s.seed.getAsJsonObject("version"));
	}

	/** {userId?} → the projects by loanInfoType, one list each. */
	private Reply loanNew(Request req, State s) {
		JsonObject o = new JsonObject();
		o.add("newbieList", byType(s, "1"));
		o.add("experienceList", byType(s, "2"));
		o.add("ticketList", byType(s, "3"));
		o.add("loanList", byType(s, "0"));
		o.add("personalLoanList", byType(s, "4"));
		o.add("carLoanList", byType(s, "6"));
		return Reply.ok(o);
	}

	private static JsonArray byType(State s, String loanInfoType) {
		JsonArray a = new JsonArray();
		for (JsonObject loan : s.table("loans")) {
			if (loanInfoType.equals(State.str(loan, "loanInfoType"))) {
				a.add(loan);
			}
		}
		return a;
	}

	/** {loanId, objName: "loan,invests" or "loan,"} → ProjectDetailBean {loan, invests}. */
	private Reply loanIdFind(Request req, State s) {
		JsonObject loan = s.loan(req.str("loanId"));
		if (loan == null) {
			return Reply.fail("LOAN_NOT_FIND", "项目不存在");
		}
		JsonObject o = new JsonObject();
		o.add("loan", loan);
		String objName = req.str("objName");
		if (objName != null && objName.contains("invests")) {
			JsonArray invests = new JsonArray();
			for (JsonObject inv : s.table("invests")) {
				if (loan.get("id").getAsString().equals(State.str(inv, "loanId"))) {
					invests.add(investRecord(inv, loan));
				}
			}
			o.add("invests", invests);
		}
		return Reply.ok(o);
	}

	/** An "invests" row as ProjectDetailBean.InvestRecordItem. */
	private static JsonObject investRecord(JsonObject inv, JsonObject loan) {
		double money = State.num(inv, "money");
		JsonObject r = new JsonObject();
		r.addProperty("id", State.str(inv, "id"));
		r.addProperty("investMoney", State.money(money));
		r.addProperty("money", (int) money);
		r.addProperty("invest_from", State.str(inv, "from"));
		r.addProperty("isAutoInvest", "from_auto".equals(State.str(inv, "from")));
		r.add("rate", loan.get("rate"));
		r.addProperty("status", State.str(inv, "status"));
		r.addProperty("time", State.str(inv, "time"));
		r.addProperty("userId", State.str(inv, "userId"));
		r.addProperty("userName", State.str(inv, "userName"));
		return r;
	}

	/** {userId} → "true" while the user has made no investment, else "false". */
	private Reply isNewbieUser(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		return Reply.ok(hasInvested(s, u) ? "false" : "true");
	}

	/** True once the user has an "invests" row. */
	static boolean hasInvested(State s, User u) {
		for (JsonObject inv : s.table("invests")) {
			if (u.id.equals(State.str(inv, "userId"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * {userId} → CenterBean, amounts as text: balcance, frozen, experience, ticket from the user;
	 * dsbj/dslx (principal and interest still to come) from the user's "还款中" invests;
	 * myInvestsInterest (interest received) from all of them; mySum = balcance + frozen + dsbj + dslx.
	 */
	private Reply center(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return AccountMethods.noUser();
		}
		double dsbj = 0, dslx = 0, earned = 0;
		for (JsonObject inv : s.table("invests")) {
			if (!u.id.equals(State.str(inv, "userId"))) {
				continue;
			}
			earned += State.num(inv, "paidInterest");
			if ("还款中".equals(State.str(inv, "status"))) {
				dsbj += State.num(inv, "money") - State.num(inv, "paidCorpus");
				dslx += State.num(inv, "interest") - State.num(inv, "paidInterest");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("balcance", State.money(u.balance));
		o.addProperty("frozen", State.money(u.frozen));
		o.addProperty("experience", State.money(u.experience));
		o.addProperty("ticket", State.money(u.ticket));
		o.addProperty("dsbj", State.money(dsbj));
		o.addProperty("dslx", State.money(dslx));
		o.addProperty("dsje", State.money(dsbj + dslx));
		o.addProperty("myInvestsInterest", State.money(earned));
		o.addProperty("mySum", State.money(u.balance + u.frozen + dsbj + dslx));
		return Reply.ok(o);
	}

	/** GET /app_carimg/{loanId}: the car of a car loan as the seed's loanCar holds it; 404 for any other id. */
	private static void carPage(HttpExchange ex, State s) throws IOException {
		JsonObject loan = s.loan(StubServer.lastSegment(ex));
		JsonObject car = loan == null ? null : loan.getAsJsonObject("loanCar");
		StubServer.html(ex, "相关材料", car == null ? null : "<p>" + State.str(loan, "name") + "</p><p>车辆："
				+ State.str(car, "carBrand") + " " + State.str(car, "carModel") + "，排量" + State.str(car, "displacement")
				+ "</p><p>购买时间：" + State.str(car, "buyTime") + "，购买价格：" + State.str(car, "buyMoney")
				+ "</p><p>行驶里程：" + State.str(car, "mileage") + "，评估价值：" + State.str(car, "valuation") + "</p>");
	}
}
