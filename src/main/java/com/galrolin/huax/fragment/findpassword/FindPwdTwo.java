/*
 * Second page of the recovery flow: it takes a new password twice, checks its form and that both
 * entries match, and sends it with the userId that FindPwdOne stored in the FINDPSW fragment.
 * Focus listeners warn as the user leaves each field, while changePwd repeats the checks before
 * sending pwdFind2Handler. On a SUCCESS reply processData clears the current user and the saved
 * user and password preferences, then moves the pager to page index 2.
 */
package com.galrolin.huax.fragment.findpassword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.fragment.FindPasswordFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPwdTwo extends BasePager {

	@ViewInject(R.id.et_findpwd_pwd)
	EditText et_pwd;
	@ViewInject(R.id.et_findpwd_repwd)
	EditText et_repwd;
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	public FindPwdTwo(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_findpwd_two, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public void initData() {

	}

	@Override
	public void changeTitle() {

	}

	@Override
	public void setListener() {
		btn_next.setOnClickListener(this);

		// Warns on leaving the field using Constants.PASSWROD_PATTERN; the button path checks an
		// inline pattern instead.
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String pwdPattern = et_pwd.getText().toString().trim();
					if (!TextUtils.isEmpty(pwdPattern)) {
						Pattern p = Pattern.compile(Constants.PASSWROD_PATTERN);
						Matcher m = p.matcher(pwdPattern);
						if (!m.matches()) {
							PromptManager.showToastCentre(context, "新密码密码为6至16位字母和数字组合");
						}
					}
				}
			}
		});

		et_repwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Compares trimmed text, the same way changePwd does, so surrounding spaces never
				// count as a mismatch.
				if (!hasFocus) {
					String pwd = et_pwd.getText().toString().trim();
					String repwd = et_repwd.getText().toString().trim();
					if (!pwd.equals(repwd)) {
						PromptManager.showToastCentre(context, "两次输入密码不一致");
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_next:
				changePwd();
				break;
		}
	}

	private void changePwd() {
		String pwd = et_pwd.getText().toString().trim();
		String repwd = et_repwd.getText().toString().trim();

		// Six to sixteen ASCII letters or digits, not all digits and not all letters: abc123
		// passes, while 123456, abcdef and the five-character abc12 fail.
		String pwdPattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
		Pattern p = Pattern.compile(pwdPattern);
		Matcher m = p.matcher(pwd);
		if (!m.matches()) {
			PromptManager.showToast(context, "密码为6至16位字母和数字组合");
		} else {
			if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
				PromptManager.showToastCentre(context, "请输入新密码或确认新密码");
			} else {
				if (!pwd.equals(repwd)) {
					PromptManager.showToastCentre(context, "两次输入不一致");
				} else {
					//修改密码
					FindPasswordFragment passwordFrag = (FindPasswordFragment) manager.findFragmentByTag("FINDPSW");
					// Set by FindPwdOne from the SMS reply; the request carries both entries,
					// which are equal by this point.
					String userId = passwordFrag.getUserId();
					String param = "{'userId':'" + userId + "','newPwd':'" + pwd + "','newPwd1':'" + repwd + "'}";
					getData("pwdFind2Handler", param);
				}
			}
		}
	}

	@Override
	public void processData(String content) {
		System.out.println(content);
		ResponseProto proto = GsonUtils.json2Bean(content, ResponseProto.class);
		if ("SUCCESS".equals(proto.getResultCode())) {
			// Clears the in-memory user and the saved user and password entries, so nothing from
			// before the reset stays stored under those keys.
			App.getInstance().setCurUser(null);
			SharedPreferencesUtils.saveString(context, "password", null);
			SharedPreferencesUtils.saveString(context, "user", null);
			FindPasswordFragment passwordFrag = (FindPasswordFragment) manager.findFragmentByTag("FINDPSW");
			// Moves the shared pager to page index 2.
			passwordFrag.getViewPager().setCurrentItem(2);
		} else {
			PromptManager.showToastCentre(context, proto.getResultMsg());
		}
	}
}
