/*
 * Lists investment records in reverse order of the backing list. Each row gets a formatted time, a
 * masked user name, an icon for where the investment came from, and the amount passed through
 * NumberUtil.displayWithComma. Rows reuse a ViewHolder stored in the view tag, and getShowName
 * builds the masked name.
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

public class RecordListAdapter extends BaseAdapter {

	private List<ProjectDetailBean.InvestRecordItem> list;
	private Context context;


	public RecordListAdapter(List<ProjectDetailBean.InvestRecordItem> list,Context context){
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
		RecordListAdapter.ViewHolder holder = null;

			// Only a fresh inflation does the view lookups; a recycled view hands back its cached
			// holder.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.ji_record_item, null);
				holder=new RecordListAdapter.ViewHolder();

				holder.img_mobile=(ImageView) convertView.findViewById(R.id.img_mobile);
				holder.tv_record_time=(TextView) convertView.findViewById(R.id.tv_record_time);
				holder.tv_record_person=(TextView) convertView.findViewById(R.id.tv_record_person);
				holder.tv_record_money=(TextView) convertView.findViewById(R.id.tv_record_money);

				convertView.setTag(holder);
			}else{
				holder=(RecordListAdapter.ViewHolder) convertView.getTag();
			}

			// 倒序显示
			ProjectDetailBean.InvestRecordItem ticketItem = list.get(list.size()-position-1);
			// The item above is read from the end of the list. With five records, row 0 shows
			// index 4 and row 4 shows index 0, while getItem still uses the unreversed index. A
			// null entry leaves the row's views as they were.
			if (null != ticketItem) {

				String time=ticketItem.time;

				//设置时间
				holder.tv_record_time.setText(DateUtils.formatTimeYear(time)+" "+
						DateUtils.formatTimeHour(time));
				//设置用户名
				String userName=ticketItem.userName;
				String tempStr="";
				// getShowName needs userName to be non-null and non-empty, since it always takes
				// the first character.
				tempStr=getShowName(userName);

				//设置手机/网络图标
				Log.i("========","****"+ticketItem.invest_from);
				// Unknown or null sources fall back to the web icon, the same one used for
				// "from_web".
				if("from_phone".equals(ticketItem.invest_from)){
					holder.img_mobile.setBackgroundResource(R.drawable.from_phone);

				}else if("from_web".equals(ticketItem.invest_from)){
					holder.img_mobile.setBackgroundResource(R.drawable.from_web);
				}else if("from_auto".equals(ticketItem.invest_from)){
					holder.img_mobile.setBackgroundResource(R.drawable.from_auto);
				}else{
					holder.img_mobile.setBackgroundResource(R.drawable.from_web);
				}


				holder.tv_record_person.setText(tempStr);
				holder.tv_record_money.setText(NumberUtil.displayWithComma(ticketItem.investMoney));

			}
		return convertView;
	}

	// 首字符 + *** + 末字符（带 "_h1x9" 后缀时取后缀前的字符）
	private String getShowName(String userName){
		String   resultStr="";

		// With the suffix, "alice_h1x9" (length 10) takes index 4, giving "a***e". Without it,
		// "bob" gives "b***b", and a single-character name "a" gives "a***a".
		if(userName.endsWith("_h1x9")){
			resultStr=userName.substring(0,1)+"***"+
					userName.substring(userName.length()-6,userName.length()-5);
		}else{
			resultStr=userName.substring(0,1)+"***"+
					userName.substring(userName.length()-1,userName.length());
		}

           return   resultStr;
	}

	private static class ViewHolder {
		TextView  tv_record_time;
		 TextView tv_record_person;
		 TextView tv_record_money;
		 ImageView img_mobile;

	}
	
	

}
