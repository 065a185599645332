package com.galrolin.huax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.bean.Version;
import com.galrolin.huax.net.AsyncResponsehandler;
import com.galrolin.huax.net.HttpUtil;
import com.galrolin.huax.net.LoadDatahandler;
import com.galrolin.huax.net.protocal.RequestProto;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The request protocol: sign, 3DES value and reply envelope, over the app's two request paths. */
public class ProtocolTest extends AppTestBase {

	/** A screen of the app's own kind that keeps every reply its requests get. */
	public static class Probe extends BaseFragment {
		final List<ResponseProto> replies = new ArrayList<ResponseProto>();

		@Override
		public View initView(LayoutInflater inflater) {
			return new FrameLayout(context);
		}

		@Override
		public void initData() {
		}

		@Override
		public void processData(String result) {
			replies.add(GsonUtils.json2Bean(result, ResponseProto.class));
		}
	}

	private Probe probe() {
		launchMain();
		Probe probe = new Probe();
		main.getSupportFragmentManager().beginTransaction().add(probe, "PROBE").commit();
		main.getSupportFragmentManager().executePendingTransactions();
		return probe;
	}

	private ResponseProto reply(Probe probe, int n) {
		waitUntil("reply " + n, () -> probe.replies.size() >= n);
		return probe.replies.get(n - 1);
	}

	@Test
	public void aSignedEncryptedRequestIsAnsweredInTheEnvelopeAndAnUnknownMethodIsRefused() {
		Probe probe = probe();
		probe.getData("loginRequestHandler", "{'username':'zhangsan01','password':'abc12345'}");
		ResponseProto login = reply(probe, 1);
		assertEquals("loginRequestHandler", login.getMethod());
		assertEquals("SUCCESS", login.getResultCode());
		assertEquals("13800138000", GsonUtils.json2Bean(login.getResult(), User.class).getMobileNumber());

		probe.getData("loginRequestHandler", "{'username':'zhangsan01','password':'wrong123'}");
		assertEquals("PASSWORD_ERROR", reply(probe, 2).getResultCode());

		probe.getData("noSuchRequestHandler", "{}");
		ResponseProto unknown = reply(probe, 3);
		assertEquals("METHOD_NOT_FIND", unknown.getResultCode());
		assertNull(unknown.getResult());
	}

	@Test
	public void aValueChangedAfterSigningIsRefused() {
		probe();
		RequestProto proto = new RequestProto();
		proto.setMethod("versionRequestHandler");
		proto.setValue("{}");
		String sign = proto.getSign();
		proto.setValue("{'userId':'1'}");
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", proto.getMethod());
		params.addBodyParameter("deviceId", proto.getDeviceId());
		params.addBodyParameter("requestId", proto.getRequestId());
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("value", proto.getValue());
		List<String> bodies = new ArrayList<String>();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				bodies.add(info.result);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				bodies.add(msg);
			}
		});
		waitUntil("reply", () -> !bodies.isEmpty());
		assertEquals("SIGN_ERROR", GsonUtils.json2Bean(bodies.get(0), ResponseProto.class).getResultCode());
	}

	@Test
	public void theAsyncHttpPathSignsAndEncryptsTheSameWay() {
		launchMain();
		List<String> bodies = new ArrayList<String>();
		HttpUtil.post(main, "versionRequestHandler", "{}", new AsyncResponsehandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String body) {
				bodies.add(body);
			}

			@Override
			public void onFailure(int code, String body) {
				bodies.add(body);
			}
		}));
		waitUntil("reply", () -> !bodies.isEmpty());
		ResponseProto reply = GsonUtils.json2Bean(bodies.get(0), ResponseProto.class);
		assertEquals("SUCCESS", reply.getResultCode());
		assertEquals("1.0", GsonUtils.json2Bean(reply.getResult(), Version.class).version);
	}
}
