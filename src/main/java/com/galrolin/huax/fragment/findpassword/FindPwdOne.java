/*
 * First page of a password-recovery flow: it checks a phone number against
 * Constants.MOBILE_PATTERN, asks the server for an SMS code, then submits the typed code for
 * checking. getVerifyCode and compareCode send requests named smsRequestHandler and
 * pwdFindHandler, and processData tells the replies apart by their method field. A successful SMS
 * reply stores phoneNumber and userId, hands userId to the FindPasswordFragment tagged FINDPSW,
 * and starts a 60-second resend countdown driven by mTimer and mHandler. A successful code check
 * moves that fragment's pager to page index 1.
 */
package com.galrolin.huax.fragment.findpassword;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.fragment.FindPasswordFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdOne extends BasePager {

	@ViewInject(R.id.et_findpwd_phonenum)
	EditText et_phonenum;
	@ViewInject(R.id.btn_findpwd_getCode)
	Button btn_getCode;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.et_findpwd_code)
	private EditText et_code;

	/**
	 * mTimer ticks on its own thread and mCount holds the seconds left; both are set afresh on
	 * each successful SMS reply.
	 */
	Timer mTimer;
	int mCount;

	private String method;
	/**
	 * Filled from the SMS reply, not from the text field; compareCode sends these two, so they
	 * stay null until a smsRequestHandler reply succeeds.
	 */
	private String phoneNumber;
	private String userId;

	public FindPwdOne(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_findpwd_one, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		et_phonenum.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		//手机号格式判断
		et_phonenum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the field loses focus and only warns; the request paths below
				// check the number again before sending.
				if (!hasFocus) {
					String phoneNum = et_phonenum.getText().toString().trim();
					if (!TextUtils.isEmpty(phoneNum)) {
						Pattern p = Pattern.compile(Constants.MOBILE_PATTERN);
						Matcher m = p.matcher(phoneNum);
						if (!m.matches()) {
							PromptManager.showToastCentre(context, "请输入正确的手机号！");
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_findpwd_phonenum:
				et_phonenum.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case R.id.btn_findpwd_getCode:
				getVerifyCode();
				break;
			case R.id.btn_next:
				compareCode();
				break;
		}
	}

	private void compareCode() {
		String phone = et_phonenum.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			PromptManager.showToast(context, "请输入您的手机号");
			// Puts focus back on the phone field so the user can correct it; the same four calls
			// recur in each failing branch.
			et_phonenum.setFocusable(true);
			et_phonenum.setFocusableInTouchMode(true);
			et_phonenum.requestFocus();
			et_phonenum.requestFocusFromTouch();
		} else {
			Pattern p = Pattern.compile(Constants.MOBILE_PATTERN);
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				PromptManager.showToast(context, "请输入正确的手机号");
				et_phonenum.setFocusable(true);
				et_phonenum.setFocusableInTouchMode(true);
				et_phonenum.requestFocus();
				et_phonenum.requestFocusFromTouch();
			} else {
				String code = et_code.getText().toString().trim();
				if(TextUtils.isEmpty(code)){
					PromptManager.showToastCentre(context, "请输入验证码");
				}else{
					// 转义输入中的反斜杠和单引号，避免破坏请求参数
					String safeCode = code.replace("\\", "\\\\").replace("'", "\\'");
					// The phone and userId here come from the SMS reply, so a number edited after
					// getting a code is not the one sent.
					String params = "{'phone':'" + phoneNumber + "','code':'" + safeCode + "','userId':'" + userId + "'}";
					getData("pwdFindHandler", params);
				}
			}

		}


	}

	private void getVerifyCode() {
		String phone = et_phonenum.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(context, "请输入您的手机号", Toast.LENGTH_SHORT).show();
			et_phonenum.setFocusable(true);
			et_phonenum.setFocusableInTouchMode(true);
			et_phonenum.requestFocus();
			et_phonenum.requestFocusFromTouch();
		} else {
			Pattern p = Pattern.compile(Constants.MOBILE_PATTERN);
			Matcher m = p.matcher(phone);
			if (m.matches()) {
				String params = "{'phone':'" + phone + "','op':'zhaohui','userId':''}";
				// Disabled before the request so it cannot be sent twice; it is enabled again on a
				// failed reply or when the countdown reaches zero.
				btn_getCode.setEnabled(false);
				getData("smsRequestHandler", params);
			} else {
				PromptManager.showToast(context, "请输入正确的手机号");
			}
		}
	}

	@Override
	public void processData(String content) {
		if (content != null) {
			ResponseProto proto = GsonUtils.json2Bean(content, ResponseProto.class);
			method = proto.getMethod();
			if ("smsRequestHandler".equals(method)) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					String result = proto.getResult();
					try {
						JSONObject json = new JSONObject(result);
						userId = json.getString("userId");

						FindPasswordFragment passwordFrag = (FindPasswordFragment) manager.findFragmentByTag("FINDPSW");
						passwordFrag.setUserId(userId);

						phoneNumber = json.getString("phone");
					} catch (JSONException e) {
						// A parse failure is only printed; the countdown below still starts and
						// the fields keep their earlier values.
						e.printStackTrace();
					}
					btn_getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
					btn_getCode.setText("60秒后重试");
					mCount = 60; //总共60秒
					mTimer = new Timer(); //新建一个计时器
					mTimer.schedule(new TimerTask() { //计时器加入任务
						@Override
						public void run() {
							mCount--;
							Message message = mHandler.obtainMessage();	//消息句柄
							// what carries the seconds left: the first tick, one second after
							// scheduling, posts 59 and the sixtieth posts 0.
							message.what = mCount;	//消息内容
							mHandler.sendMessage(message);	//发出子线程消息
						}
					}, 1000, 1000);	//第二个参数定义第一次执行线程的时间，第三个为每次执行的时间(毫秒)
				} else {
					// Re-enables the button disabled in getVerifyCode, since no countdown runs
					// after a failed request.
					btn_getCode.setEnabled(true);
					String resultMsg = proto.getResultMsg();
					PromptManager.showToastCentre(context, resultMsg);
				}
			} else if ("pwdFindHandler".equals(method)) {
				if ("SUCCESS".equals(proto.getResultCode())) {
					FindPasswordFragment passwordFrag = (FindPasswordFragment) manager.findFragmentByTag("FINDPSW");
					passwordFrag.getViewPager().setCurrentItem(1);
				} else {
					String resultMsg = proto.getResultMsg();
					PromptManager.showToastCentre(context, resultMsg);
				}
			}
		}

	}

	/**
	 * Built with the no-argument constructor, it delivers messages on the looper of the thread
	 * that creates this pager, so the button changes there rather than on the timer thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				btn_getCode.setText(msg.what + "秒之后重试");
			} else {
				// At 0 the timer stops and the button returns to its enabled state and golden
				// colour.
				mTimer.cancel();
				btn_getCode.setText("获取验证码");
				btn_getCode.setEnabled(true);
				btn_getCode.setBackgroundColor(context.getResources().getColor(R.color.golden));
			}
		}
	};

	@Override
	public void changeTitle() {

	}
}
