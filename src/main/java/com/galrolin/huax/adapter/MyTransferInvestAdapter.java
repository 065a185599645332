/*
 * Binds MyInvestBean.InvestItem entries into rows of the ji_invest_jq_item layout, showing loan
 * name, rate, invested amount, and the paid and unpaid amounts taken from each item's
 * repayRoadmap. The type given at construction selects behaviour: with "hk", the tv_tzsj view is
 * made visible and opens RepaymentScheduleFragment through the hosting MainActivity, passing the
 * item's id under "investId". The Context must therefore be a MainActivity when type is "hk".
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.MyInvestBean;
import com.galrolin.huax.fragment.RepaymentScheduleFragment;
import com.galrolin.huax.utils.NumberUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyTransferInvestAdapter extends BaseAdapter {



    Context context;
    List<MyInvestBean.InvestItem> list;
    /**
     * Fixed at construction; only the value "hk" changes what getView does.
     */
    private String type;
    /**
     * Handed to MainActivity.switchFragment when a row opens the repayment schedule.
     */
    public FragmentManager manager;

    public MyTransferInvestAdapter(Context context, List<MyInvestBean.InvestItem> list, String type,
                          FragmentManager manager) {
        super();
        this.context = context;
        this.list = list;
        this.type = type;
        this.manager = manager;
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
        // The id is the position, not the item's own id field.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses its tagged holder; otherwise the layout is inflated and its views
        // are cached once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.ji_invest_jq_item, null);
            holder = new ViewHolder();

            holder.tv_invest_item_name = (TextView) convertView
                    .findViewById(R.id.tv_invest_item_name);//名称
            holder.tv_invest_item_rate = (TextView) convertView
                    .findViewById(R.id.tv_invest_item_rate);//利率
            holder.tv_invest_tzje= (TextView) convertView
                    .findViewById(R.id.tv_invest_tzje);//出借金额
            holder.tv_invest_zqjz = (TextView) convertView
                    .findViewById(R.id.tv_invest_zqjz);//已收金额
            holder.tv_invest_dsbx= (TextView) convertView
                    .findViewById(R.id.tv_invest_dsbx);//待收金额
            holder.tv_tzsj=(TextView)convertView
                    .findViewById(R.id.tv_tzsj);//出借时间
            holder.tv_sysj=(TextView)convertView
                    .findViewById(R.id.tv_sysj);//收益时间

            convertView.setTag(holder);
        }
        MyInvestBean.InvestItem item = list.get(position);

        holder.tv_invest_item_name.setText(item.loanName);

        // rate is a fraction shown as a percent with one decimal, e.g. 0.08 × 100 = 8 gives
        // "8.0%".
        double rate = item.rate * 100;
        DecimalFormat df1 = new DecimalFormat("0.0");
        String rates = df1.format(rate);


        DecimalFormat df = new DecimalFormat("0.00");
        String investMoney =df.format(item.investMoney);
        // Each item must have a non-null repayRoadmap, since both paid and unpaid amounts are read
        // from it.
        String paidMoney = df.format(item.repayRoadmap.paidMoney);
        String unpaidMoney = df.format(item.repayRoadmap.unPaidMoney);

        holder.tv_invest_item_rate.setText(rates + "%"); // 利率

        // These amounts are shown without a currency suffix, unlike the transfer adapters.
        holder.tv_invest_tzje.setText(NumberUtil.displayWithComma(investMoney) + "");// 出借金额
        holder.tv_invest_zqjz.setText(NumberUtil.displayWithComma(paidMoney) + "");// 已收金额
        holder.tv_invest_dsbx.setText(NumberUtil.displayWithComma(unpaidMoney) + "");// 待收金额

        // For any other type, tv_tzsj keeps whatever visibility and listener the layout or an
        // earlier bind of the recycled row left on it.
        if ("hk".equals(type)) {

            holder.tv_tzsj.setVisibility(View.VISIBLE);
            holder.tv_tzsj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The id is read from the list when tapped, so it matches the list's contents
                    // at click time.
                    bundle.putSerializable("investId", list.get(position).id);
                    //跳转还款计划的页面
                    ((MainActivity) context).switchFragment(manager, "INVESTRECORD",
                            RepaymentScheduleFragment.class,
                            "REPAYMENTSCHEDULE", bundle, true);
                }
            });
        }

        return convertView;
    }

    /**
     * Cached row views for one recycled row.
     */
    public static class ViewHolder {
        TextView tv_invest_item_name;
        TextView tv_invest_item_rate;
        TextView tv_invest_tzje;
        TextView tv_invest_zqjz;
        TextView tv_invest_dsbx;

        TextView tv_tzsj;
        TextView tv_sysj;
    }

}
