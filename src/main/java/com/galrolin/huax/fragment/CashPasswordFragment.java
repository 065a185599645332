/*
 * Lets a logged-in user change their trading password using three fields: old password, new
 * password and the new password repeated. Each field drops spaces as they are typed, and format
 * and match hints appear when the new-password fields lose focus. The submit button runs
 * modifyCashPassword, which validates the fields in order, sends a JSON string under method
 * "changeCashPwdHandler" through getData, and shows the progress bar. processData then handles the
 * reply: it hides the bar and pops back on "SUCCESS", or shows the server's message. The field
 * method holds the name of the call sent and is overwritten with the method echoed in each reply.
 */
package com.galrolin.huax.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改交易密码
 */
public class CashPasswordFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	private String method;
	@ViewInject(R.id.edt_newcashpassword)
	EditText newpassword;
	@ViewInject(R.id.edt_newcashpassword2)
	EditText newpassword2;
	@ViewInject(R.id.edt_oldcashpassword)
	EditText oldpassword;
	@ViewInject(R.id.btn_modifycashpassword)
	private Button modifypassword;

	@Override
	public void initData() {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_modify_cash_password, null);
		ViewUtils.inject(this, view);
		// progress is not declared or injected here; it is looked up by id, and processData hides
		// it again.
		progress = (ProgressBar) view.findViewById(R.id.pb_modifypassword);
		initTitle();
		return view;
	}

	public void initTitle() {
		title.setText("修改交易密码");
		// Listeners are wired from initTitle, so they are set once for each initView.
		setListener();
	}

	public void setListener() {
		buttonLeft.setOnClickListener(this);
		modifypassword.setOnClickListener(this);
		// onClick has no case for this field's id, so clicks on it reach the default branch.
		newpassword2.setOnClickListener(this);

		newpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The format check runs only when focus leaves the field and the trimmed text is
				// non-empty, and it only warns; the real gate is in modifyCashPassword.
				if (!hasFocus) {
					String password = newpassword.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						Pattern pattern = Pattern
								.compile(Constants.PASSWROD_PATTERN);
						Matcher matcher = pattern.matcher(password);
						if (!matcher.matches()) {
							PromptManager.showToastCentre(context,
									"新密码密码为6至16位字母和数字组合");
						}
					}
				}

			}
		});
		// 过滤输入中的空格
		newpassword.addTextChangedListener(new TextWatcher() {

			// tmp holds the text captured before each edit. digits lists the characters to strip,
			// here just the space.
			String tmp = "";
			String digits = " ";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the caret at the end after every change, including the rewrites below, so
				// an edit in the middle moves the caret to the end.
				newpassword.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Each setText re-enters this watcher, and the recursion stops once a pass finds
				// the text equal to what beforeTextChanged captured. For example, typing a space
				// after "ab": the first pass writes "ab" over "ab ", the second still sees "ab"
				// against "ab " and writes "ab" again, and the third finds "ab" equal to "ab" and
				// returns.
				if (!str.equals(tmp)) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) < 0) {
							buffer.append(str.charAt(i));
						}
					}
					tmp = buffer.toString();
					newpassword.setText(tmp);
				} else {
					return;
				}
			}
		});

		// Same space filter and caret handling as for the new password, applied to the old
		// password.
		oldpassword.addTextChangedListener(new TextWatcher() {

			String tmp = "";
			String digits = " ";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				oldpassword.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (!str.equals(tmp)) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) < 0) {
							buffer.append(str.charAt(i));
						}
					}
					tmp = buffer.toString();
					oldpassword.setText(tmp);
				} else {
					return;
				}
			}
		});

		newpassword2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Both values are trimmed before comparing. Two empty fields count as equal,
					// so no toast appears until one of them has text.
					String password = newpassword.getText().toString().trim();
					String password2 = newpassword2.getText().toString().trim();
					if (!password.equals(password2)) {
						PromptManager.showToastCentre(context, "两次输入密码不一致");
					}
				}

			}
		});

		// 过滤输入中的空格
		newpassword2.addTextChangedListener(new TextWatcher() {

			// Same space filter for the repeated new password.
			String tmp = "";
			String digits = " ";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newpassword2.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (!str.equals(tmp)) {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) < 0) {
							buffer.append(str.charAt(i));
						}
					}
					tmp = buffer.toString();
					newpassword2.setText(tmp);
				} else {
					return;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.btn_modifycashpassword:
			modifyCashPassword();
			break;
		default:
			break;
		}
	}

	private void modifyCashPassword() {
		if (App.getInstance().getCurUser() != null) {
			String id = App.getInstance().getCurUser().getId();
			// Values are read untrimmed; the watchers have already removed spaces.
			String oldpass = oldpassword.getText().toString();
			String newpass = newpassword.getText().toString();
			String newpass2 = newpassword2.getText().toString();
			// Checks run in this order: old empty, new empty, repeat empty, new password against
			// Constants.PASSWROD_PATTERN, then equality. The first failure shows a toast and
			// focuses the relevant field, and nothing is sent.
			if (TextUtils.isEmpty(oldpass)) {
				PromptManager.showToast(context, "请输入原交易密码");
				setFocus(oldpassword);
			} else if (TextUtils.isEmpty(newpass)) {
				PromptManager.showToast(context, "请输入新交易密码");
				setFocus(newpassword);
			} else if (TextUtils.isEmpty(newpass2)) {
				PromptManager.showToast(context, "请再次输入新交易密码");
				setFocus(newpassword2);
			} else {
				Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
				Matcher matcher = pattern.matcher(newpass);
				if (!matcher.matches()) {
					PromptManager.showToast(context, "密码为6至16位字母和数字组合");
					setFocus(newpassword);
				} else {
					if (!TextUtils.isEmpty(newpass)
							&& !TextUtils.isEmpty(newpass2)) {
						if (newpass.equals(newpass2)) {
							// The request body uses single-quoted keys userId, oldCashPassword and
							// cashPassword; newpass2 is sent, which equals newpass at this point.
							String data = "{'userId':'" + id
									+ "','oldCashPassword':'" + oldpass
									+ "','cashPassword':'" + newpass2 + "'}";
							method = "changeCashPwdHandler";
							getData(method, data);
							// Shown after the request is dispatched and hidden again in
							// processData when the matching reply arrives.
							progress.setVisibility(View.VISIBLE);
						} else {

							PromptManager.showToast(context, "两次密码不一致");
							setFocus(newpassword);
						}
					} else {
						PromptManager.showToast(context, "请输入交易密码");
						setFocus(newpassword);
					}
				}
			}
		} else {
			((MainActivity) context).switchFragment(((MainActivity) context)
					.getSupportFragmentManager(), "HOME",
					LoginFragment.class, "LOGIN", null, false);
		}
	}

	// 文本框获取焦点
	private void setFocus(EditText edt) {
		// Makes the field focusable in both modes before requesting focus, so focus can be taken
		// even in touch mode.
		edt.setFocusable(true);
		edt.setFocusableInTouchMode(true);
		edt.requestFocus();
		edt.requestFocusFromTouch();
	}

	@Override
	public void processData(String string) {
		// Only non-null replies are parsed.
		if (string != null) {
			System.out.println(string);
			ResponseProto proto = GsonUtils.json2Bean(string,
					ResponseProto.class);
			Log.i("result:", String.valueOf(proto.getResultMsg()));
			// Replies whose echoed method is not "changeCashPwdHandler" leave the progress bar and
			// the fields untouched.
			method = proto.getMethod();
			if ("changeCashPwdHandler".equals(method)) {
				String resultMsg = proto.getResultMsg();
				progress.setVisibility(View.GONE);
				if ("SUCCESS".equals(proto.getResultCode())) {
					PromptManager.showToastCentre(context, "修改交易密码成功");
					manager.popBackStack();
				} else {
					PromptManager.showToastCentre(context, resultMsg);
					// On failure focus returns to the new-password field using the same steps as
					// setFocus.
					newpassword.setFocusable(true);
					newpassword.setFocusableInTouchMode(true);
					newpassword.requestFocus();
					newpassword.requestFocusFromTouch();
				}

			}
		}
	}

}
