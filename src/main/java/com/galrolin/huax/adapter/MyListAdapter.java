/*
 * Renders the project list: each row shows a project's name, funding status, progress, yearly
 * rate, term, total amount, number of investors and repayment type. getView recycles rows through
 * a ViewHolder kept in the view's tag, and it sets every state-dependent visibility and colour on
 * each bind so recycled rows carry no stale look. Tapping the investor count opens the Invertnum
 * fragment for that project. Tapping the tender button checks the current user and a cached
 * real-name flag before opening InvestFragment; otherwise showSkipDialog offers a jump to
 * real-name verification or login. The Context is cast to MainActivity for every navigation, so it
 * must be one.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MyListAdapter extends BaseAdapter{

	Context mContext;
	List<ProjectItem> projects ;
	int finishColor;
	int color_project_name;
	int color_progress;
	int color_small_font;
	private ProjectDetailBean detailBean;
	/**
	 * Resolves four colours from resources once at construction; getView resolves its colours
	 * again on each bind.
	 */
	public  MyListAdapter(Context context,List<ProjectItem> projects){
		
		this.projects = projects;
		this.mContext = context;
		finishColor = mContext.getResources().getColor(R.color.color_project_finish);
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
		// The position is the id, so ids change when items are inserted or removed.
		return position;
	}

	/**
	 * Caches the row's sub-views after the first inflation so later binds skip findViewById.
	 */
	private static class ViewHolder{
		
		TextView project_name ;
		TextView project_pop;
		TextView project_ratenum;
		TextView project_deadlinenum;
		TextView project_moneynum;
		TextView project_invertnum;
		ProgressBar pb_project_progress;
		TextView project_type;
		TextView project_rate;
		TextView project_deadline;
		TextView project_money;
		ImageButton project_tender;
		ImageView project_status;
        TextView invertnum_label;
        TextView invertnum_label2;
        ImageView img_loan_info_type;

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder = null;
		
		// A non-null convertView was created by this method and already has its ViewHolder tag.
		if(convertView!=null){
			viewholder = (ViewHolder) convertView.getTag();
		}else{
			convertView = View.inflate(mContext, R.layout.ji_project_item2, null);
			viewholder = new ViewHolder();
			viewholder.project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			viewholder.project_status =(ImageView) convertView.findViewById(R.id.img_project_status);
			viewholder.pb_project_progress = (ProgressBar) convertView.findViewById(R.id.pb_project_progress);
			viewholder.project_pop = (TextView) convertView.findViewById(R.id.tv_project_pop);
			viewholder.project_ratenum = (TextView) convertView.findViewById(R.id.tv_project_ratenum);
			viewholder.project_deadlinenum = (TextView) convertView.findViewById(R.id.tv_project_deadlinenum);
			viewholder.project_moneynum =(TextView) convertView.findViewById(R.id.tv_project_moneynum);
			viewholder.project_invertnum = (TextView) convertView.findViewById(R.id.tv_project_invertnum);
			viewholder.project_type = (TextView) convertView.findViewById(R.id.tv_project_type);
			viewholder.project_tender = (ImageButton) convertView.findViewById(R.id.btn_project_tender);

			viewholder.project_rate = (TextView) convertView.findViewById(R.id.tv_project_rate);
			viewholder.project_deadline = (TextView)convertView.findViewById(R.id.tv_project_deadline);
			viewholder.project_money = (TextView) convertView.findViewById(R.id.tv_project_money);
            viewholder.invertnum_label = (TextView) convertView.findViewById(R.id.tv_invertnum_label);
            viewholder.invertnum_label2 = (TextView) convertView.findViewById(R.id.tv_invertnum_label2);
            viewholder.img_loan_info_type = (ImageView)convertView.findViewById(R.id.img_loan_info_type);
			convertView.setTag(viewholder);
		}
		ProjectItem p =projects.get(position);
		viewholder.project_name.setText(p.name);
		String status = p.status;
		
		// String.valueOf turns a null status into the text "null" for the log.
		Log.i("staus:",String.valueOf(status));
		//标的状态：筹款中、等待复核、还款中、完成
		if("筹款中".equals(status)){
			viewholder.project_tender.setVisibility(View.VISIBLE);
			viewholder.project_status.setVisibility(View.VISIBLE);
			viewholder.project_status.setVisibility(View.INVISIBLE);
		}else if("等待复核".equals(status)){
			viewholder.project_tender.setVisibility(View.INVISIBLE);
			viewholder.project_status.setVisibility(View.VISIBLE);
			viewholder.project_status.setImageResource(R.drawable.project_nobuy);
		}else if("还款中".equals(status)){
			viewholder.project_tender.setVisibility(View.INVISIBLE);
			viewholder.project_status.setVisibility(View.VISIBLE);
			viewholder.project_status.setImageResource(R.drawable.project_payback);
		}else{
			viewholder.project_tender.setVisibility(View.INVISIBLE);
			viewholder.project_status.setVisibility(View.VISIBLE);
			viewholder.project_status.setImageResource(R.drawable.project_finished);
		}
		
		// Only "完成" gets the finish colour; both branches set every coloured view, so a recycled
		// row never keeps the other palette.
		if("完成".equals(status)){
			int color = mContext.getResources().getColor(R.color.color_project_finish);
			viewholder.project_name.setTextColor(color);
			viewholder.pb_project_progress.setBackgroundColor(color);
			viewholder.project_pop.setBackgroundResource(R.drawable.pop1);
			viewholder.project_ratenum.setTextColor(color);
			viewholder.project_deadlinenum.setTextColor(color);
			viewholder.project_moneynum.setTextColor(color);
			viewholder.project_invertnum.setTextColor(color);
			viewholder.project_type.setTextColor(color);
			viewholder.project_rate.setTextColor(color);
			viewholder.project_deadline.setTextColor(color);
			viewholder.project_money.setTextColor(color);
            viewholder.invertnum_label.setTextColor(color);
            viewholder.invertnum_label2.setTextColor(color);
		}else{
			int color_project_name = mContext.getResources().getColor(R.color.color_project_name);
			int color = mContext.getResources().getColor(R.color.color_progress);
			int color_small_font = mContext.getResources().getColor(R.color.color_small_font);
			
			viewholder.project_name.setTextColor(color_project_name);
			viewholder.pb_project_progress.setBackgroundResource(R.color.color_progress);
			viewholder.project_pop.setBackgroundResource(R.drawable.pop2);
			viewholder.project_ratenum.setTextColor(color);
			viewholder.project_deadlinenum.setTextColor(color_project_name);
			viewholder.project_moneynum.setTextColor(color_project_name);
			viewholder.project_invertnum.setTextColor(color);
			viewholder.project_type.setTextColor(color_small_font);
			viewholder.project_rate.setTextColor(color_small_font);
			viewholder.project_deadline.setTextColor(color_small_font);
			viewholder.project_money.setTextColor(color_small_font);
            viewholder.invertnum_label.setTextColor(color_small_font);
            viewholder.invertnum_label2.setTextColor(color_small_font);
		}
		//投标进度
		int pb_process = (int)p.jd;
		// If jd is fractional, the cast drops the fraction, so 99.9 shows as a bar at 99 and the
		// label "99%".
		viewholder.pb_project_progress.setProgress(pb_process);
		viewholder.project_pop.setText(pb_process+"%");
		
		//预期收益率
		float rate = p.rate;
		// The rate is stored as a fraction: 0.085 is multiplied to 8.5 and shown as "8.5%" with
		// one decimal.
		double dbRate = (double)rate * 100;

		String rateStr = "0.0";

        DecimalFormat df=new DecimalFormat(rateStr);
        String ratenum = df.format(dbRate);
		viewholder.project_ratenum.setText(ratenum+"%");
		
		//期限
		if("day".equals(p.repayTimeUnit)){
			viewholder.project_deadlinenum.setText(p.deadline+"天");
		}else{
			viewholder.project_deadlinenum.setText(p.deadline+"个月");
		}
		
		//融资总额
		double money = (double) p.loanMoney / 10000 ;
		
		String str = "0";
        df = new DecimalFormat(str);
		String moneynum = df.format(money);
		viewholder.project_moneynum.setText(moneynum+"万元");
		
		//投标人数
		String ivest = p.investNum;
		// A missing count, an empty string or the literal text "null" from the data all display as
		// "0".
		if(ivest==null||"".equals(ivest)||"null".equals(ivest)){
			ivest="0";
		}
		viewholder.project_invertnum.setText(ivest);

		viewholder.project_invertnum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle b = new Bundle();
				// The id is read at click time by the captured position, and Invertnum receives it
				// under the key "id".
				b.putString("id", projects.get(position).id);
				((MainActivity)mContext).switchFragment(
						((MainActivity)mContext).getSupportFragmentManager(),
						"HOME", Invertnum.class, "INVERTNUM", b,false);
			}
		});
		
		//还款方式
		viewholder.project_type.setText(p.repayType);

        // The loan-type badge is always hidden in this list.
        viewholder.img_loan_info_type.setVisibility(View.GONE);

		viewholder.project_tender.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = projects.get(position).id;
				//判断是否登陆
				if (App.getInstance().getCurUser() != null) {
					//判断是否实名认证
					if(SharedPreferencesUtils.getBoolean(mContext, "ISREALNAME_CACHE", false)){
						Bundle b = new Bundle();
                        // InvestFragment receives the project id under the key "itemId", unlike
                        // the "id" key used for Invertnum.
                        b.putSerializable("itemId",projects.get(position).id);
						((MainActivity) mContext).switchFragment(
								((MainActivity) mContext).getSupportFragmentManager(),
								"HOME", InvestFragment.class, "INVEST", b,true);
					}else{
                        showSkipDialog("未实名认证\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
					}
				} else {//未登陆
                    showSkipDialog("您尚未登录\n是否登陆？", LoginFragment.class, "LOGIN");
				}										
				
				
			}
		});
		
		
		return convertView;
	}


    /**
     * Builds a two-button confirmation; the negative button's listener does nothing. The positive
     * button opens the given fragment class under the given tag with no arguments, using "HOME" as
     * the switchFragment argument.
     */
    final void showSkipDialog(String msg, final Class<? extends Fragment> clazz, final String tag){
        // 跳转确认
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg)
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) mContext).switchFragment(
                                ((MainActivity) mContext).getSupportFragmentManager(), "HOME",
                                clazz, tag, null, true);
                    }
                });
        // The dialog is created and shown on every call, so repeated taps can stack several
        // dialogs.
        builder.create().show();
    }
}
