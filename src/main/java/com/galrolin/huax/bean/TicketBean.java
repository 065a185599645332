/*
 * Wraps a cash-back record list; each TicketItem has a type, detail text, time and a numeric
 * amount.
 */
package com.galrolin.huax.bean;

import java.util.List;

/**
 * Description : 返现券记录
 */
public class TicketBean {
	public List<TicketItem> data;

	public static class TicketItem {
		// "从余额转出"、"从冻结金额中转出"、"转入到余额"等
		public String type;
		public String type_info;
		public String time;
		public double amount;
	}
}
