/*
 * Part of the stand-in for the platform's API server (see StubServer): everything the server knows,
 * in memory, loaded from stubs/server/seed.json on every reset.
 */
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.galrolin.huax.utils.XYApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class State {

	/** A user of the platform (seed section "users"). Amounts in yuan. */
	public static class User {
		public String id, username, password, mobileNumber, email, sex, birthday, photo;
		/** "1": recharge through the gateway page, else quick pay. */
		public String rechargeWay;
		/** "1": plain card binding, else quick-pay binding. */
		public String bindcardWay;
		/** Set by real-name verification (null until then), with the cash (trade) password. */
		public String realname, idCard, cashPassword;
		public String referrer, registerTime;
		/** Available balance, frozen money, experience money, finance vouchers. */
		public double balance, frozen, experience, ticket;
		public int points;

		public boolean verified() {
			return idCard != null;
		}
	}

	/** A bank card (seed section "cards"); the fields but userId are those the app's BankCard reads. */
	public static class Card {
		public String id, userId, bank, bankNo, cardNo, phoneNO;
		public int quickStatus, allinStatus;
	}

	public final List<User> users;
	public final List<Card> cards;
	/** The whole seed as read (e.g. seed.getAsJsonObject("version")); changes to it stay until reset. */
	public final JsonObject seed;
	/** Every other array of the seed by its name ("loans", "invests", "banners", ...), rows as JSON objects. */
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	/*
	 * Tables shared by areas (keep their keys when you add rows):
	 * "transfers", claim transfers (RecordMethods applies and cancels them and lists a user's; InvestMethods
	 * offers the 转让中 ones in the market and sells them): {id, investId (the seller's "invests" row),
	 * userId (seller), loanId, loanName, rate, corpus (the claim's invested money), remainCorpus (its
	 * unpaid corpus), unPaidInterest, worth (remainCorpus + unPaidInterest), price (asked), premium (price -
	 * remainCorpus), periods (the unpaid periods, a number), unPaidPeriod ("4/6"), period, remainingTime,
	 * investTime, applyTime, deadline, status 转让中 | 已转出 | 已撤销}. A sale sets status 已转出, buyerId and
	 * buyTime, sets the seller's invests row to status 已转让, and gives the buyer a new invests row (status
	 * 还款中, time = buyTime, money = remainCorpus, interest = unPaidInterest, periods, transferId = the
	 * transfer's id; an invests row is repaid over its "periods", else over the loan's, from its time).
	 * "userCoupons", red packets, in the shape of the app's CouponsBean.UserCouponItem plus userId: {id,
	 * userId, status unused | used, generateTime, deadline, usedTime, description, coupon: {id, name,
	 * money, lowerLimitMoney, periodOfValidity, type, status, generateTime}}.
	 */
	/** Last SMS code per mobile number. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** Files made at run time (uploaded avatars), by path under BASE_URL; served before stubs/server/files. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private int lastId = 10000;
	private final SecureRandom random = new SecureRandom();

	private State(JsonObject seed) {
		this.seed = seed;
		users = StubServer.GSON.fromJson(array("users"), new TypeToken<List<User>>() {}.getType());
		cards = StubServer.GSON.fromJson(array("cards"), new TypeToken<List<Card>>() {}.getType());
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray() && !e.getKey().equals("users") && !e.getKey().equals("cards")) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					rows.add(row.getAsJsonObject());
				}
				tables.put(e.getKey(), rows);
			}
		}
	}

	/** Reads the seed; "${BASE_URL}" in it stands for XYApi.BASE_URL. */
	static State load(String path) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			text = text.replace("${BASE_URL}", XYApi.BASE_URL);
			return new State(JsonParser.parseString(text).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + Paths.get(path).toAbsolutePath(), e);
		}
	}

	private JsonElement array(String name) {
		JsonElement a = seed.get(name);
		return a == null ? new com.google.gson.JsonArray() : a;
	}

	/** The rows of a seed section (empty, and kept, when the seed has none); add to it freely. */
	public List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<JsonObject>());
	}

	public User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public User userByName(String username) {
		for (User u : users) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) {
			if (u.mobileNumber != null && u.mobileNumber.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A row of the "loans" table (a project, in the shape of the app's ProjectItem), or null. */
	public JsonObject loan(String id) {
		return row("loans", id);
	}

	/** The row of a table whose "id" is id, or null. */
	public JsonObject row(String table, String id) {
		for (JsonObject r : table(table)) {
			if (r.has("id") && r.get("id").getAsString().equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** A new id, unique within this state. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** Makes a six-digit code for the mobile number, keeps it as its last code and returns it. */
	public String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** True when code is the last code sent to mobile; a matching code is used up. */
	public boolean useSms(String mobile, String code) {
		return code != null && smsCodes.remove(mobile, code);
	}

	/** Now, as the server writes times: "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** An amount as the server writes it in text: two decimals, e.g. "1234.50". */
	public static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A number field of a row (0 when absent). */
	public static double num(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	/** A text field of a row (null when absent). */
	public static String str(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
