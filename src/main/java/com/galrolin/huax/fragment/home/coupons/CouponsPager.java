/*
 * Shows the current user's coupon list in a pull-to-refresh list, 20 items per request. initView
 * inflates the layout, injects views, creates the backing list and then calls initData, which
 * sends the first request and opens a progress dialog. setListener wires pull-down to reload from
 * page 1 and pull-up to ask for the next page. processData parses each response envelope, then
 * replaces or appends items according to isRefresh. The listeners and processData share curPage,
 * isRefresh and method, so isRefresh must be set before each request goes out.
 */
package com.galrolin.huax.fragment.home.coupons;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MyCouponsAdapter;
import com.galrolin.huax.base.BaseCouponsPager;
import com.galrolin.huax.bean.CouponsBean;
import com.galrolin.huax.bean.MyInvestBean;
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
 * 金劵详情页面
 */
public class CouponsPager extends BaseCouponsPager {

	private ProgressBar progressBar;
	private CouponsBean json2Bean;
	@ViewInject(R.id.tv_coupons_empty)
	private TextView couponsEmpty;

	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter always shows this same list.
	 */
	private List<CouponsBean.UserCouponItem> couponsItems;
	private MyCouponsAdapter couponAdapter;
	private int pos;
	/**
	 * Page index for pull gestures: reset to 1 on pull-down, raised by one on pull-up, and lowered
	 * by one again when a pull-up request fails.
	 */
	int curPage = 1;// 当前页
	String jsonValue;
	/**
	 * True when the pending response should replace the list (first load, pull-down); false when
	 * its items are appended (pull-up).
	 */
	boolean isRefresh;

	public CouponsPager(Context context, String param) {
		super(context, param);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_coupons_return, null);
		ViewUtils.inject(this, view);
		couponsListView = (PullToRefreshListView) view.findViewById(R.id.listview_coupons_return);
		couponsListView.getRefreshableView().setEmptyView(couponsEmpty);
		// Pull-up loading is on but loading on scroll is off, so the next page is requested only
		// by the pull-up gesture.
		couponsListView.setPullLoadEnabled(true);
		couponsListView.setScrollLoadEnabled(false);
		couponsItems = new ArrayList<CouponsBean.UserCouponItem>();
		couponsListView.setLastUpdatedLabel(CommonUtil.getStringDate());
		// initData runs last so the list, empty view and backing list exist before any response is
		// handled.
		initData();
	}

	@Override
	public void initData() {
		method = "myCouponRequestHandler";
		// The first request sends curPage as the string '0' and no 'op' field; the pull gestures
		// send a numeric curPage and param as 'op'.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':'" + 0 + "','size':20,}";
		isRefresh = true;
		getData(method, jsonValue);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void processData(String jsonValue) {
		ResponseProto proto = GsonUtils.json2Bean(jsonValue, ResponseProto.class);
		System.out.println(jsonValue);
		// Branches on the method name echoed in the response; responses naming any other method,
		// such as the one sent by laonMoney, only reach the final closeProgressDialog.
		if ("myPointRequestHandler".equals(proto.getMethod())) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				// 请求数据成功
				String result = proto.getResult();
				System.out.println(result);
				json2Bean = GsonUtils.json2Bean(result, CouponsBean.class);
			} else {
				// 请求数据失败
				System.out.println(proto.getResultMsg());
			}
		} else if ("myCouponRequestHandler".equals(proto.getMethod())) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				// 请求数据成功
				String result = proto.getResult();
				if (result != null) {
					CouponsBean dataBean = GsonUtils.json2Bean(result, CouponsBean.class);
					// Unparseable result: stop both refresh indicators and close the dialog, but
					// leave the list untouched.
					if (dataBean == null) {
						couponsListView.onPullDownRefreshComplete();
						couponsListView.onPullUpRefreshComplete();
						PromptManager.closeProgressDialog();
						return;
					}
					if (isRefresh) {
						couponsItems.clear();
						couponsItems.addAll(dataBean.data);
					} else {
						couponsItems.addAll(dataBean.data);
					}
					// The adapter is created on the first successful response; later responses
					// only notify it.
					if (couponAdapter == null) {
						couponAdapter = new MyCouponsAdapter(context, couponsItems);
						couponsListView.getRefreshableView().setAdapter(couponAdapter);
					} else {
						couponAdapter.notifyDataSetChanged();
					}
				} else {
					// A null result is treated as the end of the data and stops further pull-up
					// loading.
					couponsListView.setHasMoreData(false);
				}
				couponsListView.onPullDownRefreshComplete();
				couponsListView.onPullUpRefreshComplete();
			} else {
				// 请求数据失败
				if (!isRefresh) {
					// Example: a pull-up from page 1 sets curPage to 2; if that request fails,
					// curPage goes back to 1, so the next pull-up asks for page 2 again.
					curPage -= 1;
				}
				couponsListView.onPullDownRefreshComplete();
				couponsListView.onPullUpRefreshComplete();
				PromptManager.showToastCentre(context, proto.getResultMsg());
			}
		}
		PromptManager.closeProgressDialog();
	}

	/**
	 * Overwrites the shared method field, so later pull gestures send this handler name until
	 * initData sets it back.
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
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':"
						+ curPage + ",'size':20}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Increment before building the request, so the JSON carries the page being
				// fetched.
				curPage += 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'" + param + "','curPage':"
						+ curPage + ",'size':20}";
				System.out.println(jsonValue);
				getData(method, jsonValue);
			}
		});
	}
}
