/*
 * Shows exchange records in an expandable list: each group title comes from the string array, and
 * that group's children come from the list at the same index in dataItem. Both group and child
 * views are inflated afresh on every call rather than reused, and children are not selectable.
 * Each child row shows a record's month-day, point and detail text, plus an icon picked from the
 * record's type.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.MallExchangeDetail;

import java.util.List;

public class ExchangeRecordAdapter extends BaseExpandableListAdapter {
		private Context context;
		private String[] arr;
		/**
		 * Must hold at least as many inner lists as arr has titles, because the group count comes
		 * from arr while children are looked up here by the same index.
		 */
		private List<List<MallExchangeDetail>> dataItem;
	public ExchangeRecordAdapter(Context context, String[] arr, List<List<MallExchangeDetail>> dataItem) {
		super();
		this.context = context;
		this.arr = arr;
		this.dataItem = dataItem;
	}

	@Override
	public int getGroupCount() {
		return arr.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataItem.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arr[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataItem.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions; hasStableIds returns false, so the list does not treat them as
		// lasting across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new mall_title view.
		View view = View.inflate(context, R.layout.mall_title, null);
		TextView textview = (TextView) view.findViewById(R.id.tv_mall_title);
		textview.setText(arr[groupPosition]);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh view on each call means an unmatched type cannot leave another row's icon
		// behind.
		View view = View.inflate(context, R.layout.mall_body, null);
		ImageView img=(ImageView) view.findViewById(R.id.img_picture);
		TextView time = (TextView) view.findViewById(R.id.tv_time);
		TextView candy = (TextView) view.findViewById(R.id.tv_candy);
		TextView money = (TextView) view.findViewById(R.id.tv_money);
		time.setText(dataItem.get(groupPosition).get(childPosition)
				.getMonthDay());
		candy.setText(dataItem.get(groupPosition).get(childPosition)
				.getPoint());
		money.setText(dataItem.get(groupPosition).get(childPosition)
				.getDetail());
		// The type string picks the icon, and exper, coupon, ticket, goods and tele each map to
		// one drawable. Any other type leaves the image that the freshly inflated layout already
		// has.
		if(dataItem.get(groupPosition).get(childPosition).getType().equals("exper")){
			//体验金
			img.setImageResource(R.drawable.mall_yellow1);
		}else if(dataItem.get(groupPosition).get(childPosition).getType().equals("coupon")){
			//优惠卷
			img.setImageResource(R.drawable.mall_red_coupon);
		}else if(dataItem.get(groupPosition).get(childPosition).getType().equals("ticket")){
			//加息券
			img.setImageResource(R.drawable.mall_li);
		}else if(dataItem.get(groupPosition).get(childPosition).getType().equals("goods")){
			//礼品
			img.setImageResource(R.drawable.mall_gift);
		}else if(dataItem.get(groupPosition).get(childPosition).getType().equals("tele")){
			//电话
			img.setImageResource(R.drawable.mall_hua);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
