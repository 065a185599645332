/*
 * Shows the repayment schedule of one investment. initData sends the investment id from the
 * arguments as a named request and opens a progress dialog. processData turns the reply's result
 * into a list of InvestRepayBean and shows it through RepaymentScheduleAdapter. The back button
 * pops the back stack.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.RepaymentScheduleAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.InvestRepayBean;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RepaymentScheduleFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	private ListView listView;
	private TextView emptyView;
	private List<InvestRepayBean> investRepays = new ArrayList<InvestRepayBean>();
	private RepaymentScheduleAdapter adapter;

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		String investId = bundle.getString("investId");
		JsonObject json = new JsonObject();
		// String.valueOf turns a missing investId into the text "null" rather than throwing.
		json.addProperty("investId", String.valueOf(investId));
		String param = json.toString();
		getData("InvestRepayRequestHandler", param);
		// Closed in processData once any reply arrives.
		PromptManager.showProgressDialog(context,"正在加载...");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_repayment_schedule, null);
		ViewUtils.inject(this, view);
		emptyView = (TextView) view
				.findViewById(R.id.tv_repayment_schedule_empty);
		listView = (ListView) view
				.findViewById(R.id.listview_repayment_schedule);
		// The empty text shows whenever the list has no adapter or an empty one, including before
		// the reply arrives.
		listView.setEmptyView(emptyView);
		initTitle();
		return view;
	}

	@Override
	public void processData(String result) {
		ResponseProto proto = GsonUtils.json2Bean(result, ResponseProto.class);
		String resultMsg = proto.getResultMsg();
		if ("InvestRepayRequestHandler".equals(proto.getMethod())) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				Gson gson = new Gson();
				// The anonymous TypeToken subclass captures the generic list type, so Gson builds
				// InvestRepayBean elements rather than untyped maps.
				Type type = new TypeToken<List<InvestRepayBean>>() {
				}.getType();
				// Replaces the list with a new one rather than filling the existing instance; a
				// fresh adapter is built on each successful reply.
				investRepays = gson.fromJson(proto.getResult(), type);
				adapter = new RepaymentScheduleAdapter(context, investRepays);
				listView.setAdapter(adapter);
			} else {
				PromptManager.showToastCentre(context, proto.getResultMsg());
			}
		}
		// Closed whatever the method or result code, so the dialog never outlives the first reply.
		PromptManager.closeProgressDialog();
	}

	private void initTitle() {
		title.setText("还款计划");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;

		default:
			break;
		}
	}
}
