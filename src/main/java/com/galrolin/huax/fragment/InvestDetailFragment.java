/*
 * Shows one transfer offer that the caller passes as a TransferApply in the arguments. The buy
 * button opens ProjectInvestDetailFrament with that same object and the current user id. The user
 * must be logged in and have the cached real-name flag set; if either check fails, a dialog offers
 * the log-in or real-name screen instead. initView injects the views and reads the argument, and
 * initData assumes transferApply has already been set there.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.TransferApply;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * @description 债权转让详情：显示转让的债权信息，立即购买进入债权购买界面
 */
public class InvestDetailFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	/** 项目名称 */
	@ViewInject(R.id.tv_loan_name)
	private TextView loanName;

	/** 年化利率 */
	@ViewInject(R.id.project_rate)
	private TextView project_rate;

	/** 剩余时间 */
	@ViewInject(R.id.remain_time)
	private TextView remain_time;

	/** 原始本金 */
	@ViewInject(R.id.money)
	private TextView money;

	/** 剩余本金 */
	@ViewInject(R.id.remain)
	private TextView remain;

	/** 债权价值 */
	@ViewInject(R.id.textView_invest_money)
	private TextView textView_invest_money;

	/** 转让价格 */
	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	/** 立即购买 */
	@ViewInject(R.id.button_invest)
	private Button ljgm;

	private TransferApply transferApply;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_invest_detail, null);
		ViewUtils.inject(this, view);
		// The caller's Bundle must hold a Serializable TransferApply under "detail"; initData
		// dereferences it without a null check.
		transferApply = (TransferApply) getArguments().getSerializable("detail");
		initTitle();
		return view;
	}

	private void initTitle() {
		title.setText("债权详情");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		ljgm.setOnClickListener(this);
	}

	@Override
	public void initData() {
		loanName.setText(transferApply.loanName);
		// 利率为小数，0.085显示为8.5%
		DecimalFormat df = new DecimalFormat("0.0");
		project_rate.setText(df.format(transferApply.rate * 100) + "%");
		remain_time.setText(transferApply.remainingTime);

		DecimalFormat df2 = new DecimalFormat("0.00");
		// Amounts are fixed to two decimals before being handed to NumberUtil.displayWithComma, so
		// 12345.6 is passed as "12345.60".
		money.setText(NumberUtil.displayWithComma(df2.format(transferApply.corpus)) + "元");
		remain.setText(NumberUtil.displayWithComma(df2.format(transferApply.remainCorpus)) + "元");
		// worth goes through a different displayWithComma overload, which takes a Double and the
		// "0.00" pattern, rather than a preformatted string.
		textView_invest_money.setText(NumberUtil.displayWithComma(
				Double.valueOf(transferApply.worth), "0.00") + "元");
		tv_price.setText(NumberUtil.displayWithComma(df2.format(transferApply.price)) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_invest:
			// 先判断登录，再判断实名认证，与列表中的立即购买相同
			if (App.getInstance().getCurUser() != null) {
				// A missing cache entry reads as false, so a user whose verification was never
				// cached is sent to the real-name dialog.
				boolean isReal = SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false);
				if (isReal) {
					Bundle bundle = new Bundle();
					// The purchase screen gets the same offer under the same "detail" key, plus
					// the logged-in user's id.
					bundle.putSerializable("detail", transferApply);
					bundle.putString("userId", App.getInstance().getCurUser().getId());
					((MainActivity) context).switchFragment(manager, "INVESTDETAIL",
							ProjectInvestDetailFrament.class, "PROJECTINVESTDETAIL", bundle, true);
				} else {
					showSkipDialog("未实名认证\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
				}
			} else {
				showSkipDialog("您尚未登录\n是否登陆？", LoginFragment.class, "LOGIN");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提示框，确定后从本界面跳转到 tag 对应的界面
	 */
	private void showSkipDialog(String msg, final Class<? extends Fragment> clazz, final String tag) {
		// The cancel listener is empty. The confirm listener opens the target screen under its tag
		// with no arguments.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity) context).switchFragment(manager, "INVESTDETAIL", clazz, tag, null, true);
					}
				});
		builder.create().show();
	}
}
