/*
 * Supplies list rows for a list of PointBean.PointItem entries, inflating the ji_point_item layout
 * only when no recycled view is given and keeping a ViewHolder in the view's tag for reuse.
 * getView returns the inflated or recycled row as it is. setStatus maps a status string to a
 * status image and hands off to setDisable for greyed styling, both working on the same holder.
 * showProjectDialog shows a dialog from the jl_dialog_project layout that closes when its
 * ll_dialog area is tapped.
 */
package com.galrolin.huax.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.CouponsBean;
import com.galrolin.huax.bean.PointBean;

import java.util.List;

public class MyPointAdapter extends BaseAdapter {

	/**
	 * Value given to setTextColor for each text field that setDisable greys out.
	 */
	private int disableTextColor = R.color.color_small_font;
	private Context context;
	private List<PointBean.PointItem> list;

	public MyPointAdapter(Context context, List<PointBean.PointItem> list) {
		this.context = context;
		this.list = list;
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
		// The id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag; a new row is inflated and tagged
		// so later calls for that view can skip inflation.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_point_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		}

		PointBean.PointItem item = list.get(position);
		return convertView;
	}

	/**
	 * "unused" and any status not listed leave the row untouched; "used" and "expire" set their
	 * own status image and then grey out the row; "disable" greys out the row but keeps the
	 * current image.
	 */
	private void setStatus(ViewHolder holder, String status) {
		if (!"unused".equals(status)) {
			if ("used".equals(status)) {
				holder.tv_coupons_status
						.setImageResource(R.drawable.coupons_status_used);
				setDisable(holder);
			} else if ("expire".equals(status)) {
				holder.tv_coupons_status
						.setImageResource(R.drawable.coupons_status_expire);
				setDisable(holder);
			} else if ("disable".equals(status)) {
				setDisable(holder);
			}
		}
	}

	/**
	 * Greys out the name, lower-limit and both date fields, and gives the money field the
	 * used-coupon background.
	 */
	private void setDisable(ViewHolder holder) {
		holder.tv_coupons_item_name.setTextColor(disableTextColor);
		holder.tv_coupons_item_money
				.setBackgroundResource(R.drawable.coupon_used_bg);
		holder.tv_coupons_item_lowerLimitMoney.setTextColor(disableTextColor);
		holder.tv_coupons_item_generateTime.setTextColor(disableTextColor);
		holder.tv_coupons_item_generateTimeEnd.setTextColor(disableTextColor);
	}

	protected void showProjectDialog(CouponsBean.UserCouponItem ucoupon) {
		View dialogView = View.inflate(context, R.layout.jl_dialog_project,
				null);
		View llDialog = dialogView.findViewById(R.id.ll_dialog);

		// 弹出对话框
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(dialogView);

		// 点击对话框隐藏
		llDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Row views cached per recycled row view, so a row binds without repeated lookups.
	 */
	public static class ViewHolder {
		TextView tv_coupons_item_name;
		TextView tv_coupons_item_money;
		TextView tv_coupons_item_lowerLimitMoney;
		TextView tv_coupons_item_generateTime;
		TextView tv_coupons_item_generateTimeEnd;

		ImageView tv_coupons_status;
	}

}
