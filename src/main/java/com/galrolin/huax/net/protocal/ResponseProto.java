/*
 * Bean that Gson fills from one server reply; callers match method to the request they sent and
 * compare resultCode, e.g. with "SUCCESS", before showing resultMsg.
 */
package com.galrolin.huax.net.protocal;

/**
 * 响应协议格式
 */
public class ResponseProto {
	private String method;
	private String resultCode;
	private String resultMsg;
	/**
	 * 结果，多为 json 字符串
	 */
	private String result;

	public String getMethod() {
		return method;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public String getResult() {
		return result;
	}
}
