/*
 * Shows the signed-in user's award exchange history as an expandable list grouped by each record's
 * yearMonth value. initData sends userAwardHistoryHandlerImpl with the user id, and processData
 * parses the result into the flat list held in item. initDataTitle then fills arr with the group
 * headers and calls initDataBody, which builds the matching child lists in dataItem; both are
 * handed to the adapter and the groups are expanded. A missing, empty or empty-array result shows
 * the empty-state layout instead of the list.
 */
package com.galrolin.huax.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.ExchangeRecordAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.MallExchangeDetail;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeRecordFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left) private ImageButton buttonLeft;	/// 返回
	@ViewInject(R.id.txt_title) private TextView title;				/// 标题
	@ViewInject(R.id.lv_exchange_record) private ExpandableListView record;
	@ViewInject(R.id.rl_mall_empty)
	private RelativeLayout rl_mall_empty;
	/**
	 * Scratch list that initDataBody replaces with a new list for each group before adding it to
	 * dataItem.
	 */
	private List<MallExchangeDetail> data;
	private ExchangeRecordAdapter adapter;

	/**
	 * Group headers, one per run of equal yearMonth values; its length is the group count.
	 */
	private String[] arr;
	/**
	 * Group counter that timeNum increments; it starts at 1 because the first record always opens
	 * a group.
	 */
	private int num=1;
	private List<MallExchangeDetail> item=new ArrayList<MallExchangeDetail>();
	/**
	 * Child lists, where entry i holds the records whose yearMonth equals arr[i].
	 */
	private List<List<MallExchangeDetail>> dataItem = null;
	private String jsonValue;

	@Override
	public void initData() {
		// getCurUser() is dereferenced without a null check; MallFragment opens this screen only
		// when a user is present.
		jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"'}";
		getData("userAwardHistoryHandlerImpl", jsonValue);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.mall_exchange_record_outside, null);
		ViewUtils.inject(this, view);
		setListener();
		title.setText("兑换记录");
		record.setDivider(null);
		return view;
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.imgbtn_left:
				manager.popBackStack();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void processData(String json) {
		super.processData(json);
		
		ResponseProto response = GsonUtils.json2Bean(json, ResponseProto.class);
		String methodProcess = response.getMethod();
		if ("userAwardHistoryHandlerImpl".equals(methodProcess)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				String json2 = response.getResult();
				Log.i("===>", json2+"");
				// A null or empty result string goes to the else branch, which shows the
				// empty-state layout.
				if (json2 != null && !json2.isEmpty()) {
					if (json2 != null) {
						record.setVisibility(View.VISIBLE);
						rl_mall_empty.setVisibility(View.INVISIBLE);
						item=new Gson().fromJson(json2, new TypeToken<List<MallExchangeDetail>>(){}.getType());
						// A result of "[]" parses to an empty list, so the empty state is shown
						// and the method returns before initDataTitle, which reads item.get(0).
						if (item == null || item.isEmpty()) {
							record.setVisibility(View.INVISIBLE);
							rl_mall_empty.setVisibility(View.VISIBLE);
							PromptManager.closeProgressDialog();
							return;
						}
						// Must run before the adapter is built, because it fills both arr and
						// dataItem.
						initDataTitle();
						adapter = new ExchangeRecordAdapter(context, arr, dataItem);
						record.setAdapter(adapter);
						record.setGroupIndicator(null);
						int count = record.getCount();
						for (int i = 0; i < count; i++) {
							record.expandGroup(i);
						}
					}
				}else{
					record.setVisibility(View.INVISIBLE);
					rl_mall_empty.setVisibility(View.VISIBLE);
				}
				PromptManager.closeProgressDialog();
			}
			PromptManager.closeProgressDialog();
		}
		PromptManager.closeProgressDialog();
	}
	
	

	/**
	 * @Description : 判断有多少组年份
	 */
	private int timeNum(){
		// Counts places where a record's yearMonth differs from the one before it. For months
		// A,A,B,B,C there are changes at i=2 and i=4, so num goes from 1 to 3. Months are only
		// merged when their records are adjacent, so A,B,A counts 3.
		for(int i=0;i<item.size();i++){
			if(i>0&&!item.get(i-1).getYearMonth().equals(item.get(i).getYearMonth())){
				num++;
			}
		}
		return num;
	}
	
	/**
	 * @Description : 组中的年份
	 */
	private void initDataTitle(){
		arr=new String[timeNum()];
		String temp=null;
		arr[0]=item.get(0).getYearMonth();
		int subscript=1;		// 下标
		for(int i=0;i<item.size();i++){
			// Compares against the last stored header rather than the previous record, which
			// produces the same boundaries timeNum counted, so subscript stays inside arr;
			// A,A,B,B,C gives [A,B,C].
			if(!arr[subscript-1].equals(item.get(i).getYearMonth())){
				temp=item.get(i).getYearMonth();
				arr[subscript]=temp;
				subscript+=1;
			}
		}
		initDataBody();
	}
	
	
	private void initDataBody(){
		dataItem=new ArrayList<List<MallExchangeDetail>>();
		// For each header, scans every record and collects those with the same yearMonth. A month
		// split into two runs gets two headers, and each of them receives all records of that
		// month.
		for(int i=0;i<arr.length;i++){
			data = new ArrayList<MallExchangeDetail>();
			for(int j=0;j<item.size();j++){
					if(arr[i].equals(item.get(j).getYearMonth())){
						data.add(item.get(j));
					}
			}
			dataItem.add(data);
		}
	}
	
	
	
}
