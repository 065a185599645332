/*
 * Shows the user's bank cards in a selectable list for a recharge flow, using the card list passed
 * in the fragment arguments. initView inflates and injects the views, sets the title and wires the
 * listeners. initData then reads the list and binds it through setListViewDate. setListViewDate
 * creates the adapter once and after that only notifies it. processData changes the shared
 * bandCards list when a "bankCardRequestHandler" response arrives. The right button sends the user
 * to FirstRechargeOneFragment.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.SelectRechargeBankCardListAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's bank cards for recharge. Picking a card passes the list and its position to the
 * fragment tagged "BOUNDRECHARGEONE" and pops back to it.
 */
public class SelectRechargeBankCardFragment extends BaseFragment{
	@ViewInject(R.id.listview_bank_card)
	private ListView listView;//列表
	@ViewInject(R.id.btn_right)
	private Button buttonRight;//右侧按钮
	private SelectRechargeBankCardListAdapter adapter;//适配器对象
	private List<BankCard> bandCards = new ArrayList<BankCard>();//银行卡列表
	@ViewInject(R.id.tv_empty)
	private RelativeLayout empty;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@Override
	public void initData() {
		// The first element of the "bandCards" parcelable list is itself the whole card list.
		// Binding it needs listView to be injected, so initView must already have run.
		bandCards=(List<BankCard>) getArguments().getParcelableArrayList("bandCards").get(0);
		setListViewDate();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=View.inflate(context, R.layout.jl_select_recharge_bank_card, null);
		ViewUtils.inject(this, view);
		listView.setEmptyView(empty);
		initTitle();
		setListener();
		return view;
	}
	
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i("============","position:"+position);
			    Bundle bundle = new Bundle();
			    bundle.putSerializable("position",position);
			    // The card list and the position are handed straight to the fragment found by tag.
			    // findFragmentByTag returns null unless that fragment is still in this manager
			    // under "BOUNDRECHARGEONE".
			    BoundRechargeOneFragment rechargeOneFragment = (BoundRechargeOneFragment) manager.findFragmentByTag("BOUNDRECHARGEONE");
			    // This is a plain field assignment, so the target fragment holds this same list
			    // instance.
			    rechargeOneFragment.bandCards = bandCards;
			    rechargeOneFragment.setDate(position);
			    // Returns to the tagged fragment only after its list and position have been set.
			    manager.popBackStack();
			}
		});
	}
	
	private void initTitle(){
		title.setText("选择银行卡");
	}
	
	private void getBankCard(){
		getData("bankCardRequestHandler", "{'userId':'"+App.getInstance().getCurUser().getId()+"','op':'"+"query"+"'}");
		PromptManager.showProgressDialog(context,"正在加载...");
	}
	@Override
	public void processData(String json) {
		ResponseProto responseInfo = GsonUtils.json2Bean(json,ResponseProto.class);
		// Only responses to the bank card query change the list. Other methods fall through to the
		// dialog close below.
		if("bankCardRequestHandler".equals(responseInfo.getMethod())){
			if("SUCCESS".equals(responseInfo.getResultCode())){
				String result = responseInfo.getResult();
				if (result!=null) {
					// Parses the result as a JSON array of cards and replaces the field with a new
					// list.
					bandCards = new Gson().fromJson(result,new TypeToken<List<BankCard>>() {
					}.getType());
					setListViewDate();
				}
			}else if("BANK_CARD_ERROR".equals(responseInfo.getResultCode())){	
			  // Clears the list in place rather than replacing it. An adapter built on this same
			  // list therefore sees it empty once notified, and the list's empty view shows.
			  bandCards.clear();
			  if (adapter!=null) {
				adapter.notifyDataSetChanged();
			  }
			}else{
				PromptManager.showToastCentre(context, responseInfo.getResultMsg());
			}
		}
		// Runs for every response, whatever its method or result code.
		PromptManager.closeProgressDialog();
	}
	
	/**
	 * The first call builds the adapter over the current list. Later calls only notify it, so the
	 * adapter keeps the list it was built with.
	 */
	private void setListViewDate(){
		if (adapter == null) {
			adapter = new SelectRechargeBankCardListAdapter(bandCards, context);
			listView.setAdapter(adapter);			
		}else {
		    adapter.notifyDataSetChanged();
		}					
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.btn_right:
		    ((MainActivity)context).switchFragment(manager, "SELECTRECHARGEBANKCARD",FirstRechargeOneFragment.class, "FIRSTRECHARGEONE",null, true);			
			break;
		case R.id.tv_empty:
			((MainActivity)context).switchFragment(manager, "SELECTRECHARGEBANKCARD",FirstRechargeOneFragment.class, "FIRSTRECHARGEONE",null, true);
			break;
		}
	}

}
