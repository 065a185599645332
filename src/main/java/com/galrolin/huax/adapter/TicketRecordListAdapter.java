/*
 * Lists account flow records. Each row shows the type description, the time as given, and the
 * amount formatted to two decimals, with a sign and colour chosen from the record's type. Rows are
 * recycled through a ViewHolder held in the view tag.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.TicketBean;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class TicketRecordListAdapter extends BaseAdapter {

	private List<TicketBean.TicketItem> items;
	private Context context;

	public TicketRecordListAdapter(List<TicketBean.TicketItem> items,Context context){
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

			// Lookups happen only on first inflation; later binds reuse the holder stored in the
			// tag.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.ji_ticket_item, null);
				holder=new ViewHolder();

				holder.typeInfo=(TextView) convertView.findViewById(R.id.tv_typeInfo);
				holder.date=(TextView) convertView.findViewById(R.id.tv_date);
				holder.money=(TextView) convertView.findViewById(R.id.tv_money);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			TicketBean.TicketItem ticketItem = items.get(position);

				holder.typeInfo.setText(ticketItem.type_info);
				String time = ticketItem.time;
				holder.date.setText(time);
				
				// amount is turned into text and parsed back as a double, so a value whose text is
				// not a number throws NumberFormatException. For example, 1500 becomes "1500.00"
				// before NumberUtil.displayWithComma.
				String money=""+ticketItem.amount;
				
				DecimalFormat format = new DecimalFormat("0.00");
				money = format.format(Double.parseDouble(money));
				money = NumberUtil.displayWithComma(money);
				String type=ticketItem.type;
				
				// The two transfer-out types get an orange amount with "-", "转入到余额" gets a grey
				// amount with "+", and any other type, null included, gets an unsigned amount.
				// Every branch sets the colour, so recycled rows never keep the old one.
				if(    "从余额转出".equals(type)  
				    || "从冻结金额中转出".equals(type)
				    ){
					holder.money.setTextColor(context.getResources().getColor(R.color.text_orange));
			        holder.money.setText("-"+money+"元");
				}else if("转入到余额".equals(type)){
					holder.money.setTextColor(context.getResources().getColor(R.color.text_grey));
			        holder.money.setText("+"+money+"元");
				}else{
					holder.money.setTextColor(context.getResources().getColor(R.color.color_small_font));
			        holder.money.setText(money+"元");
				}				
		return convertView;
	}
	
	static class ViewHolder {
		 TextView  typeInfo;
		 TextView date;
		 TextView money;
		 TextView balance;

	}
	
	

}
