/*
 * Runs the first registration step: the user enters a phone number, password, SMS code and an
 * optional referrer, and each part is checked on the device before any request is sent. Requests
 * go out through the base class's getData, and every reply comes back through processData, which
 * branches on the method name carried in the response. The code button asks for an SMS and, once
 * the send succeeds, starts a 60-second countdown: a Timer ticks and mHandler updates the button
 * label. The next button validates the form and sends the registration request. On success the
 * user is cached in preferences and in App, and the screen moves on to real-name verification. The
 * username and password fields set in next() are read again later by catchUser.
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

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.WebViewAct;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:用户注册的第一个Fragment，进行手机号与密码的 注册
 * 
 * 
 */
public class RegisterFragment extends BaseFragment {
	private String number;
	private boolean midpassword = false;
	private String password;
	private boolean midusername = false;
	private String username;
	private View view;
	private String method;
	private String verifyCode;
	private String referrer;
	/**
	 * Filled in by ViewUtils.inject in initView; every annotated view below is null until that
	 * call.
	 */
	@ViewInject(R.id.edt_register_username)
	EditText et_username;
	
	@ViewInject(R.id.btn_register_getCode)
	Button getCode;
	
	@ViewInject(R.id.edt_register_password)
	EditText et_password;
	@ViewInject(R.id.edt_register_verifycode)
	private EditText et_verifycode;
	@ViewInject(R.id.edt_register_referee)
	EditText et_referrer;
	@ViewInject(R.id.checkbox_register_confirm)
	private CheckBox confirm;
	@ViewInject(R.id.button_next)
	private Button next;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.tv_register_privacy)
	private TextView tv_register_privacy;
	
	
	/**
	 * Tracks the agreement checkbox; it starts false, so next() rejects the form until the box has
	 * been checked once.
	 */
	boolean isConfirmed;
	/**
	 * Seconds left in the SMS countdown; only the Timer task changes it.
	 */
	int mCount;
	Timer mTimer;
	
	public RegisterFragment() {
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		// Inflation has to come before injection, because ViewUtils.inject resolves the annotated
		// ids inside this view.
		view = inflater.inflate(R.layout.jl_register_new, null);
		ViewUtils.inject(this, view);
		// progress is a base-class field; next() shows it and the registration reply hides it.
		progress=(ProgressBar)view.findViewById(R.id.pb_register);
		initTitle();
		return view;
	}
	
	public void initTitle() {
		title.setText("注册");
		setListener();

	}
	public void setListener(){
		buttonLeft.setOnClickListener(this);
		getCode.setOnClickListener(this);
		next.setOnClickListener(this);
		tv_register_privacy.setOnClickListener(this);
		// Clicks on these fields go to onClick, where some of them switch the keyboard to a phone
		// input type or force focus.
		et_username.setOnClickListener(this);
		et_verifycode.setOnClickListener(this);
		et_password.setOnClickListener(this);
		et_referrer.setOnClickListener(this);
		
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when focus leaves the field, and an empty field is not
				// checked; this only warns and does not block next().
				if (!hasFocus) {
					String mobile=et_username.getText().toString().trim();
					if (!TextUtils.isEmpty(mobile)) {
						if (!Pattern.compile(Constants.MOBILE_PATTERN).matcher(mobile).matches()) {
							PromptManager.showToastCentre(context, "请输入正确的手机号！");
						}
					}
				}
			}
		});

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password=et_password.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						if (!Pattern.compile(Constants.PASSWROD_PATTERN).matcher(password).matches()) {
							PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
						}
					}
				}
			}
		});
		// The check matches the referrer text against Constants.TIUJIAN; the local variable is
		// named password but holds the referrer.
		et_referrer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password=et_referrer.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						if (!Pattern.compile(Constants.TIUJIAN).matcher(password).matches()) {
							PromptManager.showToastCentre(context, "推荐人字母开头，可以数字与字母混合，特殊字符仅允许_");
						}
					}
				}
			}
		});
		
		confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the flag in step with the box so next() can read it without touching the
				// view.
				isConfirmed = isChecked;
			}
		});
		
	}

	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_register_getCode:
			getVerifyCode();
			break;
		case R.id.edt_register_username:
			et_username.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.imgbtn_left:
			((MainActivity) context).getSupportFragmentManager().popBackStack();
			break;
		case R.id.edt_register_verifycode:
			et_verifycode.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.edt_register_password:
			setFocus(et_password);
			break;
		case R.id.button_next:
			next();
			break;
		case R.id.tv_register_login:
			((MainActivity) context).getSupportFragmentManager().popBackStack();
			break;

		case R.id.tv_register_use:
			Intent intentUse = new Intent(context, WebViewAct.class);
			Bundle bundleUse = new Bundle();
			// WebViewAct reads the URL and page title from the "pathBund" bundle under the keys
			// "path" and "nextUI".
			bundleUse.putString("path", XYApi.BASE_URL
					+ "/node_app/registerService");
			bundleUse.putString("nextUI", "服务协议");
			intentUse.putExtra("pathBund", bundleUse);
			context.startActivity(intentUse);
			((MainActivity) context).overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		case R.id.tv_register_privacy:
			
			((MainActivity) context).switchFragment(manager, "REGISTER", ProtocolFragment.class,
					"PROTOCOL", null, false);	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order: phone pattern, password empty, password pattern, code
	 * empty or shorter than 6, agreement ticked. The first failure shows a toast, focuses the
	 * faulty field where there is one, and stops.
	 */
	private void next() {
		
		String regex=Constants.MOBILE_PATTERN;
		// The text is matched exactly as typed, without the trim used by the focus listener.
		username=et_username.getText().toString();
		Pattern pat=Pattern.compile(regex);
		Matcher mat=pat.matcher(username);	
		if (!(mat.matches())) {
			PromptManager.showToastCentre(context, "请输入正确的手机号");
			setFocus(et_username);
			return;
		}
		
		
		
		password=et_password.getText().toString();
		Pattern p = Pattern.compile(Constants.PASSWROD_PATTERN);
		Matcher m = p.matcher(password);
		if (TextUtils.isEmpty(password)) {
			PromptManager.showToastCentre(context,"请输入登录密码");
			setFocus(et_password);
			return;
		}
		if (!m.matches()) {
			
			PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
			setFocus(et_password);
			return;
		}

		verifyCode = et_verifycode.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			PromptManager.showToastCentre(context, "请输入验证码");
			setFocus(et_verifycode);
			return;
		}else if(verifyCode.length() < 6 ){
			PromptManager.showToastCentre(context,"验证码输入不正确！");
			setFocus(et_verifycode);
			return;
		}

		if (!isConfirmed) {
			PromptManager.showToastCentre(context, "请先同意服务协议");
			return;
		}
		referrer=et_referrer.getText().toString();
		
		// The phone number is sent as both username and mobileNumber. The referrer may be empty,
		// and the channel comes from Constants.getChannel.
		String json = "{'username':'"+username+"','mobileNumber':'"
				+ username + "','authCode':'" + verifyCode + "','password':'"
				+ password + "','registerFrom':'android','appdownloadFrom':'"
				+ Constants.getChannel(context) + "','referrer':'" +referrer
				+ "'}";
		// Stored so the request and its reply share the same name; processData overwrites it with
		// the method returned by the server.
		method = "appRegistRequestHandler";//为注册提供请求
		this.getData(method, json);

		progress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Makes the field focusable in both touch and non-touch mode before asking for focus, so the
	 * request can take effect even if focus was turned off earlier.
	 */
	private void setFocus(EditText et){
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.requestFocusFromTouch();
		
	}
	private void loseFocus(EditText et){
		et.setFocusable(false);
		et.setFocusableInTouchMode(false);
		et.requestFocus();
		et.requestFocusFromTouch();
		
	}
	
	/**
	 * Validates only the phone number and then disables the button before sending, so it cannot be
	 * pressed twice while the SMS request is in flight; processData turns it back on if the send
	 * fails.
	 */
	private void getVerifyCode() {
		String number = et_username.getText().toString();
		
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(context, "请输入您的手机号", Toast.LENGTH_SHORT).show();
			setFocus(et_username);
			return;
		}else {
			
			String regex=Constants.MOBILE_PATTERN;
			Pattern pat=Pattern.compile(regex);
			Matcher mat=pat.matcher(number);	
			if (!(mat.matches())) {
				PromptManager.showToastCentre(context, "请输入正确的手机号");
				setFocus(et_username);
				return;
			}
		}
		
		// The op value "zhuce" marks this SMS as a registration code; userId is left empty because
		// no account exists yet.
		String json = "{'phone':'" + number + "','op':'zhuce','userId':''}";
		getCode.setEnabled(false);
		this.getData("smsRequestHandler", json);
	}
	
	
	/**
	 * Moves each Timer tick from the Timer's background thread onto the looper of the thread that
	 * created this Handler, so the button is updated there. Starting at 60, the first tick shows
	 * "59秒后重试", and the sixtieth tick brings what down to 0, which cancels the timer and restores
	 * the button.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 0) {
				getCode.setText((msg.what) + "秒后重试");
			} else {
				mTimer.cancel();
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
				getCode.setBackgroundColor(context.getResources().getColor(R.color.golden));
			}
		};
	};
	
	
	@Override
	public void processData(String json) {
		if (json != null) {
			System.out.println(json);
			ResponseProto result = GsonUtils.json2Bean(json, ResponseProto.class);
			Log.i("result:", String.valueOf(result.getResultMsg()));
			method = result.getMethod();
			// For an SMS reply the progress bar is left as it is; only the button state changes.
			if ("smsRequestHandler".equals(method)) {
				
				// 短信发送成功后处理　Button
				if ("SUCCESS".equals(result.getResultCode())) {
					changeButton();
				}else {	
					getCode.setEnabled(true);
					String msg = result.getResultMsg();
					PromptManager.showToastCentre(context, msg);
					
				}
				
			} else if ("appRegistRequestHandler".equals(method)) {
				String msg = result.getResultMsg();
				if ("SUCCESS".equals(result.getResultCode())) {
					PromptManager.showToastCentre(context, "注册成功");
					// The result field carries the user as a JSON string. If it is null, the
					// success toast still shows but nothing is cached and the screen does not move
					// on.
					String userJson = result.getResult();
					Log.i("json:", String.valueOf(userJson));
					if (userJson != null) {
						User user = GsonUtils.json2Bean(userJson, User.class);
						// 写入用户缓存
						catchUser(userJson, user);
						// 转到注册下一步提交审核信息的UI界面

						Bundle bundle = new Bundle();
						// The next fragment receives the server-assigned user id under the key
						// "userid".
						bundle.putSerializable("userid", user.getId());
						((MainActivity) context)
								.switchFragment(
										manager,
										"REGISTER",
										RegisterRealVerifyFragment.class,
										"REGISTERREALVERIFY",
										bundle, true);

					}

				}else {
					PromptManager.showToastCentre(context, msg);
					
				}
				// Hidden on both success and failure, so the spinner that next() showed always
				// goes away once a registration reply arrives.
				progress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run after next(), because it saves the username and password fields that next() filled
	 * in. It stores the raw user JSON, stores the photo URL only when one is present, resets the
	 * real-name cache flag to false, and sets the user as current in App.
	 */
	private void catchUser(String json, User user) {
		// 将用户信息存本地
		SharedPreferencesUtils.saveString(context,
				"username", username);
		SharedPreferencesUtils.saveString(context,
				"password", password);
		SharedPreferencesUtils.saveString(context,
				"user", json);

		// 保存用户头像缓存的地址
		String photoUrl = user.getPhoto();
		if (photoUrl != null) {
			SharedPreferencesUtils.saveString(context,
					"photoUrl", photoUrl);
		}

		// 将实名状态设为非 模糊的实名认证缓存
		SharedPreferencesUtils.saveBoolean(context,
				"ISREALNAME_CACHE", false);// 缓存实名认证状态
		// 将用户缓存于单例模式中
		App.getInstance().setCurUser(user);
	}
	
	
	public boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return Pattern.compile(regex).matcher(email).matches();
	}
	

/**
 * Greys out and disables the button, then schedules a tick every 1000 ms after a 1000 ms delay;
 * the countdown ends in mHandler when the count reaches 0.
 */
private void changeButton() {
	getCode.setEnabled(false);
	getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
	getCode.setText("60秒后重试");

	// 设置倒计时
	mCount = 60;

	mTimer = new Timer();
	mTimer.schedule(new TimerTask() {
		@Override
		public void run() {
			mCount -= 1;
			Message msg = mHandler.obtainMessage();
			msg.what = mCount;
			mHandler.sendMessage(msg);

		}
	}, 1000, 1000);

}
}
