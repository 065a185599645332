package com.galrolin.huax.net;

import android.content.Context;

import com.galrolin.huax.net.protocal.RequestProto;
import com.galrolin.huax.utils.XYApi;
import com.loopj.android.a.a_2;
import com.loopj.android.a.ak;
import com.loopj.android.a.g;

public class HttpUtil {
	private static a_2 client = new a_2();
	static{
		//设置时间
		client.b(2000000000);
	}
	public static void post(Context context,String method,String value,g response){
		boolean result = NetUtil.checkNet(context);
		if(result){
			RequestProto proto  = new RequestProto();
			proto.setMethod(method);//设置方法协议
			proto.setValue(value);
		
			ak params = new ak();
			//设置请求参数
			params.a("method", proto.getMethod());
			params.a("deviceId", proto.getDeviceId());
			params.a("requestId", proto.getRequestId());
			params.a("sign", proto.getSign());
			params.a("value", proto.getValue());
			client.c(XYApi.PUBLIC_URL, params, response);
		}
		
	}
	public static void get(Context context,String method,String value, g response){
		boolean result = NetUtil.checkNet(context);
		if(result){
			RequestProto proto  = new RequestProto();
			proto.setMethod(method);//设置方法协议
			proto.setValue(value);
		
			ak params = new ak();
			//设置请求参数
			params.a("method", proto.getMethod());
			params.a("deviceId", proto.getDeviceId());
			params.a("requestId", proto.getRequestId());
			params.a("sign", proto.getSign());
			params.a("value", proto.getValue());
			client.b(XYApi.PUBLIC_URL, params, response);
		}
		
	}	
	
}
