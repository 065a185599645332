/*
 * Second step of quick-pay bank card binding: the user enters the SMS code sent for the card
 * chosen in the first step. initData reads the first step's bundle, masks the phone in the label
 * and starts a 60-second countdown, since the first step's request has already sent a code. Asking
 * for a new code resends the stored auth request; success restarts the countdown and replaces the
 * token. Next submits the code with bankCardId, token and phone, and on success returns to the
 * fragment tagged backTag. A Timer thread posts the remaining seconds to mHandler, which updates
 * the button on the main thread.
 */
package com.galrolin.huax.fragment.home.bankcard;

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

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 快捷模式 添加银行卡第二步（输入短信验证码）
 */
public class QuickPayBindingBankCardTwoFragment extends BaseFragment {
	@ViewInject(R.id.et_auth_code)
	public EditText authCode;
	@ViewInject(R.id.btn_next)
	public Button next;
	@ViewInject(R.id.lable)
	public TextView lable;
	@ViewInject(R.id.btn_auth_getCode)
	public Button getCode;

	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;

	private String json;
	private String bankCardId;
	/**
	 * Seconds left in the countdown, decremented on the Timer thread.
	 */
	int mCount;
	private String token;
	private String cashPwd = "";
	Timer mTimer;
	private String phoneNum;

	/**
	 * 返回tag
	 */
	private String backTag = "BANKCARD";

	/**
	 * msg.what carries the seconds left; at 0 the timer is cancelled and the button is re-enabled
	 * with its golden background.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				getCode.setText(msg.what + "秒后重试");
			} else {
				mTimer.cancel();
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				getCode.setBackgroundColor(context.getResources().getColor(R.color.golden));
			}
		}
	};

	@Override
	public void initData() {
		// These keys match the ones the first step puts into the bundle.
		json = getArguments().getString("json");
		bankCardId = getArguments().getString("bankCardId");
		token = getArguments().getString("token");
		phoneNum = getArguments().getString("phoneNum");
		backTag = getArguments().getString("backTag");

		setPhone();
		changeButton();
	}

	/**
	 * @Description: 显示隐去中间位数的手机号
	 */
	private void setPhone() {
		String phone = "";
		try {
			// Keeps the first three and the last digits, e.g. 13812345678 becomes 138****5678; a
			// number shorter than 7 characters throws, and the label then shows no number.
			phone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
		} catch (Exception e) {
			Log.i("=====", "返回的手机号：" + phoneNum);
		}
		lable.setText("请输入手机" + phone + "收到的验证码");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_quickpay_binding_bankcard_two, null);
		ViewUtils.inject(this, view); // 注入view和事件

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
		title.setText("添加银行卡");
	}

	@Override
	public void onClick(View view) {
		if (!CommonUtil.isFastDoubleClick()) {
			switch (view.getId()) {
			case R.id.imgbtn_left:
				manager.popBackStack();
				break;
			case R.id.btn_auth_getCode:
				getAutoCode();
				break;
			case R.id.btn_next:
				// checkout only requires a non-empty code.
				if (checkout()) {
					payPurchase();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @Description: 验证是否填写了验证码
	 */
	private Boolean checkout() {
		String authcode = authCode.getText().toString().trim();

		if (TextUtils.isEmpty(authcode)) {
			PromptManager.showToastCentre(context, "请输入验证码!");
			return false;
		}
		else
			return true;
	}

	private void payPurchase() {
		// token is the first step's value or the one from the latest resend; bankCardId always
		// comes from the first step.
		getData("quickPayIndAuthVerifyRequestHandlerImpl", "{'authCode':'"
				+ escapeJson(authCode.getText().toString().trim()) + "','userId':'"
				+ App.getInstance().getCurUser().getId() + "','phoneNum':'" + escapeJson(phoneNum)
				+ "','bankCardId':'" + bankCardId + "','token':'" + token + "'}");
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	/**
	 * @Description: 转义单引号JSON值中的反斜杠和单引号
	 */
	private static String escapeJson(String value) {
		// A null value is returned as is, and concatenation writes it as the text null.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private void payDynAuth() {
		// The button is disabled while the request runs; the failure branch in processData
		// re-enables it.
		getCode.setEnabled(false);
		getData("quickPayIndAuthRequestHandlerImpl", json);
	}

	@Override
	public void processData(String json) {
		ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
		String method = proto.getMethod();
		if ("quickPayIndAuthRequestHandlerImpl".equals(method)) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				// Restarts the 60-second countdown for the newly sent code.
				changeButton();
				Map<String, String> map = new HashMap<String, String>();
				map = (HashMap<String, String>) GsonUtils.json2Bean(proto.getResult(), HashMap.class);
				// The newer token replaces the old one, so verification uses the token of the
				// latest code request.
				token = map.get("token");
			} else {
				getCode.setEnabled(true);
				PromptManager.showToastCentre(context, "获取验证码失败！");
			}
		} else if ("quickPayIndAuthVerifyRequestHandlerImpl".equals(method)) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				PromptManager.showToastCentre(context, "银行卡绑定成功!");
				((MainActivity) context).setFragmentToTop(backTag);
			} else {
				PromptManager.showToastCentre(context, proto.getResultMsg());
			}
		}
		// Closes the progress dialog after every reply.
		PromptManager.closeProgressDialog();
	}

	private void getAutoCode() {
		payDynAuth();
	}

	/**
	 * @Description: 禁用获取验证码按钮并开始60秒倒计时
	 */
	private void changeButton() {
		getCode.setEnabled(false);
		getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
		getCode.setText("60秒后重试");
		mCount = 60;
		// The first tick comes after one second and then every second, posting 59 down to 0; at 0
		// the handler cancels mTimer.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount--;
				Message message = mHandler.obtainMessage();
				message.what = mCount;
				mHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}
}
