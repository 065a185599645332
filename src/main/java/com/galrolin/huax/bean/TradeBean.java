/*
 * Wraps a trade record list. Each Serializable TradeItem carries its amount as text, plus the
 * balance and frozen sum after the trade as doubles.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 交易记录
 */
public class TradeBean {
	public List<TradeItem> data;

	public static class TradeItem implements Serializable {
		private static final long serialVersionUID = 1L;
		// 金额，如"100.00"
		public String moneyStr;
		// "冻结"、"从余额转出"等
		public String type;
		public String typeInfo;
		public String time;
		// 备注
		public String detail;
		// 交易后的余额
		public double balance;
		// 交易后的冻结金额
		public double frozenMoney;
	}
}
