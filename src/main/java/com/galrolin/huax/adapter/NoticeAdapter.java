package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.NoticeBean;

import java.util.List;

/**
 * 网站公告列表：每行显示标题和发布时间。The list is kept by reference, not copied.
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeBean.NoticeDetailItem> items;

	public NoticeAdapter(Context context, List<NoticeBean.NoticeDetailItem> items) {
		this.context = context;
		this.items = items;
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
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.jl_notice_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		NoticeBean.NoticeDetailItem item = items.get(position);
		holder.title.setText(item.title);
		holder.time.setText(item.createTime);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView time;
	}
}
