/*
 * Feeds a list of trade records into a ListView, one row per TradeItem built from the
 * ji_trade_item layout. getView reuses rows through a ViewHolder kept in each row's tag, then
 * fills in the type text, the time and a formatted amount whose sign and colour depend on the
 * item's type string.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.TradeBean;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class TradeRecordListAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in and read on every getCount, getItem and getView call, so it
	 * must not be null.
	 */
	private List<TradeBean.TradeItem> items;
	private Context context;

	public TradeRecordListAdapter(List<TradeBean.TradeItem> items, Context context) {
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
		// Ids are just positions, so an id stays with a position, not with an item, when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView was inflated by this method earlier and already carries its
		// ViewHolder in the tag, so the view lookups are skipped.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_trade_item, null);
			holder = new ViewHolder();
			holder.typeInfo = (TextView)convertView.findViewById(R.id.tv_typeInfo);
			holder.date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.money = (TextView)convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		}

		TradeBean.TradeItem item = items.get(position);
		holder.typeInfo.setText(item.typeInfo);

		String dateStr = item.time;
		holder.date.setText(dateStr);

		String moneyStr = item.moneyStr;
		DecimalFormat df = new DecimalFormat("0.00");
		// moneyStr must parse as a double: null throws NullPointerException and non-numeric text
		// throws NumberFormatException. The "0.00" pattern fixes two decimals, so "1234.5" becomes
		// "1234.50" before comma grouping is applied.
		String format = df.format(Double.parseDouble(item.moneyStr));
		String resultMoney = NumberUtil.displayWithComma(format);
		String type = item.type;

		// The two transfer-out types get an orange amount with a minus sign and the transfer-in
		// type gets a grey amount with a plus sign. Any other type, null included, shows the bare
		// amount in the small-font colour.
		if ("从余额转出".equals(type) || "从冻结金额中转出".equals(type)) {
			holder.money.setTextColor(context.getResources().getColor(R.color.text_orange));
			holder.money.setText("-" + resultMoney+"元");
		} else if ("转入到余额".equals(type)) {
			holder.money.setTextColor(context.getResources().getColor(R.color.text_grey));
			holder.money.setText("+" + resultMoney+"元");
		} else {
			holder.money.setTextColor(context.getResources().getColor(R.color.color_small_font));
			holder.money.setText(resultMoney+"元");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView typeInfo;
		TextView date;
		TextView money;
		TextView balance;
	}
}
