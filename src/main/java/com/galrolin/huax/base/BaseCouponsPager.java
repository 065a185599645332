/*
 * Base for non-fragment pager pages that hold a pull-to-refresh list and fetch JSON from the
 * shared public endpoint. Subclasses build their views in initView and wire listeners in
 * setListener, and the constructor calls both. They then call getData, which posts a signed form
 * request through loadData and passes any non-null response body to processData. The progress view
 * and couponsListView are shared with subclasses: getData hides progress on an empty, failed or
 * offline request, and a failure also ends any pull-down or pull-up refresh on the list.
 */
package com.galrolin.huax.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.NetUtil;
import com.galrolin.huax.net.protocal.RequestProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class BaseCouponsPager implements View.OnClickListener {

	public PullToRefreshListView couponsListView;

	/**
	 * 从数据回来的jsonresult
	 */
	public String jsonResult;
	/**
	 * 加载数据的方法名
	 */
	public String method;
	public Context context;
	/**
	 * 项目数据
	 */
	public ProjectDetailBean detailBean;
	/**
	 * 加载的方法名对应的value值
	 */
	public String param;
	/**
	 * 等待页面对象，加载结束后隐藏
	 */
	public View progress;

	public View view;
	public FragmentManager manager;

	/**
	 * initView and setListener run before manager is assigned, so they see it as null. context
	 * must be a MainActivity, or the cast throws ClassCastException.
	 */
	public BaseCouponsPager(Context context, String param) {
		this.context = context;
		this.param = param;
		initView();
		setListener();
		manager = ((MainActivity) context).getSupportFragmentManager();
	}

	/**
	 * Follows the same call order as the other constructor but sets only detailBean, so param
	 * stays null.
	 */
	public BaseCouponsPager(Context context, ProjectDetailBean detailBean) {
		this.context = context;
		this.detailBean = detailBean;
		initView();
		setListener();
		manager = ((MainActivity) context).getSupportFragmentManager();
	}

	public View getRootView() {
		return view;
	}

	/**
	 * 加载数据
	 *
	 * @param method 加载数据的方法
	 * @param param  参数值
	 */
	public void getData(final String method, String param) {
		// When offline, no request is sent: progress is hidden and a centred toast is shown
		// instead.
		if (NetUtil.checkNet(context)) {
			RequestProto proto = new RequestProto();
			proto.setMethod(method);
			proto.setValue(param);
			RequestParams params = new RequestParams();
			// Each RequestProto value is sent as a form body field, together with the fixed place
			// value and the app's version name.
			params.addBodyParameter("method", proto.getMethod());
			params.addBodyParameter("deviceId", proto.getDeviceId());
			params.addBodyParameter("requestId", proto.getRequestId());
			params.addBodyParameter("sign", proto.getSign());
			params.addBodyParameter("value", proto.getValue());
			params.addBodyParameter("place", "android");
			params.addBodyParameter("version", Constants.getVersionName(context));
			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// jsonResult keeps the last body for later reads by subclasses. A null body
					// hides progress and never reaches processData.
					jsonResult = responseInfo.result;
					if (jsonResult != null) {
						processData(jsonResult);
					} else {
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}
					// couponsListView must already be set by initView, because it is used here
					// without a null check.
					couponsListView.onPullDownRefreshComplete();
					couponsListView.onPullUpRefreshComplete();
				}

				@Override
				public void onStart() {
					super.onStart();
				}
			});
		} else {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			PromptManager.showToastCentre(context, "当前无网络");
		}
	}

	/**
	 * 处理数据
	 *
	 * @param json 数据
	 */
	public void processData(final String json) {

	}

	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
	                     RequestCallBack<String> callback) {

		HttpUtils util = new HttpUtils();

		// A null params is replaced with an empty RequestParams, and every call creates a new
		// HttpUtils.
		util.send(method, url, params != null ? params : new RequestParams(), callback);

	}

	@Override
	public void onClick(View v) {

	}

	public abstract void initView();

	public abstract void initData();

	public abstract void setListener();
}
