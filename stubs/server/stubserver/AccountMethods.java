/*
 * Part of the stand-in for the platform's API server (see StubServer): accounts — log-in, sign-up with
 * an SMS code, real-name verification, login and cash passwords and their reset, the avatar.
 */
package stubserver;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import com.galrolin.huax.utils.XYApi;
import com.google.gson.JsonObject;

import stubserver.State.User;

public class AccountMethods {

	/** Users who passed step one of a reset: "pwd:<userId>" or "cash:<userId>". */
	private final Set<String> resetAllowed = new HashSet<String>();
	private int photos;

	public AccountMethods(StubServer server) {
		server.onReset(() -> {
			resetAllowed.clear();
			photos = 0;
		});
		server.register("loginRequestHandler", this::login);
		server.register("investorPermissionRequestHandler", this::investorPermission);
		server.register("smsRequestHandler", this::sms);
		server.register("appRegistRequestHandler", this::register);
		server.register("allinpayRegisterRequestHandler", this::realName);
		server.register("pwdFindHandler", this::pwdFind);
		server.register("pwdFind2Handler", this::pwdFind2);
		server.register("cashPwdFindHandler", this::cashPwdFind);
		server.register("cashPwdFind2Handler", this::cashPwdFind2);
		server.register("changePwdHandler", this::changePwd);
		server.register("changeCashPwdHandler", this::changeCashPwd);
		server.register("userPhotoUploadHandler", this::photoUpload);
	}

	/** The user as the app's User bean reads it (no passwords). */
	static JsonObject userJson(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("username", u.username);
		o.addProperty("mobileNumber", u.mobileNumber);
		o.addProperty("email", u.email);
		o.addProperty("sex", u.sex);
		o.addProperty("birthday", u.birthday);
		o.addProperty("photo", u.photo);
		o.addProperty("rechargeWay", u.rechargeWay);
		o.addProperty("bindcardWay", u.bindcardWay);
		// the forum's single sign-on script; the app fetches its src (here, on this server)
		o.addProperty("bbsLogin", "<script type=\"text/javascript\" src=\"" + XYApi.BASE_URL
				+ "/bbs/login?uid=" + u.id + "\" reload=\"1\"></script>");
		return o;
	}

	static Reply noUser() {
		return Reply.fail("USER_NOT_FIND", "用户不存在");
	}

	/** {username, password, log, currentVersion} → User. */
	private Reply login(Request req, State s) {
		User u = s.userByName(req.str("username"));
		if (u == null) {
			return noUser();
		}
		if (!u.password.equals(req.str("password"))) {
			return Reply.fail("PASSWORD_ERROR", "用户名或密码错误");
		}
		return Reply.ok(userJson(u)).msg("登录成功");
	}

	/** {userId} → {realname, idCard} when verified, else NO_INVESTOR. */
	private Reply investorPermission(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (!u.verified()) {
			return Reply.fail("NO_INVESTOR", "您还未实名认证");
		}
		JsonObject o = new JsonObject();
		o.addProperty("realname", u.realname);
		o.addProperty("idCard", u.idCard);
		return Reply.ok(o);
	}

	/**
	 * {phone, op, userId}: op "zhuce" (sign-up: the number must be new), "zhaohui" (login password:
	 * the number must be a user's), "cashzhaohui" (cash password: the logged-in user's number).
	 * Sends a new code; → {userId, phone}.
	 */
	private Reply sms(Request req, State s) {
		String phone = req.str("phone");
		String op = req.str("op");
		User u;
		if ("zhuce".equals(op)) {
			if (s.userByMobile(phone) != null) {
				return Reply.fail("MOBILE_EXIST", "该手机号已注册");
			}
			u = null;
		} else if ("zhaohui".equals(op)) {
			u = s.userByMobile(phone);
			if (u == null) {
				return Reply.fail("MOBILE_NOT_FIND", "该手机号未注册");
			}
		} else if ("cashzhaohui".equals(op)) {
			u = s.user(req.str("userId"));
			if (u == null) {
				return noUser();
			}
			if (!u.mobileNumber.equals(phone)) {
				return Reply.fail("MOBILE_ERROR", "手机号与账户绑定的手机号不一致");
			}
		} else {
			return Reply.fail("PARAM_ERROR", "参数错误");
		}
		s.sendSms(phone);
		JsonObject o = new JsonObject();
		o.addProperty("userId", u == null ? "" : u.id);
		o.addProperty("phone", phone);
		return Reply.ok(o).msg("验证码已发送");
	}

	/** {username, mobileNumber, authCode, password, registerFrom, appdownloadFrom, referrer} → User. */
	private Reply register(Request req, State s) {
		String mobile = req.str("mobileNumber");
		String username = req.str("username");
		if (s.userByMobile(mobile) != null) {
			return Reply.fail("MOBILE_EXIST", "该手机号已注册");
		}
		if (s.userByName(username) != null) {
			return Reply.fail("USERNAME_EXIST", "该用户名已被使用");
		}
		if (!s.useSms(mobile, req.str("authCode"))) {
			return Reply.fail("CODE_ERROR", "验证码错误");
		}
		User u = new User();
		u.id = s.newId();
		u.username = username;
		u.password = req.str("password");
		u.mobileNumber = mobile;
		u.referrer = req.str("referrer");
		u.registerTime = State.now();
		u.rechargeWay = "1";
		u.bindcardWay = "1";
		s.users.add(u);
		return Reply.ok(userJson(u)).msg("注册成功");
	}

	/**
	 * {userId, realname, idCard, cashPassword}: verifies the user at once and answers the page that
	 * RealVerifyFragment shows in WebViewAct (RegisterRealVerifyFragment ignores it). On the platform
	 * this page posts to the payment gateway, which returns to trusteeship_return_web; here the page
	 * posts straight to that return page (files/trusteeship_return_web/allinpayRegister.html), whose
	 * link back into the site WebViewAct stops and reports as success.
	 */
	private Reply realName(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (u.verified()) {
			return Reply.fail("REALNAME_EXIST", "您已实名认证");
		}
		String idCard = req.str("idCard");
		for (User other : s.users) {
			if (idCard != null && idCard.equalsIgnoreCase(other.idCard)) {
				return Reply.fail("IDCARD_EXIST", "该身份证号已被使用");
			}
		}
		u.realname = req.str("realname");
		u.idCard = idCard;
		u.cashPassword = req.str("cashPassword");
		String page = "<html><head><meta charset=\"utf-8\"><title>实名认证</title></head>"
				+ "<body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"" + XYApi.BASE_URL
				+ "/trusteeship_return_web/allinpayRegister.html\"><input type=\"hidden\" name=\"userId\" value=\""
				+ u.id + "\"/><p>正在提交资金托管开户信息…</p><input type=\"submit\" value=\"继续\"/></form></body></html>";
		return Reply.ok(page).msg("实名认证成功");
	}

	/** {phone, code, userId}: the code sent to the user's number; opens step two. */
	private Reply pwdFind(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		String phone = req.str("phone");
		if (!u.mobileNumber.equals(phone) || !s.useSms(phone, req.str("code"))) {
			return Reply.fail("CODE_ERROR", "验证码错误");
		}
		resetAllowed.add("pwd:" + u.id);
		return Reply.ok();
	}

	/** {userId, newPwd, newPwd1}: after pwdFindHandler, sets the login password. */
	private Reply pwdFind2(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (!resetAllowed.contains("pwd:" + u.id)) {
			return Reply.fail("NOT_VERIFIED", "请先验证手机号");
		}
		String pwd = req.str("newPwd");
		if (pwd == null || !pwd.equals(req.str("newPwd1"))) {
			return Reply.fail("PASSWORD_DIFFERENT", "两次输入的密码不一致");
		}
		u.password = pwd;
		resetAllowed.remove("pwd:" + u.id);
		return Reply.ok().msg("密码修改成功");
	}

	/** {idCard, phone, code, userId}: the verified ID card and the code sent to the user's number. */
	private Reply cashPwdFind(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (!u.verified()) {
			return Reply.fail("NO_INVESTOR", "您还未实名认证");
		}
		if (!u.idCard.equalsIgnoreCase(req.str("idCard"))) {
			return Reply.fail("IDCARD_ERROR", "身份证号与实名信息不符");
		}
		String phone = req.str("phone");
		if (!u.mobileNumber.equals(phone) || !s.useSms(phone, req.str("code"))) {
			return Reply.fail("CODE_ERROR", "验证码错误");
		}
		resetAllowed.add("cash:" + u.id);
		return Reply.ok();
	}

	/** {userId, newCashPwd, newCashPwd1}: after cashPwdFindHandler, sets the cash password. */
	private Reply cashPwdFind2(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (!resetAllowed.contains("cash:" + u.id)) {
			return Reply.fail("NOT_VERIFIED", "请先验证身份");
		}
		String pwd = req.str("newCashPwd");
		if (pwd == null || !pwd.equals(req.str("newCashPwd1"))) {
			return Reply.fail("PASSWORD_DIFFERENT", "两次输入的密码不一致");
		}
		u.cashPassword = pwd;
		resetAllowed.remove("cash:" + u.id);
		return Reply.ok().msg("交易密码修改成功");
	}

	/** {userId, oldPassword, password}. */
	private Reply changePwd(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (!u.password.equals(req.str("oldPassword"))) {
			return Reply.fail("PASSWORD_ERROR", "原密码错误");
		}
		u.password = req.str("password");
		return Reply.ok().msg("修改密码成功");
	}

	/** {userId, oldCashPassword, cashPassword}. */
	private Reply changeCashPwd(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		if (!u.verified()) {
			return Reply.fail("NO_INVESTOR", "您还未实名认证");
		}
		if (!u.cashPassword.equals(req.str("oldCashPassword"))) {
			return Reply.fail("CASH_PASSWORD_ERROR", "原交易密码错误");
		}
		u.cashPassword = req.str("cashPassword");
		return Reply.ok().msg("修改交易密码成功");
	}

	/** {userId, photo (JPEG, URL-safe Base64 with line breaks)} → the new photo path under BASE_URL. */
	private Reply photoUpload(Request req, State s) {
		User u = s.user(req.str("userId"));
		if (u == null) {
			return noUser();
		}
		byte[] jpeg;
		try {
			jpeg = Base64.getUrlDecoder().decode(req.str("photo").replaceAll("\\s", ""));
		} catch (RuntimeException e) {
			return Reply.fail("PHOTO_ERROR", "头像格式错误");
		}
		String path = "/upload/photo/" + u.id + "_" + (++photos) + ".jpg";
		s.files.put(path, jpeg);
		u.photo = path;
		return Reply.ok(path).msg("头像设置成功");
	}
}
