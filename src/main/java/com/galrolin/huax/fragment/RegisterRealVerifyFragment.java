/*
 * Collects a real name, an ID card number and a transaction password entered twice, validates
 * them, and posts them together with the userid from the fragment arguments. processData parses
 * the reply; a success on that request shows a dialog whose confirm button records the real-name
 * flag in shared preferences and calls skipHome. skipHome finds the HomeFragment among the
 * activity's fragments, sends it message 2 and brings HOME to the top. The skip link calls
 * skipHome directly, without submitting.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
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

import java.util.List;
import java.util.regex.Pattern;

public class RegisterRealVerifyFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.et_realname_name)
	private EditText name;

	@ViewInject(R.id.et_realname_ID)
	private EditText IDCard;

	@ViewInject(R.id.et_realname_cashpassword1)
	private EditText et_realname_cashpassword1;

	@ViewInject(R.id.et_realname_cashpasswrd2)
	private EditText et_realname_cashpasswrd2;

	@ViewInject(R.id.button_realname_submit)
	private Button verifyNow;

	@ViewInject(R.id.skip_realname)
	private TextView skip;

	/**
	 * Bound by injection from the layout, like the other views.
	 */
	@ViewInject(R.id.pb_realname)
	private ProgressBar progress;

	private String nameStr;
	private String IDCardStr;

	private String userid;

	@Override
	public void initData() {
		// Requires arguments containing userid; it becomes the userId field of the submit request.
		userid = (String) getArguments().get("userid");
	}

	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.jl_regist_realname_verify, null);
		ViewUtils.inject(this, view);

		initTitle();
		return view;
	}

	private void initTitle() {
		// The back button is hidden and setListener does not register it, so this screen has no
		// on-screen back button.
		buttonLeft.setVisibility(View.GONE);
		title.setText("实名认证");
		setListener();
	}

	private void setListener() {
		verifyNow.setOnClickListener(this);
		skip.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_realname_submit:// 提交实名认证内容
			submitContent();

			break;
		case R.id.skip_realname:
			skipHome();
			break;

		default:
			break;
		}

	}

	/**
	 * Scans every fragment the activity's support manager holds; if several are HomeFragment
	 * instances, the last one in list order is used. Message 2 goes to that fragment's handler
	 * before HOME is brought to the top.
	 */
	final void skipHome() {
		HomeFragment fragment = null;
		List<Fragment> list = ((MainActivity) context)
				.getSupportFragmentManager().getFragments();
		for (Fragment f : list) {
			if (f instanceof HomeFragment) {
				fragment = (HomeFragment) f;
			}
		}
		fragment.getHandler().sendEmptyMessage(2);
		((MainActivity) context).setFragmentToTop("HOME");
	}

	/**
	 * 判断信息符合之后提交实名认证内容
	 */
	private void submitContent() {
		// Trimmed values are checked in order: name, ID present, ID matches IDNO_PATTERN, both
		// passwords present, first password matches PASSWROD_PATTERN, then both passwords equal.
		// The first failure shows a toast, focuses a field, and nothing is sent.
		nameStr = name.getText().toString().trim();
		IDCardStr = IDCard.getText().toString().trim();
		String realname_cashPassword1 = et_realname_cashpassword1.getText()
				.toString().trim();
		String realname_cashPassword2 = et_realname_cashpasswrd2.getText()
				.toString().trim();

		if (TextUtils.isEmpty(nameStr)) {
			PromptManager.showToastCentre(context, "请输入真实姓名");
			setFocus(name);
		} else {
			if (TextUtils.isEmpty(IDCardStr)) {
				PromptManager.showToastCentre(context, "请输入身份证号");
				setFocus(IDCard);
			} else {
				Pattern IDpattern = Pattern.compile(Constants.IDNO_PATTERN);
				if (!IDpattern.matcher(IDCardStr).matches()) {
					PromptManager.showToastCentre(context, "请输入正确的身份证号");
					setFocus(IDCard);
				} else {
					Pattern pattern = Pattern
							.compile(Constants.PASSWROD_PATTERN);
					if (TextUtils.isEmpty(realname_cashPassword1)
							|| TextUtils.isEmpty(realname_cashPassword2)) {
						PromptManager.showToastCentre(context, "请输入交易密码");
						setFocus(et_realname_cashpassword1);
					} else {
						if (!pattern.matcher(realname_cashPassword1).matches()) {
							PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
							setFocus(et_realname_cashpassword1);
						} else {
							if (!TextUtils.isEmpty(realname_cashPassword1)
									&& !TextUtils
											.isEmpty(realname_cashPassword2)) {
								// Only the first password is checked against the pattern;
								// requiring the second to equal it holds the second to the same
								// rule.
								if (!realname_cashPassword1
										.equals(realname_cashPassword2)) {
									PromptManager.showToastCentre(this.context, "两次密码输入不一致");
									setFocus(et_realname_cashpasswrd2);
									// Returning here skips the request that follows.
									return;
								}
							}
							
							JsonObject json = new JsonObject();
							json.addProperty("userId", String.valueOf(userid));
							json.addProperty("realname", nameStr);
							json.addProperty("idCard", IDCardStr);
							// Only the first password is sent; both are equal by this point.
							json.addProperty("cashPassword", realname_cashPassword1);
							String param = json.toString();
							
							// Posted directly through HttpUtil with its own handler, so a network
							// failure hides the progress bar and shows a retry toast, while a
							// reply goes to processData.
							HttpUtil.post(context, "allinpayRegisterRequestHandler", param, 
					        		   new AsyncResponsehandler(new LoadDatahandler() {
									@Override
									public void onSuccess(String content) {
										processData(content);
										System.out.println(content);
									}

									@Override
									public void onFailure(int error,
											String content) {
										System.out.println(content);
										progress.setVisibility(View.GONE);
										PromptManager.showToastCentre(context, "认证失败，请稍后重试");
									}
								}));
							
							// Shown after the post call; processData or onFailure hides it again.
							progress.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	private void setFocus(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.requestFocusFromTouch();
	}

	/**
	 * Any code other than SUCCESS shows the server's message. SUCCESS opens the dialog only when
	 * the reply's method is the submit request. The progress bar is hidden in every case.
	 */
	@Override
	public void processData(String result) {
		ResponseProto proto = GsonUtils
				.json2Bean(result, ResponseProto.class);
		System.out.println(result);
		String resultCode = proto.getResultCode();
		String resultMsg = proto.getResultMsg();

		if ("SUCCESS".equals(resultCode)) {
			if ("allinpayRegisterRequestHandler".equals(proto.getMethod())) {
				shwodialog();
			}
		} else {
			PromptManager.showToastCentre(context, resultMsg);
		}
		progress.setVisibility(View.GONE);
	}

	protected void shwodialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("实名认证成功\n")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Stores true under ISREALNAME_CACHE before leaving for the home screen.
						SharedPreferencesUtils.saveBoolean(context, "ISREALNAME_CACHE", true);  
						
						skipHome(); // 跳转到首页
						
					}

				});
		builder.create().show();
	}
}
