/*
 * Shows the description page of a personal-loan project and routes taps on its rows to detail
 * screens. initView inflates the layout, binds the annotated views with xUtils ViewUtils, then
 * calls initData, which writes the loan purpose from the inherited detailBean into tv_jkms.
 * setListener registers this pager on seven rows. onClick maps each row id to a target fragment
 * and tag and asks MainActivity to switch to it, passing detailBean in a Bundle; the web rows also
 * pass a path on XYApi.BASE_URL and a title. Every row click uses "PERSONALPROJECTDETAIL" as the
 * from tag and false as the last argument, and getScrollY reports the inner ScrollView's offset.
 */
package com.galrolin.huax.fragment.moredetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.AssetsinFormationFragment;
import com.galrolin.huax.fragment.CreditinFormationFragment;
import com.galrolin.huax.fragment.InvertnumTwo;
import com.galrolin.huax.fragment.InvestWebFragment;
import com.galrolin.huax.fragment.PersonalProjectJKRDescripFragment;
import com.galrolin.huax.fragment.RealNameAuthenticationFragment;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 个人项目借款描述页
 * 
 */
public class PersonalProjectDescripPager extends BaseInvestPager {

	private String upOrDown = "down";

	@ViewInject(R.id.tv_yearrate)
	private TextView tv_yearrate;
	@ViewInject(R.id.tv_projectname)
	private TextView tv_projectname;
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;
	@ViewInject(R.id.tv_maxlimit)
	private TextView tv_maxlimit;
	/**
	 * This is the one text view initData fills, with loan.loanPurpose.
	 */
	@ViewInject(R.id.tv_jkms)
	private TextView tv_jkms;
	/**
	 * Read by getScrollY. Like every injected field, it is null until initView has run.
	 */
	@ViewInject(R.id.sv_layout)
	private ScrollView sv_layout;

	/**
	 * Each of these seven rows is registered in setListener and has a matching case in onClick, so
	 * a new row needs both.
	 */
	@ViewInject(R.id.rl_rkrxx)
	private RelativeLayout rl_rkrxx;// 借款人信息
	@ViewInject(R.id.rl_zcxx)
	private RelativeLayout rl_zcxx;// 资产信息
	@ViewInject(R.id.rl_rzxx)
	private RelativeLayout rl_rzxx;// 认证信息
	@ViewInject(R.id.rl_aqbz)
	private RelativeLayout rl_aqbz;// 安全保障
	@ViewInject(R.id.rl_xyzk)
	private RelativeLayout rl_xyzk;// 信用状况
	@ViewInject(R.id.rl_jkxy)
	private RelativeLayout rl_jkxy;// 借款协议
	@ViewInject(R.id.rl_tzjl)
	private RelativeLayout rl_tzjl;// 投资记录

	@ViewInject(R.id.tv_dqtcfs)
	private TextView tv_dqtcfs;
	@ViewInject(R.id.tv_srfw)
	private TextView tv_srfw;
	@ViewInject(R.id.tv_yzyq)
	private TextView tv_yzyq;
	@ViewInject(R.id.tv_bzfs)
	private TextView tv_bzfs;
	@ViewInject(R.id.chushen_time)
	private TextView chushen_time;
	@ViewInject(R.id.tijiao_time)
	private TextView tijiao_time;
	@ViewInject(R.id.yanzheng_time)
	private TextView yanzheng_time;
	@ViewInject(R.id.shenhe_time)
	private TextView shenhe_time;
	@ViewInject(R.id.tv_jkze)
	private TextView tv_jkze;
	@ViewInject(R.id.tv_cc)
	private TextView tv_cc;
	@ViewInject(R.id.tv_tqtcfs)
	private TextView tv_tqtcfs;
	@ViewInject(R.id.tv_xyed)
	private TextView tv_xyed;
	@ViewInject(R.id.tv_xyked)
	private TextView tv_xyked;
	@ViewInject(R.id.tv_yqje)
	private TextView tv_yqje;
	@ViewInject(R.id.tv_hk)
	private TextView tv_hk;
	@ViewInject(R.id.tv_fd)
	private TextView tv_fd;
	@ViewInject(R.id.tv_xyk)
	private TextView tv_xyk;
	@ViewInject(R.id.tv_fy)
	private TextView tv_fy;
	@ViewInject(R.id.tv_yqcs)
	private TextView tv_yqcs;

	@ViewInject(R.id.rb_shenfen)
	private RadioButton rb_shenfen;
	@ViewInject(R.id.rb_gongzuo)
	private RadioButton rb_gongzuo;
	@ViewInject(R.id.rb_shidi)
	private RadioButton rb_shidi;
	@ViewInject(R.id.rb_shouru)
	private RadioButton rb_shouru;
	@ViewInject(R.id.rb_xinyong)
	private RadioButton rb_xinyong;
	@ViewInject(R.id.rb_fangchan)
	private RadioButton rb_fangchan;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_condition)
	private TextView tv_condition;
	@ViewInject(R.id.ll_fbrxx)
	private LinearLayout ll_fbrxx;
	@ViewInject(R.id.ll_xmxx)
	private LinearLayout ll_xmxx;

	@ViewInject(R.id.tv_dhbx)
	private TextView tv_dhbx;
	@ViewInject(R.id.tv_ylbx)
	private TextView tv_ylbx;
	@ViewInject(R.id.tv_gsgm)
	private TextView tv_gsgm;// 公司规模
	@ViewInject(R.id.tv_hqbs)
	private TextView tv_hqbs;
	@ViewInject(R.id.tv_gwzz)
	private TextView tv_gwzz;
	@ViewInject(R.id.tv_fbjk)
	private TextView tv_fbjk;// 发标借款
	@ViewInject(R.id.tv_cgjk)
	private TextView tv_cgjk;// 成功借款
	@ViewInject(R.id.tv_gzcs)
	private TextView tv_gzcs;// 工作城市
	@ViewInject(R.id.tv_gznx)
	private TextView tv_gznx;// 工作年限
	@ViewInject(R.id.tv_gshy)
	private TextView tv_gshy;// 公司行业
	@ViewInject(R.id.tv_rsbx)
	private TextView tv_rsbx;// 人身保险
	@ViewInject(R.id.tv_zh)
	private TextView tv_zh;
	@ViewInject(R.id.tv_nl)
	private TextView tv_nl;// 年龄
	@ViewInject(R.id.tv_xl)
	private TextView tv_xl;// 学历
	@ViewInject(R.id.tv_xb)
	private TextView tv_xb;// 性别
	@ViewInject(R.id.tv_zn)
	private TextView tv_zn;// 子女
	@ViewInject(R.id.tv_hy)
	private TextView tv_hy;// 婚姻
	@ViewInject(R.id.tv_cd)
	private TextView tv_cd;// 车贷
	@ViewInject(R.id.tv_fc)
	private TextView tv_fc;// 房产

	private List<ProjectDetailBean.InvestRecordItem> invests;

	public PersonalProjectDescripPager(Context context,
			ProjectDetailBean detailBean) {
		super(context, detailBean);
	}
	
	@Override
	public void initView() {
		// The inflated root goes into the inherited view field, which ViewUtils.inject then
		// searches for every annotated id.
		view = View.inflate(context, R.layout.jl_personal_project_decription_1_4, null);
		// Injection must come before initData, otherwise tv_jkms is still null when it is written.
		ViewUtils.inject(this, view);
		initData();
	}

	@Override
	public void initData() {
		
			// detailBean and its loan are dereferenced with no check, so the pager must be built
			// with a populated bean.
			tv_jkms.setText(detailBean.loan.loanPurpose);
		
	}

	@Override
	public void setListener() {
		// All rows share this pager as their listener, and onClick tells them apart by view id.
		rl_rkrxx.setOnClickListener(this);
		rl_zcxx.setOnClickListener(this);
		rl_rzxx.setOnClickListener(this);
		rl_aqbz.setOnClickListener(this);
		rl_xyzk.setOnClickListener(this);
		rl_jkxy.setOnClickListener(this);
		rl_tzjl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The case order differs from the registration order, which has no effect because dispatch
		// is by id alone.
		switch (v.getId()) {
		// Authentication opens the real-name screen, carrying only the serialized bean.
		case R.id.rl_rzxx:
			Bundle realNamebundle = new Bundle();
			realNamebundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "PERSONALPROJECTDETAIL",
					RealNameAuthenticationFragment.class, "REALNAMEAUTHENTICATION",
					realNamebundle, false);
			break;
		case R.id.rl_aqbz:
			Bundle aqbzBundle = new Bundle();
			// The safety page path is fixed; only the serialized bean is specific to this loan.
			aqbzBundle.putString("path", XYApi.BASE_URL + "/app_aqbz2");
			aqbzBundle.putString("title", "安全保障");
			aqbzBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "PERSONALPROJECTDETAIL",
					InvestWebFragment.class, "INVESTWEB", aqbzBundle, false);
			break;
		case R.id.rl_tzjl:
			// The investment-record screen gets the bean but no path or title.
			Bundle tzjlBundle = new Bundle();
			tzjlBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "PERSONALPROJECTDETAIL",
					InvertnumTwo.class, "INVERTNUMTWO", tzjlBundle, false);
			break;
		case R.id.rl_jkxy:
			Bundle jkxyBundle = new Bundle();
			// The agreement path is fixed, and the title shown comes from the string put under
			// "title".
			jkxyBundle.putString("path", XYApi.BASE_URL + "/contract/jk");
			jkxyBundle.putString("title", "投资协议");
			jkxyBundle.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "PERSONALPROJECTDETAIL",
					InvestWebFragment.class, "INVESTWEB", jkxyBundle, false);
			break;
		case R.id.rl_rkrxx:
			Bundle rkrxx = new Bundle();
			// This case passes the activity's own support fragment manager, whereas every other
			// case uses the inherited manager field.
			rkrxx.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(((MainActivity) context)
					.getSupportFragmentManager(), "PERSONALPROJECTDETAIL",
					PersonalProjectJKRDescripFragment.class,
					"PERSONALPROJECTJKRDESCRIP", rkrxx, false);
			break;
		case R.id.rl_zcxx:
			Bundle zcxx = new Bundle();
			// The asset screen gets the bean under the same "detailBean" key as every other
			// target.
			zcxx.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "PERSONALPROJECTDETAIL",
					AssetsinFormationFragment.class, "ASSETSINFORMATION",
					zcxx, false);
			break;
		case R.id.rl_xyzk:
			Bundle xyzk = new Bundle();
			// The credit screen likewise gets the bean under the "detailBean" key.
			xyzk.putSerializable("detailBean", detailBean);
			((MainActivity)context).switchFragment(manager, "PERSONALPROJECTDETAIL",
					CreditinFormationFragment.class, "CREDITINFORMATION", xyzk,
					false);
			break;
		}
	}

	/**
	 * 获取滑动控件滑动的距离
	 * 
	 */
	public int getScrollY() {
		// Reads the ScrollView bound in initView, so calling it before initView fails on a null
		// field.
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
						((MainActivity)context).switchFragment(manager, fromTag,
								classfragment, formTag2,null, true);
					}
				});
		builder.create().show();
	}

}
