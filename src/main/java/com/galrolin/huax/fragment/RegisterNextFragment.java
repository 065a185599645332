/*
 * Runs a later registration step: it takes the phone number and referrer from the fragment
 * arguments, asks for the password twice, and sends them as appRegistSecondRequestHandler through
 * getData. The reply arrives in processData, which hides the progress bar. On success it pops two
 * back-stack entries, and on failure it shows the server's message.
 */
package com.galrolin.huax.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description:用户注册的第二个Fragment
 */
public class RegisterNextFragment extends BaseFragment {
	@ViewInject(R.id.edt_register_username)
	private EditText et_username;
	private String number;
	@ViewInject(R.id.edt_register_password)
	private EditText et_password;
	private String password;
	@ViewInject(R.id.edt_register_repassword)
	private EditText et_repassword;
	private String username;
	private String repassword;
	private View view;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	private String method;
	@ViewInject(R.id.btn_register)
	private Button register;
	private int mCount;
	private Timer mTimer;
	private String referrer;

	public RegisterNextFragment() {
	}

	@Override
	public void initData() {
		// Shows the phone number that initView read from the arguments.
		et_username.setText(username);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_register2, null);
		ViewUtils.inject(this, view);
		progress=(ProgressBar)view.findViewById(R.id.pb_register);
		initTitle();
		// Requires arguments holding "username" and "referrer" strings. The referrer is kept only
		// so it can be sent back with the request.
		Bundle bundle = getArguments();
		username = (String) bundle.get("username");

		referrer = (String) bundle.get("referrer");
		Log.i("参数：", username+","+referrer);
		return view;
	}

	public void initTitle() {
		title.setText("注册");
		setListener();
	}
	
	public void setListener(){
		buttonLeft.setOnClickListener(this);
		register.setOnClickListener(this);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// Goes back one screen through the fragment manager held by the base class.
			manager.popBackStack();
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.tv_register_use:
			Intent intentUse = new Intent(context, WebViewAct.class);
			Bundle bundleUse = new Bundle();
			bundleUse.putString("path", XYApi.BASE_URL
					+ "/node_app/registerService");
			bundleUse.putString("nextUI", "服务协议");
			intentUse.putExtra("pathBund", bundleUse);
			context.startActivity(intentUse);
			((MainActivity) context).overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_register_privacy:
			Intent intent = new Intent(context, WebViewAct.class);
			Bundle bundle = new Bundle();
			// Opens the privacy terms page in WebViewAct, using the same "pathBund" bundle layout
			// as the service agreement page.
			bundle.putString("path", XYApi.BASE_URL + "/node_app/termsAndConditions");
			bundle.putString("nextUI", "隐私条款");
			intent.putExtra("pathBund", bundle);
			context.startActivity(intent);
			((MainActivity) context).overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: password pattern, then either field empty, then the two entries equal.
	 * For example, a password that matches with an empty confirmation fails at the second check
	 * and shows "请输入登录密码"; the first failure stops the request.
	 */
	private void register() {
		username = et_username.getText().toString();
		password = et_password.getText().toString();
		repassword = et_repassword.getText().toString();
		password = et_password.getText().toString();
		repassword = et_repassword.getText().toString();
		Pattern p = Pattern.compile(Constants.PASSWROD_PATTERN);
		Matcher m = p.matcher(password);
		if (!m.matches()) {
			
			PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
			return;
		}else if(TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)){
			PromptManager.showToastCentre(context,"请输入登录密码");
			return;
		}else if(!password.equals(repassword)){
			PromptManager.showToastCentre(context,"两次密码不一致");
			return;
		}
		
		// The phone number is sent as mobileNumber, together with the password and the referrer
		// passed in from the arguments.
		String json = "{'password':'" + password + "','mobileNumber':'"
				+ username + "','registerFrom':'android','appdownloadFrom':'"
				+ Constants.getChannel(context) + "','referrer':'" + referrer
				+ "'}";
		method = "appRegistSecondRequestHandler";
		this.getData(method, json);
		progress.setVisibility(View.VISIBLE);

	}

	@Override
	public void processData(String json) {
		if (json != null) {
			System.out.println(json);
			ResponseProto result = GsonUtils.json2Bean(json,
					ResponseProto.class);
			System.out.println(result.getResultMsg());
			method = result.getMethod();
			if ("smsRequestHandler".equals(method)) {
				"SUCCESS".equals(result.getResultCode());
			} else if ("appRegistSecondRequestHandler".equals(method)) {
				String msg = result.getResultMsg();
				// Hidden before the result is checked, so the spinner goes away whether
				// registration succeeds or fails.
				progress.setVisibility(View.GONE);
				if ("SUCCESS".equals(result.getResultCode())) {
					PromptManager.showToastCentre(context, "注册成功");
					// Two pops leave both this screen and the entry beneath it on the back stack.
					manager.popBackStack();
					manager.popBackStack();
				} else {
					PromptManager.showToastCentre(context, msg);
				}
			}
		}
	}
}
