/*
 * Shows a pageable, sortable list of transfer entries in a pull-to-refresh list, ten per request.
 * initView inflates and injects the layout, and setListener wires item taps, pull gestures and the
 * four sort buttons. initData, the pull handlers and sortData each build a request body from
 * order, ascOrDesc and curPage and pass it with method to getData. processData parses a response
 * string into the shared list, which the adapter is built over once and then only notified about.
 * isRefresh, set before each request, tells processData whether to replace or append, and curPage
 * tracks the last page requested.
 */
package com.galrolin.huax.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.GlobalParams;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.ProjectInvestAdapter;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.IndexProjectInvest;
import com.galrolin.huax.bean.TransferApply;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.fragment.InvestDetailFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InvestPager extends BasePager {

	@ViewInject(R.id.listview_project_invest)
	private PullToRefreshListView listView;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	@ViewInject(R.id.ib_sort_default)
	private ImageButton sort_default;
	@ViewInject(R.id.ib_sort_zrbj)
	private ImageButton sort_zrbj;
	@ViewInject(R.id.ib_sort_ll)
	private ImageButton sort_ll;
	@ViewInject(R.id.ib_sort_zrj)
	private ImageButton sort_zrj;
	private ProjectInvestAdapter projectAdapter;
	private IndexProjectInvest project;
	/**
	 * Request name set in initData; the pull handlers and sortData reuse it, so initData must run
	 * before them.
	 */
	String method;	
	String jsonValue;
	private boolean isref;
	/**
	 * True when the pending reply should replace the list, false when it should append a page.
	 */
	boolean isRefresh;
	/**
	 * Server sort key: empty for default order, otherwise corpus, rate or premium as set by
	 * onClick.
	 */
	public String order = "";
	public String ascOrDesc = "";
	/**
	 * Name of the last pressed sort button; pressing the same button again flips ascOrDesc.
	 */
	public String lastSort = "";
	/**
	 * Page asked for by the latest pull-up; page-one requests reset it to 1.
	 */
	int curPage=1;
	/**
	 * Backing data for the adapter and item clicks; it is changed in place and never reassigned.
	 */
	List<TransferApply> list = new ArrayList<TransferApply>();
	public InvestPager(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_project_invest,null);
		ViewUtils.inject(this, view);
		initButton();
		// More pages load only on an explicit pull-up, not by scrolling to the end.
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		// 最新更新时间
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// 设置无数据时的view
		listView.getRefreshableView().setEmptyView(empty);
	}
	//将四个排序按钮设为屏幕宽度的四分之一
	public void initButton()
	{
		RelativeLayout.LayoutParams params;
		// The four buttons share the width evenly, e.g. a width of 1081 gives 270 each, with the
		// remainder dropped; the casts need each button's parent to be a RelativeLayout.
		int sortWidth=GlobalParams.winWidth/4;
		params=(RelativeLayout.LayoutParams) sort_default.getLayoutParams();
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) sort_zrbj.getLayoutParams();
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) sort_ll.getLayoutParams();
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) sort_zrj.getLayoutParams();
		params.width=sortWidth;
		params2.width=sortWidth;
		params3.width=sortWidth;
		params4.width=sortWidth;
		sort_default.setLayoutParams(params);
		sort_zrbj.setLayoutParams(params2);
		sort_ll.setLayoutParams(params3);
		sort_zrj.setLayoutParams(params4);
	}
	
	@Override
	public void initData() {
		method = "transferListHandler";
		String jsonString="";
		// Without a sort key only the paging fields are sent. The first page is requested as
		// curPage 0 while the field is set to 1, so the next pull-up asks for page 2.
		if (order.equals("")) {
			jsonString="{'curPage':"+0+","
					+"'size':10"
					+"}";
		}else {
			jsonString="{'order':'"+order+"',"
					+"'ascOrDesc':'"+ascOrDesc+"',"
					+"'curPage':"+0+","
					+"'size':10"
					+"}";
		}
		isRefresh = true;
		curPage = 1;
		getData(method, jsonString);
		PromptManager.showProgressDialog(context,"\u6b63\u5728\u52a0\u8f7d");

	}

	@Override
	public void changeTitle() {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setListener() {
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TransferApply object = list.get(position);
						Bundle bundle = new Bundle();
						// The tapped entry is passed whole under the key detail to the detail
						// fragment.
						bundle.putSerializable("detail", object);
						((MainActivity) context).switchFragment(manager, "HOME",
								InvestDetailFragment.class, "INVESTDETAIL",
								bundle, true);
					}
				});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and marks the reply as a replacement.
				isRefresh = true;
				curPage = 1;
				if (order.equals("")) {
					jsonValue="{'curPage':"+curPage+","
							+"'size':10"
							+"}";
				}else {
					jsonValue="{'order':'"+order+"',"
							+"'ascOrDesc':'"+ascOrDesc+"',"
							+"'curPage':"+curPage+","
							+"'size':10"
							+"}";
				}
				getData(method, jsonValue);
				PromptManager.showProgressDialog(context, "\u6b63\u5728\u52a0\u8f7d");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances the page before sending; processData rolls it back on an
				// unexpected result code, so the next pull asks for the same page again.
				isRefresh = false;
				curPage += 1;
				if (order.equals("")) {
					jsonValue="{'curPage':"+curPage+","
							+"'size':10"
							+"}";
				}else {
					jsonValue="{'order':'"+order+"',"
							+"'ascOrDesc':'"+ascOrDesc+"',"
							+"'curPage':"+curPage+","
							+"'size':10"
							+"}";
				}
				getData(method, jsonValue);
				PromptManager.showProgressDialog(context, "\u6b63\u5728\u52a0\u8f7d");
			}
		});
		
		// The pager itself handles all four clicks in onClick.
		sort_default.setOnClickListener(this);
		sort_zrbj.setOnClickListener(this);
		sort_ll.setOnClickListener(this);
		sort_zrj.setOnClickListener(this);
	}

	@Override
	public void processData(String jsonString) {
		ResponseProto responseProto = GsonUtils.json2Bean(jsonString, ResponseProto.class);
		// There are three outcomes: SUCCESS fills the list, INVEST_NOT_FIND empties it on a
		// refresh, and any other code keeps the data and undoes a pull-up's page step.
		if ("SUCCESS".equals(responseProto.getResultCode())) {
			// 获取返回数据的内容
			String result = responseProto.getResult();
			System.out.println(result);
			if (result != null) {
				project = GsonUtils.json2Bean(result, IndexProjectInvest.class);
				// A refresh swaps the contents and re-enables loading more; a page load appends.
				if (isRefresh) {
					list.clear();
					listView.setHasMoreData(true);
					list.addAll(project.data);
				} else {
					list.addAll(project.data);
				}
				// The adapter is created on the first reply and kept. Later replies only notify
				// it, because it is built over the same list.
				if (projectAdapter == null) {
					projectAdapter = new ProjectInvestAdapter(context, list,manager);
					listView.getRefreshableView().setAdapter(projectAdapter);
					isref = true;
				} else {
					projectAdapter.notifyDataSetChanged();
				}
			} else {
				// A SUCCESS with no result body stops further pull-up loading.
				listView.setHasMoreData(false);
			}
		}
		else if ("INVEST_NOT_FIND".equals(responseProto.getResultCode())) {
			// An empty result on a pull-up leaves the current list as it is.
			if (isRefresh) {
				list.clear();
				if (projectAdapter == null) {
					projectAdapter = new ProjectInvestAdapter(context, list,manager);
					listView.getRefreshableView().setAdapter(projectAdapter);
					isref = true;
				} else {
					projectAdapter.notifyDataSetChanged();
				}
			} 
		}else {
			// Undo the increment from onPullUpToRefresh, e.g. a failed load of page 3 sets curPage
			// back to 2.
			if (!isRefresh) {
				curPage -= 1;
			}
			if (projectAdapter == null) {
				projectAdapter = new ProjectInvestAdapter(context, list,manager);
				listView.getRefreshableView().setAdapter(projectAdapter);
			} else {
				projectAdapter.notifyDataSetChanged();
			}
		}
		// Runs for every result code, so both pull indicators and the progress dialog are closed
		// even after a failure.
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
		PromptManager.closeProgressDialog();
	}

	@Override
	public View getRootView() {
		return view;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onClick(View v) {
		// The first sort press starts ascending.
		if (ascOrDesc.equals("")) {
			ascOrDesc = "asc";
		}
		// The title bar case only scrolls to the top and leaves curPage at 0; each sort case ends
		// by setting it back to 1.
		curPage = 0;
		switch (v.getId()) {
	    case R.id.title_bar:
	    	listView.getRefreshableView().smoothScrollToPosition(0);
			break;
		case R.id.ib_sort_default:
			setSortButton();
			sort_default.setBackgroundResource(R.drawable.top_menu_first_white);
			sort_default.setImageResource(R.drawable.default_noselect);
			// Default sort sends an empty order through sortData, still with ascOrDesc. It sets
			// lastSort so that a later sort press does not flip direction.
			order="";
			sortData();
			lastSort = "sort_default";
			curPage = 1;
			break;
		case R.id.ib_sort_zrbj:
			setSortButton();
			sort_zrbj.setBackgroundResource(R.drawable.top_menu_select);
			order = "corpus";
			// Direction flips only on a repeat press; switching buttons keeps it. E.g. ib_sort_ll
			// pressed first gives asc, pressed again gives desc, and then ib_sort_zrbj keeps desc.
			if (lastSort.equals("sort_zrbj")) {
				if ("asc".equals(ascOrDesc)) {
					ascOrDesc = "desc";
				} else {
					ascOrDesc = "asc";
				}
			} 
			if ("asc".equals(ascOrDesc)) {
				setArrow("sort_zrbj", true);
				sortData();
			} else {
				setArrow("sort_zrbj", false);
				sortData();
			}
			lastSort = "sort_zrbj";
			curPage = 1;
			break;
		case R.id.ib_sort_ll:
			setSortButton();
			sort_ll.setBackgroundResource(R.drawable.top_menu_select);
			order = "rate";
			if (lastSort.equals("sort_ll")) {
				if ("asc".equals(ascOrDesc)) {
					ascOrDesc = "desc";
				} else {
					ascOrDesc = "asc";
				}
			} 
			if ("asc".equals(ascOrDesc)) {
				setArrow("sort_ll", true);
				sortData();
			} else {
				setArrow("sort_ll", false);
				sortData();
			}
			lastSort = "sort_ll";
			curPage = 1;
			break;
		case R.id.ib_sort_zrj:
			setSortButton();
			sort_zrj.setBackgroundResource(R.drawable.top_menu_select);
			order = "premium";
			if (lastSort.equals("sort_zrj")) {
				if ("asc".equals(ascOrDesc)) {
					ascOrDesc = "desc";
				} else {
					ascOrDesc = "asc";
				}
			}
			if ("asc".equals(ascOrDesc)) {
				setArrow("sort_zrj", true);
				sortData();
			} else {
				setArrow("sort_zrj", false);
				sortData();
			}
			lastSort = "sort_zrj";
			curPage = 1;
			break;
		default:
			break;
		}
	}

	//将所有按钮设置为默认状态
	public void setSortButton() {
		sort_default.setImageResource(R.drawable.default_noselect);
		sort_default.setBackgroundResource(R.drawable.top_menu_gray);
		sort_ll.setBackgroundResource(R.drawable.top_menu_gray);
		sort_zrbj.setBackgroundResource(R.drawable.top_menu_gray);
		sort_zrj.setBackgroundResource(R.drawable.top_menu_gray);
	}

	//根据按钮Id设置箭头
	public void setArrow(String id, boolean ascOrDesc) {
		if ("sort_ll".equals(id)) {
			if (ascOrDesc) {
				sort_ll.setImageResource(R.drawable.invest_ll_up);
			}else{
				sort_ll.setImageResource(R.drawable.invest_ll_down);
			}
		} else if ("sort_zrbj".equals(id)) {
			if (ascOrDesc) {
				sort_zrbj.setImageResource(R.drawable.invest_zrbj_up);
			}else {
				sort_zrbj.setImageResource(R.drawable.invest_zrbj_down);
			}
		} else if ("sort_zrj".equals(id)) {
			if (ascOrDesc) {
				sort_zrj.setImageResource(R.drawable.invest_zrj_up);
			}else {
				sort_zrj.setImageResource(R.drawable.invest_zrj_down);
			}
		}
	}
	/**
	 * Always asks for page 0 with the current order and direction, and the reply replaces the
	 * list; isLoaded is an inherited flag set after sending.
	 */
	public void sortData() {
		String jsonString="{'order':'"+order+"',"
				+"'ascOrDesc':'"+ascOrDesc+"',"
				+"'curPage':"+0+","
				+"'size':10"
				+"}";
		isRefresh = true;
		curPage = 1;
		getData(method, jsonString);
		PromptManager.showProgressDialog(context,"\u6b63\u5728\u52a0\u8f7d");
		isLoaded = true;
	}
}
