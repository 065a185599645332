/*
 * Holds a real name and ID card number. idCard is public, while realname can only be read through
 * its getter.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 实名认证信息
 */
public class RealNameBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 身份证号
	public String idCard;
	// 真实姓名
	private String realname;

	public String getIdCard() {
		return idCard;
	}

	public String getRealname() {
		return realname;
	}
}
