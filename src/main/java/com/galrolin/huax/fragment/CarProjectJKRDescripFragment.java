/*
 * Shows the borrower details of a car-loan project passed in under the "detailBean" argument, and
 * offers an invest button whose state follows the loan status. initView inflates the layout,
 * injects the annotated views and wires the click listeners; initData then writes into those
 * injected views, so it relies on initView having run first. A tap on invest checks login, then a
 * cached real-name flag. It either opens the invest screen with the loan id, or asks through a
 * dialog whether to go to login or to real-name verification.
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
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CarProjectJKRDescripFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_nl)
	private TextView tv_nl;
	@ViewInject(R.id.tv_xl)
	private TextView tv_xl;
	@ViewInject(R.id.tv_hk)
	private TextView tv_hk;
	@ViewInject(R.id.tv_hy)
	private TextView tv_hy;
	@ViewInject(R.id.tv_xb)
	private TextView tv_xb;
	@ViewInject(R.id.tv_fc)
	private TextView tv_fc;
	@ViewInject(R.id.tv_ssqk)
	private TextView tv_ssqk;
	@ViewInject(R.id.tv_zxjl)
	private TextView tv_zxjl;

	@ViewInject(R.id.button_invest)
	private Button invest;

	private ProjectDetailBean detailBean;

	@Override
	public void initData() {
		// The caller must put a ProjectDetailBean under "detailBean"; if that key holds nothing
		// the cast yields null and every view keeps its layout text.
		detailBean = (ProjectDetailBean) getArguments().getSerializable(
				"detailBean");
		if (detailBean != null) {
			// The stored name is not shown as is: it passes through CommonUtil.replaceLeft with 1
			// and "*".
			tv_name.setText(CommonUtil.replaceLeft(detailBean.loan.loanCar.name,
					1, "*"));
			// Concatenating with "" turns the age into a String before it reaches setText.
			tv_nl.setText(detailBean.loan.loanCar.age + "");
			tv_xl.setText(detailBean.loan.loanCar.edu);
			tv_hk.setText(detailBean.loan.loanCar.census);
			tv_hy.setText(detailBean.loan.loanCar.marriage);
			tv_xb.setText(detailBean.loan.loanCar.sex);
			tv_fc.setText(detailBean.loan.loanCar.house);
			tv_ssqk.setText(detailBean.loan.loanCar.lawsuit);
			tv_zxjl.setText(detailBean.loan.loanCar.credit);

			// Called only when a bean is present, because it reads detailBean.loan.status.
			setInvestButton();

		}
	}

	private void setInvestButton() {
		// Only the fundraising status ("筹款中") makes the button visible and enabled. Every other
		// status, including the three named ones and any unknown or null status, disables it and
		// sets white text. Visibility is touched only in the first branch; otherwise it stays as
		// the layout sets it.
		if ("筹款中".equals(detailBean.loan.status)) {
			invest.setVisibility(View.VISIBLE);
			invest.setEnabled(true);
		} else if ("等待复核".equals(detailBean.loan.status)) {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		} else if ("还款中"
				.equals(detailBean.loan.status)) {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		} else if ("完成"
				.equals(detailBean.loan.status)) {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_car_project_jkr_detail, null);
		// Fills every @ViewInject field from the inflated view; initTitle and setListener
		// dereference those fields, so they must run after this.
		ViewUtils.inject(this, view);
		initTitle();
		setListener();
		return view;
	}

	private void initTitle() {
		title.setText("借款人信息");
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		invest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;

		case R.id.button_invest:
			// Login is checked before real-name status. A missing "ISREALNAME_CACHE" entry reads
			// as false, so a user with no cached flag is sent to verification.
			if (App.getInstance().getCurUser() != null) {
				if (SharedPreferencesUtils.getBoolean(context,
						"ISREALNAME_CACHE", false)) {
					Bundle bundle = new Bundle();
					// InvestFragment receives "detail" = "2" and the loan id under "itemId"; this
					// screen's own tag "CARPROJECTJKRDESCRIP" is passed as the tag to come from.
					bundle.putSerializable("detail", "2");
					bundle.putSerializable("itemId", detailBean.loan.id);
					((MainActivity) context)
							.switchFragment(manager, "CARPROJECTJKRDESCRIP",
									InvestFragment.class, "INVEST", bundle,
									true);

				} else {
					showSkipDialog("未实名认证\n是否跳转到实名认证？",
							"CARPROJECTJKRDESCRIP",
							RealVerifyFragment.class, "REALVERIFY");
				}
			} else {
				showSkipDialog("您尚未登录\n是否登陆？",
						"CARPROJECTJKRDESCRIP",
						LoginFragment.class, "LOGIN");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shared by both prompts: the cancel button's handler is empty, and confirm switches to cls
	 * under tag with no arguments, passing fromTag along.
	 */
	private void showSkipDialog(String message, final String fromTag,
			final Class<? extends Fragment> cls, final String tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((MainActivity) context).switchFragment(
										manager, fromTag, cls, tag, null, true);
							}
						});
		builder.create().show();
	}

}
