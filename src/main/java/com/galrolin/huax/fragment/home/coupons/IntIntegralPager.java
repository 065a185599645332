/*
 * Shows the user's point detail records page by page, 20 per request, in a pull-to-refresh list.
 * initView builds the views and backing list, then initData sends the first pointDetailHandlerImpl
 * request behind a progress dialog. setListener reloads page 1 on pull-down and asks for curPage+1
 * on pull-up. processData acts only on responses naming pointDetailHandlerImpl: it replaces or
 * appends items according to isRefresh and keeps one adapter over the same list. Requests here
 * carry no 'op' field, and failures show the user no message.
 */
package com.galrolin.huax.fragment.home.coupons;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.IntIntegralAdapter;
import com.galrolin.huax.base.BaseCouponsPager;
import com.galrolin.huax.bean.IntegralItem;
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

/**
 * 积分明细页面
 */
public class IntIntegralPager extends BaseCouponsPager {

	@ViewInject(R.id.tv_empty)
	private TextView empty;
	private IntegralItem dataBean;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps observing it.
	 */
	private List<IntegralItem.IntegralItemDetail> list;
	private IntIntegralAdapter adapter;
	String jsonValue;
	boolean isRefresh;
	/**
	 * Page index for pull gestures; set to 1 by pull-down, raised by pull-up, and lowered again if
	 * that pull-up fails.
	 */
	int curPage = 1;// 当前页

	public IntIntegralPager(Context context, String param) {
		super(context, param);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_integral, null);
		ViewUtils.inject(this, view);
		couponsListView = (PullToRefreshListView) view.findViewById(R.id.listview_return);
		couponsListView.getRefreshableView().setEmptyView(empty);
		couponsListView.setPullLoadEnabled(true);
		couponsListView.setLastUpdatedLabel(CommonUtil.getStringDate());
		list = new ArrayList<IntegralItem.IntegralItemDetail>();
		initData();
	}

	@Override
	public void initData() {
		method = "pointDetailHandlerImpl";
		Log.i("==>", "param=" + param);
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','curPage':'0','size':'20'}";
		isRefresh = true;
		getData(method, jsonValue);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void setListener() {
		couponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':" + curPage
						+ ",'size':20}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				curPage += 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':" + curPage
						+ ",'size':20}";
				getData(method, jsonValue);
			}
		});
	}

	@Override
	public void processData(String jsonValue) {
		ResponseProto proto = GsonUtils.json2Bean(jsonValue, ResponseProto.class);
		// Responses naming any other method skip straight to the final closeProgressDialog.
		if ("pointDetailHandlerImpl".equals(proto.getMethod())) {
			Log.i("====", "proto.getResultCode()=" + proto.getResultCode());
			if ("SUCCESS".equals(proto.getResultCode())) {
				// 请求数据成功
				String result = proto.getResult();
				Log.i("====", "result=" + result);
				if (result != null) {
					dataBean = GsonUtils.json2Bean(result, IntegralItem.class);
					// Parse failure: stop both indicators and close the dialog without changing
					// the list.
					if (dataBean == null) {
						couponsListView.onPullDownRefreshComplete();
						couponsListView.onPullUpRefreshComplete();
						PromptManager.closeProgressDialog();
						return;
					}
					// Pull-down and first load replace the contents; pull-up appends the next
					// page.
					if (isRefresh) {
						list.clear();
						list.addAll(dataBean.data);
					} else {
						list.addAll(dataBean.data);
					}
					if (adapter == null) {
						adapter = new IntIntegralAdapter(context, list);
						couponsListView.getRefreshableView().setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// A null result means no more pages, which disables further pull-up loading.
					couponsListView.setHasMoreData(false);
				}
			} else if (!isRefresh) {
				// Example: a pull-up that set curPage from 1 to 2 and then failed resets it to 1,
				// so the next pull-up retries page 2.
				curPage -= 1;
			}
			// Both indicators are stopped here, because only one of them is active for any given
			// gesture.
			couponsListView.onPullDownRefreshComplete();
			couponsListView.onPullUpRefreshComplete();
			PromptManager.closeProgressDialog();
		}
		PromptManager.closeProgressDialog();
	}
}
