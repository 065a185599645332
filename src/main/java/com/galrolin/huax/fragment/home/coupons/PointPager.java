/*
 * Shows the user's points records in a pull-to-refresh list, 20 per request, with an inline
 * loading view in place of a progress dialog. initView inflates and injects the layout, finds the
 * loading view and list, then calls initData to send the first myPointRequestHandler request.
 * setListener reloads page 1 on pull-down and asks for curPage+1 on pull-up. processData merges
 * myPointRequestHandler results into pointItems, replacing them when isRefresh is set and
 * appending otherwise, and keeps one adapter. Whatever method the response names, it then hides
 * the loading view and stops both refresh indicators.
 */
package com.galrolin.huax.fragment.home.coupons;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MyPointAdapter;
import com.galrolin.huax.base.BaseCouponsPager;
import com.galrolin.huax.bean.MyInvestBean;
import com.galrolin.huax.bean.PointBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分详情页面
 */
public class PointPager extends BaseCouponsPager {

	private ProgressBar progressBar;
	private PointBean json2Bean;
	@ViewInject(R.id.tv_point_empty)
	private TextView pointEmpty;

	/**
	 * Backing list given to the adapter; it is refilled in place so one adapter serves every page.
	 */
	private List<PointBean.PointItem> pointItems;
	private MyPointAdapter pointAdapter;
	private int pos;
	/**
	 * Page index for pull gestures; reset to 1 on pull-down, raised on pull-up, lowered again if a
	 * pull-up fails.
	 */
	int curPage = 1;// 当前页
	String jsonValue;
	boolean isRefresh;
	private String skip;

	public PointPager(Context context, String param) {
		super(context, param);
	}
	public PointPager(Context context, String param,String skip) {
		super(context, param);
		this.skip=skip;
	}
	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_point_return, null);
		ViewUtils.inject(this, view);
		// Loading view stays visible from the first request until processData hides it.
		progress =  view.findViewById(R.id.loading);
		couponsListView = (PullToRefreshListView) view.findViewById(R.id.listview_point_return);
		couponsListView.getRefreshableView().setEmptyView(pointEmpty);
		// Pull-up loading is enabled and loading on scroll is disabled, so only the gesture
		// fetches the next page.
		couponsListView.setPullLoadEnabled(true);
		couponsListView.setScrollLoadEnabled(false);
		pointItems = new ArrayList<PointBean.PointItem>();
		couponsListView.setLastUpdatedLabel(CommonUtil.getStringDate());
		initData();
	}

	@Override
	public void initData() {
		method = "myPointRequestHandler";
		// The first request sends curPage as the string '0' and no 'op'; the pull gestures send a
		// numeric curPage plus param as 'op'.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':'"+0+"','size':20,}";
		isRefresh = true;
		getData(method, jsonValue);
	}

	@Override
	public void processData(String jsonValue) {
		ResponseProto proto = GsonUtils.json2Bean(jsonValue, ResponseProto.class);
		System.out.println(jsonValue);
		if ("myPointRequestHandler".equals(proto.getMethod())){
			if ("SUCCESS".equals(proto.getResultCode())) {
				// 请求数据成功
				String result = proto.getResult();
				if (result != null) {
					PointBean dataBean = GsonUtils.json2Bean(result, PointBean.class);
					// Parse failure: hide the loading view and stop both indicators, leaving
					// pointItems unchanged.
					if (dataBean == null) {
						progress.setVisibility(View.GONE);
						couponsListView.onPullDownRefreshComplete();
						couponsListView.onPullUpRefreshComplete();
						return;
					}
					if (isRefresh) {
						pointItems.clear();
						pointItems.addAll(dataBean.data);
					} else {
						pointItems.addAll(dataBean.data);
					}
					if (pointAdapter == null) {
						pointAdapter = new MyPointAdapter(context, pointItems);
						couponsListView.getRefreshableView().setAdapter(pointAdapter);
					} else {
						pointAdapter.notifyDataSetChanged();
					}
				} else {
					// A null result is read as the end of the data and stops further pull-up
					// loading.
					couponsListView.setHasMoreData(false);
				}
			} else if (!isRefresh) {
				// Example: a failed pull-up that had moved curPage from 2 to 3 puts it back to 2,
				// so the next pull-up asks for page 3 again.
				curPage -= 1;
			}
		}
		// Runs for every response, including ones for other methods such as laonMoney's, so the
		// loading state always ends.
		progress.setVisibility(View.GONE);
		couponsListView.onPullDownRefreshComplete();
		couponsListView.onPullUpRefreshComplete();
	}

	/**
	 * Replaces the shared method field, so later pull gestures send this handler name instead of
	 * myPointRequestHandler.
	 */
	public void laonMoney(MyInvestBean.InvestItem item) {
		method = "loanIdFindRequestHandler";
		String json = "{'loanId':'" + item.loanId + "','objName':'loan,invests'}";
		getData(method, json);
	}

	@Override
	public void setListener() {
		couponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Pull-down restarts at page 1 and, since isRefresh is true, its response replaces
				// the whole list.
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':"
						+ curPage + ",'size':20}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Raise curPage before building the JSON so the request names the page being
				// appended.
				curPage += 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':"
						+ curPage + ",'size':20}";
				System.out.println(jsonValue);
				getData(method, jsonValue);
			}
		});
	}
}
