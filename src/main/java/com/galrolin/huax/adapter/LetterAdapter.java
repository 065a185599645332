package com.galrolin.huax.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.LetterBean;
import com.galrolin.huax.fragment.LetterDetailFragment;

import java.util.List;

/**
 * 站内信列表。param "wd" lists unread letters (titles in bold), "yd" read ones. Tapping a row opens
 * LetterDetailFragment over the LETTER screen with the letter under "item"; that screen marks an
 * unread letter read, and coming back reloads the list and the unread count.
 */
public class LetterAdapter extends BaseAdapter {
	private Context context;
	private List<LetterBean.LetterItem> list;
	private String param;
	private FragmentManager manager;

	/**
	 * context must be a MainActivity. The handler is the LETTER screen's; the unread count it
	 * shows is sent by the pager, so rows do not use it.
	 */
	public LetterAdapter(Context context, List<LetterBean.LetterItem> list, String param,
			FragmentManager manager, Handler handler) {
		this.context = context;
		this.list = list;
		this.param = param;
		this.manager = manager;
	}

	public void setList(List<LetterBean.LetterItem> list) {
		this.list = list;
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.jl_letter_detail_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_context);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}
		LetterBean.LetterItem item = list.get(position);
		holder.title.setText(item.title);
		holder.title.setTypeface(null, "wd".equals(param) ? Typeface.BOLD : Typeface.NORMAL);
		holder.content.setText(item.content);
		holder.time.setText(item.receiveTime);
		// The listener is set on every bind, so a recycled row opens the letter now at position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", list.get(position));
				((MainActivity) context).switchFragment(manager, "LETTER",
						LetterDetailFragment.class, "LETTERDETAIL", bundle, true);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
