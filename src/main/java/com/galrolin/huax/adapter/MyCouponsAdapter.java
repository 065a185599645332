/*
 * Binds a list of user coupons to list rows built from the ji_coupon_item layout, showing name,
 * amount, minimum-investment rule and a start and end time. getView reuses a recycled row when the
 * list view passes one in. Otherwise it inflates a new row and caches its child views in a
 * ViewHolder set as the row's tag, so later binds skip the findViewById lookups. The list is kept
 * as given, and count, item and id all read it directly, the id being the row position.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.CouponsBean;

import java.util.List;

public class MyCouponsAdapter extends BaseAdapter {

	private Context context;

    /**
     * Held as passed in, with no copy; a null list makes getCount throw.
     */
    private List<CouponsBean.UserCouponItem> list;

    public MyCouponsAdapter(Context context, List<CouponsBean.UserCouponItem> list){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A non-null convertView was inflated by the branch below on an earlier call, so its tag
		// holds the ViewHolder set there.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_coupon_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_coupons_item_name = (TextView) convertView.findViewById(R.id.coupons_name);
			viewHolder.tv_coupons_item_money = (TextView) convertView.findViewById(R.id.coupons_money);
			viewHolder.tv_coupons_item_lowerLimitMoney = (TextView) convertView.findViewById(R.id.coupons_lowerLimitMoney);
			viewHolder.tv_coupons_item_generateTime = (TextView) convertView.findViewById(R.id.coupons_deadline_generateTime);
			viewHolder.tv_coupons_item_generateTimeEnd = (TextView) convertView.findViewById(R.id.coupons_deadline_generateTimeEnd);
			viewHolder.tv_coupons_status = (ImageView) convertView
					.findViewById(R.id.coupons_status);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_packet);

			// Stored as the tag so a later bind of this recycled row can recover the cached views.
			convertView.setTag(viewHolder);
		}

        // Hidden on every bind, including recycled rows, so the checkbox never shows in this list.
        viewHolder.checkBox.setVisibility(View.GONE);
        CouponsBean.UserCouponItem item = list.get(position);
        // item.coupon must be non-null, or this and the next two lines throw.
        viewHolder.tv_coupons_item_name.setText(item.coupon.name);
        // The amount is concatenated after the yuan sign as is, e.g. 50 shows as "¥50".
        viewHolder.tv_coupons_item_money.setText("¥" + item.coupon.money);
        //投资满lowerLimitMoney可用
        viewHolder.tv_coupons_item_lowerLimitMoney.setText("投资满" + item.coupon.lowerLimitMoney + "可用");
        // generateTime and deadline are shown as raw strings with no date parsing or formatting.
        String startTime = item.generateTime;
        viewHolder.tv_coupons_item_generateTime.setText(startTime);
        String endTime = item.deadline;
        viewHolder.tv_coupons_item_generateTimeEnd.setText(endTime);


		return convertView;
	}

	/**
	 * Logs the given status, clears the status image, puts the amount on the coupon_unused_bg
	 * background and then sets text colours on the limit and time views.
	 */
	private void setStatus(ViewHolder holder , String status){
        Log.i("---------红包状态--------",status);
        holder.tv_coupons_status.setImageBitmap(null );
        holder.tv_coupons_item_money.setBackgroundResource(R.drawable.coupon_unused_bg);
        holder.tv_coupons_item_lowerLimitMoney.setTextColor(R.color.color_project_name);
        holder.tv_coupons_item_generateTime.setTextColor(R.color.color_small_font);
        holder.tv_coupons_item_generateTimeEnd.setTextColor(R.color.color_small_font);
    }

	/**
	 * Filled only in getView's inflate branch; the fields are package-private and read straight
	 * from getView.
	 */
	public static class ViewHolder {
		TextView tv_coupons_item_name;
		TextView tv_coupons_item_money;
		TextView tv_coupons_item_lowerLimitMoney;
		TextView tv_coupons_item_generateTime;
        TextView tv_coupons_item_generateTimeEnd;
		ImageView tv_coupons_status;
		CheckBox checkBox;
	}

}
