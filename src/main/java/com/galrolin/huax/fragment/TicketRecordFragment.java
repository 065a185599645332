/*
 * Shows the current user's ticket flow records as a paged list with pull-down refresh and pull-up
 * paging. initData builds the page-1 request and passes it to getData under the method name
 * "ticketFlowRequestHandler". The pull listeners rebuild jsonValue with a reset or incremented
 * curPage before each call. processData parses the reply and either replaces or appends to the
 * shared items list, depending on isRefresh. It creates the adapter on that list once and
 * afterwards only notifies it.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.TicketRecordListAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.TicketBean;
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

public class TicketRecordFragment extends BaseFragment {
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

	private TicketRecordListAdapter adapter;

	String method;

	String jsonValue;

	/**
	 * The adapter holds this same list object, and it is cleared and refilled in place, so
	 * notifyDataSetChanged sees new rows without a new adapter.
	 */
	private List<TicketBean.TicketItem> items;
	/**
	 * Tells processData whether the reply in flight should replace the list or be appended, and
	 * whether a failure should undo the page step.
	 */
	boolean isRefresh;
	/**
	 * 1-based page number; a pull-up moves it from 1 to 2 before sending, and a failed pull-up
	 * moves it back to 1.
	 */
	int curPage = 1;

	@Override
	public void initData() {
		items = new ArrayList<TicketBean.TicketItem>();
		method = "ticketFlowRequestHandler";
		// Single-quoted JSON built by concatenation, with curPage inserted as a bare number and
		// size fixed at 0, so page 1 yields 'curPage':1,'size':0.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','curPage':" + curPage + ",'size':" + 0
				+ ",'type':'','typeInfo':''}";
		// The first load counts as a refresh, so its rows replace the list instead of being
		// appended.
		isRefresh = true;
		getData(method, jsonValue);
		// processData closes this dialog on both the success and failure branches.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_ticket_record, null);
		ViewUtils.inject(this, view);
		initTitle();
		// tv_empty is shown while the list has no rows, including before any adapter is set.
		listView.getRefreshableView().setEmptyView(empty);
		// Pull-up loading is on and scroll loading is off, so later pages are requested only
		// through onPullUpToRefresh.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());

		return view;
	}

	private void initTitle() {
		title.setText("理财金记录");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		title_bar.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Pull-down always restarts from page 1 and marks a refresh, so the reply replaces
				// every row shown.
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','curPage':" + curPage + ",'size':" + 0
						+ ",'type':'','typeInfo':''}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// If the reply is not "SUCCESS", processData subtracts 1 again, so the next
				// pull-up asks for the same page.
				curPage += 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','curPage':" + curPage + ",'size':" + 0
						+ ",'type':'','typeInfo':''}";
				getData(method, jsonValue);
			}
		});
	}

	@Override
	public void processData(String result) {
		ResponseProto resp = GsonUtils.json2Bean(result,
				ResponseProto.class);
		// Only a "SUCCESS" result code touches the list; any other code leaves items as they were.
		if ("SUCCESS".equals(resp.getResultCode())) {
			String mm = resp.getResult();
			// A null result turns off further pull-up loading. Pull-down resets curPage and
			// turns it back on.
			if (mm != null) {
				TicketBean ticketBean = GsonUtils.json2Bean(
						mm, TicketBean.class);
				// Clearing before a refresh stops a pull-down from duplicating rows already shown;
				// a page load appends after them.
				if (isRefresh) {
					items.clear();
					items.addAll(ticketBean.data);
				} else {
					items.addAll(ticketBean.data);
				}
				// The adapter is created on the first successful reply and reused after that.
				if (adapter == null) {
					adapter = new TicketRecordListAdapter(items, context);
					listView.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

			} else {
				listView.setHasMoreData(false);
			}
// Both refresh indicators are ended whichever pull started the request.
PromptManager.closeProgressDialog();
listView.onPullUpRefreshComplete();
	listView.onPullDownRefreshComplete();
		}else {
PromptManager.closeProgressDialog();
			// Only a failed pull-up rolls the page back; a failed refresh stays at page 1.
			if (!isRefresh) {
				curPage -= 1;
			}
			listView.onPullUpRefreshComplete();
			listView.onPullDownRefreshComplete();
		}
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
