/*
 * Base for screens built as plain views rather than fragments: the constructor builds the view
 * through subclass hooks, and getData posts a signed request to one shared endpoint and hands the
 * text reply to processData. Subclasses override processData to read and show the reply, while the
 * failure and offline paths handle prompts themselves. The context must be a MainActivity, since
 * the constructor casts it to reach the fragment manager.
 */
package com.galrolin.huax.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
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

public abstract class BasePager implements View.OnClickListener {
	public boolean isLoaded;
	public Context context;
	public View view;
	public String jsonResult;
	public TextView title;
	public ImageButton buttonLeft;
    public FragmentManager manager;
	/**
	 * The hooks run as initView, setListener, changeTitle, and only then is manager set, so
	 * manager is still null inside them. initData is not called here. A context that is not a
	 * MainActivity makes the cast throw ClassCastException.
	 */
	public BasePager(Context context) {
		this.context = context;
        initView();
        setListener();
        changeTitle();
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
            // Every request carries the same seven form fields: method and value come from the
            // caller, deviceId, requestId and sign are read back from the request object, and
            // place and version describe the client.
            RequestParams params = new RequestParams();
            params.addBodyParameter("method", request.getMethod());
            params.addBodyParameter("deviceId", request.getDeviceId());
            params.addBodyParameter("requestId", request.getRequestId());
            params.addBodyParameter("sign", request.getSign());
            params.addBodyParameter("value", request.getValue());
            params.addBodyParameter("place", "android");
            params.addBodyParameter("version", Constants.getVersionName(context));
            // HttpUtils.send is asynchronous, so getData returns before any reply and jsonResult
            // keeps the previous reply until onSuccess runs.
            loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // The exception code and message only go to standard output; the user sees
                    // just the busy toast.
                    PromptManager.closeProgressDialog();
                    PromptManager.showToast(context, "服务繁忙,请稍后重试");
                    System.out.println(arg0.getExceptionCode());
                    System.out.println(arg1);

                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    jsonResult = arg0.result;
                    // A null body is dropped silently: processData is not called.
                    if (jsonResult != null) {
                        processData(jsonResult);
                    }
                }
            });
        } else {
            // The progress dialog closes on every offline call. The offline toast shows only while
            // App.hasNetwork is false. Setting it to true keeps later offline calls silent until it
            // is set back to false.
            PromptManager.closeProgressDialog();
            if (!App.hasNetwork) {
                PromptManager.showToast(context, "网络不给力");
                App.hasNetwork = true;
            }
        }
    }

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

	public abstract void changeTitle();

	public abstract void initView();

	public abstract void initData();

	public abstract void setListener();
}
