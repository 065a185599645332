/*
 * Second step of a quick-pay recharge, fed by the Bundle from the first step. It masks the phone
 * number in the prompt and starts a 60-second resend countdown right away, since the first step
 * has already sent a code. A resend posts the saved auth JSON again and takes the new rechargeId
 * and bankCardId from the reply. Next asks for the cash password in a dialog, then sends the
 * purchase. A successful purchase returns to the HOME fragment.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.custom.CustomCashPwdDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首次充值
 */
public class FirstRechargeTwoFragment extends BaseFragment {

	@ViewInject(R.id.lable)
	public TextView lable;

	@ViewInject(R.id.et_auth_code)
	public EditText authCode;

	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	public TextView title;

	@ViewInject(R.id.btn_auth_getCode)
	public Button getCode;

	@ViewInject(R.id.btn_next)
	public Button next;

	/**
	 * Filled from the password dialog just before payPurchase reads it.
	 */
	String cashPwd = "";
	private String rechargeId;
	private String bankCardId;
	private String json;
	private String phoneNum;

	@Override
	public void initData() {
		
		json = getArguments().getString("json");
		rechargeId = getArguments().getString("rechargeId");
		bankCardId = getArguments().getString("bankCardId");
		phoneNum = getArguments().getString("phoneNum");
		setPhone();
		changeButton();

	}
	
	private void setPhone() {
		String newPhoneNum = "";
		try {
			// Keeps the first three and the digits from index 7 on: "12345678901" becomes
			// "123****8901". A shorter or null number throws. The exception is caught and the
			// label shows no number.
			newPhoneNum = phoneNum.substring(0, 3) + "****"
					+ phoneNum.substring(7, phoneNum.length());
		} catch (Exception e) {
			Log.i("=====", "返回的手机号：" + phoneNum);
		}
		lable.setText("请输入手机" + newPhoneNum + "收到的验证码");
		
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_first_recharge_two, null);
		ViewUtils.inject(this, view);
		initTitle();
		setListener();
		return view;
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		getCode.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	private void initTitle() {
		title.setText("充值");
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_next:
				if (checkout()) {
					inputCashPwd();
				}
				break;
			case R.id.btn_auth_getCode:
				getAutoCode();
				break;

			case R.id.imgbtn_left:
				manager.popBackStack();
				break;

			default:
				break;
			}
		}
	}
	
	private void inputCashPwd() {
		showCashPasswordDialog();
	}
	
	private void showCashPasswordDialog() {
		final CustomCashPwdDialog.Builder builder = new CustomCashPwdDialog.Builder(context);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.i("====", " *****");
								cashPwd = builder.getCashpasword();
								// An empty password sends no purchase request.
								if (StringUtils.isEmpty((CharSequence) cashPwd)) {
									return;
								}
								payPurchase();
							}
						});
		builder.create().show();
	}

	private Boolean checkout() {
		String code = authCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			PromptManager.showToastCentre(context, "请输入验证码!");
			return false;
		}
		return true;
	}
	
	/**
	 * Sends the code, the user, the phone and the IDs from the latest auth reply. String.valueOf
	 * turns any missing value into the text "null".
	 */
	final void payPurchase(){
		Map<String, String> params = new LinkedHashMap<>();
		params.put("authCode", authCode.getText().toString().trim());
		params.put("userId", String.valueOf(App.getInstance().getCurUser().getId()));
		params.put("phoneNum", String.valueOf(phoneNum));
		params.put("rechargeId", String.valueOf(rechargeId));
		params.put("cashPassword", String.valueOf(cashPwd));
		params.put("bankCardId", String.valueOf(bankCardId));
		getData("quickPayPurchaseRequestHandlerImpl", new Gson().toJson(params));
		PromptManager.showProgressDialog(context, "正在加载...");
	}
	
	private void payDynAuth() {
		// Resends the unchanged first-step body, so the server issues a new code for the same
		// card, phone and amount.
		getCode.setEnabled(false);
		getData("quickPayDynAuthRequestHandlerImpl", json);
	}
	
	@Override
	public void processData(String result) {
		ResponseProto response = GsonUtils
				.json2Bean(result, ResponseProto.class);
		String method = response.getMethod();
		if ("quickPayDynAuthRequestHandlerImpl".equals(method)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				// A successful resend restarts the countdown. It also replaces rechargeId and
				// bankCardId, so the purchase uses the IDs tied to the newest code.
				changeButton();
				Map<String, String> map = new HashMap<>();
				String resultMsg = response.getResult();
				map = GsonUtils.json2Bean(resultMsg, HashMap.class);

				rechargeId = map.get("rechargeId");
				bankCardId = map.get("bankCardId");
			}  else {
				// On failure the button is enabled again at once, since no countdown was started.
				getCode.setEnabled(true);
				PromptManager.showToastCentre(context, "获取验证码失败！");
			}
		} else if ("quickPayPurchaseRequestHandlerImpl".equals(method)){
			if ("SUCCESS".equals(response.getResultCode())) {
				PromptManager.showToastCentre(context, "充值成功!");
				((MainActivity) context).setFragmentToTop("HOME");
			} else {
				PromptManager.showToastCentre(context, response.getResultMsg());
			}
		}
		
		// Closes the progress dialog after either reply. payPurchase opens one, but a resend does
		// not.
		PromptManager.closeProgressDialog();
	}

	private void getAutoCode() {
		getCode.setEnabled(false);
		payDynAuth();
	}

	private void changeButton() {
		getCode.setEnabled(false);
		getCode.setBackgroundColor(context.getResources().getColor(
				R.color.gray));
		getCode.setText("60秒后重试");
		mCount = 60;
		// Each call resets the count to 60 and starts a new Timer. The first tick comes one second
		// later, then one every second.
		mTimer = new Timer();
		// Counts down once per second; the handler updates the button on the UI thread
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The count is decremented on the Timer's thread. message.what carries that value,
				// so the handler uses a copy, not the shared field.
				mCount--;
				Message message = mHandler.obtainMessage();
				message.what = mCount;
				mHandler.sendMessage(message);

			}
		}, 1000, 1000);
	}

	int mCount;

	Timer mTimer;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment. The
	 * button changes are made there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			// From 60, the ticks send 59 down to 1 and the button shows each value. The sixtieth
			// tick sends 0, which stops the timer and restores the golden, enabled button.
			if (message.what > 0) {
				getCode.setText(message.what + "秒后重试");
			} else {
				mTimer.cancel();
				getCode.setText("获取验证码");

				getCode.setEnabled(true);
				getCode.setBackgroundColor(context.getResources().getColor(
						R.color.golden));
			}
		}
	};

}
