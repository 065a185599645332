/*
 * Lists a project's investment records in reverse list order. Each row shows the date and time, a
 * masked user name, the amount with comma separators, and an icon for where the investment came
 * from. Rows are reused through a ViewHolder kept in the view tag, and getShowName does the
 * masking.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.utils.DateUtils;
import com.galrolin.huax.utils.NumberUtil;

import java.util.List;

/**
 * 投标详情adapter
 *
 */
public class InvertDetailAdapter extends BaseAdapter {

	private List<ProjectDetailBean.InvestRecordItem> list;
	private Context context;

	public InvertDetailAdapter(List<ProjectDetailBean.InvestRecordItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ji_record_item, null);
			holder = new ViewHolder();
			holder.img_mobile = (ImageView) convertView.findViewById(R.id.img_mobile);
			holder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
			holder.tv_record_person = (TextView) convertView.findViewById(R.id.tv_record_person);
			holder.tv_record_money = (TextView) convertView.findViewById(R.id.tv_record_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list is read back to front: with 3 records, position 0 shows index 2 and position 2
		// shows index 0.
		ProjectDetailBean.InvestRecordItem item = list.get(list.size() - position - 1);
		// A null record is skipped, and the row is returned without new text.
		if (item != null) {

			// The date part and the hour part are formatted separately and joined by one space.
			holder.tv_record_time.setText(DateUtils.formatTimeYear(item.time) + " " + DateUtils.formatTimeHour(item.time));
			String showName = getShowName(item.userName);
			Log.i("========", "****" + item.invest_from);
			// A null or unknown invest_from gets the web icon, the same as "from_web"; calling
			// equals on the constant keeps null from throwing.
			if ("from_phone".equals(item.invest_from)) {
				holder.img_mobile.setBackgroundResource(R.drawable.from_phone);
			} else if ("from_web".equals(item.invest_from)) {
				holder.img_mobile.setBackgroundResource(R.drawable.from_web);
			} else if ("from_auto".equals(item.invest_from)) {
				holder.img_mobile.setBackgroundResource(R.drawable.from_auto);
			} else {
				holder.img_mobile.setBackgroundResource(R.drawable.from_web);
			}
			holder.tv_record_person.setText(showName);
			holder.tv_record_money.setText(NumberUtil.displayWithComma(item.investMoney));
		}

		return convertView;
	}

	/**
	 * Reduces a name to its first character, three asterisks and one more character; userName must
	 * be non-null and non-empty.
	 */
	private String getShowName(String userName) {
		// For names ending in "_h1x9", the kept character is the one just before that
		// five-character suffix, so "abc123_h1x9" becomes "a***3"; otherwise it is the last
		// character, so "alice" becomes "a***e".
		if (userName.endsWith("_h1x9")) {
			return userName.substring(0, 1) + "***" + userName.substring(userName.length() - 6, userName.length() - 5);
		} else {
			return userName.substring(0, 1) + "***" + userName.substring(userName.length() - 1, userName.length());
		}
	}

	private static class ViewHolder {
		ImageView img_mobile;
		TextView tv_record_time;
		TextView tv_record_person;
		TextView tv_record_money;
	}
}
