/*
 * Binds a user's investment records to list rows built from ji_invest_hk_item, showing loan name,
 * a type badge, rate and three money amounts. The param string given by the caller decides whether
 * the repayment-schedule and contract links are wired, and only "hk" enables them. Those links
 * switch fragments through the MainActivity passed as context and the given FragmentManager. A tap
 * on the loan name is sent to the caller's Handler as message 1 carrying the row position. Rows
 * are recycled through a ViewHolder kept as each row's tag.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.MyInvestBean;
import com.galrolin.huax.fragment.RepaymentScheduleFragment;
import com.galrolin.huax.fragment.WebFragment;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.XYApi;

import java.text.DecimalFormat;
import java.util.List;

public class MyInvestHKAdapter extends BaseAdapter {
	List<MyInvestBean.InvestItem> list;
	public FragmentManager manager;
	public Handler handler;
	/**
	 * Compared with "hk" in getView; any other value, null included, skips all link setup.
	 */
	private String param;
	Context context;

	/**
	 * context must be a MainActivity, because the link click handlers cast it; a wrong type fails
	 * only when a link is tapped.
	 */
	public MyInvestHKAdapter(Context context, List<MyInvestBean.InvestItem> list, String param, FragmentManager manager, Handler handler) {
		this.context = context;
		this.list = list;
		this.param = param;
		this.manager = manager;
		this.handler = handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * i is final because the click listeners below capture it.
	 */
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.ji_invest_hk_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_invest_item_name = (TextView) convertView.findViewById(R.id.tv_invest_item_name);
			viewHolder.tv_invest_item_rate = (TextView) convertView.findViewById(R.id.tv_invest_item_rate);
			viewHolder.tv_invest_money = (TextView) convertView.findViewById(R.id.tv_invest_money);
			viewHolder.tv_invest_getted = (TextView) convertView.findViewById(R.id.tv_invest_getted);
			viewHolder.tv_invest_ds = (TextView) convertView.findViewById(R.id.tv_invest_ds);
			viewHolder.tv_invest_item_project = (TextView) convertView.findViewById(R.id.tv_invest_item_project);
			viewHolder.tv_invest_item_contract = (TextView) convertView.findViewById(R.id.tv_invest_item_contract);
			viewHolder.img_loan_info_type = (ImageView) convertView.findViewById(R.id.img_loan_info_type);

			convertView.setTag(viewHolder);
		}

		MyInvestBean.InvestItem item = list.get(i);
		String loanInfoType = item.loanInfoType;

		// "0" hides the badge, and "1" to "5" show a drawable, with "4" and "5" sharing the san
		// image. Any other value, null included, changes nothing, so the badge keeps the
		// visibility and image the reused row already had.
		if("0".equals(loanInfoType)){  //普通标
			viewHolder.img_loan_info_type.setVisibility(View.GONE);
		}else if("1".equals(loanInfoType)){ //新手标
			viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
			viewHolder.img_loan_info_type.setImageResource(R.drawable.xinshou);
		}else if("2".equals(loanInfoType)){ //体验标
			viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
			viewHolder.img_loan_info_type.setImageResource(R.drawable.tiyan);
		}else if("3".equals(loanInfoType)){
			viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
			viewHolder.img_loan_info_type.setImageResource(R.drawable.xiyangyang);
		}else if("4".equals(loanInfoType)){ //散标
			viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
			viewHolder.img_loan_info_type.setImageResource(R.drawable.san);
		}else if("5".equals(loanInfoType)){ //散标
			viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
			viewHolder.img_loan_info_type.setImageResource(R.drawable.san);
		}

		viewHolder.tv_invest_item_name.setText(item.loanName);
		// rate is a fraction: 0.12 becomes 12.0, is formatted with one decimal as "12.0", and
		// shows as "12.0%".
		double tempRate = (item.rate) * 100;
		String tempRate1 = new DecimalFormat("0.0").format(tempRate);
		// Amounts get exactly two decimals before going to NumberUtil.displayWithComma, e.g. 1500
		// becomes "1500.00". item.repayRoadmap must be non-null or the next two lines throw.
		String tempInvestMoney = new DecimalFormat("0.00").format(item.investMoney);
		String tempProfit1 = new DecimalFormat("0.00").format(item.repayRoadmap.paidMoney);
		String tempProfit2 = new DecimalFormat("0.00").format(item.repayRoadmap.unPaidMoney);
		viewHolder.tv_invest_item_rate.setText(tempRate1 + "%");
		viewHolder.tv_invest_money.setText(NumberUtil.displayWithComma(tempInvestMoney)+ "");
		viewHolder.tv_invest_getted.setText(NumberUtil.displayWithComma(tempProfit1)+ "");
		viewHolder.tv_invest_ds.setText(NumberUtil.displayWithComma(tempProfit2)+ "");

		// When param is not "hk", the links keep the visibility and listeners set by the layout or
		// by an earlier bind of the same recycled row.
		if ("hk".equals(param)) {
			viewHolder.tv_invest_item_project.setVisibility(View.VISIBLE);
			viewHolder.tv_invest_item_contract.setVisibility(View.VISIBLE);

			viewHolder.tv_invest_item_project.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The id is read when the link is tapped, so it belongs to whatever record
					// sits at index i at that moment.
					bundle.putSerializable("investId", list.get(i).id);
					((MainActivity) context).switchFragment(manager,
							"INVESTRECORD", RepaymentScheduleFragment.class,
							"REPAYMENTSCHEDULE", bundle, true);
				}
			});

		viewHolder.tv_invest_item_contract.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// For example, id 42 gives BASE_URL followed by "/contract/phone/42", passed to
				// WebFragment with the title below.
				bundle.putString("path", XYApi.BASE_URL+"/contract/phone/" + list.get(i).id);
				bundle.putString("title", "借款合同");
				((MainActivity) context).switchFragment(manager,
						"INVESTRECORD", WebFragment.class,
						"WEB", bundle, false);
			}
		});
		}

		// Set on every bind, outside the "hk" check, so the name is tappable in every mode.
		viewHolder.tv_invest_item_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 1;
				// obj is the row position boxed as an Integer, not the record, so the handler must
				// look the record up in the same list.
				message.obj = i;
				handler.sendMessage(message);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		TextView tv_invest_item_name;
		/**
		 * 贷款利率
		 */
		TextView tv_invest_item_rate;
		TextView tv_invest_money;
		/**
		 * 已获利息
		 */
		TextView tv_invest_getted;
		/**
		 * 待付本息
		 */
		TextView tv_invest_ds;

		/**
		 * 回款进度
		 */
		TextView tv_invest_item_project;	
		/**
		 * 合同
		 */
		TextView tv_invest_item_contract;
		/**
		 *标类型图片
		 */
		ImageView	img_loan_info_type;
	}

}
