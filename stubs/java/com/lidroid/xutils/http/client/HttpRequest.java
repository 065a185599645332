package com.lidroid.xutils.http.client;

/**
 * Stand-in for the xUtils 2 library (not served by any registry): holds the request method enum.
 */
public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
