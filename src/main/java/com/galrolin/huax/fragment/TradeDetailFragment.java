/*
 * Fills a detail screen for one trade record passed in the arguments under "tradeItem". initData
 * formats the amount, balance and frozen money to two decimals and hands them to NumberUtil for
 * comma grouping. It then picks the amount's sign, the text colours and the icon from the record's
 * type. The status line shows typeInfo, and time and remark are copied straight from the record.
 * initData writes into views that initView injects.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.TradeBean;
import com.galrolin.huax.utils.NumberUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

public class TradeDetailFragment extends BaseFragment {
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.tv_trade_detail_money)
	private TextView money;
	@ViewInject(R.id.tv_trade_detail_status)
	private TextView status;
	@ViewInject(R.id.tv_trade_detail_detail_time)
	private TextView time;
	@ViewInject(R.id.tv_trade_detail_balance)
	private TextView balance;
	@ViewInject(R.id.tv_trade_detail_frozen)
	private TextView frozen;
	@ViewInject(R.id.img_trade_detail)
	private ImageView image;

	@ViewInject(R.id.tv_trade_detail_remark)
	private TextView remark;

	@Override
	public void initData() {
		// The item is the one TradeRecordFragment puts in the bundle on a row click; without that
		// key item is null and the next line fails.
		TradeBean.TradeItem item = (TradeBean.TradeItem) getArguments().get("tradeItem");
		String moneyStr = item.moneyStr;
		String type = item.type;
		String typeInfo = item.typeInfo;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// moneyStr must parse as a double; for example "1234.5" becomes "1234.50" before comma
		// grouping.
		String moneyStr1 = decimalFormat.format(Double.parseDouble(moneyStr));
		moneyStr1 = NumberUtil.displayWithComma(moneyStr1);
		
		// Both kinds of outgoing transfer get a minus sign, an orange status and the "out" icon.
		if ("从余额转出".equals(type)||"从冻结金额中转出".equals(type)) {
			status.setTextColor(context.getResources().getColor(R.color.text_orange));
			money.setText("-"+moneyStr1+"元");
			image.setBackgroundResource(R.drawable.out);
		}else if ("转入到余额".equals(type)) {
			status.setTextColor(context.getResources().getColor(R.color.color_small_font));
			money.setTextColor(context.getResources().getColor(R.color.text_grey));
			money.setText("+"+moneyStr1+"元");
			image.setBackgroundResource(R.drawable.get);
			
		}else if ("提现成功".equals(type)) {
			status.setTextColor(context.getResources().getColor(R.color.text_orange));
			money.setText("-"+moneyStr1+"元");
			image.setBackgroundResource(R.drawable.ti);
		}else {
			status.setTextColor(context.getResources().getColor(R.color.color_small_font));
			money.setText(moneyStr1+"元");
			image.setBackgroundResource(R.drawable.tou);
		}
		// This check runs after the chain above, so a "冻结" record whose typeInfo is "申请提现" swaps
		// the default "tou" icon for "ti".
		if ("冻结".equals(type)) {
			if ("申请提现".equals(typeInfo)) {
				status.setTextColor(context.getResources().getColor(R.color.color_small_font));
				money.setText(moneyStr1+"元");
				image.setBackgroundResource(R.drawable.ti);
			}
		}
		
		status.setText(typeInfo);
		// balance and frozenMoney go to DecimalFormat directly, without the string parsing that
		// moneyStr needs.
		String balanceStr = decimalFormat.format(item.balance);
		time.setText(item.time);
		balance.setText("￥"+NumberUtil.displayWithComma(balanceStr)+"元");
		String frozenMoneyStr = decimalFormat.format(item.frozenMoney);
		frozen.setText("￥"+NumberUtil.displayWithComma(frozenMoneyStr)+"元");
		remark.setText(item.detail);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_trade_detail, null);
		ViewUtils.inject(this, view);
		initTitle();

		return view;
	}

	private void initTitle() {
		title.setText("交易记录");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;

		default:
			break;
		}
	}
}
