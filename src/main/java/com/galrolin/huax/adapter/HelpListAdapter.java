package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.HelpItemBean;

import java.util.List;

/**
 * 帮助中心列表：每行显示一个问题的标题
 */
public class HelpListAdapter extends BaseAdapter {
	private List<HelpItemBean> items;
	private Context context;

	public HelpListAdapter(List<HelpItemBean> items, Context context) {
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
		TextView title;
		if (convertView != null) {
			title = (TextView) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_help_item, null);
			title = (TextView) convertView.findViewById(R.id.tv_help_title);
			convertView.setTag(title);
		}
		title.setText(items.get(position).title);
		return convertView;
	}
}
