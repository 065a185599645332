/*
 * Collects a real name, an ID number and a cash password entered twice, checks them, and posts
 * them as JSON to the "allinpayRegisterRequestHandler" method. submitContent runs the checks in a
 * fixed order and stops at the first failure with a toast and focus on that field. The network
 * callback passes a reply to processData. On success, processData shows a confirmation dialog and
 * opens WebViewAct with the returned result; otherwise it toasts the server message. Confirming
 * the dialog stores true under "ISREALNAME_CACHE" and leaves the screen.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.WebViewAct;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.AsyncResponsehandler;
import com.galrolin.huax.net.HttpUtil;
import com.galrolin.huax.net.LoadDatahandler;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * @ClassName: RealVerifyFragment 
 * @Description: 未实名认证
 */
public class RealVerifyFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.button_realname_submit)
	private Button verifyNow;
	@ViewInject(R.id.et_realname_name)
	private EditText name;
	@ViewInject(R.id.et_realname_ID)
	private EditText IDCard;
	@ViewInject(R.id.pb_realname)
	private ProgressBar progress;
	@ViewInject(R.id.et_realname_cashpassword1)
	private EditText et_realname_cashpassword1;
	@ViewInject(R.id.et_realname_cashpasswrd2)
	private EditText et_realname_cashpasswrd2;

	/**
	 * Trimmed input from the latest submit; only submitContent reads these fields.
	 */
	private String nameStr;
	private String IDCardStr;

	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.jl_realname_verify, null);
		ViewUtils.inject(this, view);
		initTitle();
		return view;
	}

	private void initTitle() {
		title.setText("实名认证");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		verifyNow.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_realname_submit:
			submitContent();
			break;

		default:
			break;
		}
		
	}

	/**
	 * The checks run in this order: name present, ID present, ID format, both passwords present,
	 * password format, passwords equal. For example, a name plus an ID that fails IDNO_PATTERN
	 * toasts "请输入正确的身份证号", focuses the ID box and sends nothing.
	 */
	private void submitContent() {
		
		nameStr = name.getText().toString().trim();
		IDCardStr = IDCard.getText().toString().trim();

		String pwd1 = et_realname_cashpassword1.getText().toString().trim();
		String pwd2 = et_realname_cashpasswrd2.getText().toString().trim();
		
		User user = App.getInstance().getCurUser();
		user.getMobileNumber();
		user.getEmail();
		
		if(TextUtils.isEmpty(nameStr)){
			
			PromptManager.showToastCentre(context, "请输入真实姓名");
			setFocus(name);
			return;
		}
		
		if(TextUtils.isEmpty(IDCardStr)){
			
			PromptManager.showToastCentre(context, "请输入身份证号");
			setFocus(IDCard);
			return;
		}
		
		//验证身份证号
		Pattern pattern = Pattern.compile(Constants.IDNO_PATTERN);
	    Matcher matcher = pattern.matcher(IDCardStr);
	    
		if (!matcher.matches()) {
           
            PromptManager.showToastCentre(context, "请输入正确的身份证号");
            setFocus(IDCard);
            return;
        } 
		
		//验证密码
		Pattern patter1 = Pattern.compile(Constants.PASSWROD_PATTERN);//表示后台密码包含字母和数字6-16位
		
		// If either password box is blank, focus goes to the first box, even when only the second
		// one is empty.
		if(TextUtils.isEmpty(pwd1)||TextUtils.isEmpty(pwd2)){
			
			PromptManager.showToastCentre(context, "请输入交易密码");
			setFocus(et_realname_cashpassword1);
			return;
		}
		
		// Only pwd1 is matched against the pattern. pwd2 must then equal it, so it meets the same
		// format.
		if (!patter1.matcher(pwd1).matches()) {
             
            PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
            setFocus(et_realname_cashpassword1);
            return;
        } 
		
		 if(!TextUtils.isEmpty(pwd1)&&!TextUtils.isEmpty(pwd2)){
			
			 if(!pwd1.equals(pwd2)){
				 PromptManager.showToastCentre(context, "两次密码输入不一致");
		            setFocus(et_realname_cashpasswrd2);
		            return;
			 }
			
		}
		 
		// userId is sent as a string and the password is taken from the first box. A JSONException
		// drops the submit with no message, and the progress bar stays hidden.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", String.valueOf(user.getId()));
			json.put("realname", nameStr);
			json.put("idCard", IDCardStr);
			json.put("cashPassword", pwd1);
		} catch (JSONException e) {
			return;
		}
		String jsonStr = json.toString();
		HttpUtil.post(context, "allinpayRegisterRequestHandler", jsonStr,new AsyncResponsehandler(new LoadDatahandler() {
			
			@Override
			public void onSuccess(String content) {
				processData(content);
				System.out.println(content);
			}
			
			// Hides the progress bar here, since processData is not reached on failure.
			@Override
			public void onFailure(int errorNo, String error) {
				System.out.println(error);
				progress.setVisibility(View.GONE);
				PromptManager.showToastCentre(context, "网络请求失败，请稍后重试");
			}
		}));
		
		 // The progress bar is shown after the request is queued and is hidden again in
		 // processData or onFailure.
		 progress.setVisibility(View.VISIBLE);		
	}

    /**
     * Making the field focusable in both modes and calling both focus requests lets it take focus
     * even when the device is in touch mode.
     */
    private void setFocus(EditText edittext){
		
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		edittext.requestFocusFromTouch();
	}

	@Override
	public void processData(String content) {
		
		// The reply's result code and method are both checked.
		ResponseProto proto = GsonUtils.json2Bean(content,ResponseProto.class);
		System.out.println(content);
		 String resultMsg = proto.getResultMsg();             
		    
	     if ("SUCCESS".equals(proto.getResultCode())) 
		 {
			 // A SUCCESS reply for a different method shows nothing and only hides the progress
			 // bar.
			 if("allinpayRegisterRequestHandler".equals(proto.getMethod()))
			 {
				 shwodialog();
				 // A non-null result is passed to WebViewAct as "data", with "实名认证" as "nextUI".
				 if(proto.getResult() != null)
				 {
					 Intent intent=new Intent(context,WebViewAct.class);
					 Bundle bundle=new Bundle();
					 bundle.putString("data", proto.getResult());
					 bundle.putString("nextUI", "实名认证");
					 intent.putExtra("pathBund", bundle);
					 context.startActivity(intent);
					 ((MainActivity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				 }
			 }
		 }else
		 {
			 // Any result code other than "SUCCESS" shows the server's resultMsg as a toast.
			 PromptManager.showToastCentre(context, resultMsg);
		 }
	     // Runs on every path through this method, so the progress bar shown by submitContent goes
	     // away.
	     progress.setVisibility(View.GONE);
		
	}

	/**
	 * The stored flag and the return to the previous screen happen in the positive button handler,
	 * not when the dialog first appears.
	 */
	protected void shwodialog() {
		
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("实名认证成功\n")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferencesUtils.saveBoolean(context, "ISREALNAME_CACHE",true);
				manager.popBackStack();
			}
		});
		builder.create().show();

	}

	/**
	 * No arguments or data are loaded here; all work starts from the submit button.
	 */
	@Override
	public void initData() {
		
	}


}
