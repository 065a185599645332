/*
 * Binds a list of MyTransferInvest entries into rows of the ji_mytranfer_cantransfer_item layout,
 * showing loan name, rate, amount, residual worth, unpaid principal, times and periods. Each row's
 * transfer button first sends a message with what = 2 to the supplied Handler and then asks the
 * hosting MainActivity to switch, through the supplied FragmentManager, to TransferFragment with
 * the row's item in a Bundle under "item". The list, handler and manager come from the constructor
 * and are shared by all rows. The Context must be a MainActivity, since the click handler casts
 * it.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.MyTransferInvest;
import com.galrolin.huax.fragment.TransferFragment;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.NumberUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class MyTransferCantransferAdapter extends BaseAdapter {

    List<MyTransferInvest> myTransferInvest;
    Context mContext;
    FragmentManager manager;
    private String type;
    /**
     * Gets a message with what = 2 each time a transfer tap passes the double-click check, before
     * the fragment switch begins.
     */
    Handler handler;
    /**
     * The list is kept by reference, so changes made to it by the caller show up in getCount and
     * getView.
     */
    public MyTransferCantransferAdapter(Context mContext,
                                        List<MyTransferInvest> myTransferInvest, String type,
                                        FragmentManager manager, Handler handler) {
        super();
        this.myTransferInvest = myTransferInvest;
        this.mContext = mContext;
        this.type = type;
        this.manager = manager;
        this.handler = handler;
    }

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
        // The id is the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the holder from its tag; a new row is inflated once and all ten
        // views are looked up and cached before tagging.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext,
                    R.layout.ji_mytranfer_cantransfer_item, null);
            holder = new ViewHolder();

            holder.loan_name = (TextView) convertView
                    .findViewById(R.id.tv_loan_name);// 借款标题
            holder.invest_rate = (TextView) convertView
                    .findViewById(R.id.tv_rate);// 利率
            holder.invest_mony = (TextView) convertView
                    .findViewById(R.id.tv_money);// 待收金额
            holder.invest_worth=(TextView)convertView
                    .findViewById(R.id.tv_worth);//残值
            holder.invest_worth_lable=(TextView)convertView
                    .findViewById(R.id.tv_worth_lable);//原价
            holder.invest_unPaidMoney=(TextView)convertView
                    .findViewById(R.id.tv_unPaidMoney);//待收本金
            holder.invest_remaining_time = (TextView) convertView
                    .findViewById(R.id.tv_remainingTime);// 剩余时间
            holder.invest_time = (TextView) convertView
                    .findViewById(R.id.tv_time);// 购买时间
            holder.invest_periods = (TextView) convertView
                    .findViewById(R.id.tv_periods);// 待收/期数
            holder.zhuanrang = (TextView) convertView
                    .findViewById(R.id.tv_zhuanrang);// 转让

            convertView.setTag(holder);
        }
        // The item is read at this position on every bind, because recycled rows carry the views
        // of an earlier item.
        MyTransferInvest transferInvest = myTransferInvest.get(position);

        holder.loan_name.setText(transferInvest.loanName);
        // loanRate is a fraction shown as a percent with one decimal, e.g. 0.125 × 100 = 12.5
        // gives "12.5%".
        double rate = transferInvest.loanRate * 100;
        DecimalFormat df1 = new DecimalFormat("0.0");
        String rates = df1.format(rate);
        holder.invest_rate.setText(rates + "%"); // 利率
        // Amounts are formatted to two decimals, e.g. 12345.6 becomes "12345.60", then passed to
        // NumberUtil.displayWithComma and given the 元 suffix.
        DecimalFormat df = new DecimalFormat("0.00");
        String mony = df.format(transferInvest.money);
        holder.invest_mony.setText(NumberUtil.displayWithComma(mony) + "元");// 待收金额
        String worth = df.format(transferInvest.worth);
        holder.invest_worth.setText(NumberUtil.displayWithComma(worth) + "元");// 残值
        String unPaidMoney = df.format(transferInvest.unPaidMoney);
        holder.invest_unPaidMoney.setText(NumberUtil.displayWithComma(unPaidMoney) + "元");// 待收金额
        holder.invest_time.setText(transferInvest.time);// 购买时间
        holder.invest_remaining_time.setText(transferInvest.remainingTime);// 剩余时间
        holder.invest_periods.setText(transferInvest.periods);// 转让/期数
        // Set on every bind, so a recycled row always shows the transfer button.
        holder.zhuanrang.setVisibility(View.VISIBLE);
        // A new listener is attached on every bind so it captures this row's position instead of
        // the one from the view's earlier use.
        holder.zhuanrang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters rapid repeat taps so a single action does not send two
                // messages or push the fragment twice.
                if (!CommonUtil.isFastDoubleClick()) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    Bundle bundle = new Bundle();
                    // The item must be Serializable or the cast throws; it is read from the list
                    // at click time, so it reflects the list's contents then.
                    bundle.putSerializable("item", (Serializable) myTransferInvest.get(position));
                    ((MainActivity) mContext).switchFragment(
                            manager, "MYTRANSFER",
                            TransferFragment.class, "TRANSFER", bundle,
                            true);
                }

            }
        });

        return convertView;
    }

    /**
     * Cached row views for one recycled row, filled once when the row is inflated.
     */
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
