/*
 * Shows the description page of a car-loan project and routes taps on its rows to detail screens.
 * initView inflates the layout, binds the annotated views with xUtils ViewUtils and then calls
 * initData, which puts the loan purpose from the inherited detailBean into tv_jkms. setListener
 * registers this pager as the click listener of seven rows. onClick maps each row id to a fragment
 * class and tag and asks MainActivity to switch to it, passing the same detailBean in a Bundle;
 * the web rows also pass a path built on XYApi.BASE_URL and a title. Every row click uses
 * "CARPROJECTDETAIL" as the from tag and false as the last argument, and the context must be a
 * MainActivity because each click casts it.
 */
package com.galrolin.huax.fragment.moredetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.CarAuthenticationFragment;
import com.galrolin.huax.fragment.CarProjectCLDescripFragment;
import com.galrolin.huax.fragment.CarProjectJKRDescripFragment;
import com.galrolin.huax.fragment.InvertnumTwo;
import com.galrolin.huax.fragment.InvestWebFragment;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 车贷项目借款信息描述页
 * 
 */
public class CarProjectDescripPager extends BaseInvestPager {

	private String upOrDown = "down";

	@ViewInject(R.id.tv_jkms)
	private TextView tv_jkms;
	@ViewInject(R.id.sv_layout)
	private ScrollView sv_layout;

	/**
	 * The seven row fields below are bound by ViewUtils.inject in initView, so they stay null
	 * until then and setListener must run after initView.
	 */
	@ViewInject(R.id.rl_jkrxx)
	private RelativeLayout rl_jkrxx;// 借款人信息
	@ViewInject(R.id.rl_clxx)
	private RelativeLayout rl_clxx;// 车辆信息
	@ViewInject(R.id.rl_rzxx)
	private RelativeLayout rl_rzxx;// 认证信息
	@ViewInject(R.id.rl_aqbz)
	private RelativeLayout rl_aqbz;// 安全保障
	@ViewInject(R.id.rl_xgcl)
	private RelativeLayout rl_xgcl;// 相关材料
	@ViewInject(R.id.rl_jkxy)
	private RelativeLayout rl_jkxy;// 借款协议
	@ViewInject(R.id.rl_tzjl)
	private RelativeLayout rl_tzjl;// 投资记录


	private List<ProjectDetailBean.InvestRecordItem> invests;

	public CarProjectDescripPager(Context context, ProjectDetailBean detailBean) {
		super(context, detailBean);
	}

	@Override
	public void initView() {
		// The inflated root is stored in the inherited view field, and that root is the tree
		// ViewUtils searches for the annotated ids.
		view = View.inflate(context, R.layout.jl_car_project_decription_1_4,
				null);
		// Injection has to come before initData, because initData writes to tv_jkms.
		ViewUtils.inject(this, view);
		initData();
	}

	@Override
	public void initData() {
		// When there is no detailBean, the description keeps whatever text the layout gives it.
		if (detailBean != null) {
				tv_jkms.setText(detailBean.loan.loanPurpose);
		}
	}

	@Override
	public void setListener() {
		rl_jkrxx.setOnClickListener(this);
		rl_clxx.setOnClickListener(this);
		rl_rzxx.setOnClickListener(this);
		rl_aqbz.setOnClickListener(this);
		rl_xgcl.setOnClickListener(this);
		rl_jkxy.setOnClickListener(this);
		rl_tzjl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id that is not one of the seven rows matches no case, so the click does nothing.
		switch (v.getId()) {
		case R.id.rl_jkrxx:
			Bundle jkrxx = new Bundle();
			// This case passes the activity's own support fragment manager rather than the
			// inherited manager field that the other cases use.
			jkrxx.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(((MainActivity) context)
					.getSupportFragmentManager(), "CARPROJECTDETAIL",
					CarProjectJKRDescripFragment.class,
					"CARPROJECTJKRDESCRIP", jkrxx, false);
			break;
		case R.id.rl_clxx:
			Bundle clxx = new Bundle();
			clxx.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "CARPROJECTDETAIL",
					CarProjectCLDescripFragment.class, "CARPROJECTCLDESCRIP",
					clxx, false);
			break;
		case R.id.rl_rzxx:
			Bundle rzxx = new Bundle();
			rzxx.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "CARPROJECTDETAIL",
					CarAuthenticationFragment.class, "CARAUTHENTICATION", rzxx,
					false);
			break;
		case R.id.rl_aqbz:
			Bundle aqbzBundle = new Bundle();
			// The safety page path is fixed and does not depend on the loan, unlike the
			// related-materials path below.
			aqbzBundle.putString("path", XYApi.BASE_URL + "/app_aqbz2");
			aqbzBundle.putString("title", "安全保障");
			aqbzBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "CARPROJECTDETAIL",
					InvestWebFragment.class, "INVESTWEB", aqbzBundle, false);
			break;
		case R.id.rl_xgcl:
			Bundle xgclBundle = new Bundle();
			// The loan id is appended to the path, so for loan id 42 the page opens BASE_URL +
			// "/app_carimg/42".
			xgclBundle.putString("path", XYApi.BASE_URL + "/app_carimg/"
					+ detailBean.loan.id);
			xgclBundle.putString("title", "相关材料");
			xgclBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "CARPROJECTDETAIL",
					InvestWebFragment.class, "INVESTWEB", xgclBundle, false);
			break;
		case R.id.rl_tzjl:
			Bundle tzjlBundle = new Bundle();
			// The investment-record screen receives only the bean, with no path or title.
			tzjlBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "CARPROJECTDETAIL",
					InvertnumTwo.class, "INVERTNUMTWO", tzjlBundle, false);
			break;
		case R.id.rl_jkxy:
			Bundle jkxyBundle = new Bundle();
			// The agreement path is fixed and does not depend on the loan; the loan is passed only
			// through the serialized bean.
			jkxyBundle.putString("path", XYApi.BASE_URL + "/contract/jk");
			jkxyBundle.putString("title", "投资协议");
			jkxyBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "CARPROJECTDETAIL",
					InvestWebFragment.class, "INVESTWEB", jkxyBundle, false);
			break;
		}
	}

	/**
	 * 获取滑动控件滑动的距离
	 * 
	 */
	public int getScrollY() {
		// Reads the inner ScrollView, so it needs initView to have run first.
		return sv_layout.getScrollY();
	}

	/**
	 * 显示跳转前的dialog
	 * 
	 * @param title
	 *            提示信息
	 */
	private void showSkipDialog(String title, final String fromTag,
			final Class<? extends Fragment> classfragment, final String formTag2) {
		// The cancel handler is empty, so it triggers no navigation. Confirm switches with a null
		// Bundle and true as the last argument, passing the caller's fromTag and formTag2 through
		// unchanged.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(title)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity)context).switchFragment(manager,fromTag,
								classfragment, formTag2,null, true);
					}
				});
		builder.create().show();
	}

}
