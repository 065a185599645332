/*
 * Binds investment records to list rows built from ji_invest_jq_item, using the same badge, rate
 * and money formatting as the hk adapter. Only one extra link is wired, the repayment schedule,
 * and only when param is "hk". A tap on the loan name sends message 1 with the row position to the
 * caller's Handler. showProjectDialog builds a popup showing one record's next repayment date,
 * interest and principal, and getView never triggers it. Rows are recycled through a ViewHolder
 * kept as each row's tag.
 */
package com.galrolin.huax.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyInvestJQAdapter extends BaseAdapter {
	List<MyInvestBean.InvestItem> list;
	public FragmentManager manager;
	/**
	 * These four point into the dialog most recently filled by initDialog and are replaced on each
	 * call.
	 */
	private TextView tv_time;
	private TextView tv_money;
	private TextView tv_time2;
	private TextView tv_money2;
	public Handler handler;
	private String param;
	/**
	 * Must be a MainActivity for the schedule link, which casts it when tapped.
	 */
	Context context;

	public MyInvestJQAdapter(Context context, List<MyInvestBean.InvestItem> list, String param, FragmentManager manager, Handler handler) {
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
			convertView = View.inflate(context, R.layout.ji_invest_jq_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_invest_item_name = (TextView) convertView.findViewById(R.id.tv_invest_item_name);
			viewHolder.tv_invest_item_rate = (TextView) convertView.findViewById(R.id.tv_invest_item_rate);
			viewHolder.tv_invest_money = (TextView) convertView.findViewById(R.id.tv_invest_money);
			viewHolder.tv_invest_getted = (TextView) convertView.findViewById(R.id.tv_invest_getted);
			viewHolder.tv_invest_ds = (TextView) convertView.findViewById(R.id.tv_invest_ds);
			viewHolder.tv_invest_item_project = (TextView) convertView.findViewById(R.id.tv_invest_item_project);
			viewHolder.img_loan_info_type = (ImageView) convertView.findViewById(R.id.img_loan_info_type);

			convertView.setTag(viewHolder);
		}

		MyInvestBean.InvestItem item = list.get(i);
		String loanInfoType = item.loanInfoType;

		// Any loanInfoType outside "0" to "5", null included, leaves the badge as the reused row
		// had it; "4" and "5" share one image.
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
		// For example, a rate of 0.12 shows as "12.0%".
		double tempRate = (item.rate) * 100;
		String tempRate1 = new DecimalFormat("0.0").format(tempRate);
		String tempInvestMoney = new DecimalFormat("0.00").format(item.investMoney);
		String tempProfit1 = new DecimalFormat("0.00").format(item.repayRoadmap.paidMoney);
		// repayRoadmap must be non-null here; its paid and unpaid amounts are formatted with two
		// decimals.
		String tempProfit2 = new DecimalFormat("0.00").format(item.repayRoadmap.unPaidMoney);
		viewHolder.tv_invest_item_rate.setText(tempRate1 + "%");
		viewHolder.tv_invest_money.setText(NumberUtil.displayWithComma(tempInvestMoney)+"");
		viewHolder.tv_invest_getted.setText(NumberUtil.displayWithComma(tempProfit1)+"");
		viewHolder.tv_invest_ds.setText(NumberUtil.displayWithComma(tempProfit2) + "");

		// This row layout has no contract link, so only the schedule link is shown and wired.
		if ("hk".equals(param)) {
			viewHolder.tv_invest_item_project.setVisibility(View.VISIBLE);

			viewHolder.tv_invest_item_project.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Reads the record at index i when tapped, not when bound.
					bundle.putSerializable("investId", list.get(i).id);
					((MainActivity) context).switchFragment(manager,
							"INVESTRECORD", RepaymentScheduleFragment.class,
							"REPAYMENTSCHEDULE", bundle, true);
				}
			});
		}

		viewHolder.tv_invest_item_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 1;
				// The position is boxed as an Integer; the receiving handler resolves it against
				// the same list.
				message.obj = i;
				handler.sendMessage(message);
			}
		});

		return convertView;
	}

	/**
	 * Inflates the dialog layout, fills it through initDialog, then shows it in an AlertDialog.
	 * Tapping the panel closes it.
	 */
	protected void showProjectDialog(MyInvestBean.InvestItem item) {
		View view = View.inflate(context, R.layout.jl_dialog_project, null);
		View  linearLayout = (View) view.findViewById(R.id.ll_dialog);
		initDialog(linearLayout, item);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// show runs before setContentView because AlertDialog installs its own content when it is
		// first shown, which would replace a view set earlier.
		dialog.show();
		dialog.setContentView(view);

		// The whole ll_dialog panel acts as the close target, so any tap on it cancels the dialog.
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	/**
	 * Writes into the adapter's tv_* fields, so these always refer to the latest dialog.
	 * item.repayRoadmap must be non-null.
	 */
	private void initDialog(View view, MyInvestBean.InvestItem item) {
		//下次回款利息
		tv_time = (TextView) view.findViewById(R.id.tv_dialog_project_time);
		tv_time.setText(item.repayRoadmap.nextRepayDate);
		tv_money = (TextView) view.findViewById(R.id.tv_dialog_project_money);
		// Concatenating "" hands setText a String, so a numeric value is printed rather than read
		// as a resource id, and no decimal formatting is applied.
		tv_money.setText(item.repayRoadmap.nextRepayInterest +"");
		//下次回款本金
		tv_time2 = (TextView) view
				.findViewById(R.id.tv_dialog_project_timeben);
		// The principal row repeats the same nextRepayDate shown on the interest row.
		tv_time2.setText(item.repayRoadmap.nextRepayDate);
		tv_money2 = (TextView) view
				.findViewById(R.id.tv_dialog_project_moneyben);
		// Shown unformatted, like the interest above, unlike the two-decimal amounts in the list
		// rows.
		tv_money2.setText(item.repayRoadmap.nextRepayCorpus + "");

	}

	public static class ViewHolder {
		TextView tv_invest_item_name;
		/** 贷款利率 */
		TextView tv_invest_item_rate;
		TextView tv_invest_money;
		/** 已获利息 */
		TextView tv_invest_getted;
		/** 待付本息 */
		TextView tv_invest_ds;

		/** 回款进度 */
		TextView tv_invest_item_project;

		/**
		 *标类型图片
		 */
		ImageView	img_loan_info_type;
	}

}
