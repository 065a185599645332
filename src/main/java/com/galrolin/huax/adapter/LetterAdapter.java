package com.galrolin.huax.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseAdapter;
import com.galrolin.huax.bean.LetterBean;
import com.galrolin.huax.fragment.LetterDetailFragment;

import java.util.List;

/**
 * 站内信列表。param "wd" lists unread letters (titles in bold), "yd" read ones. Tapping a row opens
 * LetterDetailFragment over the LETTER screen with the letter under "item"; that screen marks an
 * unread letter read, and coming back reloads the list and the unread count.
 */
public class LetterAdapter extends BaseAdapter<LetterBean.LetterItem> {
	private String param;
	private FragmentManager manager;

	/**
	 * context must be a MainActivity. The handler is the LETTER screen's; the unread count it
	 * shows is sent by the pager, so rows do not use it.
	 */
	public LetterAdapter(Context context, List<LetterBean.LetterItem> list, String param,
			FragmentManager manager, Handler handler) {
		super(context, list);
		this.param = param;
		this.manager = manager;
	}

	public void setList(List<LetterBean.LetterItem> list) {
		this.mData = list;
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.jl_letter_detail_item;
	}

	@Override
	public View getItemView(final int position, View convertView,
			BaseAdapter<LetterBean.LetterItem>.ViewHolder holder) {
		LetterBean.LetterItem item = getItem(position);
		TextView title = (TextView) holder.getView(R.id.tv_title);
		title.setText(item.title);
		title.setTypeface(null, "wd".equals(param) ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) holder.getView(R.id.tv_context)).setText(item.content);
		((TextView) holder.getView(R.id.tv_time)).setText(item.receiveTime);
		// The listener is set on every bind, so a recycled row opens the letter now at position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", getItem(position));
				((MainActivity) mContext).switchFragment(manager, "LETTER",
						LetterDetailFragment.class, "LETTERDETAIL", bundle, true);
			}
		});
		return convertView;
	}
}
