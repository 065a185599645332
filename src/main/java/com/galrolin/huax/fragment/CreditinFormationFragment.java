/*
 * Shows a borrower's credit record for one loan and offers a button that opens InvestFragment for
 * it. The data comes from a ProjectDetailBean passed in the fragment arguments under "detailBean".
 * initView inflates and injects the layout before wiring listeners and the title. initData then
 * fills nine text views, showing counts as given and formatting money amounts with NumberUtil.
 * detailBean is shared between checkInformation, which stores it, and onClick, which reads the
 * loan id from it.
 */
package com.galrolin.huax.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.utils.NumberUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
  * @ClassName: CreditinFormationFragment.java
 */
public class CreditinFormationFragment extends BaseFragment{

	@ViewInject(R.id.txt_title)
	private TextView txt_title;// 标题
	@ViewInject(R.id.imgbtn_left)
	private ImageButton imgbtn_left;
	@ViewInject(R.id.button_invest)
	private Button invest;

	@ViewInject(R.id.tv_fajk)
	TextView tv_fajk;
	@ViewInject(R.id.tv_cgjk)
	TextView tv_cgjk;
	@ViewInject(R.id.tv_hqbs)
	TextView tv_hqbs;
	@ViewInject(R.id.tv_yqcs)
	TextView tv_yqcs;
	@ViewInject(R.id.tv_yqje)
	TextView tv_yqje;
	@ViewInject(R.id.tv_yzyq)
	TextView tv_yzyq;
	@ViewInject(R.id.tv_xyed)
	TextView tv_xyed;
	@ViewInject(R.id.tv_jkze)
	TextView tv_jkze;
	@ViewInject(R.id.tv_dhbx)
	TextView tv_dhbx;
	private ProjectDetailBean detailBean;

	/**
	 * 展示信用数据
	 */
	@Override
	public void initData() {
		checkInformation();
	}

	/**
	 * 加载布局
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_creditinformation, null);
		// Injection must come before setListener and initTitle, because the @ViewInject fields
		// stay null until it runs.
		ViewUtils.inject(this, view);
		setListener();
		initTitle();
		return view;
	}

	/**
	 * 点击事件初始化
	 */
	private void setListener() {
		imgbtn_left.setOnClickListener(this);
		invest.setOnClickListener(this);
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		txt_title.setText("信用状况");
	}

	/**
	 * 用户点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// The base handler runs for every click, before the id switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
			case R.id.button_invest:
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", "2");
				// Reads detailBean stored by checkInformation, so initData must have run with a
				// non-null bean before the button is pressed.
				bundle.putSerializable("itemId", detailBean.loan.id);
				((MainActivity) context).switchFragment(manager,
						"PERSONALPROJECTDETAIL",
						InvestFragment.class,
						"INVEST",
						bundle, true);
				break;
			default:
			break;
		}
	}

	private void checkInformation() {
		// If the arguments hold no "detailBean", every view keeps its layout text and the button
		// keeps its layout state.
		detailBean = (ProjectDetailBean) getArguments().getSerializable("detailBean");
		if (null != detailBean) {
			tv_fajk.setText(detailBean.loan.loanExt.issuedNum);
			tv_cgjk.setText(detailBean.loan.loanExt.successNum);
			tv_hqbs.setText(detailBean.loan.loanExt.payoffNum);
			tv_yqcs.setText(detailBean.loan.loanExt.overdueNum);
			// Money fields go through displayWithComma with the "0.00" pattern, while the four
			// counts above go to setText unformatted.
			tv_yqje.setText(NumberUtil.displayWithComma(detailBean.loan.loanExt.overdueMoney,"0.00"));
			tv_yzyq.setText(NumberUtil.displayWithComma(detailBean.loan.loanExt.severeOverdueMoney,"0.00"));
			tv_xyed.setText(NumberUtil.displayWithComma(detailBean.loan.loanExt.creditMoney,"0.00"));
			tv_jkze.setText(NumberUtil.displayWithComma(detailBean.loan.loanExt.totalBorrowing,"0.00"));
			tv_dhbx.setText(NumberUtil.displayWithComma(detailBean.loan.loanExt.repayMoney,"0.00"));
			// Only the exact status "筹款中" enables the button with a red background; any other
			// status, null included, greys it and disables it.
			if("筹款中".equals(detailBean.loan.status)){
				invest.setEnabled(true);
				invest.setBackgroundColor(Color.parseColor("#e60012"));
			}else {
				invest.setBackgroundColor(Color.parseColor("#C2C2C2"));
				invest.setEnabled(false);
			}
		}
	}
}
