/*
 * Binds point records into rows that show a type text, a time and a signed point amount, reusing
 * rows through a ViewHolder kept in the view tag.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.IntegralItem;

import java.util.List;

public class IntIntegralAdapter extends BaseAdapter{

	private List<IntegralItem.IntegralItemDetail> list;
	private Context context;
	public IntIntegralAdapter(Context context,List<IntegralItem.IntegralItemDetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntIntegralAdapter.ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.signadapterdetail , null);
			holder = new IntIntegralAdapter.ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_typeInfo);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.point = (TextView) convertView.findViewById(R.id.tv_point);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.type.setText(list.get(position).typeInfo);
		holder.date.setText(list.get(position).time);
		// "add" shows the amount in grey with a plus sign and "minus" shows it in orange with a
		// minus sign, so point 20 becomes "+20" or "-20"; any other operateType sets neither text
		// nor colour on the point view.
		if(list.get(position).operateType.equals("add")){
			holder.point.setTextColor(context.getResources().getColor(R.color.text_grey));
			holder.point.setText("+"+list.get(position).point);
		}else if(list.get(position).operateType.equals("minus")){
			holder.point.setTextColor(context.getResources().getColor(R.color.text_orange));
			holder.point.setText("-"+list.get(position).point);
		}
		return convertView;
	}
	
	/**
	 * As a static nested class, a holder keeps no reference to the adapter.
	 */
	private static class ViewHolder{
		TextView type;
		TextView date;
		TextView point;
	}
}
