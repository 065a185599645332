/*
 * Second page of the flow. It validates a new cash password and its repeat, then sends
 * cashPwdFind2Handler with the user id stored on the host fragment. On SUCCESS it moves the host's
 * ViewPager to page index 2.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.fragment.FindCashPasswordFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindCashPwdTwo extends BasePager
{
	@ViewInject(R.id.et_findpwd_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.et_findpwd_repwd)
	private EditText et_repwd;
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	public FindCashPwdTwo(Context context)
	{
		super(context);
	}

	@Override
	public void initView()
	{
		view = View.inflate(context, R.layout.jl_findcashpwd_two, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public void initData()
	{

	}
	@Override
	public void changeTitle()
	{
		
	}
	@Override
	public void setListener()
	{
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_next:
			changePwd();
			break;
		default:
			break;
		}
	}
	
	private void changePwd()
	{
		String pwd = et_pwd.getText().toString().trim();
		String repwd = et_repwd.getText().toString().trim();
		// The lookaheads reject input that is all digits or all letters, and the character class
		// allows only 6 to 16 letters or digits. So abc123 passes, 123456 and abcdef fail, and
		// ab12 fails on length.
		Matcher match = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$").matcher(pwd);
		//密码验证
		if(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd))
		{
			if(match.matches())
			{
				// Only pwd is tested against the pattern; repwd must equal it exactly after
				// trimming.
				if(!pwd.equals(repwd))
				{
					PromptManager.showToastCentre(context, "两次输入不一致");
					setFocus(et_pwd);
				}
				else
				{
					// The request is built by string concatenation with single-quoted values. Its
					// userId comes from the FINDCASHPSW host fragment, where FindCashPwdOne stored
					// it after its SMS request succeeded.
					String json = "{'userId':'"+((FindCashPasswordFragment)manager.findFragmentByTag("FINDCASHPSW")).getUserId()
							+"','newCashPwd':'"+pwd+"','newCashPwd1':'"+repwd+"'}";
					getData("cashPwdFind2Handler",json);
				}
			}else
			{
				PromptManager.showToast(context, "密码为6至16位字母和数字组合");
				setFocus(et_pwd);
			}
		}
		else
		{
			// Reached when either field is empty; focus always returns to the first field.
			PromptManager.showToastCentre(context, "请输入新密码或确认新密码");
			setFocus(et_pwd);
		}
	}
	
	private void setFocus(EditText editText)
	{
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
	}

	@Override
	public void processData(String result)
	{
		// A SUCCESS reply advances to page index 2; any other result code shows resultMsg and
		// stays on this page.
		ResponseProto proto = GsonUtils.json2Bean(result, ResponseProto.class);
		if("SUCCESS".equals(proto.getResultCode()))
		{
			FindCashPasswordFragment frag = (FindCashPasswordFragment) manager.findFragmentByTag("FINDCASHPSW");
			frag.getViewPager().setCurrentItem(2);
		}else {
			String msg = proto.getResultMsg();
			PromptManager.showToastCentre(context, msg);
		}
		
	}
}
