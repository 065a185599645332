package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the xUtils 2 library (not served by any registry): the form fields of a request,
 * in the order they were added.
 */
public class RequestParams {

	private List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** Name/value pairs for HttpUtils; a value may be null. */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
