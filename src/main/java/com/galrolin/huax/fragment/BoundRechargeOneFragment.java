/*
 * Collects a recharge amount for an already bound bank card and starts the quick-pay authorisation
 * request. The card comes from the "bandCards" argument, or from setDate, and sets the masked card
 * number, bank name and whether the reserved-phone input is shown. A confirm tap is debounced,
 * then checked by checkout, then sent as a quoted key/value body by payDynAuth. The body is kept
 * in `json` so that processData can pass it, with the returned recharge and card ids, to
 * FirstRechargeTwoFragment.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 已绑定卡充值一
 */
public class BoundRechargeOneFragment extends BaseFragment{
	@ViewInject(R.id.iv2)
	public ImageView iv2;
	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;// 返回
	@ViewInject(R.id.txt_title)
	public TextView title;// 标题
	@ViewInject(R.id.cardno)
	public TextView cardno;// 卡号
	@ViewInject(R.id.banks)
	public TextView banks;// 银行
	@ViewInject(R.id.et_recharge_money)
	public EditText money;// 充值金额
	@ViewInject(R.id.button_recharge_confirm)
	private Button confirm;// 确认
	@ViewInject(R.id.phone)
	public EditText phone;
	@ViewInject(R.id.tv_phone)
	public TextView tv_phone;// 银行预留手机号

	/**
	 * setDate picks the active card from this list by index.
	 */
	List<BankCard> bandCards = new ArrayList<BankCard>();
	/**
	 * Current card; the source of the card number, bank name, bankNo and stored phone sent in the
	 * request.
	 */
	private BankCard bank;

	private int position = 0;

	@Override
	public void initData() {
		bank = (BankCard) getArguments().getSerializable("bandCards");
		setBankDate(bank.getCardNo(), bank.getBank());
		String phoneNo = bank.getPhoneNO();
		int quickStatus = bank.getQuickStatus();
		// The phone input is hidden only when the card already has a stored phone and quickStatus
		// equals 1. An empty phone, or any other status, makes the user type it.
		if (!StringUtils.isEmpty(phoneNo) && quickStatus == 1)
			setPhone(View.GONE);
		else
			setPhone(View.VISIBLE);
	}

	@Override
	public void processData(String data) {
		ResponseProto response = GsonUtils.json2Bean(data, ResponseProto.class);
		String method = response.getMethod();
		if ("quickPayDynAuthRequestHandlerImpl".equals(method)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				Map<String, String> map = new HashMap<String, String>();
				// The result string is parsed into a raw HashMap. rechargeId and bankCardId are
				// read from it by key and are null if absent.
				map = GsonUtils.json2Bean(response.getResult(), HashMap.class);
				Bundle arg = new Bundle();
				arg.putString("rechargeId", map.get("rechargeId"));
				arg.putString("bankCardId", map.get("bankCardId"));
				arg.putString("json", json);
				// This uses the same rule as getJsonValue: a hidden input means the stored card
				// phone, otherwise the typed text.
				String mPhone = phone.getVisibility() == View.GONE ? bank
						.getPhoneNO() : phone.getText().toString().trim();
				arg.putString("phoneNum", mPhone);
				((MainActivity) context).switchFragment(manager,
						"BOUNDRECHARGEONE",
						FirstRechargeTwoFragment.class,
						"FIRSTRECHARGETWO", arg, true);
			} else {
				PromptManager.showToastCentre(context, response.getResultMsg());
			}
		}
		// This runs for every reply, success or not, and closes the dialog that payDynAuth opened.
		PromptManager.closeProgressDialog();
	}

	/**
	 * Switches to another card by index, then reapplies the same phone-visibility rule used in
	 * initData.
	 */
	public void setDate(int position) {
		this.position = position;
		Log.i("======", "设置银行卡信息");
		BankCard mBankCard = bandCards.get(this.position);
		bank = mBankCard;
		setBankDate(mBankCard.getCardNo(), mBankCard.getBank());
		String mPhone = mBankCard.getPhoneNO();
		int quickStatus = mBankCard.getQuickStatus();
		if (!StringUtils.isEmpty(mPhone) && quickStatus == 1)
			setPhone(View.GONE);
		else
			setPhone(View.VISIBLE);
	}

	private void setBankDate(String cardNo, String bank) {
		String mCardNo = getCardNo(cardNo);
		cardno.setText(mCardNo);// 卡号
		banks.setText(bank);// 银行
	}

	/**
	 * Keeps the first three and last four characters, so "6222021234567890" shows as "622****
	 * ****7890". The number must have at least four characters, or substring throws.
	 */
	private String getCardNo(String cardNo) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(cardNo.substring(0, 3));
		buffer.append("**** ****");
		buffer.append(cardNo.substring(cardNo.length() - 4));
		return buffer.toString();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_bound_recharge_one, null);// 布局
		ViewUtils.inject(this, view);// 注入
		initTitle();
		setListener();
		return view;
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	private void initTitle() {
		title.setText("充值");
	}

	@Override
	public void onClick(View v) {
		// Taps arriving too soon after the previous one are dropped, which keeps the request from
		// being sent twice.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				manager.popBackStack();
				break;
			case R.id.button_recharge_confirm:
				if (checkout()) {
					payDynAuth();
				}
				break;
			}
		}
	}

	/**
	 * The argument is a View visibility constant applied to the icon, label and input together.
	 */
	private void setPhone(int gone) {
		iv2.setVisibility(gone);
		tv_phone.setVisibility(gone);
		phone.setVisibility(gone);
	}

	/**
	 * Set by payDynAuth just before sending and read back in processData to forward the exact
	 * request body.
	 */
	String json;

	private void payDynAuth() {
		json = getJsonValue();
		getData("quickPayDynAuthRequestHandlerImpl", json);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	private String getJsonValue() {
		String cardNo = bank.getCardNo();
		String bankName = bank.getBank();
		String phones = bank.getPhoneNO();
		String phoneNum;
		// The typed number is used when the card has no stored phone or when the input is showing.
		// The stored phone is used only when it exists and the input is hidden.
		if (TextUtils.isEmpty(phones) || phone.getVisibility() != View.GONE) {
			phoneNum = phone.getText().toString().trim();
		} else
			phoneNum = phones;
		// 转义用户输入，防止破坏请求结构
		phoneNum = phoneNum.replace("\\", "\\\\").replace("'", "\\'");
		String actualMoney = money.getText().toString().trim();
		String userId = App.getInstance().getCurUser().getId();
		String bankNo = bank.getBankNo();
		// Fields are joined as single-quoted pairs and wrapped in braces. Only phoneNum is
		// escaped; the amount is sent exactly as typed after trimming.
		String json = "'actualMoney':'" + actualMoney + "','userId':'" + userId
				+ "','phoneNum':'" + phoneNum + "','bankNo':'" + bankNo
				+ "','cardNo':'" + cardNo + "'";
		json = "{" + json + "}";
		return json;
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast. The phone is required
	 * only while its input is visible, and the amount must parse to a number above zero.
	 */
	private boolean checkout() {
		boolean flag = false;
		String cardNoStr = cardno.getText().toString().trim();
		String bankStr = banks.getText().toString().trim();
		String phoneStr = phone.getText().toString().trim();
		String moneyStr = money.getText().toString().trim();
		if (TextUtils.isEmpty(cardNoStr)) {
			PromptManager.showToastCentre(context, "请选择银行!");
		} else if (TextUtils.isEmpty(bankStr)) {
			PromptManager.showToastCentre(context, "请选择银行!");
		} else if (phone.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(phoneStr)) {
			PromptManager.showToastCentre(context, "请输入您的银行卡预留手机号!");
		} else if (TextUtils.isEmpty(moneyStr)) {
			PromptManager.showToastCentre(context, "请输入您的充值金额!");
		} else if (parseMoney(moneyStr) <= 0) {
			PromptManager.showToastCentre(context, "请输入正确金额！");
		} else
			flag = true;
		return flag;
	}

	// 无法解析的金额按0处理
	static double parseMoney(String moneyStr) {
		try {
			// Input "12.5" returns 12.5, while "abc" returns 0, so checkout rejects it with the
			// invalid-amount toast.
			return Double.parseDouble(moneyStr);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
