/*
 * Shows a project's investment records in a ListView with a header row. initView inflates the list
 * layout and a separate header layout, binds the annotated views, and calls initData. initData
 * takes the record list from detailBean, or an empty list when the bean has none, adds the header
 * once, and binds a RecordListAdapter, with tv_empty as the empty view. setListener registers
 * nothing.
 */
package com.galrolin.huax.fragment.moredetail;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.adapter.RecordListAdapter;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录页
 * 
 */
public class InvestRecordPager extends BaseInvestPager {

	@ViewInject(R.id.listview_investrecord)
	private ListView listView;
	@ViewInject(R.id.tv_empty)
	private TextView empty;

	private View topView;

	private List<ProjectDetailBean.InvestRecordItem> invests;
	private RecordListAdapter adapter;

	public InvestRecordPager(Context context, ProjectDetailBean detailBean) {
		super(context, detailBean);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_investrecord, null);
		// Only view is injected, so the header's children are not bound to any field.
		topView = View.inflate(context, R.layout.ji_investrecord_top, null);
		ViewUtils.inject(this, view);
		initData();
	}

	@Override
	public void initData() {
		if (detailBean != null && detailBean.invests != null) {
			Log.i("size:", detailBean.invests.size() + "");
		}
		// When detailBean is null, invests keeps its previous value, which is null on the first
		// call, and that value reaches the adapter.
		if (detailBean != null) {
			if (detailBean.invests == null) {
				invests = new ArrayList<ProjectDetailBean.InvestRecordItem>();
			} else {
				invests = detailBean.invests;
			}
		}
		// The header count check lets initData run more than once without stacking a second
		// header.
		if (listView.getHeaderViewsCount() < 1) {
			listView.addHeaderView(topView);
		}
		adapter = new RecordListAdapter(invests, context);
		listView.setAdapter(adapter);
		listView.setEmptyView(empty);
	}

	@Override
	public void setListener() {

	}

}
