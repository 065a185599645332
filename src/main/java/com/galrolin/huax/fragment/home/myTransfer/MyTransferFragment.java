/*
 * Shows the current user's debt transfers in four categories (purchased, can-transfer,
 * transfering, turned-out) in one pull-to-refresh list, switched by four top buttons. A button tap
 * or a pull sets the type field and page, getTransfer sends a JSON request through getData, and
 * processData, the override that receives the response, dispatches on the response's method name.
 * For list data, setListView parses the result into one of two shared lists and binds the adapter
 * for the current type. The handler takes messages from the adapters it is passed to, sending a
 * cancel request or switching to the transfering tab.
 */
package com.galrolin.huax.fragment.home.myTransfer;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrolin.huax.App;
import com.galrolin.huax.GlobalParams;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MyTransferCantransferAdapter;
import com.galrolin.huax.adapter.MyTransferPurchasedAdapter;
import com.galrolin.huax.adapter.MyTransferTransferingAdapter;
import com.galrolin.huax.adapter.MyTransferTurnedoutAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.IndexMyTransferApply;
import com.galrolin.huax.bean.IndexMyTransferInvest;
import com.galrolin.huax.bean.IndexProjectInvest;
import com.galrolin.huax.bean.MyTransferApply;
import com.galrolin.huax.bean.MyTransferInvest;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyTransferFragment
 * @Description: 管理我的债权转让，分为4类：已购买，可转出，转入中，已转出
 * 
 */
public class MyTransferFragment extends BaseFragment {
	
	/** 标题-返回按钮 */
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	
	/** 标题 */
	@ViewInject(R.id.txt_title)
	private TextView title;
	
	/** 我的债权--[已购买]按钮 */
	@ViewInject(R.id.ib_sort_yzr)
	private TextView sort_yzr;
	
	/** 我的债权--[可转出]按钮 */
	@ViewInject(R.id.ib_sort_kzc)
	private TextView sort_kzc;
	
	/** 我的债权--[转让中]按钮 */
	@ViewInject(R.id.ib_sort_zrz)
	TextView sort_zrz;
	
	/** 我的债权--[已转出]按钮 */
	@ViewInject(R.id.ib_sort_yzc)
	private TextView sort_yzc;
	
	/** 数据为空时提示的文本框 */
	@ViewInject(R.id.tv_mytransfer_empty)
	private TextView empty;
	
	/** 我的债权 -- 带有上拉加载更多的ListView */
	@ViewInject(R.id.listview_mytransfer)
	private PullToRefreshListView listView;
	
	/** 我的债权页标识，默认打开中为[已购买]行 */
	private String type = "purchased"; 
	
	/** MyTransferFragment页的请求方法，默认为myTransferHandler */
	private String method = "myTransferHandler";
	
	/** 是否刷新的标识，默认为true刷新 */
	boolean isRefresh = true;
	
	/** 默认当前要显示的页，默认为1 */
	int curPage = 1;
	
	/**
	 * Backing list for both the purchased and can-transfer adapters, so clearing or filling it
	 * changes whichever of the two is bound.
	 */
	private List<MyTransferInvest> myTransferInvestList = new ArrayList<MyTransferInvest>();
	
	/**
	 * Backing list shared by the transfering and turned-out adapters, in the same way as the
	 * invest list above.
	 */
	private List<MyTransferApply> myTransferApplyList = new ArrayList<MyTransferApply>();
	
	/**
	 * Each of the four adapters is created on the first response for its type and reused
	 * afterwards.
	 */
	private MyTransferPurchasedAdapter myTransferPurchasedAdapter;
	
	private MyTransferCantransferAdapter myTransferCantransferAdapter;
	
	private MyTransferTransferingAdapter myTransferTransferingAdapter;

	private MyTransferTurnedoutAdapter myTransferTurnedoutAdapter;

	/**
	 * Holds the last parsed response for the two invest categories; only its data list is read.
	 */
	private IndexMyTransferInvest indexMyTransferInvest;
	
	private IndexMyTransferApply indexMyTransferApply;

	private IndexProjectInvest project;
	
	private String jsonValue;
	
	private boolean isref ;
	
	/**
	 * Loads the default category (purchased, page 1) once the view exists.
	 */
	@Override
	public void initData() {
		getTransfer();
	}
	
	/**
	 * Inflates the layout and binds the annotated fields; the empty view is attached to the inner
	 * ListView so it shows when the bound adapter has no rows.
	 */
	@Override
	public View initView(LayoutInflater arg0) {
		view = View.inflate(context, R.layout.jl_mytransfer, null);
		
		// 将view和该类中所有使用注解的属性相互绑定
		ViewUtils.inject(this, view);
		
		// 初始化标题
		initTitle();	
		// Gives each of the four tab buttons an equal share of the screen width.
		initButton();
		
		// ListView的空数据布局
		listView.getRefreshableView().setEmptyView(empty);
		return view;
	}
	/** 
	 * @Description: 初始化按钮大小
	 */
	public void initButton() {
		// Integer division, so on a 1080-pixel-wide screen each tab gets 270 pixels; a remainder
		// of up to 3 pixels is dropped.
		int width = GlobalParams.winWidth / 4;
		
		RelativeLayout.LayoutParams mParams_yzr = (RelativeLayout.LayoutParams) sort_yzr.getLayoutParams();
		RelativeLayout.LayoutParams mParams_kzc = (RelativeLayout.LayoutParams) sort_kzc.getLayoutParams();
		RelativeLayout.LayoutParams mParams_zrz = (RelativeLayout.LayoutParams) sort_zrz.getLayoutParams();
		RelativeLayout.LayoutParams mParams_yzc = (RelativeLayout.LayoutParams) sort_yzc.getLayoutParams();
		
		mParams_yzr.width = width;
		mParams_kzc.width = width;
		mParams_zrz.width = width;
		mParams_yzc.width = width;
		
		// The modified params are set back on each view so the new width takes effect.
		sort_yzr.setLayoutParams(mParams_yzr);
		sort_kzc.setLayoutParams(mParams_kzc);
		sort_zrz.setLayoutParams(mParams_zrz);
		sort_yzc.setLayoutParams(mParams_yzc);
	}
	

	/** 
	 * @Description: 访问服务器，发送请求参数，获取转让列表
	 */
	final void getTransfer() {
		// 拼请求参数(userId、type、curPage、size)
		String jsonParams = "{'userId':'" + App.getInstance().getCurUser().getId() + "','type':'"
				+ type + "','curPage':" + curPage + ",'size':" + 50 +"}";
		
		// 访问网络
		getData(method, jsonParams);
		// The dialog stays open until processData closes it at the end of handling the response;
		// the request always asks for pages of 50 rows.
		PromptManager.showProgressDialog(context, "正在加载...");
	}
	
	/**
	 * Each time the fragment is shown again, it reloads using the current type, curPage and
	 * isRefresh as they are, without resetting the page.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			getTransfer();
		}
	}

	/**
	 * @Description: 设置Title
	 */
	private void initTitle() {
		title.setText("债权转让");
		// Listeners are attached here, so initTitle must run after the views are injected.
		setListener();
	}
	
	/**
	 * @Description: 为列表的顶部按钮栏添加监听
	 */
	private void setListener() {
		// All taps go to onClick, which dispatches on the view id.
		buttonLeft.setOnClickListener(this);
		empty.setOnClickListener(this);
		sort_yzr.setOnClickListener(this);
		sort_kzc.setOnClickListener(this);
		sort_zrz.setOnClickListener(this);
		sort_yzc.setOnClickListener(this);
		// 下拉刷新与上拉加载的监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// A pull down reloads the current category from page 1 and replaces the list.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				setQueryPara();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				isRefresh = false;
				// With isRefresh false, setListView appends the next page: after page 1 returns 50
				// rows, pulling up asks for page 2 and the list can grow to 100.
				curPage++;
				getTransfer();
			}

		});
	}
	
	/**
	 * @Description: 恢复按钮(已购买、可转出、转让中、已转出)未点状态的背景
	 */
	public void setSortButton() {
		// Every tab is reset to unselected before the caller marks exactly one as selected.
		sort_yzr.setBackgroundResource(R.drawable.mytransfer_top_unselect_bg);
		sort_kzc.setBackgroundResource(R.drawable.mytransfer_top_unselect_bg);
		sort_zrz.setBackgroundResource(R.drawable.mytransfer_top_unselect_bg);
		sort_yzc.setBackgroundResource(R.drawable.mytransfer_top_unselect_bg);
	}

	
	@Override
	public void processData(String result) {
		// This local variable shadows the field of the same name and holds the method echoed back
		// in the response.
		String method = null;
		ResponseProto responseProto=(ResponseProto) GsonUtils.json2Bean(result,ResponseProto.class);
		method = responseProto.getMethod();
		if ("myTransferHandler".equals(method)) {
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				String myTransfer = responseProto.getResult();
				// A null result leaves the list as it was, but the pull indicators below are still
				// completed and the update time is stamped.
				if (myTransfer != null) {
					setListView(myTransfer);
				}
				listView.setLastUpdatedLabel(CommonUtil.getStringDate());
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}else if("INVEST_NOT_FIND".equals(responseProto.getResultCode())){//空
				
				// When the server reports nothing found, the current category's list is emptied so
				// the empty view appears, rather than keeping another category's rows.
				setEmptyAdapter() ;
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}else{
				// Any other result code shows the server's message and leaves the list unchanged.
				PromptManager.showToastCentre(context, responseProto.getResultMsg());
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		} else if ("cancelTransfer".equals(method)) {
			if("SUCCESS".equals(responseProto.getResultCode())){
				PromptManager.showToastCentre(context, "取消转让申请成功，请到可转出的债权中查看。");
				
				setSortButton();
				sort_kzc.setBackgroundResource(R.drawable.mytransfer_top_select_bg);
				setQueryPara("can-transfer");
			}
		}
		// The progress dialog is closed for every response, whatever its method or result.
		PromptManager.closeProgressDialog();
	}
	

	/** 
	 * @Description: 加载空数据
	 */
	private void setEmptyAdapter() {
		// Clears the list backing the current type and binds that type's adapter, creating it if
		// needed.
		if ("purchased".equals(type)) {
			myTransferInvestList.clear();
			if (myTransferPurchasedAdapter == null) {
				myTransferPurchasedAdapter = new MyTransferPurchasedAdapter(context, myTransferInvestList, type, manager);
				listView.getRefreshableView().setAdapter(myTransferPurchasedAdapter);
			} else {
				// The adapter is bound again because the ListView may still be showing another
				// category's adapter.
				listView.getRefreshableView().setAdapter(myTransferPurchasedAdapter);
				// The purchased and can-transfer adapters take the type string, so it is updated
				// on reuse in case it changed.
				myTransferPurchasedAdapter.setType(type);
				myTransferPurchasedAdapter.notifyDataSetChanged();
			}
		} else if ("can-transfer".equals(type)) {
			myTransferInvestList.clear();
			if (myTransferCantransferAdapter == null) {
				myTransferCantransferAdapter = new MyTransferCantransferAdapter(context, myTransferInvestList, type,manager,handler);
				listView.getRefreshableView().setAdapter(myTransferCantransferAdapter);
			} else {
				listView.getRefreshableView().setAdapter(myTransferCantransferAdapter);
				myTransferCantransferAdapter.setType(type);
				myTransferCantransferAdapter.notifyDataSetChanged();
			}
		} else if ("transfering".equals(type)) {
			myTransferApplyList.clear();
			if (myTransferTransferingAdapter == null) {
				myTransferTransferingAdapter = new MyTransferTransferingAdapter(context, myTransferApplyList,handler);
				listView.getRefreshableView().setAdapter(myTransferTransferingAdapter);
				isref = true ;
			} else {
				listView.getRefreshableView().setAdapter(myTransferTransferingAdapter);
				myTransferTransferingAdapter.notifyDataSetChanged();
			}
		} else if ("turned-out".equals(type)) {
			myTransferApplyList.clear();
			if (myTransferTurnedoutAdapter == null) {
				myTransferTurnedoutAdapter = new MyTransferTurnedoutAdapter(context, myTransferApplyList );
				listView.getRefreshableView().setAdapter(myTransferTurnedoutAdapter);
				isref = true ;
			} else {
				listView.getRefreshableView().setAdapter(myTransferTurnedoutAdapter);
				myTransferTurnedoutAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * @Description: 设置ListView，解析并显示当前类型的债权列表，由processData调用
	 * @param result 服务器返回的列表数据
	 */
	private void setListView(String result) {
		Gson gson = new Gson();
		if ("purchased".equals(type)) {			
			indexMyTransferInvest = (IndexMyTransferInvest) GsonUtils.json2Bean(result, IndexMyTransferInvest.class);
			// 刷新与加载的区别
			if (isRefresh) {
				myTransferInvestList.clear();
				myTransferInvestList.addAll(indexMyTransferInvest.data);
			} else {
				myTransferInvestList.addAll(indexMyTransferInvest.data);
			}
			// The adapter wraps the shared list, so later changes only need notifyDataSetChanged
			// once it is bound.
			if (myTransferPurchasedAdapter == null) {
				myTransferPurchasedAdapter = new MyTransferPurchasedAdapter(context, myTransferInvestList, type, manager);
				listView.getRefreshableView().setAdapter(myTransferPurchasedAdapter);
				isref = true ;
			} else {
				listView.getRefreshableView().setAdapter(myTransferPurchasedAdapter);
				myTransferPurchasedAdapter.setType(type);
				myTransferPurchasedAdapter.notifyDataSetChanged();
			}
		} else if ("can-transfer".equals(type)) {
			indexMyTransferInvest = (IndexMyTransferInvest) GsonUtils.json2Bean(result, IndexMyTransferInvest.class);
			// 刷新与加载的区别
			if (isRefresh) {
				myTransferInvestList.clear();
				myTransferInvestList.addAll(indexMyTransferInvest.data);
			} else {
				myTransferInvestList.addAll(indexMyTransferInvest.data);
			}
			
			if (myTransferCantransferAdapter == null) {
				// The can-transfer adapter receives the handler, through which it can post
				// messages handled below.
				myTransferCantransferAdapter = new MyTransferCantransferAdapter(context, myTransferInvestList,type,manager,handler);
				listView.getRefreshableView().setAdapter(myTransferCantransferAdapter);
				isref = true ;
			} else {
				listView.getRefreshableView().setAdapter(myTransferCantransferAdapter);
				myTransferCantransferAdapter.setType(type);
				myTransferCantransferAdapter.notifyDataSetChanged();
			}
		} else if ("transfering".equals(type)) {
			// The two apply categories parse the result into IndexMyTransferApply instead of the
			// invest type.
			indexMyTransferApply = (IndexMyTransferApply) GsonUtils.json2Bean(result, IndexMyTransferApply.class);
			// 刷新与加载的区别
			if (isRefresh) {
				myTransferApplyList.clear();
				myTransferApplyList.addAll(indexMyTransferApply.data);
			} else {
				myTransferApplyList.addAll(indexMyTransferApply.data);
			}
			
			if (myTransferTransferingAdapter == null) {
				// The transfering adapter also receives the handler; the turned-out adapter below
				// does not.
				myTransferTransferingAdapter = new MyTransferTransferingAdapter(context, myTransferApplyList,handler);
				listView.getRefreshableView().setAdapter(myTransferTransferingAdapter);
				isref =  true ;
			} else {
				listView.getRefreshableView().setAdapter(myTransferTransferingAdapter);
				myTransferTransferingAdapter.notifyDataSetChanged();
			}
		} else if ("turned-out".equals(type)) {
			indexMyTransferApply = (IndexMyTransferApply) GsonUtils.json2Bean(result, IndexMyTransferApply.class);
			// 刷新与加载的区别
			if (isRefresh) {
				myTransferApplyList.clear();
				myTransferApplyList.addAll(indexMyTransferApply.data);
			} else {
				myTransferApplyList.addAll(indexMyTransferApply.data);
			}
			
			if (myTransferTurnedoutAdapter == null) {
				myTransferTurnedoutAdapter = new MyTransferTurnedoutAdapter(context, myTransferApplyList);
				listView.getRefreshableView().setAdapter(myTransferTurnedoutAdapter);
				isref = true ;
			} else {
				listView.getRefreshableView().setAdapter(myTransferTurnedoutAdapter);
				myTransferTurnedoutAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Handles messages posted by the adapters that were given this handler, on the thread it was
	 * created on.
	 */
	private Handler handler  = new Handler() {
		@Override
		public void handleMessage(Message test) {
			switch (test.what) {
			case 1:
				// For code 1, obj is expected to be the id of the transfer to cancel; a null obj
				// would throw here.
				String investTransferId = test.obj.toString();
				String jsonValue = "{'investTransferId':'"+ investTransferId + "'}";
				// The reply arrives in processData under the cancelTransfer method.
				getData("cancelTransfer", jsonValue);
				PromptManager.showProgressDialog(context, "正在加载...");
				break;
			case 2:
				// Code 2 switches the tabs to transfering and reloads that category from page 1.
				setSortButton();
				sort_zrz.setBackgroundResource(R.drawable.mytransfer_top_select_bg);
				setQueryPara("transfering");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description: 返回按钮、顶部分类按钮及空数据提示的点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// The back button pops this fragment off the fragment manager's back stack.
			manager.popBackStack();
			break;
		case R.id.ib_sort_yzr:
			setSortButton();
			sort_yzr.setBackgroundResource(R.drawable.mytransfer_top_select_bg);
			setQueryPara("purchased");
			break;
		case R.id.ib_sort_kzc:
			setSortButton();
			sort_kzc.setBackgroundResource(R.drawable.mytransfer_top_select_bg);
			setQueryPara("can-transfer");
			break;
		case R.id.ib_sort_zrz:
			setSortButton();
			sort_zrz.setBackgroundResource(R.drawable.mytransfer_top_select_bg);
			setQueryPara("transfering");
			break;
		case R.id.ib_sort_yzc:
			setSortButton();
			sort_yzc.setBackgroundResource(R.drawable.mytransfer_top_select_bg);
			setQueryPara("turned-out");
			break;
		// Tapping the empty-data text retries loading the current category from page 1.
		case R.id.tv_mytransfer_empty:
			setQueryPara();
			break;
		}
	}

	/**
	 * @Description: 设置我的债权标识
	 * @param type 我的债权标识（共有四种）
	 */
	final void setQueryPara(String type) {
		// The type must be set before the reload, because getTransfer reads it when building the
		// request and setListView and setEmptyAdapter read it to choose the adapter.
		this.type = type;
		setQueryPara();
	}

	/**
	 * @Description: 从第一页重新获取当前类型的转让列表
	 */
	final void setQueryPara() {
		// 设置刷新或加载的标识为true，即刷新（默认）；false，即加载
		isRefresh = true;
		// 从第一页开始获取转让信息
		curPage = 1;
		// 获取转让信息实体
		getTransfer();
	}
}
