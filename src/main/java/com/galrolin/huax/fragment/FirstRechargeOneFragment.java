/*
 * First step of a quick-pay recharge. It loads the supported banks and looks up a card's bank when
 * the card number field loses focus. It checks the form, then sends a dynamic-auth request built
 * from the form. Every reply comes back through processData, which branches on the reply's method
 * name. When the auth reply succeeds, the server's rechargeId and bankCardId, the sent JSON and
 * the phone number go in a Bundle to FirstRechargeTwoFragment.
 */
package com.galrolin.huax.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BandCardInfo;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.RealNameBean;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 首次充值
 */
public class FirstRechargeOneFragment extends BaseFragment {

	@ViewInject(R.id.img_chose_bankcard)
	public ImageView choseBankcard;

	@ViewInject(R.id.cardno)
	public EditText cardno;
	
	@ViewInject(R.id.et_recharge_money)
	public EditText money;
	
	@ViewInject(R.id.phone)
	public EditText phone;
	
	@ViewInject(R.id.txt_title)
	public TextView title;
	
	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;
	
	@ViewInject(R.id.banks)
	public TextView banks;
	
	/**
	 * Parallel to bankCardName: index i in both arrays refers to the same bank. Both are rebuilt
	 * by disposaData from the bank list reply and stay null until that reply arrives.
	 */
	private String[] bankCardId;
	
	String[] bankCardName;
	
	
	private CenterBean center;

	
	

	private RealNameBean realNameBean;

	@ViewInject(R.id.button_recharge_confirm)
	private Button confirm;

	/**
	 * Maps a bank name, as shown in the banks field, to its bank number. getJsonValue reads it to
	 * put bankNo into the auth request.
	 */
	private Map<String, String> bankInfo;


	/**
	 * Holds the exact auth request body, so it can be handed to the second step, which resends it
	 * when the user asks for a new code.
	 */
	private String json;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_first_recharge_one,null);
		ViewUtils.inject(this, view);
		initTitle();
		setListener();
		return view;
	}
	
	private void initBank() {
		getData("getSupportQuickPayBankRequestHandleImpl", "{'fromFlag':'1'}");
	}

	@Override
	public void initData() {
		initBank();
	}

	private void initTitle() {
		title.setText("充值");
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		choseBankcard.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Look up the card's bank once the card number field loses focus
		cardno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					getBankCardInfo();
				}
			}
		});
		
	}

	@Override
	public void processData(String result) {
		ResponseProto response = GsonUtils.json2Bean(result, ResponseProto.class);
		String method = response.getMethod();
		
		if ("getSupportQuickPayBankRequestHandleImpl".equals(method)) {
			System.out.println(result);
			if ("SUCCESS".equals(response.getResultCode())) {
				String resultMsg = ((ResponseProto) response).getResult();
				System.out.println(resultMsg);
				// The result string is parsed straight into a name-to-number Map. The keys become
				// the names offered in the bank picker.
				bankInfo = GsonUtils.json2Bean(resultMsg,Map.class);
				disposaData(bankInfo);
			} else {
				System.out.println(response.getResultMsg());
			}
		}else
			if ("quickPayDynAuthRequestHandlerImpl".equals(method)) {
				if ("SUCCESS".equals(response.getResultCode())) {
					
					Map<String, String> map = new HashMap<>();
					String resultMsg = response.getResult();
					map = GsonUtils.json2Bean(resultMsg, HashMap.class);
					
					// The second step needs rechargeId and bankCardId for the purchase and json to
					// request a fresh code. The phone is read from the field again here, trimmed
					// as it was when the request was built.
					Bundle bundle = new Bundle();
					bundle.putString("rechargeId", map.get("rechargeId"));
					bundle.putString("bankCardId", map.get("bankCardId"));
					bundle.putString("json", json);
					bundle.putString("phoneNum", phone.getText().toString().trim());
					
					((MainActivity) context)
							.switchFragment(manager, "FIRSTRECHARGEONE",
									FirstRechargeTwoFragment.class,
									"FIRSTRECHARGETWO", bundle, true);
					
				} else {
					PromptManager.showToastCentre(context, response.getResultMsg());
				}
		}else
			if ("quickPayQueryCardInfoRequestHandlerImpl".equals(method)) {
				if ("SUCCESS".equals(response.getResultCode())) {
					String resultMsg = response.getResult();
					BandCardInfo bandCardInfo = GsonUtils
							.json2Bean(resultMsg, BandCardInfo.class);
					// If the returned bankId is not in the loaded list, or the list has not
					// loaded, getBankCardName gives "" and the banks field is cleared. checkout
					// then stops with the select-bank prompt.
					banks.setText(getBankCardName(bandCardInfo.bankId));
				} else {
					PromptManager.showToastCentre(context, response.getResultMsg());
				}
			}
		
			// Runs after every reply, including bank list and card lookups, which never opened a
			// progress dialog themselves.
			PromptManager.closeProgressDialog();
			
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.img_chose_bankcard:
				showDialog();
				break;
			case R.id.button_recharge_confirm:
				if (checkout()) {
					payDynAuth();
				}
				break;
			case R.id.imgbtn_left:
				// The listener is removed first, so the card field losing focus as the fragment is
				// popped does not start a card lookup.
				cardno.setOnFocusChangeListener(null);
				manager.popBackStack();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own toast. bankcardNo
	 * holds the phone field. After the empty checks, any amount that
	 * BoundRechargeOneFragment.parseMoney reads as zero or less, such as "0", is rejected.
	 */
	private Boolean checkout() {
		String bankcard = cardno.getText().toString().trim();
		String selectBank = banks.getText().toString()
				.trim();
		String bankcardNo = phone.getText()
				.toString().trim();
		String products = money.getText().toString().trim();

		if (TextUtils.isEmpty(bankcard)) {
			PromptManager.showToastCentre(context, "请输入您的银行卡号!");
			return false;
		} else if (TextUtils.isEmpty(selectBank)) {
			PromptManager.showToastCentre(context, "请选择银行!");
			return false;
		} else if (TextUtils.isEmpty(bankcardNo)) {
			PromptManager.showToastCentre(context, "请输入您的银行卡预留手机号!");
			return false;
		} else if (TextUtils.isEmpty(products)) {
			PromptManager.showToastCentre(context, "请输入您的充值金额!");
			return false;
		} else if (BoundRechargeOneFragment.parseMoney(products) <= 0) {
			PromptManager.showToastCentre(context, "请输入正确金额！");
			return false;
		}

		return true;
	}
	
	/**
	 * An empty card field sends nothing. Otherwise the card number and fromFlag go out, and the
	 * reply fills the banks field in processData.
	 */
	final void getBankCardInfo(){
		String bankcard = cardno.getText().toString().trim();
		if (TextUtils.isEmpty(bankcard)) {
			return;
		}
		Map<String, String> params = new LinkedHashMap<>();
		params.put("cardNo", bankcard);
		params.put("fromFlag", "1");
		getData("quickPayQueryCardInfoRequestHandlerImpl", new Gson().toJson(params));
	}

	private void payDynAuth() {
		// The body is saved in the field before sending, so processData can put the same text in
		// the Bundle.
		json = getJsonValue();
		getData("quickPayDynAuthRequestHandlerImpl", json);
		PromptManager.showProgressDialog(context, "正在加载...");
	}
	
	private String getJsonValue() {
		String bankcard = cardno.getText().toString().trim();
		String selectBank = banks.getText().toString()
				.trim();
		String bankcardNo = phone.getText()
				.toString().trim();
		String products = money.getText().toString().trim();

		// The banks text comes from the picker or from the card lookup, and both take names from
		// this map's keys. On a miss, get returns null and String.valueOf turns it into the text
		// "null".
		String bankNo = bankInfo.get(selectBank);
		
		// LinkedHashMap keeps the keys in insertion order in the JSON that Gson writes.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("actualMoney", products);
		params.put("userId", String.valueOf(App.getInstance().getCurUser().getId()));
		params.put("phoneNum", bankcardNo);
		params.put("bankNo", String.valueOf(bankNo));
		params.put("cardNo", bankcard);
		String json = new Gson().toJson(params);
		
		return json;
	}
	/**
	 * Matches positive whole numbers without a leading zero: "120" passes, while "0", "012", "1.5"
	 * and "" fail.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[1-9][0-9]*");
		return pattern.matcher(str).matches();
	}
	
	/**
	 * Flattens the map in its key iteration order. For {A:1, B:2}, bankCardName becomes [A, B] and
	 * bankCardId becomes [1, 2].
	 */
	private void disposaData(Map<String, String> list) {
		bankCardId = new String[list.size()];
		bankCardName = new String[list.size()];
		int i = 0;
		for (String bankcardName : list.keySet()) {
			bankCardId[i] = list.get(bankcardName);
			bankCardName[i] = bankcardName;
			i++;
		}
	}
	
	/**
	 * Reverse lookup from a bank number to its name. It gives "" for a null or empty number, for a
	 * list not yet loaded, or when nothing matches.
	 */
	private String getBankCardName(String bankCardId){
		if (bankCardId != null && !"".equals(bankCardId) && this.bankCardId != null) {
			for (int i = 0; i < this.bankCardId.length; i++) {
				if (bankCardId.equals(this.bankCardId[i])) {
					return bankCardName[i];
				}
			}
		}
		return "";
	}
	
	private void showDialog(){
		// Until the bank list reply has arrived, tapping the picker does nothing.
		if (bankCardName == null) {
			return;
		}
		View view = View.inflate(context,R.layout.jl_dialog_select_bank, null);
		
		tv_banks = (ListView) view.findViewById(R.id.lv_banks);
		initDialog();
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// setContentView comes after show because AlertDialog installs its own layout when first
		// shown, and that layout would replace a view set earlier.
		dialog.show();
		dialog.setContentView(view);
		tv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				dialog.cancel();
				// position indexes bankCardName directly because the adapter was built from that
				// same array.
				banks.setText(bankCardName[position]);
			}
		});
	}
	
	private ListView tv_banks;
	
	private void initDialog() {
		 tv_banks.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,bankCardName));
	}

}
