/*
 * Binds each ProjectItem in the list to a ji_project_ticket_item row. Each row shows the item's
 * name, a status badge chosen from the status string, a one-decimal percentage rate and a deadline
 * in days or months. getView reuses rows through a ViewHolder cached in the view tag and attaches
 * a click listener to the tender button on every bind. That click checks the logged-in user and a
 * cached real-name flag. It then either opens InvestXiYangYangFragment for the item or uses
 * showSkipDialog to offer the login or real-name fragment. The Context given to the constructor
 * must be a MainActivity, because both paths cast it to switch fragments.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import com.galrolin.huax.fragment.InvestXiYangYangFragment;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectTicketListAdapter extends BaseAdapter {
	List<ProjectItem> projects;
	  Context mContext;
	  int finishColor;
	  int color_project_name;
	  int color_progress;
	  int color_small_font;	
	/**
	 * The colour values are resolved once here rather than per row. The list is kept by reference,
	 * so later changes to it appear only when the adapter is told to refresh.
	 */
	public ProjectTicketListAdapter(Context context,List<ProjectItem> projects) {
		 this.projects = projects;
		 this.mContext = context;
		 Resources res = mContext.getResources();
		 finishColor = res.getColor(R.color.color_project_finish);	
		 color_project_name = mContext.getResources().getColor(R.color.color_project_name);
		 color_progress = mContext.getResources().getColor(R.color.color_progress);	
		 color_small_font = mContext.getResources().getColor(R.color.color_small_font);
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
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext,
					R.layout.ji_project_ticket_item, null);
			holder = new ViewHolder();		
			holder.project_name=(TextView)convertView.findViewById(R.id.tv_project_name);
			holder.project_status=(ImageView)convertView.findViewById(R.id.img_project_status);
			holder.project_ratenum=(TextView)convertView.findViewById(R.id.tv_project_ratenum);
			holder.project_deadlinenum=(TextView)convertView.findViewById(R.id.tv_project_deadlinenum);
			holder.project_tender=(ImageButton)convertView.findViewById(R.id.btn_project_tender);
			holder.project_rate=(TextView)convertView.findViewById(R.id.tv_project_rate);
			holder.project_deadline=(TextView)convertView.findViewById(R.id.tv_project_deadline);
			holder.project_money =(TextView)convertView.findViewById(R.id.tv_project_money);
			holder.invertnum_label=(TextView)convertView.findViewById(R.id.tv_invertnum_label);
			holder.invertnum_label2=(TextView)convertView.findViewById(R.id.tv_invertnum_label2);
			holder.img_loan_info_type=(ImageView)convertView.findViewById(R.id.img_loan_info_type);
			convertView.setTag(holder);
		}
		ProjectItem project = projects.get(position);
		holder.project_name.setText(project.name);
		String staus = project.status;
		Log.i("staus:", String.valueOf(staus));
		// Only the status '筹款中' leaves the tender button visible. '等待复核' and '还款中' get their own
		// badges, and every other status, null included, falls through to the finished badge.
		if ("筹款中".equals(staus)) {
			holder.project_tender.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.INVISIBLE);
		} else if("等待复核".equals(staus)){
		    holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_nobuy);
		}else if("还款中".equals(staus)){
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_payback);
		}else {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_finished);
		}		
		int processNum = (int) project.jd;
		// rate is stored as a fraction. For example, 0.085 becomes 8.5 and shows as "8.5%", while
		// 0.12 shows as "12.0%" because the pattern always keeps one decimal.
		double rate = project.rate * 100.0;
		DecimalFormat format = new DecimalFormat("0.0");
		String rateStr = format.format(rate);
		holder.project_ratenum.setText(rateStr+"%");
		// Only the exact unit "day" gives a day count such as "30天". Any other unit, null
		// included, is shown in months, e.g. "6个月".
		if("day".equals(project.repayTimeUnit)){
		  holder.project_deadlinenum.setText(project.deadline+"天");
		}else{
			holder.project_deadlinenum.setText(project.deadline+"个月");
		}
		
		
		String investNum = project.investNum;
		if(investNum != null && !"".equals(investNum)){
			if ("null".equals(investNum)) {
				 
			}
		}
		
		holder.img_loan_info_type.setVisibility(View.VISIBLE);
		holder.img_loan_info_type.setBackgroundResource(R.drawable.xiyangyang);
		

		// The listener is replaced on every bind, so a recycled row's button always acts on the
		// position it currently shows.
		holder.project_tender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String id = projects.get(position).id;
				String loanInfoType = projects.get(position).loanInfoType;
				
					if (App.getInstance().getCurUser() != null) {
						// Real-name status comes from a cached preference that defaults to false,
						// so a user with no cached value is sent to the real-name prompt.
						boolean verify = SharedPreferencesUtils.getBoolean(mContext, "ISREALNAME_CACHE", false);
						if (verify) {
							Bundle args = new Bundle();
							// The invest fragment reads the item id from the "itemId" key.
							args.putSerializable("itemId", projects.get(position).id);
							((MainActivity) mContext).switchFragment(
									((MainActivity) mContext).getSupportFragmentManager(), "HOME",
									InvestXiYangYangFragment.class, "INVESTXIYANGYANG", args, true);
						} else {
							showSkipDialog("未实名认证\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
						}
					} else {
						showSkipDialog("您尚未登录\n是否登陆？", LoginFragment.class, "LOGIN");
					}
			}
		});
		return convertView;
	}
	private static class ViewHolder {
		TextView  project_name;
		ImageView  project_status;
		TextView project_ratenum;
		TextView  project_deadlinenum;
		ImageButton project_tender;
		TextView project_rate;
		TextView project_deadline;
		TextView project_money;
		TextView invertnum_label;
		TextView invertnum_label2;
		ImageView img_loan_info_type;
	}
	
	/**
	 * Builds a confirm dialog whose positive button switches to the given fragment class under the
	 * given tag, with no arguments. The negative button's listener does nothing.
	 */
	final void showSkipDialog(String message, final Class<? extends Fragment> fragmentClass, final String tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				((MainActivity) mContext).switchFragment(((MainActivity) mContext).getSupportFragmentManager(), "HOME",
						fragmentClass, tag, null, true);
			}
		});
		builder.create().show();
	}
	
}
