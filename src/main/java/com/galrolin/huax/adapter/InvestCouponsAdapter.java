/*
 * Lists a user's coupons for one investment, each with a checkbox, and decides row by row whether
 * a coupon can still be picked. The caller passes the chosen coupons and their ids through the two
 * setters. getView checks every row whose id is chosen, then sums the chosen coupons'
 * lowerLimitMoney and compares what remains of the investment amount with each coupon's limit. A
 * coupon that no longer fits gets the used background and a hidden checkbox. The setters do not
 * redraw anything, so a new selection shows only on the next getView.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.CouponsBean;

import java.util.List;

public class InvestCouponsAdapter extends BaseAdapter {

	private Context context;
	private List<CouponsBean.UserCouponItem> list;
	private List<CouponsBean.UserCouponItem> selectedItems;
	private List<String> selectedItemIds;
	/**
	 * This is the investment amount as text, and it must parse with Integer.parseInt or getView
	 * throws NumberFormatException.
	 */
	private String money;

	public void setSelectedList(List<CouponsBean.UserCouponItem> selectedItems) {
		this.selectedItems = selectedItems;
	}

	public void setSelectedItemIds(List<String> selectedItemIds) {
		this.selectedItemIds = selectedItemIds;
	}

	public InvestCouponsAdapter(Context context, List<CouponsBean.UserCouponItem> list, String money) {
		this.context = context;
		this.list = list;
		this.money = money;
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
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_coupon_item, null);
			holder = new ViewHolder();
			holder.tv_coupons_item_name = (TextView) convertView.findViewById(R.id.coupons_name);
			holder.tv_coupons_item_money = (TextView) convertView.findViewById(R.id.coupons_money);
			holder.tv_coupons_item_lowerLimitMoney = (TextView) convertView.findViewById(R.id.coupons_lowerLimitMoney);
			holder.tv_coupons_item_generateTime = (TextView) convertView.findViewById(R.id.coupons_deadline_generateTime);
			holder.tv_coupons_item_generateTimeEnd = (TextView) convertView.findViewById(R.id.coupons_deadline_generateTimeEnd);
			holder.tv_coupons_status = (ImageView) convertView.findViewById(R.id.coupons_status);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_packet);
			convertView.setTag(holder);
		}
		CouponsBean.UserCouponItem item = list.get(position);
		// The check state is set before the limit test below, because that test reads isChecked to
		// keep chosen coupons selectable.
		if (item != null) {
			
			//选中的
			if(selectedItemIds!=null && selectedItemIds.contains(item.id)){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			
			holder.tv_coupons_item_name.setText(item.coupon.name);
			holder.tv_coupons_item_money.setText("¥" + item.coupon.money);
			holder.tv_coupons_item_lowerLimitMoney.setText("投资满" + item.coupon.lowerLimitMoney + "可用");
			holder.tv_coupons_item_generateTime.setText(item.generateTime);
			holder.tv_coupons_item_generateTimeEnd.setText(item.deadline);
			
			//计算已选择的最小限额
			int selectMoney = 0;
			// The total is recomputed on every getView, and a null selection counts as 0.
			if(selectedItems!=null){
				for (int i = 0; i < selectedItems.size(); i++) {
					CouponsBean.UserCouponItem couponItem = selectedItems.get(i);
					selectMoney += couponItem.coupon.lowerLimitMoney.intValue();
				}
			}
			
			// 状态：优惠券布局区分是否已使用
			if(Integer.parseInt(money)-selectMoney < 0){
				// When remaining = money - selectMoney is below zero, every coupon is greyed out
				// and its checkbox is hidden.
				holder.tv_coupons_item_money.setBackgroundResource(R.drawable.coupon_used_bg);
				holder.checkBox.setVisibility(View.GONE);
			}else if(Integer.parseInt(money)-selectMoney >= 0){
				// This branch is taken when lowerLimitMoney is strictly below the remaining amount
				// and that amount is above zero; for example, money "1000" with chosen limits 300
				// and 500 leaves 200, so a coupon with limit 100 stays selectable.
				if (item.coupon.lowerLimitMoney.intValue() <= Integer.parseInt(money)-selectMoney && item.coupon.lowerLimitMoney.intValue() != Integer.parseInt(money)-selectMoney && Integer.parseInt(money)-selectMoney != 0) {
					holder.tv_coupons_item_money.setBackgroundResource(R.drawable.coupon_unused_bg);
					holder.checkBox.setVisibility(View.VISIBLE);
				}else{
					//超出金额限制
					if(holder.checkBox.isChecked()){
						holder.tv_coupons_item_money.setBackgroundResource(R.drawable.coupon_unused_bg);
						holder.checkBox.setVisibility(View.VISIBLE);
					}else if (item.coupon.lowerLimitMoney.intValue() == Integer.parseInt(money)-selectMoney ) {
						// A limit exactly equal to the remaining amount is also allowed: with 200
						// left, a limit of 200 shows and an unchecked limit of 500 is hidden.
						holder.tv_coupons_item_money.setBackgroundResource(R.drawable.coupon_unused_bg);
						holder.checkBox.setVisibility(View.VISIBLE);
					}else {
						holder.tv_coupons_item_money.setBackgroundResource(R.drawable.coupon_used_bg);
						holder.checkBox.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * checkBox and tv_coupons_item_money are public, so code outside the adapter can reach them
	 * through a row's tag.
	 */
	public class ViewHolder {
		TextView tv_coupons_item_name;
		public TextView tv_coupons_item_money;
		TextView tv_coupons_item_lowerLimitMoney;
		TextView tv_coupons_item_generateTime;
		TextView tv_coupons_item_generateTimeEnd;
		ImageView tv_coupons_status;
		public CheckBox checkBox;
	}
}
