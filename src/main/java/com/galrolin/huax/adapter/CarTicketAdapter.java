/*
 * Fills each row of a project list with a ProjectItem's name, status, progress, rate, term, loan
 * amount, investor count and repayment type, reusing rows through a tagged ViewHolder. The status
 * string decides which status image and invest button are shown, and, in a separate check, whether
 * the row uses the finished colour scheme. Clicks on the investor count and on the invest button
 * navigate by casting the context to MainActivity and calling its switchFragment, so the adapter
 * must be built with a MainActivity. The invest button checks for a logged-in user first and then
 * a cached real-name flag. If either check fails, it opens a confirmation dialog that leads to the
 * login or real-name screen.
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

/**
 * 项目适配器
 */
public class CarTicketAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor keeps this reference, and the click handlers read it again by position when
	 * they are clicked.
	 */
	List<ProjectItem> carList;

	public CarTicketAdapter(Context context, List<ProjectItem> carList) {
		super();
		this.context = context;
		this.carList = carList;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.jl_car_ticket, null);
			holder = new ViewHolder();
			holder.project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.project_status = (ImageView) convertView.findViewById(R.id.img_project_status);
			holder.pb_project_progress = (ProgressBar) convertView.findViewById(R.id.pb_project_progress);
			holder.project_pop = (TextView) convertView.findViewById(R.id.tv_project_pop);
			holder.project_ratenum = (TextView) convertView.findViewById(R.id.tv_project_ratenum);
			holder.project_deadlinenum = (TextView) convertView.findViewById(R.id.tv_project_deadlinenum);
			holder.project_moneynum = (TextView) convertView.findViewById(R.id.tv_project_moneynum);
			holder.project_invertnum = (TextView) convertView.findViewById(R.id.tv_project_invertnum);
			holder.project_type = (TextView) convertView.findViewById(R.id.tv_project_type);
			holder.project_tender = (ImageButton) convertView.findViewById(R.id.btn_project_tender);
			holder.project_rate = (TextView) convertView.findViewById(R.id.tv_project_rate);
			holder.project_deadline = (TextView) convertView.findViewById(R.id.tv_project_deadline);
			holder.project_money = (TextView) convertView.findViewById(R.id.tv_project_money);
			holder.invertnum_label = (TextView) convertView.findViewById(R.id.tv_invertnum_label);
			holder.invertnum_label2 = (TextView) convertView.findViewById(R.id.tv_invertnum_label2);

			convertView.setTag(holder);
		}
		// 项目名称
		ProjectItem car = carList.get(position);
		holder.project_name.setText(car.name);
		// 项目状态
		final String staus = car.status;
		Log.i("staus:", String.valueOf(staus));
		// Only "筹款中" keeps the invest button visible; its status image is set visible and then
		// invisible, so it ends up hidden. Every other status hides the button and shows an image.
		// Any status not named here, including "完成", gets project_finished.
		if ("筹款中".equals(staus)) {
			holder.project_tender.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.INVISIBLE);
		} else if ("等待复核".equals(staus)) {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_nobuy);
		} else if ("还款中".equals(staus)) {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_payback);
		} else {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_finished);
		}

		// 项目信息
		if ("完成".equals(staus)) {// 项目完成
			// This check does not depend on the chain above: only "完成" takes the finished colour.
			// Each branch sets every coloured view, so a recycled row never keeps the previous
			// row's colours.
			int color = context.getResources().getColor(R.color.color_project_finish);
			holder.project_name.setTextColor(color);
			holder.pb_project_progress.setBackgroundColor(color);
			holder.project_pop.setBackgroundResource(R.drawable.pop1);
			holder.project_ratenum.setTextColor(color);
			holder.project_deadlinenum.setTextColor(color);
			holder.project_moneynum.setTextColor(color);
			holder.project_invertnum.setTextColor(color);

			holder.project_type.setTextColor(color);
			holder.project_rate.setTextColor(color);
			holder.project_deadline.setTextColor(color);
			holder.project_money.setTextColor(color);
			holder.invertnum_label.setTextColor(color);
			holder.invertnum_label2.setTextColor(color);
		} else {// 项目进行中
			int frontColor1 = context.getResources().getColor(R.color.color_project_name);
			int frontColor2 = context.getResources().getColor(R.color.color_progress);
			int backColor = context.getResources().getColor(R.color.color_small_font);

			holder.project_name.setTextColor(frontColor1);
			// Here the progress bar background comes from a colour resource id, while the finished
			// branch passes an already resolved colour value.
			holder.pb_project_progress.setBackgroundResource(R.color.color_progress);
			holder.project_pop.setBackgroundResource(R.drawable.pop2);
			holder.project_ratenum.setTextColor(frontColor2);
			holder.project_deadlinenum.setTextColor(frontColor1);
			holder.project_moneynum.setTextColor(frontColor1);
			holder.project_invertnum.setTextColor(frontColor2);

			holder.project_type.setTextColor(backColor);
			holder.project_rate.setTextColor(backColor);
			holder.project_deadline.setTextColor(backColor);
			holder.project_money.setTextColor(backColor);
			holder.invertnum_label.setTextColor(backColor);
			holder.invertnum_label2.setTextColor(backColor);
		}
		// 项目进度条以及弹窗
		int rate = (int) car.jd;
		// The cast truncates, so a jd of 45.8 shows as 45 on both the progress bar and the pop
		// label.
		holder.pb_project_progress.setProgress(rate);
		holder.project_pop.setText(rate + "%");
		// 利率
		double x = car.rate * 100;
		// The rate is held as a fraction and shown as a percentage with one decimal, so 0.125
		// becomes 12.5 and displays as "12.5%".
		DecimalFormat df = new DecimalFormat("0.0");
		String order = df.format(x);
		holder.project_ratenum.setText(order + "%");
		// 周期
		if ("day".equals(car.repayTimeUnit)) {
			// Only the exact unit "day" gives a day count; any other unit, including null, is
			// shown in months.
			holder.project_deadlinenum.setText(car.deadline + "天");
		} else {
			holder.project_deadlinenum.setText(car.deadline + "个月");
		}
		// 金额
		double y = car.loanMoney / 10000.0;
		// The amount is shown in units of ten thousand with no decimals. DecimalFormat rounds
		// half-even, so 1,250,000 shows 125, 15,000 shows 2 and 25,000 also shows 2.
		DecimalFormat df2 = new DecimalFormat("0");
		String money = df2.format(y);
		holder.project_moneynum.setText(money + "万元");

		String invertnum = car.investNum;
		// A missing investor count, whether null, empty or the literal text "null", is shown as 0.
		if (invertnum == null || "".equals(invertnum) || "null".equals(invertnum)) {
			invertnum = "0";
		}
		holder.project_invertnum.setText(invertnum);

		holder.project_invertnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle1 = new Bundle();
				// Opens Invertnum for this project and passes the project id under "id".
				bundle1.putString("id", carList.get(position).id);
				((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(), "HOME", Invertnum.class,
						"INVERTNUM", bundle1, false);
			}
		});

		holder.project_type.setText(car.repayType);
		// 立即投标
		holder.project_tender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The login test comes first, so a logged-out user is sent to login even when the
				// cached real-name flag is true. A verified user opens InvestFragment with the
				// project id under "itemId".
				String id = carList.get(position).id;
				Bundle bundle;
				if (App.getInstance().getCurUser() != null) {// 已登陆
					// The real-name state comes from the "ISREALNAME_CACHE" preference and counts
					// as false when the preference is absent.
					if (SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false)) {// 已实名认证
						bundle = new Bundle();
						bundle.putSerializable("itemId", carList.get(position).id);
						((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(), "HOME",
								InvestFragment.class, "INVEST", bundle, true);
					} else {// 未实名认证
						showSkipDialog("未实名认证\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
					}
				} else {// 未登录
					showSkipDialog("您尚未登录\n是否登陆？", LoginFragment.class, "LOGIN");
				}
			}
		});
		return convertView;
	}

	/**
	 * 显示跳转对话框
	 */
	final void showSkipDialog(String title, final Class<? extends Fragment> fragmentClass, final String tag) {
		// Builds a two-button dialog. The negative button's handler does nothing. The positive one
		// switches to the given fragment class under the given tag with no arguments, which needs
		// the context to be a MainActivity.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(title).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(), "HOME", fragmentClass, tag,
						null, true);
			}
		});
		builder.create().show();
	}

	/**
	 * Caches one row's views, so getView calls findViewById only when it inflates a new row.
	 */
	private static class ViewHolder {

		TextView project_name;
		ImageView project_status;
		ProgressBar pb_project_progress;
		TextView project_pop;
		TextView project_ratenum;
		TextView project_rate;
		TextView project_deadlinenum;
		TextView project_deadline;
		TextView project_moneynum;
		TextView project_money;
		TextView invertnum_label;
		TextView invertnum_label2;
		TextView project_invertnum;
		TextView project_type;
		ImageButton project_tender;
	}

	@SuppressWarnings("unused")
	private ProjectDetailBean detailBean;

}
