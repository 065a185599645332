/*
 * Shows a loan's borrower details from a ProjectDetailBean passed in the fragment arguments, with
 * the name masked, and sets up an invest button according to the loan status. initView inflates
 * the layout and injects the annotated views; initData then fills them, and setInvestButton
 * configures the button. Clicking invest checks login first, then a cached real-name flag. It then
 * either opens the investment screen with the loan id or shows a dialog that can switch to the
 * login or verification screen.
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
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonalProjectJKRDescripFragment extends BaseFragment {

	@ViewInject(R.id.txt_title)
	private TextView title;
	
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	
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
	@ViewInject(R.id.tv_zn)
	private TextView tv_zn;
	@ViewInject(R.id.tv_gshy)
	private TextView tv_gshy;
	@ViewInject(R.id.tv_gsgm)
	private TextView tv_gsgm;
	@ViewInject(R.id.tv_gzcs)
	private TextView tv_gzcs;
	@ViewInject(R.id.tv_gznx)
	private TextView tv_gznx;
	@ViewInject(R.id.tv_gwzw)
	private TextView tv_gwzw;
	
	@ViewInject(R.id.button_invest)
	private Button invest;
	/**
	 * Set only in initData; the invest click later reads the loan id from it.
	 */
	private ProjectDetailBean detailBean;
	
	@Override
	public void initData() {
		// The arguments must hold a Serializable under the key "detailBean"; if the key is absent
		// this gives null and none of the views are filled.
		detailBean = (ProjectDetailBean) getArguments().getSerializable("detailBean");
		if(null != detailBean){
			String realName = detailBean.loan.loanExt.realName;
			// Show only the first character of the name, mask the rest
			String star = "";
			// For example, a three-character name gives "A**". An empty realName shows as empty,
			// and a null name or a null loan or loanExt throws before this point.
			for(int i=0;i<realName.length() - 1;i++){
				star = star + "*";
			}
			tv_name.setText(realName.isEmpty() ? "" : realName.substring(0, 1) + star);
			// Appending "" turns the value into a String, so setText shows it as text instead of
			// resolving a numeric argument as a resource id.
			tv_nl.setText(detailBean.loan.loanExt.age + "");
			tv_xl.setText(detailBean.loan.loanExt.education);
			tv_hk.setText(detailBean.loan.loanExt.residence);
			tv_hy.setText(detailBean.loan.loanExt.isMarried);
			tv_xb.setText(detailBean.loan.loanExt.sex);
			tv_zn.setText(detailBean.loan.loanExt.hasChild);
			tv_gshy.setText(detailBean.loan.loanExt.industry);
			tv_gsgm.setText(detailBean.loan.loanExt.companyScale);
			tv_gzcs.setText(detailBean.loan.loanExt.workCity);
			tv_gznx.setText(detailBean.loan.loanExt.workYears);
			tv_gwzw.setText(detailBean.loan.loanExt.responsibilities);
			setInvestButton();
		}
	}

	private void setInvestButton() {
		// Calling equals on the constant means a null status just falls through to the final
		// branch. Only this first status makes the button visible and enabled. Every other branch
		// disables it and turns its text white, leaving its visibility as the layout set it.
		if("筹款中".equals(detailBean.loan.status)){
			invest.setVisibility(View.VISIBLE);
			invest.setEnabled(true);
		}else if("等待复核".equals(detailBean.loan.status)){
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}else if("还款中".equals(detailBean.loan.status)){
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}else if("完成".equals(detailBean.loan.status)){
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Returns the first character followed by one star per remaining character, so "abcd" gives
	 * "a***". An empty string throws from substring(0, 1), because there is no first character.
	 */
	private String getRealName(String realName) {
		String star = "";
		for(int i=0;i<realName.length() - 1;i++){
			star = star + "*";
		}
		return realName.substring(0, 1) + star;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_personal_project_jkr_detail, null);
		// Injection fills the @ViewInject fields from this view, so initTitle and setListener must
		// run after it.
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
		case R.id.imgbtn_left://返回
			manager.popBackStack();
			break;
		case R.id.button_invest:
			// Login is checked before the real-name flag, so a logged-out user is sent to the
			// login prompt whatever the cached flag says.
			if(null == App.getInstance().getCurUser())
				showSkipDialog("您尚未登录\n是否登陆？", "PERSONALPROJECTJKRDESCRIP", LoginFragment.class, "LOGIN");
			else if(SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false)){
				Bundle bundle = new Bundle();
				// InvestFragment receives "detail" as the string "2" and the loan id under
				// "itemId".
				bundle.putSerializable("detail", "2");
				bundle.putSerializable("itemId", detailBean.loan.id);
				((MainActivity)context).switchFragment(manager, "PERSONALPROJECTJKRDESCRIP", InvestFragment.class, "INVEST", bundle, true);
			}else {
				showSkipDialog("未实名认证\n是否跳转到实名认证？","PERSONALPROJECTJKRDESCRIP", RealVerifyFragment.class, "REALVERIFY");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameters are final so the anonymous listeners can capture them. Only the positive
	 * button acts, switching to clazz under skipTag with no bundle and with fromTag as the origin
	 * tag.
	 */
	private void showSkipDialog(String msg,final String fromTag,final Class<? extends Fragment> clazz,final String skipTag){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg)
        .setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
        .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	((MainActivity)context).switchFragment(manager, fromTag ,clazz,skipTag,null, true);
                    }
                });
        builder.create().show();
	}

}
