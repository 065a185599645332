/*
 * Base for list screens that share one request flow: a constructor stores either a string
 * parameter or a LetterBean and builds the view through initView, initData and setListener.
 * getData posts a signed request and passes the reply to processData. Unlike BasePager, failures
 * reset the progress view and the pull-to-refresh list instead of showing a toast, and the offline
 * toast appears on every offline call. A subclass must assign listView before any request can
 * fail.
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

public abstract class BaseSignPager implements View.OnClickListener {

	public Context context;

	public View view;
	public String jsonResult;
    public String param;
    public View progress;
    public PullToRefreshListView listView;
    public FragmentManager manager;
    public LetterBean detailBean;
    public String method;

	/**
	 * The hooks run as initView, initData, setListener, all before manager is set, so manager is
	 * null inside them and detailBean stays null on this path. A context that is not a
	 * MainActivity makes the cast throw ClassCastException.
	 */
	public BaseSignPager(Context context, String param) {
		this.context = context;
        this.param = param;

		initView();
        initData();
        setListener();
        manager = ((MainActivity) context).getSupportFragmentManager();
	}

    /**
     * Same hook order as the string constructor, but here param stays null and detailBean holds
     * the given bean.
     */
    public BaseSignPager(Context context, LetterBean detailBean) {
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
     * 请求接口
     * @param methodString
     * @param value
     */
    public void getData(final String methodString, String value) {
        // 判断网络
        if (NetUtil.checkNet(context)) {
            // 请求网络
            RequestProto request = new RequestProto();
            request.setMethod(methodString);
            request.setValue(value);
            RequestParams params = new RequestParams();
            params.addBodyParameter("method", request.getMethod());
            params.addBodyParameter("deviceId", request.getDeviceId());
            params.addBodyParameter("requestId", request.getRequestId());
            params.addBodyParameter("sign", request.getSign());
            params.addBodyParameter("value", request.getValue());
            params.addBodyParameter("place", "android");
            params.addBodyParameter("version", Constants.getVersionName(context));
            // Send is asynchronous, so jsonResult and the list state change only after this method
            // has returned.
            loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    // listView is used without a null check, so it must already be assigned. Both
                    // refresh directions are completed whichever one started the load.
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    jsonResult = arg0.result;
                    if (jsonResult != null) {
                        processData(jsonResult);
                    } else {
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Offline, progress is hidden and the centred toast shows every time; no flag silences
            // repeats, and the list refresh state is not reset.
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            PromptManager.showToastCentre(context, "当前无网络");
        }
    }

    /**
     * Empty by default; subclasses override it to handle the raw reply of a successful request.
     */
    public void processData(String result) {

    }

    /**
     * A new HttpUtils is made per call, and null params become an empty RequestParams.
     */
    public void loadData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        if (params == null)
            params = new RequestParams();
        httpUtils.send(httpMethod, url, params, callBack);
    }

	@Override
	public void onClick(View v) {
		
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void setListener();
}
