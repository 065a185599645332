/*
 * Base for pager pages that show letter data in a pull-to-refresh list and load JSON from the
 * shared public endpoint. Unlike the other pager bases in this package, the constructor runs
 * initView, then initData, then setListener, so data loading can start before listeners exist.
 * getData posts a signed form request via loadData and passes any non-null body to processData.
 * The callbacks hide progress on an empty, failed or offline request and finish list refreshes on
 * failure.
 */
package com.galrolin.huax.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.bean.LetterBean;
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

public abstract class BaseLetterPager implements View.OnClickListener {

	public PullToRefreshListView listView;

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
	 * 信件数据
	 */
	public LetterBean detailBean;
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
	 * initView, initData and setListener all run before manager is assigned and see it as null.
	 * context must be a MainActivity, or the cast throws ClassCastException.
	 */
	public BaseLetterPager(Context context, String param) {
		this.context = context;
		this.param = param;
		initView();
		initData();
		setListener();
		manager = ((MainActivity) context).getSupportFragmentManager();
	}

	/**
	 * This constructor keeps the given LetterBean in detailBean and leaves param null.
	 */
	public BaseLetterPager(Context context, LetterBean detailBean) {
		this.context = context;
		this.detailBean = detailBean;
		initView();
		initData();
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
		// Offline calls send nothing: progress is hidden and a centred toast is shown.
		if (NetUtil.checkNet(context)) {
			RequestProto proto = new RequestProto();
			proto.setMethod(method);
			proto.setValue(param);
			RequestParams params = new RequestParams();
			// Every RequestProto value is posted as a form body field, along with the fixed place
			// and the version name.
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
					// The body is kept in jsonResult. When it is null, processData is not called
					// and only progress is hidden.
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
					// listView is used without a null check, so initView has to set it before any
					// request fails.
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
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

		// Null params fall back to an empty RequestParams, and a new HttpUtils is made for each
		// call.
		util.send(method, url, params != null ? params : new RequestParams(), callback);

	}

	@Override
	public void onClick(View v) {

	}

	public abstract void initView();

	public abstract void initData();

	public abstract void setListener();
}
