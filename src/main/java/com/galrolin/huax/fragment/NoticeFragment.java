/*
 * Paged list of site announcements with pull-down refresh and pull-up loading. Every request sends
 * termId, curPage and size 20 to nodeRequestHandler, and isRefresh records whether the reply
 * should replace or extend items. processData applies the reply, creates the adapter the first
 * time and only notifies it after that. Tapping a row opens WebFragment on the announcement page
 * built from the row's id. A failed load-more steps curPage back, so the next pull-up asks for the
 * same page again.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.NoticeAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.NoticeBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseFragment {
	@ViewInject(R.id.imgbtn_left)private ImageButton imgbtn_left;
	@ViewInject(R.id.listview_notice_return)private PullToRefreshListView listView;
	@ViewInject(R.id.txt_title)private TextView txt_title;
	/**
	 * Shared list handed to the adapter; it is cleared and refilled in place, so the adapter keeps
	 * the same reference.
	 */
	List<NoticeBean.NoticeDetailItem> items;
	/**
	 * 1-based page number sent with each request.
	 */
	int curPage=1;
	String jsonValue;
	/**
	 * True when the next reply should replace the list, false when it should be appended.
	 */
	boolean isRefresh;
	private NoticeAdapter adapter;
	private NoticeBean bean;
	
	@Override
	public void initData() {
		// The first load counts as a refresh, so it replaces whatever items holds.
		jsonValue = "{'termId':'wangzhangonggao','curPage':"+curPage+",'size':20}";
		isRefresh=true;
		getData("nodeRequestHandler", jsonValue);
		PromptManager.showProgressDialog(context, "正在加载...");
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
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.jl_notice, null);
		ViewUtils.inject(this, view);
		// Created here, before any request is sent, because processData and the row click both
		// read it.
		items=new ArrayList<NoticeBean.NoticeDetailItem>();
		setListener();
		initTitle();
		return view;
	}

	public void setListener() {
		imgbtn_left.setOnClickListener(this);
		listView.setPullLoadEnabled(true);
		// ==============================点击listView中的item，跳到该条详情
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Bundle bundle=new Bundle();
				// The clicked position indexes items directly to build the announcement URL.
				bundle.putString("path", XYApi.BASE_URL+"/wap/gonggao/"+items.get(position).id);
				bundle.putString("title", "网站公告");
				((MainActivity)context).switchFragment(manager, "NOTICE", WebFragment.class, "WEB", bundle, false);
			}
		});
		// ==============================设置listview上拉，下拉监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=true;
				// A refresh always restarts from page 1.
				curPage=1;
				jsonValue = "{'termId':'wangzhangonggao','curPage':"+curPage+",'size':20}";
				getData("nodeRequestHandler", jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh=false;
				// The page is advanced before the request; processData steps it back if the
				// request fails.
				curPage++;
				jsonValue = "{'termId':'wangzhangonggao','curPage':"+curPage+",'size':20}";
				getData("nodeRequestHandler", jsonValue);
			}
		});
	}
	@Override
	public void processData(String json) {
		ResponseProto response = GsonUtils.json2Bean(json, ResponseProto.class);
		if ("SUCCESS".equals(response.getResultCode())) {
			String methodProcess = response.getMethod();
			if ("nodeRequestHandler".equals(methodProcess)) {
				String optString = response.getResult();
				// 判断optString是否有数值
				if (optString != null) {
					Log.i("==>", optString);
					bean=GsonUtils.json2Bean(optString, NoticeBean.class);
					Log.i("==>", ""+bean);
					// A result that cannot be parsed only closes the dialog and returns.
					if(bean==null){
						PromptManager.closeProgressDialog();
						return;
					}
					// Example: after page 1 with 20 rows, a pull-up adds page 2 and the list holds
					// 40 rows, while a pull-down clears it back to page 1's rows.
					if(isRefresh){
						items.clear();
						items.addAll(bean.data);
					}else{
						items.addAll(bean.data);
					}
					// ============================================================设置适配器
					if(adapter==null){
						adapter=new NoticeAdapter(context, items);
						listView.getRefreshableView().setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					listView.setHasMoreData(false);
				}
				// Both indicators are completed, because the reply does not record which gesture
				// started the request.
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		} else {
			String msg = response.getResultMsg();
			PromptManager.showToastCentre(context, msg);
			// Only load-more steps back: a failed request for page 3 leaves curPage at 2, so the
			// next pull-up asks for 3 again.
			if (!isRefresh) {
				curPage--;
			}
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
		}
		PromptManager.closeProgressDialog();

	}
	
	private void initTitle(){
		txt_title.setText("网  站  公  告");
	}

}
