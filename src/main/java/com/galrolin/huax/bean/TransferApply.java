package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 可购买的债权转让
 */
public class TransferApply implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 债权转让Id
	 */
	public String id;
	/**
	 * 项目名称
	 */
	public String loanName;
	/**
	 * 剩余时间
	 */
	public String remainingTime;
	/**
	 * 年化率，如0.085
	 */
	public double rate;
	/**
	 * 原始本金
	 */
	public double corpus;
	/**
	 * 剩余本金
	 */
	public double remainCorpus;
	/**
	 * 转让价格
	 */
	public double price;
	/**
	 * 溢价
	 */
	public double premium;
	/**
	 * 债权价值
	 */
	public double worth;
}
