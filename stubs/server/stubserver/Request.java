/*
 * Part of the stand-in for the platform's API server (see StubServer): one decoded request.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Request {
	/** Form fields as sent (a field sent without '=' or not sent is null). */
	public final String method, deviceId, requestId, sign, value, place, version;
	/** value decrypted (null when value was null). */
	public final String text;
	/** text parsed leniently (the app writes {'userId':'1'}); empty when there was no value. */
	public final JsonObject json;

	Request(String method, String deviceId, String requestId, String sign, String value, String place,
			String version, String text, JsonObject json) {
		this.method = method;
		this.deviceId = deviceId;
		this.requestId = requestId;
		this.sign = sign;
		this.value = value;
		this.place = place;
		this.version = version;
		this.text = text;
		this.json = json;
	}

	/** The request key as text (numbers and booleans too), or null when absent or null. */
	public String str(String key) {
		JsonElement e = json.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The request key as an int, or def when absent or not a number. */
	public int integer(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
