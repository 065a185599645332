package com.lidroid.xutils.http;

/**
 * Stand-in for the xUtils 2 library (not served by any registry): a successful reply, its body
 * and the status line's reason phrase.
 */
public class ResponseInfo<T> {

	public final T result;
	public final String reasonPhrase;

	public ResponseInfo(T result, String reasonPhrase) {
		this.result = result;
		this.reasonPhrase = reasonPhrase;
	}
}
