/*
 * Shows a loan that can be invested with the user's experience balance, and submits that whole
 * balance as the investment after a trade-password check. initData sends two requests, the loan
 * lookup by itemId and the user center lookup, and processData handles every response by the
 * method name in its ResponseProto. The loan response fills item and the rate and name views and
 * makes the confirm button visible; the center response fills center and the balance shown.
 * Confirm takes the amount from center, validates the password and asks for confirmation, then
 * investNow posts experienceLoanInvestHandler, whose result leads to a success dialog, a real-name
 * prompt or a toast.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.CouponsBean;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvestExperienceFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.project_rate)
	private TextView projectRate;
	@ViewInject(R.id.tv_balance)
	private TextView balance;
	/**
	 * Displays the formatted experience balance from the center response.
	 */
	@ViewInject(R.id.et_invest_money)
	private TextView investMoney;
	@ViewInject(R.id.project_name)
	private TextView projectName;
	@ViewInject(R.id.button_invest_confirm)
	private Button confirm;
	@ViewInject(R.id.bt_reset_cashpassword)
	private Button resetCashpassword;
	@ViewInject(R.id.et_invest_cashpassword)
	EditText investCashPassword;

	/**
	 * Loan from the detail response; investNow reads item.id, so it is set only after
	 * loanIdFindRequestHandler succeeds.
	 */
	private ProjectItem item;
	private ProjectDetailBean detailBean;
	private CenterBean center;
	/**
	 * Amount to invest, taken from center.getExperience() when confirm is pressed.
	 */
	private String money;
	private String cashPassword;
	private String itemId;
	/**
	 * The "detail" argument; when it is non-null, the success dialog pops one extra back-stack
	 * entry.
	 */
	String detail;
	
	private List<CouponsBean.UserCouponItem> couponList = new ArrayList<CouponsBean.UserCouponItem>();
	private int position = -1;
	/**
	 * Incremented for each loan response and for each successful center response.
	 */
	private int requestNum = 0;

	@Override
	public void initData() {
		itemId = getArguments().getString("itemId");
		// Request bodies are single-quoted JSON built by string concatenation; both replies come
		// back through processData, in either order.
		getData("loanIdFindRequestHandler", "{'loanId':'" + itemId + "','objName':'loan,'}");
		getData("centerHandler", "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "'}");
		
		// Each response branch in processData closes this dialog, so the first reply processed
		// dismisses it.
		PromptManager.showProgressDialog(context, "正在加载...");

	}

	/*
	 * 映射布局
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_invest_experience, null);
		ViewUtils.inject(this, view);
		progress = view.findViewById(R.id.ll_invest_loading);
		initTitle();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		
		title.setText("立即投资(体验金)");

		setListener();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
		resetCashpassword.setOnClickListener(this);
		investCashPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus, its text is matched against
				// Constants.PASSWROD_PATTERN, and the format hint is shown as a toast on a
				// mismatch.
				if(!investCashPassword.hasFocus()){
					String password=investCashPassword.getText().toString();
					Pattern pattern1=Pattern.compile(Constants.PASSWROD_PATTERN);
					Matcher isPassword1 = pattern1.matcher(password);
					if(!isPassword1.matches()){
						PromptManager.showToast(context, "密码为6至16位字母和数字组合");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtil.isFastDoubleClick reports as too quick are ignored entirely.
		if (!CommonUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				manager.popBackStack();
				break;
			case R.id.bt_reset_cashpassword:
			((MainActivity) context).switchFragment(manager, "INVESTEXPERIENCE", FindCashPasswordFragment.class, "FINDCASHPSW", null, true);
				break;
			case R.id.button_invest_confirm:
				// center stays null until a successful centerHandler reply is parsed, so confirm
				// does nothing before then.
				if (center == null) {
					break;
				}
				money = center.getExperience();
				cashPassword=investCashPassword.getText().toString().trim();
				// Checks run in order: zero balance, empty amount, empty password, then the
				// pattern; only a password that passes opens the confirmation dialog.
				if(Double.parseDouble(money)==0){
					PromptManager.showToastCentre(context, "剩余金额不足");
				}else if(TextUtils.isEmpty(money)){
					PromptManager.showToastCentre(context, "请输入投资金额");
				}else if(TextUtils.isEmpty(cashPassword)){
					PromptManager.showToastCentre(context, "请输入交易密码");
				}else{
					Pattern pattern=Pattern.compile(Constants.PASSWROD_PATTERN);
					Matcher isPassword = pattern.matcher(cashPassword);
					if(!isPassword.matches()){
						PromptManager.showToast(context, "密码为6至16位字母和数字组合");
					}else{
						showInvestDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 确认投资
	 */
	private void showInvestDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// The message shows the raw money string; the negative button only closes the dialog.
		builder.setMessage("您确定投资\n" + money + "元吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				investNow();// 进行投资
			}
		});
		builder.create().show();
	}


	/**
	 * 投资
	 */
	final void investNow() {
		StringBuffer sb = new StringBuffer();
		// The body carries the userId, the loan id, the whole balance as investMoney and the
		// trimmed password.
		sb.append("{'userId':'" + App.getInstance().getCurUser().getId() + "','loanId':'" + item.id + "','investMoney':'"
				+ money + "','cashPassword':'" + cashPassword + "'}");
		getData("experienceLoanInvestHandler", sb.toString());
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	/**
	 * 处理接口返回的数据
	 * 
	 * @param json
	 */
	public void processData(String json) {
		Log.i("************", json);
		// Every response is first parsed into ResponseProto, and getMethod() selects the branch.
		ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
		String resultMsg = proto.getResultMsg();
		String method = proto.getMethod();

		/*
		 * 投资权限接口
		 */
		if ("investorPermissionRequestHandler".equals(method)) {
			if ("SUCCESS".equals(proto.getResultCode())) {
					// On success, the CenterBean cached under "CENTER_CACHE" is passed to
					// RechargeFragment; any other result code offers real-name verification.
					CenterBean c = GsonUtils.json2Bean(SharedPreferencesUtils.getString(context, "CENTER_CACHE", null), CenterBean.class);
					Bundle b = new Bundle();
					b.putSerializable("center", c);
					MainActivity main = (MainActivity) context;
					main.switchFragment(manager, "INVEST", RechargeFragment.class, "RECHARGE", b, true);
				} else {
					showSkipRealnameDialog();
				}
			PromptManager.closeProgressDialog();
		}

		/*
		 * 确认投资接口
		 */
		else if ("experienceLoanInvestHandler".equals(method)) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				showSuccessDialog();
			}else if("INVEST_AUTHORITY_ERROR".equals(proto.getResultCode())){
				showInvestAuthorityErrorDialog();
			}else {
				PromptManager.showToast(context, resultMsg);
			}
			PromptManager.closeProgressDialog();
		} 
		else {
			// The loan response is handled first whatever its code, then also reaches the shared
			// check below, which shows resultMsg as a toast when either request fails.
			if ("loanIdFindRequestHandler".equals(method)) {
				requestNum++;
				if ("SUCCESS".equals(proto.getResultCode())) {
					String result = proto.getResult();
					Log.i("详细：", result + "");
					if (result != null) {
						detailBean = GsonUtils.json2Bean(result, ProjectDetailBean.class);
						item = detailBean.loan;
						detail = getArguments().getString("detail");
						// 返回利率
						String rates = item.rate + "";
						// The rate is a fraction shown as a percent with one decimal: 0.085
						// becomes 8.5 and then "8.5".
						double d = Double.parseDouble(rates) * 100;
						DecimalFormat df = new DecimalFormat("0.0");
						rates = df.format(d);
						projectRate.setText(rates);
						projectName.setText(item.name);
						// The confirm button becomes visible only once the loan has loaded.
						confirm.setVisibility(View.VISIBLE);
					}
				}
			}
			if ("SUCCESS".equals(proto.getResultCode())) {
				if ("centerHandler".equals(method)) {
					requestNum++;
					// 获取返回的结果
					String result = proto.getResult();
					if (result != null) {
						center = GsonUtils.json2Bean(result, CenterBean.class);
						// The experience string is formatted to two decimals through BigDecimal,
						// so "1000" becomes "1000.00", and is then passed to
						// NumberUtil.displayWithComma.
						String m = center.getExperience();
						DecimalFormat df = new DecimalFormat("0.00");
						BigDecimal b = new BigDecimal(m);
						m = df.format(b);
						m = NumberUtil.displayWithComma(m);
						investMoney.setText(m);
					}
				}
			} else {
				PromptManager.showToast(context, resultMsg);
			}
			PromptManager.closeProgressDialog();
		}
	}

	/**
	 * 确认弹窗跳转到实名认证
	 */
	private void showSkipRealnameDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("未实名认证\n是否跳转到实名认证？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MainActivity main = (MainActivity) context;
				main.switchFragment(manager, "INVEST", RealVerifyFragment.class,
						"REALVERIFY", null, true);
			}
		});
		builder.create().show();
	}
	
	
	
	/**
	 * 投资成功提示弹窗
	 */
	private void showSuccessDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("投资成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
               // When the screen was opened with a detail argument it pops twice, otherwise once.
               if(detail!=null){
            	   manager.popBackStack();
               }
					manager.popBackStack();
					dialog.dismiss();
				}
		});
		builder.create().show();
	}
	
	/**
	 * 提交请求未认证弹窗提示
	 */
	private void showInvestAuthorityErrorDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您未实名认证\n是否要实名认证？").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Either choice closes the progress dialog that investNow opened.
						PromptManager.closeProgressDialog();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) context).switchFragment(manager, "INVESTEXPERIENCE",
						RealVerifyFragment.class, "REALVERIFY", null, true);
				PromptManager.closeProgressDialog();
			}
		});
		builder.create().show();
	}
	

}
