/*
 * Lists experience-fund trade records, showing each item's type text, time and a formatted amount
 * whose sign and colour depend on the trade type. Rows are reused through a tagged ViewHolder.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.ExperienceBean;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 体验金记录适配器
 */
public class ExperienceRecordListAdapter extends BaseAdapter {
	private Context context;
	private List<ExperienceBean.TradeItem> items;

	public ExperienceRecordListAdapter(List<ExperienceBean.TradeItem> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_experience_item, null);
			holder = new ViewHolder();
			holder.typeInfo = (TextView) convertView.findViewById(R.id.tv_typeInfo);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		}

		ExperienceBean.TradeItem item = items.get(position);
		//类型
		holder.typeInfo.setText(item.typeInfo);
		//日期
		String date = item.time;
		holder.date.setText(date);
		//金额
		String moneyStr=item.moneyStr;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// moneyStr must parse as a double, or this throws NumberFormatException. The value is
		// fixed to two decimals before NumberUtil.displayWithComma formats it, so "1234.5" first
		// becomes "1234.50".
		String amount = decimalFormat.format(Double.parseDouble(item.moneyStr));
		amount=NumberUtil.displayWithComma(amount);
		String type = item.type;
		// 从余额转出 从冻结金额中转出 均为负金额
		if ("从余额转出".equals(type) || "从冻结金额中转出".equals(type)) {
			// "从余额转出" and "从冻结金额中转出" show in orange with a leading minus. "转入到余额" shows in grey
			// with a plus, and any other type shows in the small font colour with no sign.
			holder.money.setTextColor(context.getResources().getColor(R.color.text_orange));
			holder.money.setText("-" + amount + "元");
		} else if ("转入到余额".equals(type)) {
			holder.money.setTextColor(context.getResources().getColor(R.color.text_grey));
			holder.money.setText("+" + amount + "元");
		} else {
			holder.money.setTextColor(context.getResources()
					.getColor(R.color.color_small_font));
			holder.money.setText(amount + "元");
		}
		return convertView;
	}
	
	/**
	 * Holds a row's views, which are looked up once when the row is inflated.
	 */
	static class ViewHolder {
		TextView typeInfo;
		TextView date;
		TextView balance;
		TextView money;
	}
}
