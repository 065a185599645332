/*
 * Shows the current user's investment records in a pull-to-refresh list, where the record kind is
 * the param string ("hk", "tb" or "jq") given to the base pager. initView builds the list and
 * calls initData, which sends the first myInvestRequestHandler request. Every reply comes back
 * through processData, which dispatches on the reply's method name, fills the shared items list,
 * and creates or refreshes the adapter for that kind. Pull-down reloads the first page and pull-up
 * appends the next one. Adapters post a row position to the inner handler, which for loanInfoType
 * "0" fetches the loan and, when the reply arrives, opens a detail dialog.
 */
package com.galrolin.huax.fragment.investrecord;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MyInvestHKAdapter;
import com.galrolin.huax.adapter.MyInvestJQAdapter;
import com.galrolin.huax.adapter.MyInvestTBAdapter;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.MyInvestBean;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.DateUtils;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnPager extends BaseInvestPager {
	/**
	 * Created on the first successful list reply, with its class chosen by param; later replies
	 * only notify it.
	 */
	private BaseAdapter adapter;
	/**
	 * Page number for list requests; pull-down resets it to 1, pull-up adds one, and a failed
	 * pull-up takes that step back.
	 */
	int curPage = 1;
	String jsonValue;
	/**
	 * True when the pending list reply should replace items, false when it should be appended to
	 * them.
	 */
	boolean isRefresh;
	/**
	 * Row position of the item whose loan lookup is pending; processData reads it back when the
	 * loan reply arrives.
	 */
	int pos;
	/**
	 * Backing list handed to the adapter, so changes made here appear after notifyDataSetChanged.
	 */
	List<com.galrolin.huax.bean.MyInvestBean.InvestItem> items;
	/**
	 * Filled by ViewUtils.inject in initView and then used as the list's empty view.
	 */
	@ViewInject(R.id.tv_empty)
	private TextView empty;
	private TextView tv_name;
	private TextView tv_moneynum;
	private TextView tv_ratenum;
	private TextView tv_deadlinenum;
	private TextView tv_pop;
	private ProgressBar progressBar;
	private Handler investRecordHandler;
	/**
	 * Static, so list replies from every instance of this pager add to the same count; the loading
	 * dialog closes when the count reaches 3.
	 */
	private static int reqauestNum = 0;

	public ReturnPager(Context context, String param, Handler handler) {
		super(context, param);
		this.investRecordHandler = handler;
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_return, null);
		ViewUtils.inject(this, view);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.listview_return);
		// The ListView shows this view whenever the adapter has no rows.
		listView.getRefreshableView().setEmptyView(empty);
		listView.setPullLoadEnabled(true);
		// Next pages load only on an explicit pull-up, not when scrolling reaches the end.
		listView.setScrollLoadEnabled(false);
		items = new ArrayList<MyInvestBean.InvestItem>();
		listView.setLastUpdatedLabel(CommonUtil.getStringDate());
		initData();
	}

	@Override
	public void initData() {
		method = "myInvestRequestHandler";
		// The first request asks for page '0' with 20 records for the current user and record
		// kind.
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','op':'" + param + "','curPage':'0" + "','size':20,}";
		// Marks the coming reply as a full load, so processData replaces items instead of
		// appending.
		isRefresh = true;
		getData(method, jsonValue);
		Log.i("=====",param);
		// Only the "hk" pager resets the shared counter and shows the dialog, so the dialog stays
		// up until three list replies from any pager have been counted.
		if ("hk".equals(param)) {
			reqauestNum = 0;
			PromptManager.showProgressDialog(context, "正在加载...");
		}
	}

	@Override
	public void processData(String json) {
		ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
		System.out.println(json);
		// Both kinds of request this pager sends reply here, and the method name echoed in the
		// reply tells them apart.
		if ("loanIdFindRequestHandler".equals(proto.getMethod())) {
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				System.out.println(result);
				// json2Bean must be set before showLoanDialog runs, because initDialog reads the
				// loan money from it.
				json2Bean = GsonUtils.json2Bean(result,
						ProjectDetailBean.class);
				showLoanDialog((MyInvestBean.InvestItem) listView
						.getRefreshableView().getItemAtPosition(pos));
			} else {
				System.out.println(proto.getResultMsg());
			}

		} else if ("myInvestRequestHandler".equals(proto.getMethod())) {
			// Counted on every list reply, whether it succeeds or fails, so the loading dialog can
			// close after three.
			reqauestNum++;
			if ("SUCCESS".equals(proto.getResultCode())) {
				String result = proto.getResult();
				if (null != result) {
					MyInvestBean bean = GsonUtils.json2Bean(result,
							MyInvestBean.class);
					// An unparsable result closes the loading dialog and returns before the list
					// or the adapter is touched.
					if (bean == null) {
						PromptManager.closeProgressDialog();
						return;
					}
					sendInvestRecordhandler(bean);
					// A first load or pull-down replaces the list, while a pull-up adds the new
					// page after the rows already shown.
					if (isRefresh) {
						items.clear();
						items.addAll(bean.data);
					} else {
						items.addAll(bean.data);
					}
					setAdapter();
				} else {
					// A successful reply with no result body marks the end of the data, so later
					// pull-ups load nothing more.
					listView.setHasMoreData(false);
				}
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			} else {
				// A failed pull-up undoes its page increment, so the next pull-up asks for the
				// same page again.
				if (!isRefresh) {
					curPage--;
				}
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		}

		// Checked after every reply, loan lookups included, but only list replies raise the count.
		if (reqauestNum == 3) {
			PromptManager.closeProgressDialog();
		}
	}

	private void setAdapter() {
		if (adapter == null) {

			if ("hk".equals(param)) {
				adapter = new MyInvestHKAdapter(context, items, param,manager,handler);
			} else if ("tb".equals(param)) {
				adapter = new MyInvestTBAdapter(context, items, param,manager,handler);
			} else if ("jq".equals(param)) {
				adapter = new MyInvestJQAdapter(context, items, param,manager,handler);
			}
			listView.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports the record total for this kind to the owning screen as what=1, with a map holding
	 * "param" and "num"; for example, maxSize 35 on the "hk" pager sends
	 * {"param":"hk","num":"35"}.
	 */
	private void sendInvestRecordhandler(MyInvestBean bean) {
		if (investRecordHandler != null) {
			Message msg = new Message();
			Map<String, String> map = new HashMap<String, String>();
			map.put("param", param);
			map.put("num", bean.maxSize + "");
			msg.what = 1;
			msg.obj = map;
			investRecordHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int pos = (Integer) msg.obj;
				MyInvestBean.InvestItem item = items.get(pos);
				// Only items with loanInfoType "0" fetch loan details; any other value is ignored.
				if("0".equals(item.loanInfoType)){
					laonMoney(item);
					ReturnPager.this.pos = pos;
				}
				break;

			default:
				break;
			}
		};
	};
	private ProjectDetailBean json2Bean;

	/**
	 * Asks for the loan with the item's id, together with its loan and invests objects;
	 * processData handles the reply under loanIdFindRequestHandler.
	 */
	public void laonMoney(MyInvestBean.InvestItem item) {
		String jsonValue = "{'loanId':'" + item.loanId
				+ "','objName':'loan,invests'}";
		getData("loanIdFindRequestHandler", jsonValue);
	}

	@Override
	public void setListener() {
		// Tapping a row opens the repayment dialog straight from that row's own data, but only on
		// the "hk" pager and only for loanInfoType "0".
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						MyInvestBean.InvestItem item = (MyInvestBean.InvestItem) listView
								.getRefreshableView().getItemAtPosition(pos);
						if ("0".equals(item.loanInfoType)) {
							if ("hk".equals(param)) {
								showInvestHKDialog(item);
							}
						}
					}
				});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1, and the reply will replace items.
				isRefresh = true;
				curPage = 1;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser()
						.getId() + "','op':'" + param + "','curPage':"
						+ curPage + ",'size':20}";
				getData(method, jsonValue);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances the page before sending; if the request fails, processData
				// moves it back.
				isRefresh = false;
				curPage++;
				jsonValue = "{'userId':'" + App.getInstance().getCurUser()
						.getId() + "','op':'" + param + "','curPage':"
						+ curPage + ",'size':20}";
				System.out.println(jsonValue);
				getData(method, jsonValue);
			}
		});
	}

	/**
	 * Combines the list item with the loan fetched into json2Bean; tapping the detail area cancels
	 * the dialog.
	 */
	private void showLoanDialog(MyInvestBean.InvestItem item) {
		View contentView = View.inflate(context, R.layout.jl_dialog_invest,
				null);
		View detailView = contentView.findViewById(R.id.ll_dialog_view);
		initDialog(detailView, item);

		final Dialog dialog = new AlertDialog.Builder(context).create();
		// The content view is set after show so that it replaces the layout AlertDialog installs
		// when it is first shown.
		dialog.show();
		dialog.setContentView(contentView);
		detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	private void initDialog(View view, MyInvestBean.InvestItem item) {
		tv_name = (TextView) view.findViewById(R.id.tv_detail_name);
		tv_name.setText(item.loanName);
		tv_moneynum = (TextView) view.findViewById(R.id.tv_detail_moneynum);
		// Loan money comes from the fetched loan, while the other fields come from the list item.
		tv_moneynum.setText(json2Bean.loan.loanMoney + "元");
		tv_ratenum = (TextView) view.findViewById(R.id.tv_detail_ratenum);
		tv_ratenum.setText(item.ratePercent + "%");
		tv_deadlinenum = (TextView) view.findViewById(R.id.tv_detail_deadlinenum);
		tv_pop = (TextView) view.findViewById(R.id.tv_detail_pop);
		tv_pop.setText(item.jd + "%");
		progressBar = (ProgressBar) view.findViewById(R.id.pb_detail_progress);
		// The bar takes only the integer part of jd, so 45.6 shows as 45 on the bar and as 45.6%
		// in the text.
		progressBar.setProgress((int) item.jd);
	}

	/**
	 * Uses the same dialog pattern as showLoanDialog, filled by initInvestTBDialog from the item's
	 * own fields, with no network reply needed.
	 */
	private void showInvestTBDialog(MyInvestBean.InvestItem item) {
		View contentView = View.inflate(context, R.layout.jl_dialog_invest_tb,
				null);
		View detailView = contentView.findViewById(R.id.ll_dialog_view);
		initInvestTBDialog(detailView, item);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(contentView);
		detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Amounts are formatted by NumberUtil.displayWithComma with the "0.00" pattern; the other
	 * fields are shown as received.
	 */
	private void initInvestTBDialog(View view, MyInvestBean.InvestItem item) {
		TextView mTextView;
		mTextView = (TextView) view.findViewById(R.id.tv_detail_loanname);
		mTextView.setText(item.loanName);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_rate);
		mTextView.setText(item.ratePercent + "%");
		mTextView = (TextView) view.findViewById(R.id.tv_detail_qs);
		mTextView.setText(item.qs);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_time);
		mTextView.setText(item.time);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_investMoney);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.investMoney), "0.00"));
		mTextView = (TextView) view.findViewById(R.id.tv_detail_remainTime);
		mTextView.setText(item.remainTime);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_jd);
		mTextView.setText(item.jd + "%");
	}

	/**
	 * Called from row clicks on the "hk" pager; unlike showLoanDialog, it needs no network reply.
	 */
	final void showInvestHKDialog(MyInvestBean.InvestItem item) {
		View contentView = View.inflate(context, R.layout.jl_dialog_invest_hk,
				null);
		View detailView = contentView.findViewById(R.id.ll_dialog_view);
		initInvestHKDialog(detailView, item);

		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(contentView);
		detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Reads item.repayRoadmap for the unpaid amount and the next repayment, so the item must carry
	 * a repayment roadmap.
	 */
	private void initInvestHKDialog(View view, MyInvestBean.InvestItem item) {
		TextView mTextView;
		mTextView = (TextView) view.findViewById(R.id.tv_detail_loanname);
		mTextView.setText(item.loanName);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_rate);
		mTextView.setText(item.ratePercent + "%");
		mTextView = (TextView) view.findViewById(R.id.tv_detail_qs);
		mTextView.setText(item.qs);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_time);
		mTextView.setText(item.time);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_investMoney);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.investMoney), "0.00"));
		mTextView = (TextView) view.findViewById(R.id.tv_detail_unPaidMoney);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.repayRoadmap.unPaidMoney), "0.00"));
		mTextView = (TextView) view.findViewById(R.id.tv_detail_nextRepayDate);
		// The next repayment date goes through DateUtils.formatTimeYear rather than being shown as
		// received.
		mTextView.setText(DateUtils.formatTimeYear(item.repayRoadmap.nextRepayDate));
		mTextView = (TextView) view
				.findViewById(R.id.tv_detail_nextRepayMoney);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.repayRoadmap.nextRepayMoney), "0.00"));
	}

	/**
	 * Uses the same dialog pattern for "jq" records, filled by initInvestJQDialog.
	 */
	private void showInvestJQDialog(MyInvestBean.InvestItem item) {
		View contentView = View.inflate(context, R.layout.jl_dialog_invest_jq,
				null);
		View detailView = contentView.findViewById(R.id.ll_dialog_view);
		initInvestJQDialog(detailView, item);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(contentView);
		detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Paid principal and paid interest come from item.repayRoadmap, and the completion time comes
	 * from the item itself.
	 */
	private void initInvestJQDialog(View view, MyInvestBean.InvestItem item) {
		TextView mTextView;
		mTextView = (TextView) view.findViewById(R.id.tv_detail_loanname);
		mTextView.setText(item.loanName);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_rate);
		mTextView.setText(item.ratePercent + "%");
		mTextView = (TextView) view.findViewById(R.id.tv_detail_qs);
		mTextView.setText(item.qs);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_time);
		mTextView.setText(item.time);
		mTextView = (TextView) view.findViewById(R.id.tv_detail_investMoney);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.investMoney), "0.00"));
		mTextView = (TextView) view.findViewById(R.id.tv_detail_paidMoney);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.repayRoadmap.paidMoney), "0.00"));
		mTextView = (TextView) view.findViewById(R.id.tv_detail_completeTime);
		mTextView.setText(DateUtils.formatTimeYear(item.completeTime));
		mTextView = (TextView) view.findViewById(R.id.tv_detail_paidInterest);
		mTextView.setText(NumberUtil.displayWithComma(
				Double.valueOf(item.repayRoadmap.paidInterest), "0.00"));
	}
}
