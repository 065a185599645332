/*
 * Shows the login form, fills it from saved preferences or from a "username" argument, and checks
 * both fields against the Constants patterns, both when a field loses focus and again before
 * sending. A login runs as two requests through getData: the "loginRequestHandler" response saves
 * the credentials, the user JSON and the photo URL, and sets App's current user. That response
 * also issues "investorPermissionRequestHandler", whose response caches the real-name flag, pops
 * back and selects the home tab. isDifferent carries one fact from the first response to the
 * second: whether the username changed, which clears the gesture lock and opens gesture-password
 * creation. setCookie fetches the URL found in the user's bbs login script tag on a background
 * thread and copies the resulting cookies into the WebView CookieManager.
 */
package com.galrolin.huax.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.CreateGesturePasswordActivity;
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

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @ClassName: LoginFragment
 * @Description: 登录Fragment
 */
public class LoginFragment extends BaseFragment {
	
	/**
	 * These view fields are filled by ViewUtils.inject in initView from the jl_login layout and
	 * are null before that call.
	 */
	@ViewInject(R.id.et_login_username)
	EditText et_username;

	@ViewInject(R.id.et_login_password)
	EditText et_password;

	@ViewInject(R.id.button_login)
	private Button btn_login;// 登录

	@ViewInject(R.id.tv_login_register)
	private TextView tv_register;

	@ViewInject(R.id.tv_login_forget)
	private TextView tv_forget;

	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	public TextView title; // 标题

	/**
	 * Request name used by login; it is set to "loginRequestHandler" on each attempt.
	 */
	private String method;

	/**
	 * Holds the trimmed username of the last attempt, or the argument given in initView;
	 * processData saves it and compares it with the stored name.
	 */
	private String username;

	/**
	 * Taken exactly as typed, without trimming, and saved as is after a successful login.
	 */
	private String password;
	
	/**
	 * Written when the login response arrives and read when the permission response arrives. It is
	 * true when no username was stored or the stored one differs from the one just used.
	 */
	private boolean isDifferent=false;

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	@Override
	public void initData() {
		// Both values are written by processData after a successful login; each is null until
		// then.
		String u = SharedPreferencesUtils.getString(context, "username", null);
		String p = SharedPreferencesUtils.getString(context, "password", null);
		
		if (u != null) 
			et_username.setText(u);
		// A missing stored password clears the field, while a missing username leaves whatever the
		// username field already holds.
		if (p != null) 
			et_password.setText(p);
		else 
			et_password.setText("");
		
	}

	/**
	 * @Title: initView
	 * @Description: 初始化layout
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_login, null);
		ViewUtils.inject(this, view);
		
		// The fragment needs an arguments Bundle here; the "username" entry may be absent, in
		// which case the field is left unchanged.
		username = (String) getArguments().get("username");
		if (username!=null) {
			et_username.setText(username);
		}
		// Made visible when a login request is sent and hidden when the login response is handled.
		progress = (ProgressBar) view.findViewById(R.id.pb_login);
		initTitle();
		return view;
	}
	
	/**
	 * @Title: initTitle 
      * @Description: 初始化标题
      */
	public void initTitle() {
		title.setText("登录");
		// Listeners are wired here, so they exist only once initView has run initTitle.
		setListener();
	}

	/**
	 * 设置监听器
	 */
	public void setListener() {
		buttonLeft.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		
		// The check on blur only shows a toast and skips an empty field; login repeats the same
		// check and stops there when it fails.
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String field = et_password.getText().toString();
					if(!TextUtils.isEmpty(field)){
						Pattern p = Pattern.compile(Constants.PASSWROD_PATTERN);
						Matcher m = p.matcher(field);
						boolean lexicallyValid = m.matches();
						if (!lexicallyValid) {
							PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
						}
					}
				}
			}
		});
		
		et_username.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String field = et_username.getText().toString();
					if(!TextUtils.isEmpty(field)){
						Pattern p = Pattern.compile(Constants.USERNAME);
						Matcher m = p.matcher(field);
						boolean lexicallyValid = m.matches();
						if (!lexicallyValid) {
							PromptManager.showToastCentre(context, "用户名仅允许特殊字符_，长度为5-16位,由字母和数字组成");
						}
					}
				}
			}
		});
		
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refills the fields from preferences each time the fragment becomes visible again.
		if (!hidden) {
			initData();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:// 左边按钮(返回按钮)
			manager.popBackStack();
			break;
		case R.id.button_login:// 登录
			login();
			break;
		case R.id.tv_login_register:// 注册
			((MainActivity) context).switchFragment(manager, "LOGIN",
					RegisterFragment.class, "REGISTER", null, true);
			break;
		case R.id.tv_login_forget:// 忘记密码
			((MainActivity) context).switchFragment(manager, "LOGIN",
					FindPasswordFragment.class, "FINDPSW", null, true);
			break;

		default:
			break;

		}
	}

	/** 登录操作 */
	private void login() {
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString();
		method = "loginRequestHandler";
		// An empty username after trimming, or an empty password, stops the login with a toast
		// before any pattern check runs.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			PromptManager.showToastCentre(context,"用户名或密码不能为空！");
		} else {
			
			String user = et_username.getText().toString();
			if(!TextUtils.isEmpty(user)){
				Pattern p = Pattern.compile(Constants.USERNAME);
				Matcher m = p.matcher(user);
				boolean lexicallyValid = m.matches();
				if (!lexicallyValid) {
					PromptManager.showToastCentre(context, "用户名仅允许特殊字符_，长度为5-16位,由字母和数字组成");
					return;
				}
			}
			
			String pass = et_password.getText().toString();
			if(!TextUtils.isEmpty(pass)){
				Pattern p = Pattern.compile(Constants.PASSWROD_PATTERN);
				Matcher m = p.matcher(pass);
				boolean lexicallyValid = m.matches();
				if (!lexicallyValid) {
					PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
					return;
				}
			}
				
			// The progress bar is shown only after every check passes; each failing check returns
			// before this line.
			progress.setVisibility(View.VISIBLE);
			// The request body is the User bean serialised by Gson, flagged with setLog(true) and
			// carrying the app's version name.
			User user2 = new User(username, password);
			user2.setLog(true);
			user2.setCurrentVersion(Constants.getVersionName(context));
			String param = GsonUtils.bean2Json(user2);
			getData(method, param);
		}
	}

	@Override
	public void processData(String result) {
		// Each result is decoded as a ResponseProto, and its method name picks which stage of the
		// login it answers; any other name is ignored.
		ResponseProto responseProto = GsonUtils.json2Bean(result,
				ResponseProto.class);
		String method = responseProto.getMethod();
		if ("loginRequestHandler".equals(method)) {
			String msg = responseProto.getResultMsg();
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				String json = responseProto.getResult();
				Log.i("json:", String.valueOf(json));
				// A SUCCESS with a null result saves nothing and sends no permission request, so
				// the flow ends here with the progress bar hidden.
				if (json != null) {
					User user = GsonUtils.json2Bean(json, User.class);
					String username2 = SharedPreferencesUtils.getString(context, "username", null);
					// Example: stored "user01" with login "user01" gives false; stored "user01"
					// with login "user02", or nothing stored, gives true.
					if(!TextUtils.isEmpty(username2)&&username2.equals(username)){
						isDifferent=false;
					}else{
						isDifferent=true;
					}
					// The comparison must run before this save, or the stored name would always
					// equal the current one.
					SharedPreferencesUtils.saveString(context, "username",
							username);
					SharedPreferencesUtils.saveString(context, "password",
							password);
					SharedPreferencesUtils
							.saveString(context, "user", json);
					String photoUrl = user.getPhoto();
					if (photoUrl != null) {
						SharedPreferencesUtils.saveString(context, "photoUrl", photoUrl);
					}
					// The current user must be set first, because the permission request body
					// reads its id.
					App.getInstance().setCurUser(user);
					// The body is built by concatenation with single quotes; for example, id 42
					// gives {'userId':'42'}.
					getData("investorPermissionRequestHandler",
							"{'userId':'"
									+ App.getInstance().getCurUser().getId()
									+ "'}");
				}
			} else {
				Log.i("==>", "msg=" + msg);
				PromptManager.showToastCentre(context, msg);
			}
			progress.setVisibility(View.GONE);
		} else if ("investorPermissionRequestHandler".equals(method)) {
			// Any result code other than SUCCESS caches false.
			boolean isRealName = "SUCCESS".equals(responseProto
					.getResultCode());
			SharedPreferencesUtils.saveBoolean(context, "ISREALNAME_CACHE",
					isRealName);
			manager.popBackStack();
			// 跳转至首页
			((MainActivity) context).getHomeFragment()
					.getRadioGroup().check(R.id.rb_index);
			// A new or changed user loses the old gesture lock and is sent to create a new one.
			if(isDifferent){
				App.getInstance().getLockPatternUtils().clearLock();
				Intent intent=new Intent();
				intent.setClass(context, CreateGesturePasswordActivity.class);
				context.startActivity(intent);
			}
		} 

	}

	String src;

	/**
	 * Strips the fixed script-tag prefix and suffix. For example, <script type="text/javascript"
	 * src="X" reload="1"></script> becomes X; input in any other form keeps its unmatched parts.
	 */
	private String getSrc(String s) {
		return s.replace("<script type=\"text/javascript\" src=\"", "")
				.replace("\" reload=\"1\"></script>", "");
	}

	private void setCookie() {
		// Reads App's current user, so it depends on processData having set it after login.
		src = getSrc(App.getInstance().getCurUser().getBbsLogin());
		Log.i("-------------src", src);
		// The request runs on a new thread, off the main thread.
		new Thread() {
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(src);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// The response body is never read; only the cookies the client stores from it
					// are used.
					httpClient.execute(httpGet);
					List<Cookie> cookies = httpClient.getCookieStore()
							.getCookies();
					if (!cookies.isEmpty()) {
						// The CookieSyncManager instance must be created before
						// CookieSyncManager.getInstance is called below.
						CookieSyncManager.createInstance(context);
						CookieManager cookieManager = CookieManager
								.getInstance();
						for (Cookie cookie : cookies) {
							// Each cookie is rebuilt as "name=value; domain=..." and set against
							// DiscuzFragment.url; path and expiry are not copied.
							String cookieString = cookie.getName() + "="
									+ cookie.getValue() + "; domain="
									+ cookie.getDomain();
							cookieManager.setCookie(DiscuzFragment.url,
									cookieString);
							CookieSyncManager.getInstance().sync();
						}
					}
				} catch (MalformedURLException e) {
					// A failed request is only printed, and no cookies are set.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
