/*
 * Base for the app's fragments. It takes the hosting MainActivity and its fragment manager in
 * onCreate, builds the root view through the subclass's initView in onCreateView, and runs
 * initData once the activity is created. Its getData posts a signed form request with a 30-second
 * connection timeout to the shared endpoint and passes any non-null body to processData. A failure
 * or a missing network hides the progress view and ends pending list refreshes. The root view
 * consumes touches, and setMenuVisibility shows or hides it.
 */
package com.galrolin.huax.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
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

public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	public View view;
	public PullToRefreshListView listView;
	public TextView title;
	public ImageButton buttonLeft;
	/**
	 * 从数据回来的jsonresult
	 */
	public String jsonResult;
	public Context context;

	public boolean isLoaded;

	public View progress;

	public FragmentManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both context and manager come from getActivity, so the fragment must be attached to a
		// MainActivity; any other host throws ClassCastException here.
		context = getActivity();
		manager = ((MainActivity) context).getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = initView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs after onCreateView, so the view and any fields set in initView are
		// available to it.
		initData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Because onTouch returns true, touches that reach the root view are consumed here rather
		// than passed on to views behind the fragment.
		view.setOnTouchListener(this);
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * 加载数据
	 *
	 * @param method 加载数据的方法
	 * @param param  参数值
	 */
	public void getData(final String method, String param) {
		if (NetUtil.checkNet(context)) {
			RequestProto proto = new RequestProto();
			// The 30000 given to HttpUtils is a connection timeout in milliseconds, so a stalled
			// connect fails after 30 seconds.
			HttpUtils utils = new HttpUtils(30000);
			proto.setMethod(method);
			proto.setValue(param);
			RequestParams params = new RequestParams();
			params.addBodyParameter("method", proto.getMethod());
			params.addBodyParameter("deviceId", proto.getDeviceId());
			params.addBodyParameter("requestId", proto.getRequestId());
			params.addBodyParameter("sign", proto.getSign());
			params.addBodyParameter("value", proto.getValue());
			params.addBodyParameter("place", "android");
			params.addBodyParameter("version", Constants.getVersionName
					(context));

			utils.send(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					jsonResult = responseInfo.result;
					String s = responseInfo.reasonPhrase;
					System.out.println("aaaa");
					// A null body skips processData and only hides the progress view.
					if (jsonResult != null) {
						processData(jsonResult);
					} else {
						// 如果数据为空，隐藏等待的进度条
						if (progress != null) {
							progress.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					System.out.println(e);
					System.out.println(s);
					System.out.println(e.getMessage());
					System.out.println(e.getExceptionCode());
					System.out.println(e.getLocalizedMessage());
					System.out.println(e.getStackTrace());
					System.out.println(e.getCause());
					// 如果加载数据失败，隐藏等待的进度条
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}
					// listView is null-checked here, so fragments without a list can still call
					// getData.
					if (listView != null) {
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					}
				}
			});
		} else {
			// 如果无网络，隐藏等待的进度条
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			// The toast appears only while hasNetwork is false, and then the flag is set to true.
			// Repeated offline calls therefore show only the showNoNetWork prompt until hasNetwork
			// is set back to false.
			if (!App.getInstance().hasNetwork) {
				PromptManager.showToast(context, "网络不给力");
				App.getInstance().hasNetwork = true;
			}
			PromptManager.showNoNetWork(context);
		}
	}

	/**
	 * 处理数据
	 *
	 * @param result json字符串
	 */
	public void processData(String result) {

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before onCreateView and after the view is destroyed. INVISIBLE keeps the
		// view's layout space, unlike GONE.
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
