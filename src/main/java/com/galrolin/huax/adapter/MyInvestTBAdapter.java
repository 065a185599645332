/*
 * Shows an investor's own investments as list rows, with a loan-type badge, the rate as a
 * percentage, and the invested, paid and unpaid amounts. Each row is built or recycled in getView,
 * which caches its views in a ViewHolder stored in the row's tag. When the adapter is created with
 * the "hk" mode string, each row also exposes a project link that opens the repayment schedule for
 * that investment. Tapping a row's name does not navigate here; the row position is handed to the
 * caller's Handler. showProjectDialog and initDialog fill a separate popup with the next repayment
 * date, interest and principal.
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

public class MyInvestTBAdapter extends BaseAdapter {

	/**
	 * Must be a MainActivity when the "hk" project link is clicked, because the click handler
	 * casts it.
	 */
	Context context;
	List<MyInvestBean.InvestItem> list;
    private TextView tv_time;
    private TextView tv_money;
    private TextView tv_time2;
    private TextView tv_money2;
    /**
     * Mode string; only "hk" enables the repayment-schedule link in getView.
     */
    private String param;
    public FragmentManager manager;
    /**
     * Receives a message with what = 1 and the row position as obj when a loan name is tapped.
     */
    public Handler handler;

    public MyInvestTBAdapter(Context context, List<MyInvestBean.InvestItem> list, String param, FragmentManager manager, Handler handler) {
		this.context = context;
		this.list = list;
        this.param = param;
        this.manager = manager;
        this.handler =handler;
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
        // The list position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.ji_invest_tb_item, null);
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
        MyInvestBean.InvestItem item = list.get(position);
        String loanInfoType = item.loanInfoType;

        // Values "4" and "5" share the same image; any other value, including null, leaves the
        // badge as the recycled row last had it.
        if("0".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.GONE);
        }else if("1".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
            viewHolder.img_loan_info_type.setImageResource(R.drawable.xinshou);
        }else if("2".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
            viewHolder.img_loan_info_type.setImageResource(R.drawable.tiyan);
        }else if("3".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
            viewHolder.img_loan_info_type.setImageResource(R.drawable.xiyangyang);
        }else if("4".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
            viewHolder.img_loan_info_type.setImageResource(R.drawable.san);
        }else if("5".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
            viewHolder.img_loan_info_type.setImageResource(R.drawable.san);
        }else if("6".equals(loanInfoType)){
            viewHolder.img_loan_info_type.setVisibility(View.VISIBLE);
            viewHolder.img_loan_info_type.setImageResource(R.drawable.che);
        }

        viewHolder.tv_invest_item_name.setText(item.loanName);

        float rate = item.rate;
        // Stored as a fraction: a rate of 0.125 becomes 12.5 and, with the "0.0" pattern, shows as
        // "12.5%".
        double dbRate = rate * 100;
        String pattern="0.0";
        DecimalFormat df=new DecimalFormat(pattern);
        String strRate = df.format(dbRate);
        String pattern2="0.00";
        DecimalFormat df2=new DecimalFormat(pattern2);
        // Amounts are fixed to two decimals before comma grouping, e.g. 1234.5 becomes "1234.50";
        // repayRoadmap must be non-null or binding throws.
        String strInvestMoney= df2.format(item.investMoney);
        String strPaidMoney= df2.format(item.repayRoadmap.paidMoney);
        String strUnPaidMoney= df2.format(item.repayRoadmap.unPaidMoney);
        viewHolder.tv_invest_item_rate.setText(strRate+"%");
        viewHolder.tv_invest_money.setText(NumberUtil.displayWithComma(strInvestMoney) + "");
        viewHolder.tv_invest_getted.setText(NumberUtil.displayWithComma(strPaidMoney) + "");
        viewHolder.tv_invest_ds.setText(NumberUtil.displayWithComma(strUnPaidMoney)+"");
        // The link is made visible only in "hk" mode; since the mode is fixed per adapter,
        // recycled rows never need it hidden again.
        if("hk".equals(param)){
            viewHolder.tv_invest_item_project.setVisibility(View.VISIBLE);
            viewHolder.tv_invest_item_project.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The item is read again at click time by the captured position, so it
                    // reflects the list's contents when tapped, not when bound.
                    b.putSerializable("investId",list.get(position).id);
                    ((MainActivity) context).switchFragment(manager,"INVESTRECORD", RepaymentScheduleFragment.class, "REPAYMENTSCHEDULE",b, true);
                }
            });
        }

        viewHolder.tv_invest_item_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the position travels in the message; the Handler's owner looks up the item
                // and decides what to do.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * The dialog's layout is inflated fresh on each call, and a tap anywhere on its ll_dialog
     * container cancels it.
     */
    protected void showProjectDialog(MyInvestBean.InvestItem item) {
        View view = View.inflate(context, R.layout.jl_dialog_project, null);
        View viewById  = view.findViewById(R.id.ll_dialog);
        initDialog(viewById,item);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // Content is set after show(), replacing the layout the AlertDialog installs when it is
        // first shown.
        dialog.show();
        dialog.setContentView(view);
        viewById.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Both date views show the same next repayment date; the first pair shows interest and the
     * second pair principal. Appending "" turns the values into strings, so setText receives text
     * rather than a numeric argument.
     */
    private void initDialog(View viewById, MyInvestBean.InvestItem item) {
        tv_time = (TextView) viewById.findViewById(R.id.tv_dialog_project_time);
        tv_time.setText(item.repayRoadmap.nextRepayDate);
        tv_money = (TextView) viewById.findViewById(R.id.tv_dialog_project_money);
        tv_money.setText(item.repayRoadmap.nextRepayInterest+"");
        tv_time2 = (TextView) viewById.findViewById(R.id.tv_dialog_project_timeben);
        tv_time2.setText(item.repayRoadmap.nextRepayDate);
        tv_money2 = (TextView) viewById.findViewById(R.id.tv_dialog_project_moneyben);
        tv_money2.setText(item.repayRoadmap.nextRepayCorpus+"");
    }

	/**
	 * Holds the views looked up once per inflated row so getView can rebind without searching the
	 * layout again.
	 */
	public static class ViewHolder {
        TextView tv_invest_item_name;
        TextView tv_invest_item_rate;
        TextView tv_invest_money;
        TextView tv_invest_getted;
        TextView tv_invest_ds;
        TextView tv_invest_item_project;
        ImageView img_loan_info_type;

    }
}
