/*
 * Binds pending transfer applications (MyTransferApply) into rows of the
 * ji_mytranfer_transfering_item layout, showing loan name, rate, worth before and after the
 * transfer, remaining principal, apply time, deadline and unpaid period. Each row's cancel view
 * opens a CustomDialog. Confirming sends a message with what = 1 and the application's id to the
 * supplied Handler, and the Handler's owner carries out the cancellation. The list and Handler
 * come from the constructor and are shared by all rows.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.MyTransferApply;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyTransferTransferingAdapter extends BaseAdapter {

	 /**
	  * Receives a message with what = 1 and obj set to the application id when a cancellation is
	  * confirmed.
	  */
	 Handler handler;
	List<MyTransferApply> myTransferApply;
	Context mContext;

    public MyTransferTransferingAdapter(Context mContext,
                                        List<MyTransferApply> myTransferApply, Handler handler) {

		this.myTransferApply = myTransferApply;
		this.mContext = mContext;
		this.handler = handler;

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
		// The id is the position, not the application's id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses its tagged holder; new rows are inflated and their views cached
		// once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext,
					R.layout.ji_mytranfer_transfering_item, null);
			holder = new ViewHolder();

			holder.loan_name = (TextView) convertView
					.findViewById(R.id.tv_loan_name);// 借款标题
			holder.invest_rate = (TextView) convertView
					.findViewById(R.id.tv_rate);// 利率
			holder.invest_remainWorth = (TextView) convertView
					.findViewById(R.id.tv_remainWorth);// 转让后的残值
			holder.invest_worth=(TextView)convertView
					.findViewById(R.id.tv_worth);//原价残值
			holder.invest_remainCorpus=(TextView)convertView
					.findViewById(R.id.tv_remainCorpus);//转让后的本金
			holder.invest_remaining_time = (TextView) convertView
					.findViewById(R.id.tv_remainingTime);// 剩余时间
			holder.invest_applyTime = (TextView) convertView
					.findViewById(R.id.tv_applyTime);// 申请时间
			holder.invest_deadline = (TextView) convertView
					.findViewById(R.id.tv_deadline);// 转让截止时间
			holder.invest_unPaidPeriod = (TextView) convertView
					.findViewById(R.id.tv_unPaidPeriod);// 待收期数
			holder.cancle = (TextView) convertView
					.findViewById(R.id.tv_cancle);// 取消
			convertView.setTag(holder);
		}
        MyTransferApply transferInvest = myTransferApply.get(position);

		holder.loan_name.setText(transferInvest.loanName);// 借款名称
		// rate is a fraction shown as a percent with one decimal, e.g. 0.1 × 100 = 10 gives
		// "10.0%".
		double rate = transferInvest.rate * 100;
		DecimalFormat df1 = new DecimalFormat("0.0");
		String rates = df1.format(rate);
		holder.invest_rate.setText(rates + "%"); // 利率
		// Amounts are formatted to two decimals, e.g. 500 becomes "500.00", then passed to
		// NumberUtil.displayWithComma and given the 元 suffix.
		DecimalFormat df = new DecimalFormat("0.00");
		String remainWorth = df.format(transferInvest.remainWorth);
		holder.invest_remainWorth.setText(NumberUtil.displayWithComma(remainWorth) + "元");//后的残值
		String worth=df.format(transferInvest.worth);
		holder.invest_worth.setText(NumberUtil.displayWithComma(worth)+"元");//原价残值
		String remainCorpus=df.format(transferInvest.remainCorpus);
		holder.invest_remainCorpus.setText(NumberUtil.displayWithComma(remainCorpus)+"元");
		holder.invest_applyTime.setText(transferInvest.applyTime);// 申请时间
		holder.invest_deadline.setText(transferInvest.deadline);// 转让截止时间
		holder.invest_unPaidPeriod.setText(transferInvest.unPaidPeriod);// 期数
		// A new listener is attached on every bind so the dialog acts on this row's position
		// rather than one from the view's earlier use.
		holder.cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				// The positive button, labelled 取消, only dismisses the dialog; the negative
				// button, labelled 确定, sends the cancel request.
				builder.setMessage("确定要取消吗？")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								})
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Message message = new Message();
										message.what = 1;
										// The id is read from the list when confirmed, so it
										// matches the list's contents at that moment.
										message.obj = myTransferApply.get(position).id;
										handler.sendMessage(message);
									}
								});
				builder.create().show();
			}
		});

		return convertView;
	}

	/**
	 * Cached row views for one recycled row; invest_remaining_time is not looked up in getView.
	 */
	private static class ViewHolder {
        TextView loan_name;
        TextView invest_rate;
        TextView invest_remainWorth;
        TextView invest_worth;
        TextView invest_remainCorpus;
        TextView invest_applyTime;
        TextView invest_remaining_time;
        TextView invest_deadline;
        TextView invest_unPaidPeriod;
        TextView cancle;
	}

}
