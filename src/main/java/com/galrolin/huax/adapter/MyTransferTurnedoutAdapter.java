/*
 * Binds a list of MyTransferApply records to rows inflated from ji_mytranfer_turnedout_item, one
 * row per list element. getView either reuses the ViewHolder cached in a recycled row's tag or
 * inflates a new row and caches its TextView lookups there. It then fills every field from the
 * record at that position. Rate, corpus and premium are formatted here, and the remaining fields
 * are shown as stored.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.MyTransferApply;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyTransferTurnedoutAdapter extends BaseAdapter{

	/**
	 * The constructor stores the caller's list itself, so later edits to it show after
	 * notifyDataSetChanged. getCount and getView index it directly, so it must not be null.
	 */
	private List<MyTransferApply> myTransferApply;
	private Context mContext;

	
	public MyTransferTurnedoutAdapter(Context mContext,List<MyTransferApply> myTransferApply) {
		this.myTransferApply = myTransferApply;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return myTransferApply.size();
	}

	@Override
	public Object getItem(int position) {
		return myTransferApply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The tag is set only on rows this adapter inflates, so any convertView handed back
		// carries a ViewHolder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext,R.layout.ji_mytranfer_turnedout_item, null);// 代表父容器（ll）中的一个子View单元

			holder = new ViewHolder();
			holder.loan_name = (TextView) convertView.findViewById(R.id.tv_loan_name);
			holder.loan_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			holder.invest_corpus = (TextView) convertView.findViewById(R.id.tv_corpus);
			holder.invest_premium = (TextView) convertView.findViewById(R.id.tv_premium);
			holder.invest_applyTime = (TextView) convertView.findViewById(R.id.tv_applyTime);
			holder.invest_investTime = (TextView) convertView.findViewById(R.id.tv_investTime);
			holder.invest_periods = (TextView) convertView.findViewById(R.id.tv_periods);
			
			convertView.setTag(holder);
		}
		
		MyTransferApply mTransferApply = myTransferApply.get(position);  //获取需要展示的数据
		
		holder.loan_name.setText(mTransferApply.loanName);
		// The rate is a fraction scaled to a percentage with one decimal. For example, 0.12
		// becomes 12.0, which is formatted as "12.0" and shown as "12.0%".
		double doubleTemp = mTransferApply.rate*100;
		String rateStr = new DecimalFormat("0.0").format(doubleTemp);
		holder.loan_rate.setText(rateStr+"%");
		// The corpus is fixed to two decimals before NumberUtil.displayWithComma sees it, so
		// 12345.6 is passed as "12345.60". The 元 suffix is appended afterwards, and the premium
		// below follows the same path.
		String stringCorpus= new DecimalFormat("0.00").format(mTransferApply.corpus);
		String corpus = NumberUtil.displayWithComma(stringCorpus);
		holder.invest_corpus.setText(corpus+"元");
		String stringPremium= new DecimalFormat("0.00").format(mTransferApply.premium);
		String premium= NumberUtil.displayWithComma(stringPremium);
		holder.invest_premium.setText(premium+"元");
		// The apply time, invest time and period are shown exactly as stored, with no formatting.
		holder.invest_applyTime.setText(mTransferApply.applyTime);
		holder.invest_investTime.setText(mTransferApply.investTime);
		holder.invest_periods.setText(mTransferApply.period);

		return convertView;
	}

	private static class ViewHolder {
		TextView loan_name;
		TextView loan_rate;
		TextView invest_corpus;
		TextView invest_premium;
		TextView invest_applyTime;
		TextView invest_investTime;
		TextView invest_periods;
	}
}
