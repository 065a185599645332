/*
 * Renders ProjectItem entries as experience-project rows from ji_project_experience_item, showing
 * name, status badge, rate and term. getView reuses or builds a ViewHolder, sets the tender button
 * and badge from the status string, always shows the tiyan marker, and formats rate and term. The
 * tender button's listener checks login and the cached real-name flag. It then either opens
 * InvestExperienceFragment with the item id or calls showSkipDialog to offer the login or
 * verification screen. The context is cast to MainActivity for every navigation.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.InvestExperienceFragment;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectExperienceListAdapter extends BaseAdapter{

	Context mContext;
	/**
	 * The list is stored without copying and indexed directly by getCount, getView and the click
	 * listener, so it must not be null.
	 */
	List<ProjectItem> projects;
	
	public ProjectExperienceListAdapter(Context mContext,List<ProjectItem> projects){
		this.projects = projects;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A recycled row already holds its ViewHolder in the tag, so lookups happen only when a
		// row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.ji_project_experience_item, null);// 代表父容器（ll）中的一个子View单元
			holder = new ViewHolder();
			holder.project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.project_status = (ImageView) convertView.findViewById(R.id.img_project_status);
			holder.project_ratenum = (TextView) convertView.findViewById(R.id.tv_project_ratenum);
			holder.project_deadlinenum = (TextView) convertView.findViewById(R.id.tv_project_deadlinenum);
			holder.project_tender = (ImageButton) convertView.findViewById(R.id.btn_project_tender);
			holder.project_loan_info_type = (ImageView) convertView.findViewById(R.id.img_loan_info_type);
			holder.project_rate = (TextView) convertView.findViewById(R.id.tv_project_rate);
			holder.project_deadline = (TextView) convertView.findViewById(R.id.tv_project_deadline);
			holder.invertnum_label = (TextView) convertView.findViewById(R.id.tv_invertnum_label);
			holder.invertnum_label2 = (TextView) convertView.findViewById(R.id.tv_invertnum_label2);
			convertView.setTag(holder);
		}

		ProjectItem detailBean = projects.get(position); // 获取需要展示的数据

		holder.project_name.setText(detailBean.name); // 项目名称

		String staus = detailBean.status;

		Log.i("staus:",String.valueOf(staus));
		// Both the tender button and the badge are set in every branch, because recycled rows keep
		// the previous item's visibility. Only 筹款中 shows the tender button. Any unmatched status,
		// including null, gets the finished badge.
		if ("筹款中".equals(staus)) {
			holder.project_tender.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.INVISIBLE);
		}else if("等待复核".equals(staus)){
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_nobuy);
		}else if("还款中".equals(staus)){
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_payback);
		}else{
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_finished);
		}
		
		// Set visible on every bind, so every row in this list carries the tiyan marker whatever
		// it showed before recycling.
		holder.project_loan_info_type.setVisibility(View.VISIBLE);
		holder.project_loan_info_type.setBackgroundResource(R.drawable.tiyan);

		// The fractional rate becomes a one-decimal percentage, so 0.12 shows as "12.0%".
		double ratenum = detailBean.rate*100;
		DecimalFormat df = new DecimalFormat("0.0");
		String rate = df.format(ratenum);
		String ratenum1 = rate+"%";
		holder.project_ratenum.setText(ratenum1);
		// Only the exact unit "day" is labelled in days. Anything else, including null, is
		// labelled in months.
		if("day".equals(detailBean.repayTimeUnit)){
			holder.project_deadlinenum.setText(detailBean.deadline + "天"); 
		}else{
			holder.project_deadlinenum.setText(detailBean.deadline + "个月"); 
		}
		
		String investnum =detailBean.investNum;
		if (investnum != null  && !"".equals(investnum) && "null".equals(investnum)) {
		} 

		// The listener is reattached on each bind and reads the list at click time. Login is
		// checked first, then the ISREALNAME_CACHE flag, which defaults to false when absent. Only
		// a logged-in user with the flag set reaches InvestExperienceFragment, with the id under
		// "itemId".
		holder.project_tender.setOnClickListener(new View.OnClickListener() {// 跳转到投资页面
			@Override
			public void onClick(View v) {
				String id = projects.get(position).id;
				if (App.getInstance().getCurUser() != null) {

					boolean isRealName = SharedPreferencesUtils.getBoolean(
							mContext, "ISREALNAME_CACHE", false);
					if (isRealName) {
						Bundle args = new Bundle();
						args.putSerializable("itemId",
								projects.get(position).id);
						((MainActivity)mContext).switchFragment(
								((MainActivity)mContext)
										.getSupportFragmentManager(), "HOME",
								InvestExperienceFragment.class, "INVESTEXPERIENCE", args, true);
					} else {
						showSkipDialog("未实名认证\n是否跳转到实名认证？",
								RealVerifyFragment.class, "REALVERIFY");
					}
				} else {
					showSkipDialog("您尚未登录\n是否登陆？", LoginFragment.class,
							"LOGIN");
				}

			}
		});

		return convertView;
	}

	/**
	 * Shows a CustomDialog with the message. The cancel listener is empty, while confirm switches
	 * to pClass under fragmentTag with no arguments.
	 */
	final void showSkipDialog(String message,
			final Class<? extends android.support.v4.app.Fragment> pClass,
			final String fragmentTag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(message)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((MainActivity)mContext).switchFragment(
										((MainActivity)mContext)
												.getSupportFragmentManager(),
										"HOME", pClass, fragmentTag, null, true);
							}
						});
		builder.create().show();
	}

	/**
	 * Caches one row's view lookups, reused whenever the row is recycled.
	 */
	private static class ViewHolder {
		TextView project_name;
		ImageView project_status;
		ImageView project_loan_info_type;
		TextView project_ratenum;
		TextView project_deadlinenum;
		ImageButton project_tender;
		TextView project_rate;
		TextView project_deadline;

		TextView invertnum_label;
		TextView invertnum_label2;
	}
	
}
