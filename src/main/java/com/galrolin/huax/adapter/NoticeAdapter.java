/*
 * Binds notice entries into a list, with each row showing one item's title and creation time in a
 * shared layout.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseAdapter;
import com.galrolin.huax.bean.NoticeBean;

import java.util.List;

/**
 * 网站公告列表：每行显示标题和发布时间。The list is kept by reference, not copied.
 */
public class NoticeAdapter extends BaseAdapter<NoticeBean.NoticeDetailItem> {

	public NoticeAdapter(Context context, List<NoticeBean.NoticeDetailItem> items) {
		super(context, items);
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.jl_notice_item;
	}

	@Override
	public View getItemView(int position, View convertView,
			BaseAdapter<NoticeBean.NoticeDetailItem>.ViewHolder holder) {
		// getItem reads straight from the list handed to the constructor, so changes to that list
		// appear once the adapter is notified.
		NoticeBean.NoticeDetailItem item = getItem(position);
		((TextView) holder.getView(R.id.tv_title)).setText(item.title);
		((TextView) holder.getView(R.id.tv_time)).setText(item.createTime);
		// Returns the same row view that BaseAdapter inflated or recycled, now filled.
		return convertView;
	}
}
