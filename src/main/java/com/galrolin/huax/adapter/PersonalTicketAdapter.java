/*
 * Renders ProjectItem entries as project cards from jl_personal_ticket and sends taps on a card to
 * other screens through MainActivity.switchFragment. getView reuses or builds a ViewHolder, then
 * chooses the tender button and status badge from the status string. It applies one colour scheme
 * for the completed status and another for all other statuses, then fills progress, rate, term,
 * amount and investor count. Each bind attaches two listeners: the investor count opens Invertnum
 * with the item id, and the tender button checks login and the cached real-name flag. If either
 * check fails, showSkipDialog offers the login or verification screen instead.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.InvestFragment;
import com.galrolin.huax.fragment.Invertnum;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PersonalTicketAdapter extends BaseAdapter {

	/**
	 * Used for inflation, colour lookup and preferences, and cast to MainActivity for every
	 * navigation, so it must be a MainActivity.
	 */
	Context context;
	List<ProjectItem> personalList;
	private ProjectDetailBean detailBean;

	public PersonalTicketAdapter(Context context,List<ProjectItem> personalList) {
		this.context = context;
		this.personalList = personalList;
	}

	@Override
	public int getCount() {
		return personalList.size();
	}

	@Override
	public Object getItem(int position) {
		return personalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Recycled rows already carry their ViewHolder in the tag, so findViewById runs only on
		// first inflation.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.jl_personal_ticket, null);// 代表父容器（ll）中的一个子View单元
			holder = new ViewHolder();
			holder.project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.project_status = (ImageView) convertView
					.findViewById(R.id.img_project_status);
			holder.pb_project_progress = (ProgressBar) convertView
					.findViewById(R.id.pb_project_progress);
			holder.project_pop = (TextView) convertView
					.findViewById(R.id.tv_project_pop);
			holder.project_ratenum = (TextView) convertView
					.findViewById(R.id.tv_project_ratenum);
			holder.project_deadlinenum = (TextView) convertView
					.findViewById(R.id.tv_project_deadlinenum);
			holder.project_moneynum = (TextView) convertView
					.findViewById(R.id.tv_project_moneynum);
			holder.project_invertnum = (TextView) convertView
					.findViewById(R.id.tv_project_invertnum);
			holder.project_type = (TextView) convertView
					.findViewById(R.id.tv_project_type);
			holder.project_tender = (ImageButton) convertView
					.findViewById(R.id.btn_project_tender);
			holder.project_rate = (TextView) convertView
					.findViewById(R.id.tv_project_rate);
			holder.project_deadline = (TextView) convertView
					.findViewById(R.id.tv_project_deadline);
			holder.project_money = (TextView) convertView
					.findViewById(R.id.tv_project_money);
			holder.invertnum_label = (TextView) convertView
					.findViewById(R.id.tv_invertnum_label);
			holder.invertnum_label2 = (TextView) convertView
					.findViewById(R.id.tv_invertnum_label2);
			convertView.setTag(holder);
		}

		ProjectItem detailBean = personalList.get(position); // 获取需要展示的数据

		holder.project_name.setText(detailBean.name); // 项目名称

		String staus = detailBean.status;

		Log.i("staus:",String.valueOf(staus));
		// Each branch sets the visibility of both the tender button and the badge, because a
		// recycled row keeps whatever the previous item left. Only 筹款中 shows the tender button.
		// Any unmatched status, including null, falls to the finished badge.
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

		// Only the exact status 完成 gets the completed colour on every text, the progress bar and
		// the pop1 bubble. All other statuses get the active scheme, so the else branch must reset
		// every view a completed row may have recoloured.
		if ("完成".equals(staus)) {
			// 已完成状态
			int completeColor = context.getResources().getColor(
					R.color.color_project_finish);
			holder.project_name.setTextColor(completeColor);
			holder.pb_project_progress
					.setBackgroundColor(completeColor);
			holder.project_pop.setBackgroundResource(R.drawable.pop1);
			holder.project_ratenum.setTextColor(completeColor);
			holder.project_deadlinenum.setTextColor(completeColor);
			holder.project_moneynum.setTextColor(completeColor);
			holder.project_invertnum.setTextColor(completeColor);
			holder.project_type.setTextColor(completeColor);
			holder.project_rate.setTextColor(completeColor);
			holder.project_deadline.setTextColor(completeColor);
			holder.project_money.setTextColor(completeColor);
			holder.invertnum_label.setTextColor(completeColor);
			holder.invertnum_label2.setTextColor(completeColor);
		} else {
			// 未完成状态
			int scheduleColor = context.getResources().getColor(
					R.color.color_project_name);
			int completeColor = context.getResources().getColor(
					R.color.color_progress);
			int schedule = context.getResources().getColor(
					R.color.color_small_font);
			holder.project_name.setTextColor(scheduleColor);
			holder.pb_project_progress
					.setBackgroundResource(R.color.color_progress);
			holder.project_pop.setBackgroundResource(R.drawable.pop2);
			holder.project_ratenum.setTextColor(completeColor);
			holder.project_deadlinenum.setTextColor(scheduleColor);
			holder.project_moneynum.setTextColor(scheduleColor);
			holder.project_invertnum.setTextColor(completeColor);
			holder.project_type.setTextColor(schedule);
			holder.project_rate.setTextColor(schedule);
			holder.project_deadline.setTextColor(schedule);
			holder.project_money.setTextColor(schedule);
			holder.invertnum_label.setTextColor(schedule);
			holder.invertnum_label2.setTextColor(schedule);
		}

		// The jd value is truncated toward zero, so 99.9 sets the bar to 99 and shows "99%".
		int pro= (int)detailBean.jd;
		holder.pb_project_progress.setProgress(pro);
		holder.project_pop.setText(pro + "%");

		// The rate is stored as a fraction and scaled to a one-decimal percentage, so 0.12 shows
		// as "12.0%".
		double ratenum = detailBean.rate*100;
		DecimalFormat df = new DecimalFormat("0.0");
		String rate = df.format(ratenum);
		String ratenum1 = rate+"%";
		holder.project_ratenum.setText(ratenum1);
		// Only the exact unit "day" is labelled in days. Any other value, including null, is
		// labelled in months.
		if("day".equals(detailBean.repayTimeUnit)){
			holder.project_deadlinenum.setText(detailBean.deadline + "天"); 
		}else{
			holder.project_deadlinenum.setText(detailBean.deadline + "个月"); 
		}
		
		// The loan amount is shown in units of ten thousand with no decimals, using
		// DecimalFormat's default half-even rounding. So 150000 shows "15万元", and 125000 (12.5)
		// shows "12万元".
		DecimalFormat df2 = new DecimalFormat("0");
		String money = df2.format(detailBean.loanMoney/10000.0);
		holder.project_moneynum.setText(money + "万元");

		String investnum =detailBean.investNum;
		// A null count, an empty string or the literal text "null" is all shown as 0.
		if (investnum == null  || "".equals(investnum) || "null".equals(investnum)) {
			investnum = "0";
		} 
		holder.project_invertnum.setText(investnum);// 投资个数
		// The listener is replaced on every bind, so a recycled row navigates for its current
		// position. It reads the list at click time, so it uses whichever item holds that index
		// when tapped.
		holder.project_invertnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args=new Bundle();
				args.putString("id",personalList.get(position).id);
				((MainActivity) context).switchFragment(
						((MainActivity) context).getSupportFragmentManager(),
						"HOME", Invertnum.class, "INVERTNUM", args,
						false);
			}
		});
		
		holder.project_type.setText(detailBean.repayType); // 项目类型

		// Login is checked first, then the real-name flag cached in SharedPreferences under
		// ISREALNAME_CACHE, which reads as false when absent. Only a logged-in user with the flag
		// set reaches InvestFragment, with the id under "itemId".
		holder.project_tender.setOnClickListener(new View.OnClickListener() {// 跳转到投资页面
			@Override
			public void onClick(View v) {
				String id = personalList.get(position).id;
				if (App.getInstance().getCurUser() != null) {

					boolean isRealName = SharedPreferencesUtils.getBoolean(
							context, "ISREALNAME_CACHE", false);
					if (isRealName) {
						Bundle args = new Bundle();
						args.putSerializable("itemId",
								personalList.get(position).id);
						((MainActivity) context).switchFragment(
								((MainActivity) context)
										.getSupportFragmentManager(), "HOME",
								InvestFragment.class, "INVEST", args, true);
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
	 * Builds a CustomDialog showing the message. The cancel listener does nothing, while confirm
	 * switches to pClass under fragmentTag with no arguments. Both call sites pass a target screen
	 * that resolves the failed check.
	 */
	final void showSkipDialog(String message,
			final Class<? extends android.support.v4.app.Fragment> pClass,
			final String fragmentTag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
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
								((MainActivity) context).switchFragment(
										((MainActivity) context)
												.getSupportFragmentManager(),
										"HOME", pClass, fragmentTag, null, true);
							}
						});
		builder.create().show();
	}

	/**
	 * Holds one row's view lookups so each getView call only rebinds data.
	 */
	private static class ViewHolder {
		TextView project_name;
		ImageView project_status;
		ProgressBar pb_project_progress;
		TextView project_pop;
		TextView project_ratenum;
		TextView project_deadlinenum;
		TextView project_moneynum;
		TextView project_invertnum;
		TextView project_type;
		ImageButton project_tender;
		TextView project_rate;
		TextView project_deadline;
		TextView project_money;

		TextView invertnum_label;
		TextView invertnum_label2;
	}
}
