/*
 * Shows the transfer screen for the MyTransferInvest passed under the "item" argument and submits
 * its transfer. initView inflates and injects the views, reads item, and wires the back button,
 * the confirm button and a watcher on the price field. initData then fills the fixed figures from
 * item, so it depends on initView having run first. Each price edit reruns showIncome. Confirm
 * sends transferApplyHandler through getData and shows a progress dialog; processData closes it
 * after either toasting the server message or, on SUCCESS, popping back.
 */
package com.galrolin.huax.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.MyTransferInvest;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * @description 债权转让：输入转让价格，查看债权价值与预计收益，提交转让申请。
 *              申请成功后返回我的债权，该界面重新显示时会刷新列表。
 */
public class TransferFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	/** 项目名称 */
	@ViewInject(R.id.tv_loanName)
	private TextView tv_loanName;

	/** 投资金额 */
	@ViewInject(R.id.tv_investMoney)
	private TextView tv_investMoney;

	/** 已收利息 */
	@ViewInject(R.id.tv_paidInterest)
	private TextView tv_paidInterest;

	/** 剩余本金 */
	@ViewInject(R.id.remain)
	private TextView remain;

	/** 债权价值 */
	@ViewInject(R.id.zqjz)
	private TextView zqjz;

	/** 转让价格 */
	@ViewInject(R.id.tv_transfer_money)
	private EditText tv_transfer_money;

	/** 预计收益 */
	@ViewInject(R.id.tv_yjsy)
	private TextView tv_yjsy;

	/** 确认转让 */
	@ViewInject(R.id.tv_transfer)
	private TextView tv_transfer;

	/**
	 * Set once in initView; every figure on the screen and the investId of the request come from
	 * it.
	 */
	private MyTransferInvest item;

	/**
	 * Gives two decimals before displayWithComma, e.g. 1234.5 becomes "1234.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_transfer, null);
		ViewUtils.inject(this, view);
		item = (MyTransferInvest) getArguments().getSerializable("item");
		initTitle();
		return view;
	}

	private void initTitle() {
		title.setText("债权转让");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		tv_transfer.setOnClickListener(this);
		// The watcher only acts in afterTextChanged, so the income follows every keystroke,
		// deletion and paste.
		tv_transfer_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showIncome();
			}
		});
	}

	@Override
	public void initData() {
		tv_loanName.setText(item.loanName);
		tv_investMoney.setText(NumberUtil.displayWithComma(df.format(item.investMoney)) + "元");
		tv_paidInterest.setText(NumberUtil.displayWithComma(df.format(item.paidInterest)) + "元");
		remain.setText(NumberUtil.displayWithComma(df.format(item.unPaidCorpus)) + "元");
		zqjz.setText(NumberUtil.displayWithComma(df.format(item.worth)));
		// While the field is still empty this shows 0.00元 until a price is typed.
		showIncome();
	}

	/**
	 * 预计收益 = 转让价格 + 已收利息 - 剩余本金（未输入价格时显示0.00）
	 */
	private void showIncome() {
		String price = tv_transfer_money.getText().toString().trim();
		double income = 0;
		// An empty field or a lone "." would make parseDouble throw, so both leave income at 0,
		// while "12." still parses as 12. Example: price 1050, paidInterest 30 and unPaidCorpus
		// 1000 give 1050 + 30 - 1000 = 80, shown as 80.00元.
		if (!TextUtils.isEmpty(price) && !".".equals(price)) {
			income = Double.parseDouble(price) + item.paidInterest - item.unPaidCorpus;
		}
		tv_yjsy.setText(NumberUtil.displayWithComma(income, "0.00") + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.tv_transfer:
			String price = tv_transfer_money.getText().toString().trim();
			// Same empty-or-dot test as showIncome; otherwise the trimmed text is sent as the
			// price exactly as typed.
			if (TextUtils.isEmpty(price) || ".".equals(price)) {
				PromptManager.showToastCentre(context, "请输入转让价格");
			} else {
				// Every value is wrapped in single quotes, so the price also travels as a string.
				String params = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','investId':'" + item.id + "','price':'" + price + "'}";
				getData("transferApplyHandler", params);
				PromptManager.showProgressDialog(context, "正在加载...");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void processData(String result) {
		ResponseProto responseProto = GsonUtils.json2Bean(result, ResponseProto.class);
		if ("transferApplyHandler".equals(responseProto.getMethod())) {
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				PromptManager.showToastCentre(context, "转让申请成功");
				// 返回我的债权，它重新显示时（onHiddenChanged）会刷新当前的列表
				manager.popBackStack();
			} else {
				PromptManager.showToastCentre(context, responseProto.getResultMsg());
			}
		}
		// Runs on any reply, whatever its method or result, so the dialog opened on confirm is
		// closed once a response arrives.
		PromptManager.closeProgressDialog();
	}
}
