/*
 * Shows a pull-to-refresh list of project items fetched with businessType '2', and opens a detail
 * screen when a row is tapped. initView inflates the layout and injects the list and empty-view
 * fields. initData replays the cached response string, then sends the first query through getData
 * once per pager; the pull listeners build the later queries. processData parses each response
 * string, replaces or extends the shared list according to isRefresh, binds or refreshes one
 * MyListAdapter, and closes both pull indicators. The raw string is cached under the same
 * preference key that PersonProject reads and writes.
 */
package com.galrolin.huax.fragment.home.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MyListAdapter;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.IndexProject;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.fragment.ProjectDetailFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CompanyProject extends BasePager {

	@ViewInject(R.id.listview_person)
	private PullToRefreshListView listView;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	private IndexProject project;
	private MyListAdapter projectAdapter;
	/**
	 * Page number sent in pull queries: pull-down resets it to 1, pull-up raises it, and a failed
	 * pull-up lowers it again.
	 */
	int curPage = 1;
	String jsonValue;
	/**
	 * True when the next response should replace the list (first load, pull-down) and false when
	 * it should be appended (pull-up).
	 */
	boolean isRefresh;
	/**
	 * Backing list handed to the adapter; it is changed in place so notifyDataSetChanged can
	 * redraw it, and click positions index into it.
	 */
	List<ProjectItem> list = new ArrayList<ProjectItem>();
	String method;
	public CompanyProject(Context context) {
		super(context);
	}
	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_project_person, null);
		ViewUtils.inject(this, view);
		
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// With no items, the list shows the tv_empty text instead.
		listView.getRefreshableView().setEmptyView(empty);
	}

	@Override
	public void initData() {
		String projectCache=SharedPreferencesUtils.getString(context, "PROJECT_PERSON_CACHE", null);
		if(projectCache!=null){
			// On the first call isRefresh is still false, so cached items are appended to the
			// empty list rather than replacing it.
			processData(projectCache);
		}
		//判断是否是第一次加载,如果是第一次，加载数据
		if(!isLoaded){
			method = "loanRequestHandler";
			isRefresh = true;
			// The first query asks for curPage 0, while later pull-downs ask for page 1.
			String jsonValue = "{'isRecommend':'0','status':'全部','businessType':'2','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':0,'size':10}";
			getData(method, jsonValue);
			isLoaded = true;
		}
	}

	@Override
	public void changeTitle() {

	}
	/**
	 * 设置监听事件
	 */
	@Override
	public void setListener() {
		//设置列表项点击事件
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes list directly, and the item goes to the detail
				// fragment as a Serializable under the key detail.
				ProjectItem projectDetail=list.get(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable("detail", projectDetail);
				((MainActivity) context).switchFragment(manager, "HOME", ProjectDetailFragment.class, "PROJECTDETAIL", bundle, true);
			}
		});
		
		//设置Pull to refresh 监听事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				isRefresh = true;
                curPage=1;
                jsonValue = "{'isRecommend':'','status':'全部','businessType':'2','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':"
						+ curPage + ",'size':10}";
                getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				isRefresh = false;
				// Moves to the next page, e.g. from 1 to 2; processData steps it back if the
				// response is not SUCCESS.
				curPage++;
                jsonValue = "{'isRecommend':'','status':'全部','businessType':'2','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':"
						+ curPage + ",'size':10}";
                getData(method, jsonValue);
			}
		});
		
		
		
	}


	/**
	 * 处理数据
	 */
	@Override
	public void processData(String jsonValue) {
		// The raw string is saved before its result code is checked, so the cache holds the last
		// response whatever its outcome, and initData replays it.
		ResponseProto responseProto = GsonUtils.json2Bean(jsonValue, ResponseProto.class);
		//保持数据到文件
		SharedPreferencesUtils.saveString(context, "PROJECT_PERSON_CACHE", jsonValue);
		//解析数据
		if("SUCCESS".equals(responseProto.getResultCode())){
			String result=responseProto.getResult();
			if(result!=null){
				project = GsonUtils.json2Bean(result, IndexProject.class);
				if(isRefresh){
					list.clear();
					list.addAll(project.data);
				}else {
					list.addAll(project.data);
					}
				if(projectAdapter==null){
					projectAdapter=new MyListAdapter(context,list);
				listView.getRefreshableView().setAdapter(projectAdapter);
				}else {
				projectAdapter.notifyDataSetChanged();
				}
			}else {
				// A success with no result body calls setHasMoreData(false), marking the end of
				// paging for pull-up.
				listView.setHasMoreData(false);
			}

		}else {
			//请求失败，显示已有数据
			if (!isRefresh) {
				// Undoes the pull-up increment so the next pull-up asks for the same page again,
				// e.g. 2 back to 1.
				curPage--;
			}
			if(projectAdapter==null){
				projectAdapter=new MyListAdapter(context,list);
			listView.getRefreshableView().setAdapter(projectAdapter);
			}else {
			projectAdapter.notifyDataSetChanged();
			}
		}
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// Both indicators are closed on every path, since this one handler serves pull-down,
		// pull-up and the cached replay.
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();

	}

	/**
	 * Exposes the inner ListView wrapped by the pull-to-refresh view.
	 */
	public ListView getListView(){
		return listView.getRefreshableView();
	}
}
