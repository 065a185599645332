package com.galrolin.huax.fragment.investrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.LetterAdapter;
import com.galrolin.huax.base.BaseLetterPager;
import com.galrolin.huax.bean.LetterBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message list pager. "wd" requests status 0 and "yd" requests status 1, 20 items per page.
 */
public class LetterPager extends BaseLetterPager {
	int curPage = 1;
	int letterStatue = 0;
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	private LetterBean bean;
	private List<LetterBean.LetterItem> list;
	private LetterAdapter adapter;
	boolean isRefresh;
	String jsonValue;
	
	private Handler handler;

	public LetterPager(Context context, String param,Handler handler) {
		super(context, param);
		this.handler = handler;
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_letter_item, null);
		ViewUtils.inject(this, view);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_return);
		listView.getRefreshableView().setEmptyView(empty);
		listView.setPullLoadEnabled(true);
		list = new ArrayList<LetterBean.LetterItem>();
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
	}

	@Override
	public void initData() {
		method = "messageRequestHandler";
		Log.i("=====", "param:" + param);
		// Must run before jsonValue is built, because the status is embedded in it. Any other
		// param keeps the previous status, which starts at 0.
		setLetterStatue();
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','status':'" + letterStatue + "','curPage':'" + curPage
				+ "','size':20}";
		// Marks this response as a replacement, so it clears the list instead of appending to it.
		isRefresh = true;
		getData(method, jsonValue);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void processData(String json) {
		ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
		if ("messageRequestHandler".equals(proto.getMethod())) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				if (null != result) {
					bean = GsonUtils.json2Bean(result, LetterBean.class);
					if (bean == null) {
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
						PromptManager.closeProgressDialog();
						return;
					}
					// Reports the total count to the host handler before the list changes.
					sendLetterRecordhandler(bean.maxSize);
					if (isRefresh) {
						list.clear();
						list.addAll(bean.data);
					} else {
						list.addAll(bean.data);
					}
					setAdapter();
				} else {
					// An empty result reports a count of 0, clears the list only on refresh, and
					// disables further pull-up loading.
					sendLetterRecordhandler(0);
					if (isRefresh) {
						list.clear();
					}
					setAdapter();
					listView.setHasMoreData(false);
				}
				// Both completions are called whichever gesture started the request, which resets
				// either indicator.
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				
			}
		}else {
			PromptManager.showToastCentre(context, proto.getResultMsg());
			PromptManager.closeProgressDialog();
			if (!isRefresh) {
				curPage--;
			}
			listView.onPullDownRefreshComplete();
			listView.onPullUpRefreshComplete();
		}
		// Reached on every path except the early return for an unparsable bean, which closes the
		// dialog itself.
		PromptManager.closeProgressDialog();
	}

	private void setAdapter() {
		// The adapter is built once over the same list object. Later calls re-pass the list and
		// notify it.
		if (adapter == null) {

			if ("wd".equals(param)) {
				adapter = new LetterAdapter(context, list, param, manager,handler);
			} else if ("yd".equals(param)) {
				adapter = new LetterAdapter(context, list, param, manager,handler);
			}
			listView.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.setList(list);
			adapter.setParam(param);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Posts what=1 with a map whose "num" entry is the count as a string. Nothing is sent when no
	 * handler was given.
	 */
	private void sendLetterRecordhandler(int num) {
		Message msg = new Message();
		Map<String, String> map = new HashMap<String, String>();
		if (handler != null) {
			map.put("num", num + "");
			msg.what = 1;
			msg.obj = map;
			handler.sendMessage(msg);
		}
	}
	
	final void setLetterStatue(){
		if ("wd".equals(param)) {
			letterStatue = 0;
		} else if ("yd".equals(param)) {
			letterStatue = 1;
		}
	}

	@Override
	public void setListener() {

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				setLetterStatue();
				isRefresh = true;
				// Refresh restarts at page 1. Pull-up increments first, so the first load-more
				// asks for page 2.
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','status':'" + letterStatue + "','curPage':'" + curPage
						+ "','size':20}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				setLetterStatue();
				isRefresh = false;
				curPage++;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
						+ "','status':'" + letterStatue + "','curPage':'" + curPage
						+ "','size':20}";
				getData(method, jsonValue);
			}
		});
	}

}
