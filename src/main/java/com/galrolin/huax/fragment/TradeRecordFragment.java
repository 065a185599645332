/*
 * Shows the current user's cash flow records as a paged list with pull-down refresh and pull-up
 * paging. It sends "cashFlowRequestHandler" requests through getData, and processData merges each
 * reply into one shared list. Tapping a row passes that record to TradeDetailFragment through
 * MainActivity.switchFragment. isRefresh and curPage carry state from each listener to
 * processData, which uses them to replace or append rows and to undo a page step that failed.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.TradeRecordListAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.TradeBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordFragment extends BaseFragment {
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	@ViewInject(R.id.listView_trade)
	private PullToRefreshListView listView;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.title_bar)
	private View title_bar;

	private TradeRecordListAdapter adapter;

	String method;

	String jsonValue;

	/**
	 * Single list shared with the adapter; it is refilled in place so notifyDataSetChanged is
	 * enough to redraw.
	 */
	private List<TradeBean.TradeItem> items;
	/**
	 * Set by whichever pull started the request and read by processData for merge and rollback.
	 */
	boolean isRefresh;
	/**
	 * 1-based page counter; a pull-up raises it to 2, and a failed pull-up lowers it back to 1.
	 */
	int curPage = 1;

	@Override
	public void initData() {
		items = new ArrayList<TradeBean.TradeItem>();
		method = "cashFlowRequestHandler";
		// Single-quoted JSON built by concatenation, with curPage as a bare number and size as 0,
		// e.g. 'curPage':1,'size':0 for the first page.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','curPage':" + curPage + ",'size':" + 0
				+ ",'type':'','typeInfo':''}";
		isRefresh = true;
		getData(method, jsonValue);
		// Any response closes this dialog.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_trade_record, null);
		ViewUtils.inject(this, view);
		initTitle();
		/** 代码中设置下拉上拉刷新样式和方式 */
		listView.getRefreshableView().setEmptyView(empty);
		// Pull-up loading is enabled while loading on scroll is not, so new pages come only from
		// onPullUpToRefresh.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());

		return view;
	}

	private void initTitle() {
		title.setText("交易记录");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// A pull-down always goes back to page 1, and its reply replaces all rows.
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','curPage':" + curPage + ",'size':" + 0
						+ ",'type':'','typeInfo':''}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Raised before the request; processData lowers it again if the reply is not
				// "SUCCESS".
				curPage += 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','curPage':" + curPage + ",'size':" + 0
						+ ",'type':'','typeInfo':''}";
				getData(method, jsonValue);
			}
		});
		
		// Casting context requires this fragment to be hosted by MainActivity; the detail screen
		// receives the tapped record under "tradeItem", the key TradeDetailFragment reads.
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				TradeBean.TradeItem tradeItem = (TradeBean.TradeItem) parent.getItemAtPosition(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("tradeItem", tradeItem);
				((MainActivity) context).switchFragment(manager, "TRADERECORD",
						TradeDetailFragment.class, "TRADEDETAIL", bundle, true);
			}
		});
	}

	@Override
	public void processData(String result) {
		ResponseProto resp = GsonUtils.json2Bean(result,
				ResponseProto.class);
		// Any result code closes the progress dialog and ends both refresh indicators.
		if ("SUCCESS".equals(resp.getResultCode())) {
			String mm = resp.getResult();
			// A null result turns off further pull-up loading. Pull-down turns it back on.
			if (mm != null) {
				TradeBean tradeRecordBean = GsonUtils.json2Bean(
						mm, TradeBean.class);
				// Clearing on refresh keeps a pull-down from duplicating rows; a page load
				// appends.
				if (isRefresh) {
					items.clear();
					items.addAll(tradeRecordBean.data);
				} else {
					items.addAll(tradeRecordBean.data);
				}
				// The adapter is built on the first successful reply and only notified afterwards.
				if (adapter == null) {
					adapter = new TradeRecordListAdapter(items, context);
					listView.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			} else {
				listView.setHasMoreData(false);
			}
		} else if (!isRefresh) {
			curPage -= 1;
		}
PromptManager.closeProgressDialog();
listView.onPullUpRefreshComplete();
	listView.onPullDownRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.title_bar:
			// Tapping the title bar scrolls the list back to its first row.
			listView.getRefreshableView().smoothScrollToPosition(0);
			break;

		default:
			break;
		}
	}
}
