/*
 * Shows the detail page of one loan project and sends the user on to the investment screen for it.
 * initView inflates the layout, wires the back and invest buttons and reads the ProjectItem from
 * the "detail" argument. initData requests that loan's detail, and processData parses the reply
 * into detailBean and fills the rate, term and button state through initPage. Unlike the newbie
 * page, tapping invest needs only a logged-in, real-name-verified user and opens
 * InvestXiYangYangFragment directly, with no eligibility request to the server.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

public class ProjectTicketDetailFragment extends BaseFragment {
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

	/**
	 * Null until a successful detail response with a result arrives. onClick reads
	 * detailBean.loan.id, and that is only reachable once initPage has made the invest button
	 * visible and enabled.
	 */
	private ProjectDetailBean detailBean;

	private ProjectItem item;
	private String method;
	private String projectname;

	@Override
	public void initData() {
		method = "loanIdFindRequestHandler";
		// Asks for the loan and its invests objects for item.id, in a single-quoted JSON-like
		// string; item must already be set by initView.
		String param = "{'loanId':'" + item.id + "','objName':'loan,invests'}";
		getData(method, param);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads the detail each time the fragment is shown again.
		if (!hidden) {
			initData();
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_project_ticket_detail, null);
		ViewUtils.inject(this, view);
		invest.setVisibility(View.INVISIBLE);
		initTitle();
		setListener();
		// The fragment must be created with a ProjectItem under "detail"; initData reads its id.
		item = (ProjectItem) getArguments().getSerializable("detail");
		return view;
	}

	/**
	 * Only loan-detail responses are acted on. A success with another method name or a null result
	 * changes nothing on screen, and a failure toasts the server message. In every case the
	 * progress dialog from initData is closed.
	 */
	@Override
	public void processData(String json) {
		Log.i("detail:", json);
		ResponseProto resProto = GsonUtils.json2Bean(json, ResponseProto.class);
		String result;
		if ("SUCCESS".equals(resProto.getResultCode())) {
			if ("loanIdFindRequestHandler".equals(resProto.getMethod())) {
				// Stores the raw response under PROJECT_DETAIL_CACHE, the same key the newbie
				// detail page writes to.
				SharedPreferencesUtils.saveString(context,
						"PROJECT_DETAIL_CACHE", json);
				result = resProto.getResult();
				Log.i("详细：", String.valueOf(result));

				if (null != result) {
					detailBean = GsonUtils.json2Bean(result,
							ProjectDetailBean.class);
					initPage(detailBean);
				}
			}
		} else {
			String resultMsg = resProto.getResultMsg();
			PromptManager.showToastCentre(context, resultMsg);
		}
		PromptManager.closeProgressDialog();
	}

	private void initPage(ProjectDetailBean detailBean) {
		title.setText(detailBean.loan.name);
		// The fractional rate is shown as a percentage with one decimal, so 0.12 becomes "12.0".
		double ratePercent = detailBean.loan.rate * 100;
		DecimalFormat df = new DecimalFormat("0.0");
		String answer = df.format(ratePercent);
		tv_detail_ratenum.setText("" + answer);
		// A term whose unit is not "day", null included, is labeled in months.
		if ("day".equals(detailBean.loan.repayTimeUnit)) {
			deadlineNum.setText(String.valueOf(detailBean.loan.deadline) + "天");
		} else {
			deadlineNum
					.setText(String.valueOf(detailBean.loan.deadline) + "个月");
		}
		// 状态控制
		if ("筹款中".equals(detailBean.loan.status)) {
			// After both status blocks the button is always visible and enabled only for status
			// 筹款中. Other statuses get white text and the gray drawable.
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
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));

		}
		if ("筹款中".equals(detailBean.loan.status)) {
			invest.setBackgroundColor(Color.parseColor("#e60012"));
			invest.setEnabled(true);
		} else {
			invest.setEnabled(false);
			invest.setVisibility(View.VISIBLE);
			invest.setBackgroundResource(R.drawable.button_gray_bg);
		}
	}

	private void initTitle() {
		buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
		buttonLeft.setVisibility(View.VISIBLE);
		title = (TextView) view.findViewById(R.id.txt_title);
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		invest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left: // 返回键
			manager.popBackStack();
			break;
		case R.id.button_invest:// 投资
			if (null != App.getInstance().getCurUser()) {
				if (SharedPreferencesUtils.getBoolean(context,
						"ISREALNAME_CACHE", false)) {
					// "detail" is passed as the string "1" and "itemId" as the loaded loan's id.
					Bundle args = new Bundle();
					args.putSerializable("detail", "1");
					args.putSerializable("itemId", detailBean.loan.id);
					// 去投资
					((MainActivity) context).switchFragment(manager,
							"PROJECTTICKETDETAIL",
							InvestXiYangYangFragment.class,
							"INVESTXIYANGYANG", args, true);
				} else {
					// Without the real-name flag, or without a logged-in user in the branch below,
					// a dialog offers to switch to verification or to login.
					showSkipDialog("未实名认证\n" + "是否跳转到实名认证？",
							"PROJECTTICKETDETAIL",
							RealVerifyFragment.class, "REALVERIFY");
				}
			} else {

				showSkipDialog("您尚未登录\n" + "是否登陆？", "PROJECTTICKETDETAIL",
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
		// The cancel listener is empty. Confirm switches from fromTag to the target fragment under
		// tag, with no arguments.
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

}
