/*
 * Binds help-center entries into a list, one row per HelpItemBean, each showing its title.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseAdapter;
import com.galrolin.huax.bean.HelpItemBean;

import java.util.List;

/**
 * 帮助中心列表：每行显示一个问题的标题
 */
public class HelpListAdapter extends BaseAdapter<HelpItemBean> {

	public HelpListAdapter(List<HelpItemBean> items, Context context) {
		super(context, items);
	}

	@Override
	public int getItemResource(int position) {
		// Every row uses the same layout, so a recycled row can be rebound for any position.
		return R.layout.ji_help_item;
	}

	@Override
	public View getItemView(int position, View convertView, BaseAdapter<HelpItemBean>.ViewHolder holder) {
		((TextView) holder.getView(R.id.tv_help_title)).setText(getItem(position).title);
		// Returns the row that BaseAdapter already inflated or recycled and tagged with its
		// holder.
		return convertView;
	}
}
