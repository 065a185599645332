/*
 * Holds one request's protocol fields. setValue stores the value 3DES-encrypted through
 * ThreeDesUtils. getRequestId creates a random id once per object. getSign returns the MD5 hex of
 * deviceId, requestId, method and encrypted value joined together, so the server can check them.
 * Reuse one object for all getters of a request so the id stays the same.
 */
package com.galrolin.huax.net.protocal;

import com.galrolin.huax.App;
import com.galrolin.huax.utils.ThreeDesUtils;

import java.security.SecureRandom;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 请求协议格式
 */
public class RequestProto {
	private String deviceId;
	private String requestId;
	private String sign;
	private String value;
	private String remark;
	private String method;
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public String getDeviceId() {
		// The device id is read again from App on every call instead of being cached.
		deviceId = App.getInstance().getDeviceId_2();
		return deviceId;
	}
	/**
	 * 请求序列号，每个请求随机生成一次，之后每次调用结果相同
	 */
	public String getRequestId() {
		if (requestId == null) {
			// nextInt can be negative, so an id such as "-42" is possible.
			requestId = "" + RANDOM.nextInt();
		}
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = getRequestId();
	}
	/**
	 * 签名验证
	 */
	public String getSign() {
		// If setMethod or setValue has not been called, the string "null" is hashed in place of
		// that field.
		sign = DigestUtils.md5Hex(getDeviceId() + getRequestId() + method + getValue());
		return sign;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getValue() {
		return value;
	}
	/**
	 * 传输的值也需要加密，参照3des加密
	 */
	public void setValue(String value) {
		this.value = ThreeDesUtils.desValue(value);
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getMethod() {
		return this.method ;
	}

	
}
