/*
 * Part of the stand-in for the platform's API server (see StubServer): the answer of one method,
 * sent as the envelope {method, resultCode, resultMsg, result}.
 */
package stubserver;

public class Reply {
	final String code;
	final String msg;
	final String result;

	private Reply(String code, String msg, String result) {
		this.code = code;
		this.msg = msg;
		this.result = result;
	}

	/** SUCCESS with no result. */
	public static Reply ok() {
		return new Reply("SUCCESS", "操作成功", null);
	}

	/**
	 * SUCCESS; result is sent as a string: a String as it is (plain text such as "true" or "3"),
	 * anything else (JsonElement, List, Map, bean) as its JSON text.
	 */
	public static Reply ok(Object result) {
		String text = result == null || result instanceof String ? (String) result
				: StubServer.GSON.toJson(result);
		return new Reply("SUCCESS", "操作成功", text);
	}

	/** An error code (e.g. "USER_NOT_FIND") and the message the app shows. */
	public static Reply fail(String code, String msg) {
		return new Reply(code, msg, null);
	}

	/** The same reply with another resultMsg. */
	public Reply msg(String msg) {
		return new Reply(code, msg, result);
	}
}
