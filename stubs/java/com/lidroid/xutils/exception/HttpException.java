package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils 2 library (not served by any registry): a failed request; the code is
 * the HTTP status, or 0 when the request failed on I/O.
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
