/*
 * Lets a logged-in user change their password. Focus listeners check each of the three fields
 * against Constants.PASSWROD_PATTERN when it loses focus and show the rule as a toast. The button
 * runs modifyPassword, which checks the fields for emptiness in order, then checks the new
 * password's format and that it equals the confirmation, and finally sends "changePwdHandler"
 * through getData and shows a progress bar. With no current user it opens LoginFragment instead.
 * processData acts only on replies whose method is changePwdHandler: success clears the session
 * and opens login, and failure shows the server message and refocuses the new-password field.
 */
package com.galrolin.huax.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordFragment extends BaseFragment {
	
	@ViewInject(R.id.edt_oldpassword)
	EditText oldpassword; // 原密码输入框
	@ViewInject(R.id.edt_newpassword)
	EditText newpassword; // 新密码输入框
	@ViewInject(R.id.edt_newpassword2)
	EditText newpassword2; // 确认新密码输入框
		
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.btn_modifypassword)
	private Button modifypassword; // 修改密码按钮
	
	/**
	 * Set to the request name before sending, then overwritten by the method name carried in each
	 * reply.
	 */
	private String method;
	
	@Override
	public void initData() {
		
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_modify_password ,null);
		ViewUtils.inject(this,view);
		
		//正在加载进度条
		progress = (ProgressBar)view.findViewById(R.id.pb_modifypassword);
		initTitle();
		return view;
	}
	
	public void initTitle(){
		//设置Title
		title.setText("修改密码");
		setListener();
	}
	

	public void setListener(){
		buttonLeft.setOnClickListener(this);
		modifypassword.setOnClickListener(this);
		
		oldpassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocuse) {
				// Validation runs only when focus leaves this field, and the toast is only a
				// warning: it blocks neither typing nor submitting.
				if(!oldpassword.hasFocus()){
					String password =oldpassword.getText().toString();
					//验证密码格式
					Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
				    Matcher matcher = pattern.matcher(password) ;
				    if(!matcher.matches()){
				    	PromptManager.showToast(context, "密码为6至16位字母和数字组合");
				    }
				}
			}
		});
		
		newpassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocuse) {
				// Same check as the old-password field, applied to the new password.
				if(!newpassword.hasFocus()){
					String password =newpassword.getText().toString();
					//验证密码格式
					Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
				    Matcher matcher = pattern.matcher(password) ;
				    if(!matcher.matches()){
				    	PromptManager.showToast(context, "密码为6至16位字母和数字组合");
				    }
				}
			}
		});
		
		newpassword2.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocuse) {
				// Same check applied to the confirmation field.
				if(!newpassword2.hasFocus()){
					String password =newpassword2.getText().toString();
					//验证密码格式
					Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
				    Matcher matcher = pattern.matcher(password) ;
				    if(!matcher.matches()){
				    	PromptManager.showToast(context, "密码为6至16位字母和数字组合");
				    }
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left: //返回箭头
			manager.popBackStack();//返回上一页面
			break;
		case R.id.btn_modifypassword: // 修改密码
			modifyPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPassword() {
		User user = App.getInstance().getCurUser();
		// Without a logged-in user nothing is validated, and the else branch switches to the login
		// screen instead.
		if(user != null){
			String userId = App.getInstance().getCurUser().getId();
			String oldPassword = oldpassword.getText().toString();
			String newPassword = newpassword.getText().toString();
			String affirmPassword = newpassword2.getText().toString();
			// The checks run in field order and stop at the first empty field, which gets focus;
			// for example, with the old password filled and the new one empty, only the
			// new-password prompt appears.
			if (TextUtils.isEmpty(oldPassword)) {
				PromptManager.showToast(context, "请输入原密码");
				//设置edittext获取焦点
				oldpassword.setFocusable(true);
				oldpassword.setFocusableInTouchMode(true);
				//请求获得焦点
				oldpassword.requestFocus();
				//调用系统输入法
				oldpassword.requestFocusFromTouch();
			}else if (TextUtils.isEmpty(newPassword)) {
				PromptManager.showToast(context, "请输入新密码");
				//设置edittext获取焦点
				newpassword.setFocusable(true);
				newpassword.setFocusableInTouchMode(true);
				//请求获得焦点
				newpassword.requestFocus();
				//调用系统输入法
				newpassword.requestFocusFromTouch();
			}else if (TextUtils.isEmpty(affirmPassword)) {
				PromptManager.showToast(context, "请再次输入新密码");
				//设置edittext获取焦点
				newpassword2.setFocusable(true);
				newpassword2.setFocusableInTouchMode(true);
				//请求获得焦点
				newpassword2.requestFocus();
				//调用系统输入法
				newpassword2.requestFocusFromTouch();
			}else{
				//验证密码格式
				Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
			    Matcher matcher = pattern.matcher(newPassword) ;
			    if(matcher.matches()){
			    	if (newPassword.equals(affirmPassword)) {
						//转义反斜杠和单引号，避免破坏请求参数
						String param = "{'userId':'"+userId+"'," +
								"'oldPassword':'"+oldPassword.replace("\\", "\\\\").replace("'", "\\'")+"'," +
								"'password':'"+affirmPassword.replace("\\", "\\\\").replace("'", "\\'")+"'}";
						// Records the request name; processData later reads the method name from
						// the reply to pick its branch.
						method="changePwdHandler";
						getData(method, param);
						// The bar is shown after the request is handed off and is hidden only when
						// a changePwdHandler reply arrives.
						progress.setVisibility(View.VISIBLE);
					} else {
						PromptManager.showToast(context, "两次密码不一致");
						//设置edittext获取焦点
						newpassword.setFocusable(true);
						newpassword.setFocusableInTouchMode(true);
						//请求获得焦点
						newpassword.requestFocus();
						//调用系统输入法
						newpassword.requestFocusFromTouch();
					}
			    }else{
			    	PromptManager.showToast(context, "密码为6至16位字母和数字组合");
					//设置edittext获取焦点
					newpassword.setFocusable(true);
					newpassword.setFocusableInTouchMode(true);
					//请求获得焦点
					newpassword.requestFocus();
					//调用系统输入法
					newpassword.requestFocusFromTouch();
			    }
			}
		}else{
			//跳转登录界面
			((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(),
					"HOME", LoginFragment.class, "LOGIN", null,false);
		}
	}

	@Override
	public void processData(String jsondata) {
		if(jsondata != null){
			System.out.println(jsondata);
			ResponseProto proto =GsonUtils.json2Bean(jsondata, ResponseProto.class);
			Log.i("result:",String.valueOf(proto.getResultMsg()));
			// Branching uses the method name returned in the reply, not the one stored before
			// sending.
			method = proto.getMethod();
			
			 if("changePwdHandler".equals(method)){//修改密码
				String msg = proto.getResultMsg();
				progress.setVisibility(View.GONE);
				if("SUCCESS".equals(proto.getResultCode())){//修改成功
					// Success ends the session: the in-memory user and the saved "password" and
					// "user" strings are cleared, so the user must log in again with the new
					// password.
					App.getInstance().setCurUser(null);
					SharedPreferencesUtils.saveString(context, "password", null);
					SharedPreferencesUtils.saveString(context, "user", null);
					PromptManager.showToastCentre(context, "修改密码成功");
					// Pops this screen first and then opens LoginFragment through the same
					// fragment manager.
					manager.popBackStack();
					((MainActivity) context).switchFragment(manager,
							"HOME", LoginFragment.class, "LOGIN", null,false);
				}else{
					//修改密码失败
					PromptManager.showToastCentre(context, msg);
					// The fields keep their text, and only the new-password field is refocused so
					// it can be corrected.
					newpassword.setFocusable(true);
					newpassword.setFocusableInTouchMode(true);
					//请求获得焦点
					newpassword.requestFocus();
					//调用系统输入法
					newpassword.requestFocusFromTouch();
				}
			}
		}
	}

	//注销
	private void logout() {
		// 注销登录状态
		App.getInstance().setCurUser(null);
		SharedPreferencesUtils.saveString(context, "username", null);
		SharedPreferencesUtils.saveString(context, "password", null);
		SharedPreferencesUtils.saveString(context, "user", null);
		manager.popBackStack();
		((MainActivity) context).switchFragment(manager,
				"HOME", LoginFragment.class, "LOGIN", null,false);
	}
}
