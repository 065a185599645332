/*
 * First step of quick-pay bank card binding: the user enters a card number, picks a bank and types
 * the phone number reserved at the bank. On creation the fragment requests the supported-bank
 * list, and processData turns it into bankInfo plus two parallel arrays that feed the chooser
 * dialog and the id-to-name lookup. When the card field loses focus, a card query fills in the
 * bank name. Confirm validates the fields, builds the auth request from bankInfo and the inputs,
 * and on success hands the token, the card id and that request body to the second step.
 */
package com.galrolin.huax.fragment.home.bankcard;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 快捷模式 添加银行卡第一步（输入银行卡号）
 */
public class QuickPayBindingBankCardOneFragment extends BaseFragment {
	@ViewInject(R.id.cardno)
	public EditText cardno;
	@ViewInject(R.id.banks)
	public TextView banks;
	@ViewInject(R.id.img_chose_bankcard)
	public ImageView choseBankcard;
	@ViewInject(R.id.phone)
	public EditText phone;
	@ViewInject(R.id.button_recharge_confirm)
	private Button confirm;
	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;

	private RealNameBean realNameBean;
	private ListView tv_banks;
	/**
	 * bankCardId and bankCardName are parallel arrays built from bankInfo: index i holds the value
	 * and the key of the same entry.
	 */
	private String[] bankCardId;
	String[] bankCardName;
	/**
	 * Maps bank display name to bank number; getJsonValue looks up the name currently shown in
	 * banks.
	 */
	private Map<String, String> bankInfo;

	/**
	 * Body of the last auth request, kept so the second step can resend the same request to get a
	 * new SMS code.
	 */
	private String json;
	private CenterBean center;

	/**
	 * 返回tag
	 */
	private String backTag = "BANKCARD";

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_quickpay_binding_bankcard_one, null);
		ViewUtils.inject(this, view); // 注入view和事件
		initTitle();
		initBank();
		// Replaces the default with the caller's tag; it is passed on to step two, which returns
		// to that fragment on success.
		backTag = getArguments().getString("backTag");

		return view;
	}

	private void initBank() {
		// The reply arrives in processData, which fills bankInfo and both arrays.
		getData("getSupportQuickPayBankRequestHandleImpl", "{'fromFlag':'1'}");
	}

	@Override
	public void initData() {
		// processData has no branch for this method name, so its reply only closes the progress
		// dialog.
		getData("centerHandler", "{'userId':'" + App.getInstance().getCurUser().getId() + "'}");
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	private void initTitle() {
		title.setText("添加银行卡");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		choseBankcard.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Leaving the card field triggers a card query, so the bank name is filled in without
		// opening the chooser.
		cardno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus == false) {
					getBankCardInfo();
				}
			}
		});
	}

	@Override
	public void processData(String json) {
		// Dispatches on the method name echoed in the reply; whatever the method or result, the
		// progress dialog is closed at the end.
		ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
		String method = proto.getMethod();
		if ("getSupportQuickPayBankRequestHandleImpl".equals(method)) {
			System.out.println(json);
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				System.out.println(result);
				// The result is a JSON object of bank name to bank number; disposaData splits it
				// into the two arrays.
				bankInfo = (Map<String, String>) GsonUtils.json2Bean(result, Map.class);
				disposaData(bankInfo);
			} else
				System.out.println(proto.getResultMsg());
		} else if ("quickPayIndAuthRequestHandlerImpl".equals(method)) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				Map<String, String> map = new HashMap<String, String>();
				map = (HashMap<String, String>) GsonUtils.json2Bean(proto.getResult(), HashMap.class);
				// These keys must match the ones step two reads in its initData.
				Bundle bundle = new Bundle();
				bundle.putString("bankCardId", map.get("bankCardId"));
				bundle.putString("token", map.get("token"));
				// this.json is the stored request body, not the reply passed in as the parameter
				// of the same name.
				bundle.putString("json", this.json);
				bundle.putString("phoneNum", phone.getText().toString().trim());
				bundle.putString("backTag", backTag);
				((MainActivity) context).switchFragment(manager, "QUICKPAYBINDINGBANKCARDONE",
						QuickPayBindingBankCardTwoFragment.class, "QuickPayBindingBankCardTwo", bundle, true);
			} else {
				PromptManager.showToastCentre(context, proto.getResultMsg());
			}
		} else if ("quickPayQueryCardInfoRequestHandlerImpl".equals(method)) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				BandCardInfo info = GsonUtils.json2Bean(proto.getResult(), BandCardInfo.class);
				// If no entry matches or the list has not loaded, the field is set to empty, and
				// checkout then rejects it.
				banks.setText(getBankCardName(info.bankId));
			} else {
				PromptManager.showToastCentre(context, proto.getResultMsg());
			}
		}
		PromptManager.closeProgressDialog();
	}

	@Override
	public void onClick(View view) {
		// Taps that come too fast after the previous one are ignored.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.imgbtn_left:
				// Detaches the focus listener first, so a focus loss while leaving cannot send
				// another card query.
				cardno.setOnFocusChangeListener(null);
				manager.popBackStack();
				break;
			case R.id.img_chose_bankcard:
				showDialog();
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
	 * @Description: 验证填写的银行卡号，开户行，预留手机号
	 */
	private Boolean checkout() {
		String cardNo = cardno.getText().toString().trim();
		String bankName = banks.getText().toString().trim();
		String phoneNum = phone.getText().toString().trim();

		// Checks run in order card, bank, phone; only the first empty field is reported, and
		// formats are not checked.
		if (TextUtils.isEmpty(cardNo)) {
			PromptManager.showToastCentre(context, "请输入您的银行卡号!");
			return false;
		} else if (TextUtils.isEmpty(bankName)) {
			PromptManager.showToastCentre(context, "请选择银行!");
			return false;
		} else if (TextUtils.isEmpty(phoneNum)) {
			PromptManager.showToastCentre(context, "请输入您的银行卡预留手机号!");
			return false;
		}
		else
			return true;
	}

	final void getBankCardInfo() {
		String cardNo = cardno.getText().toString().trim();

		// An empty card number sends no query.
		if (!TextUtils.isEmpty(cardNo)) {
			getData("quickPayQueryCardInfoRequestHandlerImpl",
					"{'cardNo':'" + escapeJson(cardNo) + "','fromFlag':'1'}");
		}
	}

	private void payDynAuth() {
		// Stored before sending, so the success branch in processData can forward the exact body
		// to step two.
		json = getJsonValue();
		getData("quickPayIndAuthRequestHandlerImpl", json);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	/**
	 * @Description: 拼接绑卡请求参数
	 */
	private String getJsonValue() {
		String cardNo = cardno.getText().toString().trim();
		String bankName = banks.getText().toString().trim();
		String phoneNum = phone.getText().toString().trim();

		// A name missing from bankInfo gives null, which the concatenation below writes as the
		// text null.
		String bankNo = bankInfo.get(bankName);

		// Builds single-quoted JSON; only the user-typed values go through escapeJson.
		return "{'userId':'" + App.getInstance().getCurUser().getId() + "','phoneNum':'" + escapeJson(phoneNum)
				+ "','bankNo':'" + bankNo + "','cardNo':'" + escapeJson(cardNo) + "'}";
	}

	/**
	 * @Description: 转义单引号JSON值中的反斜杠和单引号
	 */
	private static String escapeJson(String value) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again: a'b\ becomes a\'b\\.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * @Description:验证银行账号是否是数字
	 */
	public static boolean isNumeric(String str) {
		// The first digit must be 1-9: "123" matches, "0123" and "" do not.
		Pattern pattern = Pattern.compile("[1-9][0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @Description: 将银行卡名称和ID分离
	 */
	private void disposaData(Map<String, String> map) {
		// Both arrays get the map's size and share index i, so dialog order follows the map's key
		// iteration order.
		bankCardId = new String[map.size()];
		bankCardName = new String[map.size()];
		// 取值
		Set<String> ks = map.keySet();
		Iterator<String> its = ks.iterator();
		int i = 0;
		while (its.hasNext()) {
			String key = (String) its.next();
			bankCardId[i] = map.get(key);
			bankCardName[i] = key;
			i++;
		}
	}

	/**
	 * @Description: 根据银行ID返回银行名称
	 */
	private String getBankCardName(String bankId) {
		// Returns empty when no id is given or the bank list has not arrived yet.
		if (bankId == null || "".equals(bankId) || bankCardId == null) {
			return "";
		}
		for (int i = 0; i < bankCardId.length; i++) {
			if (bankId.equals(bankCardId[i])) {
				return bankCardName[i];
			}
		}
		// 返回空字符串
		return "";
	}

	/**
	 * @Description: 显示选择银行的对话框
	 */
	private void showDialog() {
		// 创建对象
		View v = View.inflate(context, R.layout.jl_dialog_select_bank, null);
		// 查找id
		tv_banks = (ListView) v.findViewById(R.id.lv_banks);
		// Must run after tv_banks is found; a list that has not loaded shows as an empty list.
		initDialog();
		// Bulid对象
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// 显示出来
		dialog.show();
		// 设置内容
		dialog.setContentView(v);

		tv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("你选择的是银行为：" + bankCardName[position]);
				dialog.cancel();
				// The chosen name is what checkout and getJsonValue read back from banks.
				banks.setText(bankCardName[position]);
			}
		});
	}

	private void initDialog() {
		tv_banks.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				bankCardName == null ? new String[0] : bankCardName));
	}

}
