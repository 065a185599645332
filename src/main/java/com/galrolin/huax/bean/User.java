/*
 * Holds the user's profile and also serves as the login request body. The two-argument constructor
 * sets username and password, and setLog and setCurrentVersion fill in the other request fields.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 用户信息。登录请求也由它生成（username, password, log, currentVersion）
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String username;
	/**
	 * Set only through the constructor and never returned by a getter in this class.
	 */
	private String password;
	/**
	 * true when the user logs in by hand, false for the silent re-login of the account page
	 */
	private boolean log;
	/**
	 * Filled by setCurrentVersion as part of the login request; there is no getter.
	 */
	private String currentVersion;
	// 头像，相对于XYApi.BASE_URL的地址
	private String photo;
	private String email;
	private String mobileNumber;
	private String sex;
	private String birthday;
	// 论坛登录的地址
	private String bbsLogin;
	// 充值方式，"1"为网关支付，其他为快捷支付
	private String rechargeWay;
	// 绑卡方式
	private String bindcardWay;

	/**
	 * Leaves every field null or false.
	 */
	public User() {
	}

	public User(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setLog(boolean log) {
		this.log = log;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * The only profile field with a setter; the other profile fields are read-only here.
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getEmail() {
		return email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBbsLogin() {
		return bbsLogin;
	}

	public String getRechargeWay() {
		return rechargeWay;
	}

	public String getBindcardWay() {
		return bindcardWay;
	}
}
