/*
 * Part of the stand-in for the platform's API server (see StubServer): the More tab and loyalty:
 * notices, help, feedback, site phone, sign-in, the points mall, the forum's single sign-on and
 * the about-us page.
 * Its methods are registered in the constructor, as in AccountMethods.
 */
package stubserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import stubserver.State.User;

public class MoreMethods {

	private final StubServer server;

	public MoreMethods(StubServer server) {
		this.server = server;
		server.register("adviceInfoRequestHandler", this::advice);
		server.register("configGetterRequestHandler", this::config);
		server.page("/bbs/login", this::bbsLogin);
		server.page("/app_gywm", this::aboutUs);
	}

	/** {platform, userId (absent when logged out), content, mobileModel} → kept as a row of "advices". */
	private Reply advice(Request req, State s) {
		JsonObject row = new JsonObject();
		row.addProperty("id", s.newId());
		row.addProperty("userId", req.str("userId"));
		row.addProperty("platform", req.str("platform"));
		row.addProperty("content", req.str("content"));
		row.addProperty("mobileModel", req.str("mobileModel"));
		row.addProperty("time", State.now());
		s.table("advices").add(row);
		return Reply.ok().msg("意见反馈成功");
	}

	/** {configId} → the value of that key of the seed's "config" (plain text). */
	private Reply config(Request req, State s) {
		JsonElement value = s.seed.getAsJsonObject("config").get(req.str("configId"));
		if (value == null) {
			return Reply.fail("CONFIG_NOT_FIND", "配置不存在");
		}
		return Reply.ok(value.getAsString());
	}

	/**
	 * GET /bbs/login?uid=<userId>, the address in User.bbsLogin: signs the user on to the forum with a
	 * new session (a row of "bbsSessions") and sets it as the cookie bbs_auth. An unknown uid gets no cookie.
	 */
	private void bbsLogin(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		StubServer.decodeForm(ex.getRequestURI().getRawQuery(), query);
		State s = server.state();
		User u = s.user(query.get("uid"));
		if (u != null) {
			JsonObject row = new JsonObject();
			row.addProperty("id", s.newId());
			row.addProperty("userId", u.id);
			row.addProperty("time", State.now());
			s.table("bbsSessions").add(row);
			ex.getResponseHeaders().add("Set-Cookie", "bbs_auth=" + row.get("id").getAsString() + "; Path=/");
		}
		ex.sendResponseHeaders(200, -1);
	}

	/** GET /app_gywm: the about-us page, with the site phone of the config. */
	private void aboutUs(HttpExchange ex) throws IOException {
		String phone = server.state().seed.getAsJsonObject("config").get("site_phone").getAsString();
		StubServer.html(ex, "关于我们", "<p>专业值得信赖的网贷平台。</p><p>客服电话：" + phone + "</p>");
	}
}
