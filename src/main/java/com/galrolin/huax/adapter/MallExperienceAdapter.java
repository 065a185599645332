/*
 * Fills rows for exchangeable mall items through the same pair of overrides: getItemResource names
 * one layout and getItemView fills views taken from holder.getView. A row shows detail, remaining
 * award count and point price, and an award count of "0" shows an overlay and disables the button.
 * A tap opens MallExchangeFragment under the tag "MALLEXCHANGE" with id, money, candyNum, name and
 * point, or opens LoginFragment when App has no current user.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseAdapter;
import com.galrolin.huax.bean.MallItemBean;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.MallExchangeFragment;

import java.util.List;

public class MallExperienceAdapter extends BaseAdapter<MallItemBean> {

	private List<MallItemBean> data;
	Context context;
	/**
	 * Only the three-argument constructor sets this field, together with data and context, and it
	 * is forwarded as "point" when an item is opened.
	 */
	String point;

	public MallExperienceAdapter(Context context) {
		super(context);
	}

	public MallExperienceAdapter(Context context, List<MallItemBean> data,
			String point) {
		super(context, data);
		this.context = context;
		this.data = data;
		this.point = point;
	}

	@Override
	public int getItemResource(int position) {
		// Every row uses this one layout, whatever its position.
		return R.layout.malldetail_tyj;
	}

	@Override
	public View getItemView(int position, View convertView,
			BaseAdapter<MallItemBean>.ViewHolder holder) {
		final MallItemBean bean = data.get(position);

		TextView tv_money = (TextView) holder.getView(R.id.tv_money);
		TextView tv_remain = (TextView) holder.getView(R.id.tv_remain);
		TextView tv_candynum = (TextView) holder.getView(R.id.tv_candynum);
		ImageView img_button = (ImageView) holder.getView(R.id.img_button);
		RelativeLayout rl_over = (RelativeLayout) holder.getView(R.id.rl_over);

		// The comparison is textual after trimming, so only "0" marks the item as exhausted.
		if (bean.getAwardCount().toString().trim().equals("0")) {
			rl_over.setVisibility(View.VISIBLE);
			img_button.setEnabled(false);
		} else {
			rl_over.setVisibility(View.GONE);
			img_button.setEnabled(true);
		}
		tv_money.setText(bean.getDetail());
		tv_remain.setText(bean.getAwardCount());
		tv_candynum.setText(bean.getPoint());
		img_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null current user sends the tap to the login screen; both branches cast a
				// context to MainActivity.
				if (App.getInstance().getCurUser() != null) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("money", bean.getDetail());
					bundle.putString("candyNum", bean.getPoint());
					bundle.putString("name", bean.getName());
					bundle.putString("point", point);
					((MainActivity) mContext).switchFragment(
							((MainActivity) mContext).getSupportFragmentManager(), "HOME",
							MallExchangeFragment.class, "MALLEXCHANGE", bundle,
							false);
				} else {
					((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(), "HOME",
							LoginFragment.class, "LOGIN", null, false);
				}
			}
		});

		// The incoming convertView is returned once its children have been filled.
		return convertView;
	}

}
