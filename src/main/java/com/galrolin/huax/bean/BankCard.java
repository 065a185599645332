/*
 * Holds one bound bank card. Its private fields have getters only, and it is Serializable, so it
 * can be put in a Bundle.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 绑定的银行卡
 */
public class BankCard implements Serializable {
	/**
	 * Fixed at 1, so a serialized card stays readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	// 银行名称
	private String bank;
	// 银行编码，图标为 bank_ico_ 加小写的编码
	private String bankNo;
	/**
	 * Kept as a string, so leading zeros and long digit runs are not lost.
	 */
	private String cardNo;
	// 预留手机号
	private String phoneNO;
	// 快捷支付状态，1为已开通
	private int quickStatus;
	// 通联状态，1为可用
	private int allinStatus;

	public String getId() {
		return id;
	}

	public String getBank() {
		return bank;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public int getQuickStatus() {
		return quickStatus;
	}

	public int getAllinStatus() {
		return allinStatus;
	}
}
