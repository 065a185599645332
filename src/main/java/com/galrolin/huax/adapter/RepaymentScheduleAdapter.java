/*
 * Shows one row per InvestRepayBean in a repayment schedule. Each row has the repay day as given,
 * interest and principal each formatted to two decimals and passed through
 * NumberUtil.displayWithComma, and a status icon shown only for completed instalments. Rows are
 * recycled through a ViewHolder kept in the view tag, so every bind must set each field, including
 * the icon's visibility.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.InvestRepayBean;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class RepaymentScheduleAdapter extends BaseAdapter {
	private List<InvestRepayBean> investRepays;
	private Context mContext;

	public RepaymentScheduleAdapter(Context context, List<InvestRepayBean> investRepays) {
		this.investRepays = investRepays;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return investRepays.size();
	}

	@Override
	public Object getItem(int position) {
		return investRepays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row brings its cached views, so findViewById runs only on first inflation.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.ji_repayment_schedule_item, null);
			holder = new ViewHolder();
			holder.repayment_schedule_date = (TextView) convertView.findViewById(R.id.tv_repayment_schedule_date);
			holder.repayment_schedule_interest = (TextView) convertView
					.findViewById(R.id.tv_repayment_schedule_interest);
			holder.repayment_schedule_corpus = (TextView) convertView.findViewById(R.id.tv_repayment_schedule_corpus);
			holder.repayment_schedule_status = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		}
		InvestRepayBean investRepay = investRepays.get(position);
		holder.repayment_schedule_date.setText(investRepay.repayDay);
		// The "0.00" pattern always gives two decimals, so 7 becomes "7.00" and 3.456 becomes
		// "3.46" before comma formatting.
		DecimalFormat format = new DecimalFormat("0.00");
		String interest = format.format(investRepay.interest);
		holder.repayment_schedule_interest.setText(NumberUtil.displayWithComma(interest));
		String corpus = format.format(investRepay.corpus);
		holder.repayment_schedule_corpus.setText(NumberUtil.displayWithComma(corpus));
		// Only the exact status "complete" shows the icon. Both branches set visibility, so a
		// recycled row never keeps the previous row's state.
		if ("complete".equals(investRepay.status)) {
			
			holder.repayment_schedule_status.setVisibility(View.VISIBLE);
		} else {
			holder.repayment_schedule_status.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView repayment_schedule_date;
		TextView repayment_schedule_interest;
		TextView repayment_schedule_corpus;
		ImageView repayment_schedule_status;
	}

}
