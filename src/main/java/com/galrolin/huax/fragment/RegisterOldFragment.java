/*
 * Drives the first step of phone registration: the user enters a phone number, asks for an SMS
 * code, types the code and an optional referrer, and must tick the agreement box before
 * continuing. onClick dispatches on view id to getVerifyCode or next, which validate the input and
 * send a named request through getData. Replies arrive in processData, which branches on the
 * method name carried in the response. A successful SMS reply starts a 60-second countdown: a
 * Timer posts each tick to mHandler. A successful first-step reply hands username and referrer to
 * RegisterNextFragment.
 */
package com.galrolin.huax.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.WebViewAct;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册1页面
 */
public class RegisterOldFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;// 返回
	@ViewInject(R.id.txt_title)
	private TextView title;// 标题
	@ViewInject(R.id.edt_register_username)
	private EditText et_username;// 手机号输入框
	@ViewInject(R.id.btn_register_getCode)
	Button getCode;// 获取验证码
	@ViewInject(R.id.edt_register_verifycode)
	private EditText et_verifycode;// 验证码输入框
	@ViewInject(R.id.edt_register_referee)
	private EditText et_referrer;// 推荐人输入框
	@ViewInject(R.id.button_next)
	private Button next;// 下一步
	@ViewInject(R.id.checkbox_register_confirm)
	private CheckBox confirm;// 同意服务协议勾选框
	@ViewInject(R.id.tv_register_privacy)
	private TextView tv_register_privacy;

	// 若用户未同意服务协议，则无法进行下一步操作
	boolean isConfirmed;

	/**
	 * Values captured when next() runs; username and referrer are kept so processData can pass
	 * them on after the server replies.
	 */
	private String username;
	private String verifyCode;
	private String referrer;

	private View view;
	private String number;
	/**
	 * Name of the last request sent; processData overwrites it with the method name carried in
	 * each response.
	 */
	private String method;

	/**
	 * Seconds left in the resend countdown, decremented on the Timer thread and forwarded to
	 * mHandler as msg.what.
	 */
	int mCount;
	Timer mTimer;

	// 计时 Handler
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the remaining seconds; once it reaches 0 (after 60 ticks), the
			// timer is cancelled and the button is re-enabled with its golden background.
			if (msg.what > 0) {
				getCode.setText(msg.what + "秒后重试");
			} else {

				mTimer.cancel();

				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				getCode.setBackgroundColor(context.getResources().getColor(R.color.golden));
			}
		};
	};

	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.jl_register, null);
		ViewUtils.inject(this, view);
		// Looked up by id so next() can show the progress bar and processData can hide it.
		progress = (ProgressBar) view.findViewById(R.id.pb_register);
		// initTitle also attaches the listeners, so they are set only after injection has filled
		// the fields.
		initTitle();// 初始化标题
		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * 初始化标题
	 */
	public void initTitle() {
		title.setText("注册");
		setListener();// 初始化监听
	}

	/**
	 * 初始化监听 按钮点击监听
	 */
	public void setListener() {
		// The fragment handles every click itself; onClick tells the views apart by id.
		buttonLeft.setOnClickListener(this);
		getCode.setOnClickListener(this);
		next.setOnClickListener(this);
		tv_register_privacy.setOnClickListener(this);
		// Taps on the two input fields are routed to onClick so it can switch them to the phone
		// keypad.
		et_username.setOnClickListener(this);
		et_verifycode.setOnClickListener(this);
		// 勾选框监听
		confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// next() reads this flag instead of querying the checkbox.
				isConfirmed = isChecked;
			}
		});	
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_register_getCode:// 获取验证码
			// 获取验证码
			getVerifyCode();
			break;

		case R.id.imgbtn_left:// 返回
			((MainActivity) context).getSupportFragmentManager().popBackStack();
			break;

		case R.id.button_next:// 下一步
			// 用户信息验证
			next();

			break;

		case R.id.tv_register_privacy:// 跳转到服务协议

			((MainActivity) context).switchFragment(manager, "REGISTER",
					ProtocolFragment.class, "PROTOCOL", null, false);
			break;
		case R.id.edt_register_username:// 手机号输入框
			// Setting the input type on tap switches the keyboard to the phone pad.
			et_username.setInputType(InputType.TYPE_CLASS_PHONE);
			break;

		case R.id.edt_register_verifycode:// 验证码输入框
			et_verifycode.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.tv_register_use://服务协议界面
			// Opens the agreement page in WebViewAct; the page path and title travel in a Bundle
			// under the extra key pathBund.
			Intent it = new Intent(context,WebViewAct.class);
			Bundle bu = new Bundle();
			bu.putString("path",XYApi.BASE_URL+"/node_app/registerService");
			bu.putString("nextUI", "服务协议");
			it.putExtra("pathBund", bu);
			context.startActivity(it);
			((MainActivity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_register_login:
			 ((MainActivity) context).getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks in order: phone present, phone matches MOBILE_PATTERN, code present, agreement
	 * ticked. The first failure shows a toast, focuses the field at fault where there is one, and
	 * stops. Only when all checks pass is the first-step request sent with username and authCode.
	 * The progress bar then shows until processData hides it.
	 */
	private void next() {
		/**
		 * 手机号的验证
		 */
		username = et_username.getText().toString();
		if (TextUtils.isEmpty(username)) {
			PromptManager.showToastCentre(context, "请输入您的手机号");
			// Making the field focusable in touch mode first lets requestFocus succeed while the
			// user is touching the screen.
			et_username.setFocusable(true);
			et_username.setFocusableInTouchMode(true);
			et_username.requestFocus();
			et_username.requestFocusFromTouch();
		} else {
			Pattern p = Pattern.compile(Constants.MOBILE_PATTERN);
			if (!p.matcher(username).matches()) {
				PromptManager.showToastCentre(context, "请输入正确的手机号");
				et_username.setFocusable(true);
				et_username.setFocusableInTouchMode(true);
				et_username.requestFocus();
				et_username.requestFocusFromTouch();
			} else {
				/**
				 * 验证码的验证
				 */
				verifyCode = et_verifycode.getText().toString();
				if (TextUtils.isEmpty(verifyCode)) {
					PromptManager.showToastCentre(context, "请输入验证码");
					et_verifycode.setFocusable(true);
					et_verifycode.setFocusableInTouchMode(true);
					et_verifycode.requestFocus();
					et_verifycode.requestFocusFromTouch();
				} else {
					/**
					 * 是否同意服务协议的验证
					 */
					if (!isConfirmed) {
						PromptManager.showToastCentre(context, "请先同意服务协议");
					} else {
						// The referrer is not part of this request; it is stored for the bundle
						// handed to the next screen.
						referrer = et_referrer.getText().toString();
						/**
						 * 验证通过，提交用户注册第一步请求
						 */
						JsonObject json = new JsonObject();
						json.addProperty("username", username);
						json.addProperty("authCode", verifyCode);
						String value = json.toString();
						// Recorded as the request in flight; processData later replaces it with
						// the name in the reply.
						method = "appRegistFirstRequestHandler";
						getData(method, value);
						progress.setVisibility(View.VISIBLE);

					}
				}
			}
		}

	}

	/**
	 * Requests an SMS code with op set to the registration value and an empty userId, once the
	 * number is present and matches MOBILE_PATTERN. Unlike next(), an empty number is reported
	 * with a plain Toast, and a malformed number does not move focus.
	 */
	private void getVerifyCode() {
		String phoneNo = et_username.getText().toString();// 手机号
		if (TextUtils.isEmpty(phoneNo)) {
			Toast.makeText(context, "请输入您的手机号", Toast.LENGTH_SHORT).show();
			et_username.setFocusable(true);
			et_username.setFocusableInTouchMode(true);
			et_username.requestFocus();
			et_username.requestFocusFromTouch();
		} else {
			Pattern p = Pattern.compile(Constants.MOBILE_PATTERN);

			if (p.matcher(phoneNo).matches()) {
				// 获得短信验证码
				JsonObject json = new JsonObject();
				json.addProperty("phone", phoneNo);
				json.addProperty("op", "zhuce");
				json.addProperty("userId", "");
				String value = json.toString();
				// Disabled before sending so repeated taps cannot send duplicates; processData
				// either starts the countdown or re-enables the button.
				getCode.setEnabled(false);
				getData("smsRequestHandler", value);
			} else {
				PromptManager.showToastCentre(context, "请输入正确的手机号");
			}

		}

	}

	/**
	 * One callback serves both requests from this screen: the reply is parsed into ResponseProto
	 * and the branch is chosen by its method name. A null result does nothing.
	 */
	@Override
	public void processData(String result) {
		if (result != null) {
			System.out.println(result);
			ResponseProto proto = GsonUtils.json2Bean(result, ResponseProto.class);
			String resultCode = proto.getResultCode();
			String resultMsg = proto.getResultMsg();
			Log.i("result:", String.valueOf(resultMsg));

			// Branching uses the method echoed by the server, not the name stored when the request
			// was sent.
			method = proto.getMethod();

			if ("smsRequestHandler".equals(method)) {

				// On success the button stays disabled and the countdown takes over; on any other
				// code it is re-enabled at once.
				if ("SUCCESS".equals(resultCode)) {
					// 改变“获取验证码”的状态，使不可用，计时开始
					changeButton();

				} else {
					// 重新 获取验证码
					getCode.setEnabled(true);
					resultMsg = proto.getResultMsg();
					PromptManager.showToastCentre(context, resultMsg);
				}
			} else if ("appRegistFirstRequestHandler".equals(method)) {
				resultMsg = proto.getResultMsg();
				if ("SUCCESS".equals(resultCode)) {
					// These are the values captured in next() when the request was sent, not the
					// current field text.
					Bundle bundle = new Bundle();
					bundle.putSerializable("username", username);
					bundle.putSerializable("referrer", referrer);

					((MainActivity) context).switchFragment(manager, "REGISTER",
							RegisterNextFragment.class, "REGISTERNEXT", bundle, true);
				} else {
					PromptManager.showToastCentre(context, resultMsg);
				}
				// Hidden on both outcomes of the first-step request; the SMS branch never shows
				// the progress bar.
				progress.setVisibility(View.GONE);
			}
		}
	}

	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 改变 “获取验证码” 的状态，使不可用，计时开始
	 */
	private void changeButton() {

		// Greys out the button and sets mCount to 60. The timer's first tick comes after one
		// second and then one every second; each tick decrements mCount and posts it. The handler
		// therefore shows 59, 58 … and reaches 0 after 60 seconds, when it cancels this timer.
		getCode.setEnabled(false);
		getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
		getCode.setText("60秒后重试");
		mCount = 60;

		// 启动计时
		mTimer = new Timer();
		// TimerTask runs on a background thread, so the text update is passed to mHandler instead
		// of done here.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount--;

				Message msg = mHandler.obtainMessage();
				msg.what = mCount;
				mHandler.sendMessage(msg);
			}
		}, 1000, 1000); // 开始 1秒后，每隔1秒发送任务

	}

}
