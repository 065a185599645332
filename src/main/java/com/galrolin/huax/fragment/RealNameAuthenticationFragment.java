/*
 * Lists the verification items of a loan whose value is "0" and lets the user go on to invest in
 * it. checkInformation reads the ProjectDetailBean passed as the "detailBean" argument. For each
 * of six certification fields equal to "0", it raises flag, stores the label in content and calls
 * setTextData, which fills and shows the row numbered by flag. The invest button is enabled and
 * red only while the loan status is "筹款中", and its click hands the loan id on to InvestFragment.
 */
package com.galrolin.huax.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 实名认证
 */
public class RealNameAuthenticationFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton imgbtn_left;
	@ViewInject(R.id.txt_title)
	private TextView txt_title;
	@ViewInject(R.id.button_invest)
	private Button invest;
	@ViewInject(R.id.rl_one)
	RelativeLayout rl_one;
	@ViewInject(R.id.rl_two)
	RelativeLayout rl_two;
	@ViewInject(R.id.rl_three)
	RelativeLayout rl_three;
	@ViewInject(R.id.rl_four)
	RelativeLayout rl_four;
	@ViewInject(R.id.rl_five)
	RelativeLayout rl_five;
	@ViewInject(R.id.rl_six)
	RelativeLayout rl_six;

	@ViewInject(R.id.tv_oneleft)
	TextView tv_oneleft;
	@ViewInject(R.id.tv_twoleft)
	TextView tv_twoleft;
	@ViewInject(R.id.tv_threeleft)
	TextView tv_threeleft;
	@ViewInject(R.id.tv_fourleft)
	TextView tv_fourleft;
	@ViewInject(R.id.tv_fiveleft)
	TextView tv_fiveleft;
	@ViewInject(R.id.tv_sixleft)
	TextView tv_sixleft;

	/**
	 * Count of rows filled so far. Each match in checkInformation raises it by one before
	 * setTextData uses it as the row number, so rows fill from the top with no gaps.
	 */
	private int flag = 0;
	/**
	 * Label that setTextData writes next; it is set just before each call.
	 */
	private String content;

	private ProjectDetailBean detailBean;

	@Override
	public void initData() {

		checkInformation();

	}

	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.jl_realnameauthentication, null);
		ViewUtils.inject(this, view);
		setListener();
		initTitle();
		return view;
	}

	private void setListener() {
		imgbtn_left.setOnClickListener(this);
		invest.setOnClickListener(this);
	}

	private void initTitle() {

		txt_title.setText("认 证 信 息");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_invest:

			// Relies on detailBean having been read by checkInformation; the loan id goes in the
			// bundle under "itemId".
			Bundle bundle = new Bundle();
			bundle.putSerializable("detail", "2"); // 这个2表示的是个人项目，
			bundle.putSerializable("itemId", detailBean.loan.id);
			((MainActivity) context).switchFragment(manager,
					"PERSONALPROJECTDETAIL", InvestFragment.class,
					"INVEST", bundle, true);
			break;

		default:
			break;
		}

	}

	/**
	 * This uses the injected views, so it needs initView to have run first.
	 */
	private void checkInformation() {
		// The fields are tested in a fixed order, and that order sets the row order. With idCert
		// "1", creditReport "0" and workCert "0", row one shows "信用报告", row two shows "工作证明", and
		// the other four rows are left as the layout set them.
		detailBean = (ProjectDetailBean) getArguments().getSerializable(
				"detailBean");

		// Without a bean no row is filled and the invest button keeps its layout state.
		if (detailBean != null) {

			if ("0".equals(detailBean.loan.loanExt.idCert)) { // 身份证认证是否已认证
																// 0 未通过,1
																// 已通过
				flag++;
				content = "身份认证";
				setTextData();
			}
			if ("0".equals(detailBean.loan.loanExt.creditReport)) {// 信用报告是否通过认证0
																	// 未通过,1
																	// 已通过
				flag++;
				content = "信用报告";
				setTextData();

			}
			if ("0".equals(detailBean.loan.loanExt.workCert)) { // 工作证明是否通过认证0
																// 未通过
																// 1 已通过
				flag++;
				content = "工作证明";
				setTextData();

			}
			if ("0".equals(detailBean.loan.loanExt.houseCert)) { // 房产证明是否通过认证0
																// 未通过
																// 1 已通过
				flag++;
				content = "房产证明";
				setTextData();

			}
			if ("0".equals(detailBean.loan.loanExt.incomeCert)) {// 收入证明是否通过认证0
																	// 未通过
																	// 1 已通过
				flag++;
				content = "收入证明";
				setTextData();

			}
			if ("0".equals(detailBean.loan.loanExt.spotCert)) {// 实地认证是否通过 认证0
																// 未通过
																// 1已通过
				flag++;
				content = "实地认证";
				setTextData();

			}
			// Only the exact status "筹款中" enables the button; any other status, null included,
			// greys it out and disables it.
			if ("筹款中".equals(detailBean.loan.status)) {
				
				invest.setEnabled(true);
				invest.setBackgroundColor(Color.parseColor("#e60012"));
			} else {
				invest.setBackgroundColor(Color.parseColor("#C2C2C2"));
				invest.setEnabled(false);
			}

		}

	}

	public void setTextData() {

		// A flag of 0 or above 6 matches no branch, and nothing changes.
		if (flag == 1) {
			tv_oneleft.setText(content);
			rl_one.setVisibility(View.VISIBLE);

		} else if (flag == 2) {

			tv_twoleft.setText(content);
			rl_two.setVisibility(View.VISIBLE);

		} else if (flag == 3) {

			tv_threeleft.setText(content);
			rl_three.setVisibility(View.VISIBLE);

		} else if (flag == 4) {

			tv_fourleft.setText(content);
			rl_four.setVisibility(View.VISIBLE);

		} else if (flag == 5) {

			tv_fiveleft.setText(content);
			rl_five.setVisibility(View.VISIBLE);

		} else if (flag == 6) {

			tv_sixleft.setText(content);
			rl_six.setVisibility(View.VISIBLE);
		}

	}

}
