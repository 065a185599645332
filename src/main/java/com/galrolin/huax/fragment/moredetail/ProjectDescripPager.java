/*
 * Shows a project's description on a scrollable page built from a ProjectDetailBean. initView
 * inflates the layout, binds the @ViewInject TextView and ScrollView fields, then calls initData,
 * which fills the views from detailBean.loan. Money amounts are formatted to two decimals and
 * passed through NumberUtil.displayWithComma. The rate is shown as a percentage. removeTagA strips
 * anchor markup from text before it is displayed. getScrollY reports how far the page has been
 * scrolled.
 */
package com.galrolin.huax.fragment.moredetail;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.NumberUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

public class ProjectDescripPager extends BaseInvestPager {

	
	//项目介绍view
	@ViewInject(R.id.tv_projectname) private TextView      tv_projectname;
	@ViewInject(R.id.tv_area) private TextView             tv_area;
	@ViewInject(R.id.tv_condition) private TextView        tv_condition;
	@ViewInject(R.id.tv_maxlimit) private TextView         tv_maxlimit;
	@ViewInject(R.id.tv_starttime) private TextView        tv_starttime;
	@ViewInject(R.id.tv_yearrate) private TextView         tv_yearrate;
	@ViewInject(R.id.tv_dqtcfs) private TextView           tv_dqtcfs;
	@ViewInject(R.id.tv_tqtcfs) private TextView           tv_tqtcfs;
	@ViewInject(R.id.tv_fy) private TextView               tv_fy;
	@ViewInject(R.id.tv_bzfs) private TextView             tv_bzfs;
	
	@ViewInject(R.id.sv_layout) private ScrollView  sv_layout;
	
	private String   upOrDown = "down";
	public ProjectDescripPager(Context context, ProjectDetailBean detailBean) {
		super(context, detailBean);
	}
	@Override
	public void initView() {
		// The injection must run after inflating and before initData, because the annotated fields
		// stay null until ViewUtils.inject binds them to this view.
		view = View.inflate(context, R.layout.jl_project_decription, null);
		ViewUtils.inject(this, view);
		initData();
	}

	@Override
	public void initData() {
		
		// With no bean the views keep whatever the layout gives them, and nothing here throws.
		if(detailBean!=null){
			tv_projectname.setText(detailBean.loan.name);
			tv_area.setText("资产抵押标、实地认证标");
			// DecimalFormat("0.00") always gives two decimals, so 100 becomes "100.00" before it
			// reaches NumberUtil.displayWithComma.
			String minInvest = new DecimalFormat("0.00").format(detailBean.loan.minInvestMoney);
			String cardinal = new DecimalFormat("0.00").format(detailBean.loan.cardinalNumber);
			tv_condition.setText("加入金额"+NumberUtil.displayWithComma(minInvest)+"元起,且为"+NumberUtil.displayWithComma(cardinal)+"元的整数倍递增");
			
			String maxInvest = new DecimalFormat("0.00").format(detailBean.loan.maxInvestMoney);
			tv_maxlimit.setText(NumberUtil.displayWithComma(maxInvest)+"元");
			tv_starttime.setText(detailBean.loan.commitTime);
			// The rate arrives as a fraction: 0.085 times 100 is 8.5, which "0.0" formats as "8.5"
			// and the label shows as "8.5%".
			double rate = detailBean.loan.rate*100;
			String ratePrice = new DecimalFormat("0.0").format(rate);
			tv_yearrate.setText("提取至账户   "+ratePrice+"%");
			tv_maxlimit.setText(NumberUtil.displayWithComma(maxInvest)+"元");
			tv_starttime.setText(detailBean.loan.expectTime);
			tv_dqtcfs.setText(detailBean.loan.endExitMethod);
			removeTagA(detailBean.loan.advanceExitMethod);
			tv_tqtcfs.setText(removeTagA(detailBean.loan.advanceExitMethod));
			tv_fy.setText(removeTagA(detailBean.loan.cost));
			tv_bzfs.setText(detailBean.loan.safeGuardMode);
			
		}
	}
	/**
	 * The text must be non-null. It changes only when both "<a" and "target='blank'>" occur: every
	 * "</a>" is dropped, then the text before the last "<a" is joined to the text after the last
	 * "target='blank'>". For example, "see <a href='x' target='blank'>link</a> now" becomes "see
	 * link now".
	 */
	private String removeTagA(String text){
		StringBuffer strbf = new StringBuffer();
		if((text.lastIndexOf("target='blank'>")!=-1)&&(text.lastIndexOf("<a") !=-1)){
			text = text.replace("</a>", "");
			strbf.append(text.substring(0, text.lastIndexOf("<a")));
			strbf.append(text.substring(text.lastIndexOf("target='blank'>")+"target='blank'>".length()));
			removeTagA(strbf.toString());
			text = strbf.toString();
		}
		return text;
	}

	/**
	 * sv_layout is bound only by initView, so call this after the view has been built.
	 */
	public int getScrollY(){
		return sv_layout.getScrollY();	
	}
	
	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private void showSkipDialog(String message,final String fromTag,final Class<? extends Fragment> fragmentClass,final String tag){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message)
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity)context).switchFragment(manager, fromTag, fragmentClass, tag,null, true);
			}
		});
		builder.create().show();
	}
	
	

}
