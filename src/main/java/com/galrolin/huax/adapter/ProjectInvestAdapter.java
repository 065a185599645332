/*
 * Binds a list of TransferApply records to list rows. Each row shows the loan name, the rate as a
 * percentage, two amounts in 元, the remaining time and a buy button. Inflated rows are reused
 * through a ViewHolder stored as the view's tag. Clicking the button checks the current user in
 * App and a cached real-name flag in shared preferences. It then opens the detail fragment with
 * the record, or offers a dialog leading to login or real-name verification. The context must be a
 * MainActivity, since both navigation paths cast it.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.TransferApply;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.ProjectInvestDetailFrament;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectInvestAdapter extends BaseAdapter {
	
	/**
	 * Backing list, held by reference; getCount, getItem and getView read it directly, so the rows
	 * reflect its current contents after notifyDataSetChanged.
	 */
	List<TransferApply> transferApplys;
	Context mContext;
	/**
	 * Fragment manager used only to open the detail screen; the login and verification dialogs
	 * switch through the activity's own support fragment manager instead.
	 */
	FragmentManager manager;

	public ProjectInvestAdapter(Context context, List<TransferApply> transferApplys,
			FragmentManager manager) {
		super();
		this.transferApplys = transferApplys;
		this.mContext = context;
		this.manager = manager;
	}

	@Override
	public int getCount() {
		return transferApplys.size();
	}

	@Override
	public Object getItem(int position) {
		return transferApplys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its record when the list is
		// reordered or shortened.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.ji_project_invest_item, null);
			holder = new ViewHolder();
			holder.loan_name = (TextView) convertView.findViewById(R.id.tv_loan_name);
			holder.invest_rate = (TextView) convertView.findViewById(R.id.project_invest_rate);
			holder.invest_bj = (TextView) convertView.findViewById(R.id.project_invest_bj);
			holder.invest_zrj = (TextView) convertView.findViewById(R.id.project_invest_zrj);
			holder.invest_remaining_time = (TextView) convertView.findViewById(R.id.tv_remaining_time);
			holder.invest_ljgm = (ImageButton) convertView.findViewById(R.id.btn_invest_ljgm);
			convertView.setTag(holder);
		}
		
		TransferApply data = transferApplys.get(position);

		holder.loan_name.setText(data.loanName);
		
		// rate is a fraction: 0.085 becomes 8.5 and is shown as "8.5%"; the "0.0" pattern always
		// keeps one decimal, so 0.12 shows "12.0%".
		double rateF = data.rate * 100;
		DecimalFormat df = new DecimalFormat("0.0");
		String rateS = df.format(rateF);
		holder.invest_rate.setText(rateS+"%");
		
		// corpus is fixed to two decimals before NumberUtil.displayWithComma, so 5000 enters it as
		// "5000.00", and 元 is appended to the result.
		DecimalFormat df2 = new DecimalFormat("0.00");
		String bjS = df2.format(data.corpus);
		String bjS1 = NumberUtil.displayWithComma(bjS);
		holder.invest_bj.setText(bjS1+"元");
		
		DecimalFormat df3 = new DecimalFormat("0.00");
		String zrjS = df3.format(data.premium);
		String zrjS1 = NumberUtil.displayWithComma(zrjS);
		holder.invest_zrj.setText(zrjS1+"元");
		
		holder.invest_remaining_time.setText(data.remainingTime);
		// A new listener is set on every bind, replacing the one left from the row's earlier
		// position; it looks up the record by the captured position only when clicked.
		holder.invest_ljgm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A logged-in user still needs the cached real-name flag, which reads as false
				// when absent, before the detail screen opens.
				if (App.getInstance().getCurUser() != null) {
					boolean isReal = SharedPreferencesUtils.getBoolean(mContext, "ISREALNAME_CACHE", false);
					if (isReal) {
						// The detail fragment receives the whole record under "detail" and the
						// user id under "userId"; putSerializable requires TransferApply to be
						// Serializable.
						Bundle bundle = new Bundle();
						bundle.putSerializable("detail", transferApplys.get(position));
						bundle.putString("userId", App.getInstance().getCurUser().getId());
						((MainActivity) mContext).switchFragment(manager, "HOME", ProjectInvestDetailFrament.class, "PROJECTINVESTDETAIL", bundle, true);
					} else {
						showSkipDialog("未实名认证"+ "\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
					}
				} else {
					showSkipDialog("您尚未登录"+ "\n是否登陆？", LoginFragment.class, "LOGIN");
				}
			}
		});

		return convertView;
	}
	
	private static class ViewHolder {
		TextView loan_name;
		TextView invest_rate;
		TextView invest_bj;
		TextView invest_zrj;
		TextView invest_remaining_time;
		ImageButton invest_ljgm;
	}
	
	/**
	 * Builds a two-button dialog: cancel does nothing, and confirm switches MainActivity to the
	 * given fragment class under the given tag with no arguments.
	 */
	final void showSkipDialog(String msg, final Class<? extends Fragment> clazz, final String tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((MainActivity) mContext).switchFragment(((MainActivity) mContext).getSupportFragmentManager(), "HOME", clazz, tag, null, true);
							}
						});
		builder.create().show();
	}

}
