/*
 * Sends a method name and value to the single XYApi.PUBLIC_URL endpoint. post and get both build a
 * RequestProto and copy its method, deviceId, requestId, sign and encrypted value into the request
 * parameters. When NetUtil.checkNet reports no network, nothing is sent and the response handler
 * never gets any callback.
 */
package com.galrolin.huax.net;

import android.content.Context;

import com.galrolin.huax.net.protocal.RequestProto;
import com.galrolin.huax.utils.XYApi;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpUtil {
	/**
	 * One static client is shared by every request. The static block below sets its timeout once,
	 * when the class loads.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static{
		//设置时间
		client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
	}
	public static void post(Context context,String method,String value,AsyncHttpResponseHandler response){
		boolean result = NetUtil.checkNet(context);
		if(result){
			RequestProto proto  = new RequestProto();
			proto.setMethod(method);//设置方法协议
			// setValue stores the encrypted form. It and setMethod must come before getSign, since
			// the signature hashes both.
			proto.setValue(value);
		
			RequestParams params = new RequestParams();
			//设置请求参数
			params.put("method", proto.getMethod());
			params.put("deviceId", proto.getDeviceId());
			// getRequestId caches its random id, so the id sent here matches the one that getSign
			// hashes on the next line.
			params.put("requestId", proto.getRequestId());
			params.put("sign", proto.getSign());
			params.put("value", proto.getValue());
			client.post(XYApi.PUBLIC_URL, params, response);
		}
		
	}
	public static void get(Context context,String method,String value, AsyncHttpResponseHandler response){
		boolean result = NetUtil.checkNet(context);
		if(result){
			RequestProto proto  = new RequestProto();
			proto.setMethod(method);//设置方法协议
			proto.setValue(value);
		
			RequestParams params = new RequestParams();
			//设置请求参数
			params.put("method", proto.getMethod());
			params.put("deviceId", proto.getDeviceId());
			params.put("requestId", proto.getRequestId());
			params.put("sign", proto.getSign());
			params.put("value", proto.getValue());
			client.get(XYApi.PUBLIC_URL, params, response);
		}
		
	}	
	
}
