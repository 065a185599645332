/*
 * Lists project items in a pull-to-refresh view and queries them with an empty businessType,
 * opening a detail fragment for a tapped row. initView prepares the view, and initData first feeds
 * the cached string to processData, then sends one initial query per pager through getData. The
 * pull-down and pull-up listeners rebuild the query with a page number. processData turns each
 * response into list changes, sets up or refreshes the adapter, and ends both pull states. It
 * reads and writes the preference key PROJECT_PERSON_CACHE, which CompanyProject also uses, so
 * each pager may replay the other's last response.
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

public class PersonProject extends BasePager {

	@ViewInject(R.id.listview_person)
	private PullToRefreshListView listView;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	private IndexProject project;
	private MyListAdapter projectAdapter;
	/**
	 * Current page for pull queries; it is reset to 1 on pull-down, incremented on pull-up, and
	 * decremented when a pull-up fails.
	 */
	int curPage = 1;
	String jsonValue;
	/**
	 * Selects the merge rule in processData: true clears the list before adding the new items,
	 * false appends them.
	 */
	boolean isRefresh;

	/**
	 * Shared by the adapter and the click handler, so it must stay in the same order as the rows
	 * on screen.
	 */
	List<ProjectItem> list = new ArrayList<ProjectItem>();
	String method;
	public PersonProject(Context context) {
		super(context);
	}
	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_project_person, null);
		ViewUtils.inject(this, view);
		listView.setPullLoadEnabled(true);
		listView.setScrollLoadEnabled(false);
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// The empty view replaces the list whenever the adapter holds no items.
		listView.getRefreshableView().setEmptyView(empty);
	}

	@Override
	public void initData() {
		String projectCache=SharedPreferencesUtils.getString(context, "PROJECT_PERSON_CACHE", null);
		if(projectCache!=null){
			// isRefresh is false by default here, so a cached page is appended to the still-empty
			// list.
			processData(projectCache);
		}
		//判断是否是第一次加载,如果是第一次，加载数据
		if(!isLoaded){
			method = "loanRequestHandler";
			isRefresh = true;
			// The first query requests curPage 0 with isRecommend '0', unlike the pull queries,
			// which send page numbers from 1 and an empty isRecommend.
			String jsonValue = "{'isRecommend':'0','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':0,'size':10}";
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
				// The row position is used as the index into list, and the item is passed under
				// the key detail to ProjectDetailFragment.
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
			    curPage = 1;
			    jsonValue = "{'isRecommend':'','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':"
						+ curPage + ",'size':10}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				isRefresh = false;
				// E.g. a second pull-up after the first load asks for page 3; a non-SUCCESS reply
				// brings it back to 2.
				curPage++;
				jsonValue = "{'isRecommend':'','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':"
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
		// Every string handed in is stored as the cache, including non-SUCCESS replies and the
		// cached string itself.
		ResponseProto responseProto = GsonUtils.json2Bean(jsonValue, ResponseProto.class);
		//保持数据到文件
		SharedPreferencesUtils.saveString(context, "PROJECT_PERSON_CACHE", jsonValue);
		//解析数据
		if("SUCCESS".equals(responseProto.getResultCode())){
			String result=responseProto.getResult();
			// Prints the result body to standard output before it is parsed.
			System.out.println(result);
			if(result!=null){
				project = GsonUtils.json2Bean(result, IndexProject.class);
				if(isRefresh){
					list.clear();
					list.addAll(project.data);
				}else{
					list.addAll(project.data);
				}
				if(projectAdapter==null){
					projectAdapter=new MyListAdapter(context,list);
				listView.getRefreshableView().setAdapter(projectAdapter);
				}else {
				projectAdapter.notifyDataSetChanged();
				}
			}else {
				// SUCCESS with a null result is treated as no further pages.
				listView.setHasMoreData(false);
			}
		}else {
			//请求失败，显示已有数据
			if (!isRefresh) {
				// Only a failed pull-up changes the page, restoring the value from before the
				// increment.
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
		listView.onPullDownRefreshComplete();
		// Called on every path, so whichever pull triggered the request is ended.
		listView.onPullUpRefreshComplete();
	}

	/**
	 * Returns the ListView inside the pull-to-refresh wrapper.
	 */
	public ListView getListView(){
		return listView.getRefreshableView();
	}
}
