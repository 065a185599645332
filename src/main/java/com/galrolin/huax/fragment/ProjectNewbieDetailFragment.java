/*
 * Shows the detail page of one newbie loan project and controls whether the user may invest in it.
 * initView inflates and injects the layout, wires the back and invest buttons and reads the
 * ProjectItem from the "detail" argument. initData then requests the loan detail by that item's
 * id. processData gets both that response and the later newbie-eligibility response, and tells
 * them apart by the method name in ResponseProto. The first fills the page through initPage and
 * stores detailBean; the second, started from onClick, either opens the investment screen for that
 * loan or shows an error dialog.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

public class ProjectNewbieDetailFragment extends BaseFragment {
	@ViewInject(R.id.img_project_status)
	private ImageView img_project_status;// 状态
	@ViewInject(R.id.tv_detail_ratenum)
	private TextView tv_detail_ratenum;// 利率
	@ViewInject(R.id.tv_detail_deadlinenum)
	private TextView deadlineNum;
	@ViewInject(R.id.rl_tender)
	private RelativeLayout rl_tender;// 我要投标
	@ViewInject(R.id.rl_more)
	private RelativeLayout rl_more;// 更多信息
	@ViewInject(R.id.button_invest)
	private Button invest;

	// 更多信息-投资明细
	@ViewInject(R.id.tv_detail_repaydate)
	private TextView tv_detail_repaydate;
	@ViewInject(R.id.tv_table_rate)
	private TextView tv_table_rate;// 利率
	@ViewInject(R.id.tv_table_deadlinenum)
	private TextView tv_table_deadlinenum;

	@ViewInject(R.id.tv_profit1)
	private TextView tv_profit1;
	@ViewInject(R.id.tv_profit2)
	private TextView tv_profit2;
	@ViewInject(R.id.tv_profit3)
	private TextView tv_profit3;
	@ViewInject(R.id.tv_profit4)
	private TextView tv_profit4;
	@ViewInject(R.id.tv_min_investnum)
	private TextView tv_min_investnum;// 最小投资
	@ViewInject(R.id.tv_cardinalnum)
	private TextView tv_cardinalnum;
	@ViewInject(R.id.tv_new_sx_context)
	private TextView tv_new_sx_context;// 最高投资

	/**
	 * Set only when a successful loan-detail response carries a result. initPage and the
	 * newbie-eligibility branch of processData read its loan fields, so that branch expects the
	 * detail to have loaded first.
	 */
	private ProjectDetailBean detailBean;

	/**
	 * Taken from the "detail" argument in initView; initData reads its id, so initView must run
	 * before initData.
	 */
	private ProjectItem item;
	/**
	 * Records the name of the request sent here; processData branches on the method echoed in the
	 * response, not on this field.
	 */
	private String method;
	private String projectname;

	@Override
	public void initData() {
		method = "loanIdFindRequestHandler";
		// A JSON-like string built by concatenation with single quotes, asking for the loan and
		// its invests objects for item.id.
		String param = "{'loanId':'" + item.id + "','objName':'loan,invests'}";
		getData(method, param);
		// The dialog is closed at the end of processData, whatever the result code.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads the detail on every visibility change, both when the fragment is hidden and when
		// it is shown again.
		initData();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_project_newdie_detail, null);
		ViewUtils.inject(this, view);
		// Kept invisible until initPage has loaded a detail and set the button's state, so it
		// cannot be tapped before a loan is loaded.
		invest.setVisibility(View.INVISIBLE);
		initTitle();
		setListener();
		// The fragment must be created with a ProjectItem under "detail"; initData reads its id
		// later.
		item = (ProjectItem) getArguments().getSerializable("detail");
		return view;
	}

	/**
	 * Handles every response from getData, branching first on the result code and then on the
	 * method name. After any response it makes invest clickable again, undoing the block set in
	 * onClick during the eligibility check, and closes the progress dialog.
	 */
	@Override
	public void processData(String json) {
		Log.i("detail:", json);
		ResponseProto resProto = GsonUtils.json2Bean(json, ResponseProto.class);
		String result;
		if ("SUCCESS".equals(resProto.getResultCode())) {
			if ("loanIdFindRequestHandler".equals(resProto.getMethod())) {
				// Caches the raw response JSON under PROJECT_DETAIL_CACHE before parsing; nothing
				// in this fragment reads it back.
				SharedPreferencesUtils.saveString(context,
						"PROJECT_DETAIL_CACHE", json);
				result = resProto.getResult();
				Log.i("详细：", String.valueOf(result));

				if (null != result) {
					detailBean = GsonUtils.json2Bean(result,
							ProjectDetailBean.class);
					initPage(detailBean);
				} else {
					// With no result the more-information row stops taking clicks, and the invest
					// button stays invisible because initPage never runs.
					rl_more.setClickable(false);
				}
			} else if ("isNewbieUserHandler".equals(resProto.getMethod())) {
				result = resProto.getResult();
				Log.i("详细：", String.valueOf(result));
				if (null != result) {
					// The result is compared with the literal string "true"; any other non-null
					// value, such as "false", shows the error dialog.
					if ("true".equals(result)) {
						Bundle args = new Bundle();
						// InvestFragment receives "detail" as the string "1" and "itemId" as the
						// loan id from detailBean.
						args.putSerializable("detail", "1");
						args.putSerializable("itemId", detailBean.loan.id);
						// 参加新手标
						((MainActivity) context)
								.switchFragment(manager, "PROJECTNEWBIEDETAIL",
										InvestFragment.class, "INVEST", args,
										true);
					} else {
						showErrorDialog("已经参加过投标的用户\n不能参加新手标投标");
					}
				} else {
					// A success response for the eligibility check with a null result only shows a
					// toast.
					PromptManager.showToastCentre(context, "数据异常");
				}

			}
		} else {
			// On a non-success code only the server message is toasted; the page keeps whatever it
			// showed before.
			String resultMsg = resProto.getResultMsg();
			PromptManager.showToastCentre(context, resultMsg);
		}
		invest.setClickable(true);
		PromptManager.closeProgressDialog();
	}

	private void initPage(ProjectDetailBean detailBean) {
		title.setText(detailBean.loan.name);
		// The rate arrives as a fraction and is shown as a percentage with one decimal, so 0.085
		// becomes "8.5". The string answer also feeds the profit rows below.
		double ratePercent = detailBean.loan.rate * 100;
		DecimalFormat df = new DecimalFormat("0.0");
		String answer = df.format(ratePercent);
		tv_detail_ratenum.setText("" + answer);
		// The table repeats the same percentage, this time with a "%" suffix.
		double ratePercent1 = detailBean.loan.rate * 100;
		DecimalFormat dff = new DecimalFormat("0.0");
		String answer1 = dff.format(ratePercent1);
		tv_table_rate.setText(answer1 + "%");// rate
		// Any unit other than "day", null included, is labeled in months.
		if ("day".equals(detailBean.loan.repayTimeUnit)) {
			deadlineNum.setText(String.valueOf(detailBean.loan.deadline) + "天");
		} else {
			deadlineNum
					.setText(String.valueOf(detailBean.loan.deadline) + "个月");
		}
		// Each profit below is principal × displayed rate × deadline / 365 / 100, using the
		// one-decimal rate and the term in days (a month counts as 365 / 12 days). For example,
		// 10000 at 8.5 over 30 days gives 69.86.
		float deadline = "day".equals(detailBean.loan.repayTimeUnit) ? detailBean.loan.deadline
				: detailBean.loan.deadline * 365f / 12; // 期限
		// The table term uses the same labels as the header; the float deadline above is used only
		// for the profit math.
		if ("day".equals(detailBean.loan.repayTimeUnit)) {
			tv_table_deadlinenum.setText(String
					.valueOf(detailBean.loan.deadline) + "天");
		} else {
			tv_table_deadlinenum.setText(String
					.valueOf(detailBean.loan.deadline) + "个月");
		}
		// 收益 投资100
		float daishouyiA = (float) 100 * Float.parseFloat(answer) * deadline
				/ (float) 365 / 100;
		// For 100 at 8.5 over 30 days the product is about 0.6986, shown as "0.70".
		DecimalFormat f1 = new DecimalFormat("0.00");
		String ansA = f1.format(daishouyiA);
		tv_profit1.setText(ansA);

		// 收益 投资1000
		float daishouyiB = (float) 1000 * Float.parseFloat(answer) * deadline
				/ (float) 365 / 100;
		// For 1000 at 8.5 this shows "6.99" over 30 days. A 3-month term counts as 91.25 days and
		// shows "21.25".
		DecimalFormat f1B = new DecimalFormat("0.00");
		String ansB = f1B.format(daishouyiB);
		tv_profit2.setText(ansB);

		// 收益 投资5000
		float daishouyiC = (float) 5000 * Float.parseFloat(answer) * deadline
				/ (float) 365 / 100;
		// For 5000 at 8.5 over 30 days this shows "34.93".
		DecimalFormat f1C = new DecimalFormat("0.00");
		String ansC = f1C.format(daishouyiC);
		tv_profit3.setText(ansC);

		// 收益 投资10000
		float daishouyiD = (float) 10000 * Float.parseFloat(answer) * deadline
				/ (float) 365 / 100;
		DecimalFormat f1D = new DecimalFormat("0.00");
		String ansD = f1D.format(daishouyiD);
		tv_profit4.setText(ansD);
		// 状态控制

		if ("筹款中".equals(detailBean.loan.status)) {
			// Only status 筹款中 makes the button visible here. The other statuses leave visibility
			// to the invest-button block further down, which sets it visible.
			invest.setVisibility(View.VISIBLE);
			invest.setEnabled(true);
		} else if ("等待复核".equals(detailBean.loan.status)) {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		} else if ("还款中".equals(detailBean.loan.status)) {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		} else if ("完成".equals(detailBean.loan.status)) {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			// Any other status, null included, is handled the same way as the three named ones.
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}
		// 最小投资

		String income = new java.text.DecimalFormat("0.00")
				.format(detailBean.loan.minInvestMoney);
		// Each amount is first formatted with two decimals, so 100 becomes "100.00", and is then
		// passed to NumberUtil.displayWithComma.
		tv_min_investnum.setText(NumberUtil
				.displayWithComma(String.valueOf(income)));

		String cardinalnum = new java.text.DecimalFormat("0.00")
				.format(detailBean.loan.cardinalNumber);
		tv_cardinalnum.setText(NumberUtil.displayWithComma(cardinalnum));
		// 最高投资

		String income_numC = new java.text.DecimalFormat("0.00")
				.format(detailBean.loan.maxInvestMoney);
		tv_new_sx_context.setText(NumberUtil.displayWithComma(income_numC));
		// 投资按钮
		if ("筹款中".equals(detailBean.loan.status)) {
			// For status 筹款中 the button gets a background color parsed from a hex string. Every
			// other status gets the gray drawable, so after initPage the button is always visible
			// but enabled only for 筹款中.
			invest.setBackgroundColor(Color.parseColor("#e60012"));
			invest.setEnabled(true);
		} else {
			invest.setVisibility(View.VISIBLE);
			invest.setBackgroundResource(R.drawable.button_gray_bg);
			invest.setEnabled(false);
		}
	}

	/**
	 * Binds the back button and title from the inflated view. It must run after inflate and before
	 * setListener, which uses buttonLeft.
	 */
	private void initTitle() {
		buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
		buttonLeft.setVisibility(View.VISIBLE);
		title = (TextView) view.findViewById(R.id.txt_title);
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		invest.setOnClickListener(this);
	}

	/**
	 * To invest, App must have a current user and the ISREALNAME_CACHE flag must be true.
	 * Otherwise a dialog offers to switch to login or to real-name verification.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left: // 返回键
			manager.popBackStack();
			break;
		case R.id.button_invest:// 投资
			User user = App.getInstance().getCurUser();
			if (null != user) {
				if (SharedPreferencesUtils.getBoolean(context,
						"ISREALNAME_CACHE", false)) {
					// Blocks repeat taps until processData handles the eligibility response and
					// makes the button clickable again.
					invest.setClickable(false);
					// 判断用户是否是新手用户
					getData("isNewbieUserHandler", "{'userId':'" + user.getId()
							+ "'}");
				} else {
					showSkipDialog("未实名认证\n" + "是否跳转到实名认证？",
							"PROJECTNEWBIEDETAIL",
							RealVerifyFragment.class, "REALVERIFY");
				}
			} else {
				showSkipDialog("您尚未登录\n" + "是否登陆？", "PROJECTNEWBIEDETAIL",
						LoginFragment.class, "LOGIN");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转对话框
	 */
	private void showSkipDialog(String message, final String fromTag,
			final Class<? extends Fragment> to, final String tag) {
		// The cancel listener is empty. Confirm switches from the fromTag fragment to the target
		// class under tag, with no arguments.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity) context).switchFragment(manager,
								fromTag, to, tag, null, true);

					}
				});
		builder.create().show();
	}

	private void showErrorDialog(String message) {
		// The only button has an empty listener; the dialog just shows the message.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
}
