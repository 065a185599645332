/*
 * Binds MyTransferInvest entries into rows of the ji_mytranfer_purchased_item layout, showing loan
 * name, rate, transfer amount, residual worth, unpaid principal, times and periods. It only
 * displays data: no click listeners are set. The FragmentManager and type are stored through the
 * constructor and setType but getView does not read them. The row layout and holder use the same
 * view ids as the can-transfer adapter, so both rows bind the same set of fields.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.MyTransferInvest;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyTransferPurchasedAdapter extends BaseAdapter {

	private List<MyTransferInvest> myTransferInvest;
	private Context mContext;
	private FragmentManager manager;
	private String type;

	public MyTransferPurchasedAdapter(Context mContext,
			List<MyTransferInvest> myTransferInvest, String type,
			FragmentManager manager) {
		super();
		this.myTransferInvest = myTransferInvest;
		this.mContext = mContext;
		this.type = type;
		this.manager = manager;
	}

	/**
	 * Replaces the stored type; getView does not read it, so the rows look the same afterwards.
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return myTransferInvest.size();
	}

	@Override
	public Object getItem(int position) {
		return myTransferInvest.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes if items are reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the holder stored in its tag; a new row is inflated and its views
		// are looked up once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext,
                    R.layout.ji_mytranfer_purchased_item, null);
			holder = new ViewHolder();

            holder.loan_name = (TextView) convertView
                    .findViewById(R.id.tv_loan_name);// 借款标题
            holder.invest_rate = (TextView) convertView
                    .findViewById(R.id.tv_rate);// 利率
            holder.invest_mony = (TextView) convertView
                    .findViewById(R.id.tv_money);// 待收金额
            holder.invest_worth = (TextView) convertView
                    .findViewById(R.id.tv_worth);//残值
            holder.invest_worth_lable = (TextView) convertView
                    .findViewById(R.id.tv_worth_lable);//原价
            holder.invest_unPaidMoney = (TextView) convertView
                    .findViewById(R.id.tv_unPaidMoney);//待收本金
            holder.invest_remaining_time = (TextView) convertView
                    .findViewById(R.id.tv_remainingTime);// 剩余时间
            holder.invest_time = (TextView) convertView
                    .findViewById(R.id.tv_time);// 购买时间
            holder.invest_periods = (TextView) convertView
                    .findViewById(R.id.tv_periods);// 待收/期数
            // The transfer view is cached but not changed by getView, so its state comes from the
            // layout.
            holder.zhuanrang = (TextView) convertView
                    .findViewById(R.id.tv_zhuanrang);// 转让

			convertView.setTag(holder);
		}
        // The item is read fresh on each bind, since a recycled row holds an earlier item's
        // values.
        MyTransferInvest transferInvest = myTransferInvest.get(position);

        holder.loan_name.setText(transferInvest.loanName);
        // loanRate is a fraction shown as a percent with one decimal, e.g. 0.096 × 100 = 9.6 gives
        // "9.6%".
        double rate = transferInvest.loanRate * 100;
        DecimalFormat df1 = new DecimalFormat("0.0");
        String rates = df1.format(rate);
        holder.invest_rate.setText(rates + "%"); // 利率
        DecimalFormat df = new DecimalFormat("0.00");
        // This column shows transferApplyCorpus, where the can-transfer adapter shows money in the
        // same view.
        String mony = df.format(transferInvest.transferApplyCorpus);
        holder.invest_mony.setText(NumberUtil.displayWithComma(mony) + "元");// 待收金额
        String worth = df.format(transferInvest.worth);
        holder.invest_worth.setText(NumberUtil.displayWithComma(worth) + "元");// 残值
        String unPaidMoney = df.format(transferInvest.unPaidMoney);
        holder.invest_unPaidMoney.setText(NumberUtil.displayWithComma(unPaidMoney) + "元");// 待收金额
        holder.invest_time.setText(transferInvest.time);// 购买时间
        holder.invest_remaining_time.setText(transferInvest.remainingTime);// 剩余时间
        holder.invest_periods.setText(transferInvest.periods);// 转让/期数

		return convertView;
	}

	private static class ViewHolder {
        TextView loan_name;
        TextView invest_mony;
        TextView invest_rate;
        TextView invest_time;
        TextView invest_periods;
        TextView invest_remaining_time;
        TextView zhuanrang;
        TextView invest_worth;
        TextView invest_worth_lable;
        TextView invest_unPaidMoney;
	}

}
