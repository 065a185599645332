/*
 * Passes the HTTP library's asynchronous callbacks on to a LoadDatahandler, turning raw response
 * bytes into Strings.
 */
package com.galrolin.huax.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class AsyncResponsehandler extends AsyncHttpResponseHandler {
	/**
	 * Every callback dereferences this field, so the constructor argument must be non-null.
	 */
	private LoadDatahandler handler = null;
	public AsyncResponsehandler(LoadDatahandler hander){
		this.handler = hander;
	}
	@Override
	public void onStart() {
		super.onStart();
		handler.onStart();
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Only status 200 reaches handler.onSuccess; any other success code is silently dropped,
		// though onFinish still fires.
		if(statusCode == 200){
			String value = new String(responseBody);
			handler.onSuccess(value);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// An empty failure body falls back to the error's text, or "null" if there is no error.
		String value = responseBody != null ? new String(responseBody) : String.valueOf(error);
		handler.onFailure(statusCode,value);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		handler.onFinish();
	}
	
	
	
}
