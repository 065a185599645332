/*
 * Runs the investment screen for one loan: it loads the loan's details and the user's account
 * center, then shows the rate, the remaining amount, the balance and how many coupons are unused.
 * It checks the typed amount and trade password and, after a confirm dialog, submits the
 * investment. Every server reply comes back through processData, which branches on the reply's
 * method name, and requestNum links the loan, center and optional coupon requests so the loading
 * dialog can close. The coupon picked elsewhere returns through the "id" and "sums" arguments, and
 * sum and flag decide both the picker type and whether investNow sends a coupon id.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.CouponsBean;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tellara.push.AddTagTask;

/**
 * BaseFragment supplies view, progress, context, manager and getData, none of which are declared
 * here. onClick serves as the listener for all five clickable views.
 */
public class InvestFragment extends BaseFragment {
	@ViewInject(R.id.bt_reset_cashpassword)
	private Button resetCashpassword;
	@ViewInject(R.id.et_invest_cashpassword)
	EditText investCashPassword;
	@ViewInject(R.id.bt_recharge)
	private Button recharge;
	@ViewInject(R.id.button_invest_confirm)
	private Button confirm;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.et_invest_money)
	private EditText investMoney;
	@ViewInject(R.id.rl_coupons)
	private RelativeLayout coupons;
	@ViewInject(R.id.tv_balance)
	private TextView balance;
	@ViewInject(R.id.tv_unused_coupons)
	private TextView unusedCoupons;
	@ViewInject(R.id.tv_unused_coupons_lable)
	private TextView couponslable;
	@ViewInject(R.id.textView_project_balance)
	private TextView projectBalance;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.project_rate)
	private TextView projectRate;
	@ViewInject(R.id.project_name)
	private TextView projectName;
	@ViewInject(R.id.tv_coupons_money)
	TextView couponsMoney;
	@ViewInject(R.id.textView1)
	private TextView textView1;
	@ViewInject(R.id.yuan)
	private TextView yuan;
	/**
	 * The coupon reply replaces this list outright. When the loan cannot use coupons the list
	 * stays empty, so tapping the coupon row does nothing.
	 */
	private List<CouponsBean.UserCouponItem> couponList = new ArrayList<CouponsBean.UserCouponItem>();
	private String itemId, cashPassword, money;
	/**
	 * Stays null until a successful loanIdFindRequestHandler reply. investNow reads item.id and a
	 * successful invest reads item.name.
	 */
	private ProjectItem item;
	private ProjectDetailBean detailBean;
	/**
	 * Set from the centerHandler reply and handed to RechargeFragment. It is null until that reply
	 * arrives.
	 */
	private CenterBean center;
	/**
	 * Coupon id read from the "id" argument; investNow sends it as userCouponId.
	 */
	private String idString;
	/**
	 * Coupon amount from the "sums" argument. A value of 0 or less means no coupon is chosen.
	 */
	int sum;
	/**
	 * Set to true when the amount is edited while no coupon is chosen. Set to false when it is
	 * edited while one is chosen. The coupon row reads it to choose between type 2 and type 3.
	 */
	boolean flag;
	/**
	 * Passed to the coupon picker as-is; nothing in this class changes it from -1.
	 */
	private int position = -1;
	/**
	 * Copied from the "detail" argument when the loan reply arrives. showSuccessDialog compares it
	 * with "1".
	 */
	String detail;
	private List<BankCard> bandCards = new ArrayList<BankCard>();
	// counts the finished initial loading requests; the progress dialog closes at 2
	private int requestNum = 0;

	@Override
	public void initData() {
		// The arguments must hold "itemId"; getArguments() returning null would throw here.
		itemId = getArguments().getString("itemId");
		// The request body is concatenated with single quotes, with itemId inserted unescaped.
		getData("loanIdFindRequestHandler", "{'loanId':'" + itemId+ "','objName':'loan,invests'}");
		getData("centerHandler", "{'userId':'"+ App.getInstance().getCurUser().getId() + "'}");
		// Both requests go out before the dialog opens. processData closes it once their replies
		// bring requestNum to 2.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_invest, null);
		// Injection has to run before initTitle, because setListener uses the injected views.
		ViewUtils.inject(this, view);
		progress = view.findViewById(R.id.ll_invest_loading);
		initTitle();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The coupon choice is re-read from the arguments every time the fragment becomes visible.
		// For example, sums=10 shows "10元", while sums=0 or a missing key (getInt gives 0) clears
		// the text.
		if (!hidden) {
			Bundle bundle = getArguments();
			idString = bundle.getString("id");
			sum = bundle.getInt("sums");
			if (sum == 0) {
				couponsMoney.setText("");
			} else {
				couponsMoney.setText(sum + "元");
			}
		}
	}

	private void initTitle() {
		title.setText("立即投资");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
		coupons.setOnClickListener(this);
		recharge.setOnClickListener(this);
		resetCashpassword.setOnClickListener(this);

		investCashPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when focus leaves the field, and the toast only warns;
				// nothing is blocked. The confirm button repeats the same pattern check.
				if (!investCashPassword.hasFocus()) {
					String etString = investCashPassword.getText().toString();
					Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN); // 正则表达式
					Matcher matcher = pattern.matcher(etString); // 操作的字符串
					boolean isMatch = matcher.matches(); // 获取是否匹配
					if (!isMatch) {
						PromptManager.showToast(context,"密码为6至16位字母和数字组合");
					}
				}
			}
		});

		investMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the amount drops a chosen coupon from the display. With sum=10,
				// editing clears couponsMoney, so investNow then sends an empty userCouponId even
				// though sum is still 10.
				if (sum <= 0) {
					flag = true;
					((MainActivity) getActivity()).setFragmentToTop("INVEST");
				} else {
					flag = false;
					couponsMoney.setText("");
					((MainActivity) getActivity()).setFragmentToTop("INVEST");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.getBackStackEntryCount();
			((MainActivity) getActivity()).setFragmentToTop("INVEST");
			// Leaves this screen by popping the back stack.
			manager.popBackStack();
			break;
		case R.id.bt_recharge:
			recharge();
			break;
		case R.id.rl_coupons:
			// Before anything opens, the amount must be entered and at least one coupon must have
			// loaded.
			if(couponList.size()>0){
			money = investMoney.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				PromptManager.showToastCentre(context, "请输入投资金额");
				return;
			}
			// The picker type follows sum and flag: sum<=0 gives "1"; sum>0 with flag false gives
			// "2"; otherwise "3". For example, editing the amount with no coupon (flag true) and
			// then returning with sums=5 gives type 3.
			if (sum <= 0) {
				Bundle bundle = new Bundle();
				bundle.putString("money", money);
				bundle.putInt("position", position);
				bundle.putString("type", "1");
				bundle.putSerializable("couponList",
						(Serializable) couponList);
				((MainActivity) context).turnToFragment(
						InvestCouponsFragment.class, "INVEST",
						"INVESTCOUPONS", bundle, true);
			} else {
				if (sum > 0 && !flag) {
					Bundle bundle = new Bundle();
					bundle.putString("money", money);
					bundle.putInt("position", position);
					bundle.putString("type", "2");
					bundle.putSerializable("couponList",
							(Serializable) couponList);
					((MainActivity) context).turnToFragment(
							InvestCouponsFragment.class, "INVEST",
							"INVESTCOUPONS", bundle, true);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("money", money);
					bundle.putInt("position", position);
					bundle.putString("type", "3");
					bundle.putSerializable("couponList",
							(Serializable) couponList);
					((MainActivity) context).turnToFragment(
							InvestCouponsFragment.class, "INVEST",
							"INVESTCOUPONS", bundle, true);
				}
			}
			}
			break;
		case R.id.bt_reset_cashpassword:
			((MainActivity) context).switchFragment(manager, "INVEST",FindCashPasswordFragment.class, "FINDCASHPSW", null, true);
			break;
		case R.id.button_invest_confirm:
			// Only emptiness of the amount is checked; the text is sent as typed. Checks run in
			// order (amount, empty password, pattern), and the first failure returns before any
			// dialog appears.
			money = investMoney.getText().toString().trim();
			cashPassword = investCashPassword.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				PromptManager.showToastCentre(context, "请输入购买金额");
				return;
			}
			if (TextUtils.isEmpty(cashPassword)) {
				PromptManager.showToastCentre(context, "请输入交易密码");
				return;
			} else {
				Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN); // 正则表达式
				Matcher matcher = pattern.matcher(cashPassword); // 操作的字符串
				boolean isMatch = matcher.matches(); // 获取是否匹配
				if (!isMatch) {
					PromptManager.showToast(context,"密码为6至16位字母和数字组合");
					return;
				}
			}
			// The request itself is sent only from the dialog's positive button.
			showInvestDialog();
			break;
		}
	}

	private void recharge() {
		// Recharge way "1" opens RechargeFragment directly with center. Any other way first asks
		// the server how many bank cards the user has.
		if ("1".equals(App.getInstance().getCurUser().getRechargeWay())) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("center", center);

			((MainActivity) context).switchFragment(manager, "INVEST",RechargeFragment.class, "RECHARGE", bundle, true);
		} else {
			// The reply is handled in processData's bankCardCountRequestHandler branch. With more
			// than zero cards it chains to getTieBankList.
			getBankCardCount();
		}
	}

	private void getBankCardCount() {
		getData("bankCardCountRequestHandler", "{'userId':'"+ App.getInstance().getCurUser().getId() + "'}");
	}

	private void showInvestDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您确定投资\n" + money + "元吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						investNow();
					}
				});
		builder.create().show();
	}

	/**
	 * item comes from the loanIdFindRequestHandler reply. The coupon id is sent only when sum is
	 * non-zero and the coupon amount is still shown; otherwise an empty string goes in its place.
	 */
	final void investNow() {
		// Unlike the other requests, this body is built as a JsonObject, so its toString yields
		// JSON with double quotes.
		JsonObject params = new JsonObject();
		params.addProperty("userId", String.valueOf(App.getInstance().getCurUser().getId()));
		// item is assigned in the loanIdFindRequestHandler branch, which is also where the confirm
		// button is made visible.
		params.addProperty("loanId", String.valueOf(item.id));
		params.addProperty("investMoney", money);
		if (sum != 0 && couponsMoney.getText().length() > 0) {
			params.addProperty("userCouponId", String.valueOf(idString));
		} else {
			params.addProperty("userCouponId", "");
		}
		params.addProperty("cashPassword", cashPassword);
		getData("loanInvestRequestHandler", params.toString());
		// The loanInvestRequestHandler branch of processData closes this dialog.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void processData(String responseJsonStr) {
		Log.i("************",responseJsonStr);
		// The first if/else chain handles the bank-card, permission, invest, loan-detail and
		// card-count replies. Of these, the permission and invest branches always return early.
		// Every other reply falls through to the second stage below.
		ResponseProto response = GsonUtils.json2Bean(responseJsonStr,ResponseProto.class);
		String resultMsg = response.getResultMsg();
		String method = response.getMethod();
		// Opens the bound-card recharge screen with the first card when its quickStatus is 1.
		// Otherwise it opens the first-time recharge screen. A null result leaves the screen
		// unchanged.
		if ("bankCardRequestHandler".equals(method)) {// 绑定银行卡列表
			if ("SUCCESS".equals(response.getResultCode())) {
				String result = response.getResult();
				Log.i("==>", "result1=" + result);
				if (result != null) {
					bandCards = new Gson().fromJson(result,new TypeToken<List<BankCard>>() {}.getType());
					if (bandCards != null && !bandCards.isEmpty() && bandCards.get(0).getQuickStatus() == 1) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("bandCards", bandCards.get(0));
						((MainActivity) context).switchFragment(manager, "HOME",BoundRechargeOneFragment.class,"BOUNDRECHARGEONE", bundle, true);
					} else {
						((MainActivity) context).switchFragment(manager, "HOME",FirstRechargeOneFragment.class,"FIRSTRECHARGEONE", null, true);
					}
				}
			}
		} else if ("investorPermissionRequestHandler".equals(method)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				// Reads the center from the "CENTER_CACHE" preference, not from the center field.
				final CenterBean center = GsonUtils.json2Bean(SharedPreferencesUtils.getString(context,"CENTER_CACHE", null),CenterBean.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("center", center);
				((MainActivity) context).switchFragment(manager, "INVEST", RechargeFragment.class, "RECHARGE", bundle, true);
			} else {
				showSkipRealnameDialog();
			}
			PromptManager.closeProgressDialog();
			return;
		} else if ("loanInvestRequestHandler".equals(method)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				// Tags the push agent with the loan name before showing success.
				new AddTagTask(App.getInstance().getPushAgent(),item.name).execute();
				showSuccessDialog();
			} else if ("INVEST_AUTHORITY_ERROR".equals(response.getResultCode())) {
				showInvestAuthorityErrorDialog();
			} else {
				PromptManager.showToastCentre(context, resultMsg);
			}
			PromptManager.closeProgressDialog();
			return;
		} else if ("loanIdFindRequestHandler".equals(method)) {
			// This reply counts toward requestNum whether or not it succeeded.
			requestNum++;
			if ("SUCCESS".equals(response.getResultCode())
					&& "loanIdFindRequestHandler".equals(response.getMethod())) {
				SharedPreferencesUtils.saveString(context,"PROJECT_DETAIL_CACHE", responseJsonStr);
				String result = response.getResult();
				Log.i("详细：", String.valueOf(result));
				if (result != null) {
					detailBean = GsonUtils.json2Bean(result,ProjectDetailBean.class);
					item = detailBean.loan;
					detail = getArguments().getString("detail");
					// Loans whose loanInfoType is "1" hide the remaining-amount row. Others show
					// sybj with commas and two decimals.
					if (!"1".equals(item.loanInfoType)) {
						textView1.setVisibility(View.VISIBLE);
						projectBalance.setVisibility(View.VISIBLE);
						yuan.setVisibility(View.VISIBLE);
						projectBalance.setText(NumberUtil.displayWithComma(java.lang.Double.valueOf(item.sybj),"0.00"));
					} else {
						textView1.setVisibility(View.GONE);
						projectBalance.setVisibility(View.GONE);
						yuan.setVisibility(View.GONE);
					}
					// The rate is stored as a fraction. For example, 0.085 becomes 8.5 and is
					// shown with one decimal.
					double rate = item.rate * 100;
					String newRate = new DecimalFormat("0.0").format(rate);
					projectRate.setText(newRate);
					// For example, minInvestMoney 100 and cardinalNumber 50 give the hint
					// "100元起投，50元递增". DecimalFormat "0" rounds any fraction away.
					String tem = new DecimalFormat("0").format(item.minInvestMoney)+ "元起投，"+ new DecimalFormat("0").format(item.cardinalNumber)+ "元递增";
					investMoney.setHint(tem);
					projectName.setText(item.name);
					String investMoneyString = "{'userId':'"+ App.getInstance().getCurUser().getId() + "'}";
					if (item.canUseCoupon) {
						// This cancels the increment above so the count also waits for the coupon
						// reply. Detail (+1−1) plus center (+1) plus coupons (+1) reaches 2;
						// without coupons, detail (+1) plus center (+1) reaches 2.
						requestNum--;
						coupons.setVisibility(View.VISIBLE);
						getData("couponFindByUserIdHandler",investMoneyString);
					}
					confirm.setVisibility(View.VISIBLE);
				}
			}
		} else if ("bankCardCountRequestHandler".equals(method)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				String result = response.getResult();
				// parseInt throws if result is not a whole number.
				if (result != null && Integer.parseInt(result) > 0) {
					getTieBankList();
					return;
				} else {
					((MainActivity) context).switchFragment(manager, "INVEST",FirstRechargeOneFragment.class, "FIRSTRECHARGEONE", null, true);
				}
			} else {
				((MainActivity) context).switchFragment(manager, "INVEST",FirstRechargeOneFragment.class, "FIRSTRECHARGEONE", null, true);
			}
		} 
		// A reply reaching this stage without SUCCESS, including a failed loan-detail or bank-card
		// reply, only shows resultMsg as a toast.
		if ("SUCCESS".equals(response.getResultCode())) {
			if ("centerHandler".equals(method)) {
				requestNum++;
				String result = response.getResult();
				if (result != null) {
					center = GsonUtils.json2Bean(result, CenterBean.class);
					// For example, a balance string "1234.5" is formatted to "1234.50" and then
					// grouped by NumberUtil.displayWithComma.
					Double money = Double.parseDouble(center.getBalcance());
					String newMoney = new DecimalFormat("0.00").format(money);
					balance.setText(NumberUtil.displayWithComma(newMoney));
					SharedPreferencesUtils.getString(context, "CENTER_CACHE","balcance");
				}
			} else if ("couponFindByUserIdHandler".equals(method)) {
				requestNum++;
				String result = response.getResult();
				if (result != null) {
					// This replaces couponList with a new list, so the coupon row and the picker
					// use the server's latest set.
					couponList = new Gson().fromJson(result,
							new TypeToken<List<CouponsBean.UserCouponItem>>() {
							}.getType());
					Log.i("++++++++++", couponList.size() + "");
					// Shows how many coupons are unused, or a label saying none can be used.
					if (couponList.size() > 0) {
						unusedCoupons.setVisibility(View.VISIBLE);
						couponslable.setText("个红包未使用");
						unusedCoupons.setText(couponList.size() + "");
					} else {
						unusedCoupons.setVisibility(View.GONE);
						couponslable.setText("无可使用的红包");
					}
				}
			}
		} else {
			PromptManager.showToast(context, resultMsg);
		}
		// The center and coupon replies count only on SUCCESS, while the loan-detail reply counts
		// either way. The dialog closes only when the count equals exactly 2.
		if(requestNum==2){
			PromptManager.closeProgressDialog();
		}
	}

	private void getTieBankList() {
		// The "queryQuickPay" op asks for the quick-pay card list that the bankCardRequestHandler
		// branch reads.
		getData("bankCardRequestHandler","{'userId':'"+ App.getInstance().getCurUser().getId() + "','op':'queryQuickPay'}");
	}

	/**
	 * Shown when the permission reply is not SUCCESS; its positive button opens
	 * RealVerifyFragment.
	 */
	private void showSkipRealnameDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("未实名认证\n是否跳转到实名认证？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								((MainActivity) context).switchFragment(manager,"INVEST", RealVerifyFragment.class, "REALVERIFY", null,true);
							}
						});
		builder.create().show();
	}

	private void showSuccessDialog() {
		// Shown after a SUCCESS invest reply; its button leaves this screen through back-stack
		// pops.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("投资成功！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// When detail is "1", manager.popBackStack() is called one more time than on
								// the other path.
								if ("1".equals(detail)) {
									((MainActivity) (getActivity())).setFragmentToTop("INVEST");
									manager.popBackStack();
								} else {
									((MainActivity) (getActivity())).setFragmentToTop("INVEST");
								}
								manager.popBackStack();
								// The dialog is dismissed explicitly after the pops.
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	private void showInvestAuthorityErrorDialog() {
		// Shown for INVEST_AUTHORITY_ERROR. Both buttons call closeProgressDialog, which
		// processData also calls right after showing this dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您未实名认证\n是否要实名认证？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						PromptManager.closeProgressDialog();
					}
				})
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						((MainActivity) context).switchFragment(manager,"INVEST", RealVerifyFragment.class, "REALVERIFY",null, true);
						PromptManager.closeProgressDialog();
					}
				});
		builder.create().show();
	}

}
