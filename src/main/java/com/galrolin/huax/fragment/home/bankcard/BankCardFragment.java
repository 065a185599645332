/*
 * Shows the current user's bank cards, lets a card be deleted after a confirmation dialog, and
 * opens one of two add-card screens. getBankCard sends a query through the inherited getData, and
 * processData routes each response by its method name: a query result rebuilds list, flag and
 * adapter, and a successful delete runs the query again. The adapter gets a BankCardHandler, which
 * records the tapped card in itemid and then calls showDialog. The shared flag, recomputed by
 * setFlag on query responses, decides in goAddBankCard whether another quick-pay card may be
 * added.
 */
package com.galrolin.huax.fragment.home.bankcard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galrolin.huax.adapter.BankCardListAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡管理
 */
public class BankCardFragment extends BaseFragment{

	@ViewInject(R.id.btn_right)
	private Button buttonRight;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	/**银行卡列表*/
	@ViewInject(R.id.listview_bank_card)
	private ListView listView;
	/**
	 * Replaced by a new adapter on every successful query, and null until the first one, which is
	 * why the error branch checks it.
	 */
	private BankCardListAdapter adapter;
	@ViewInject(R.id.tv_empty)
	private RelativeLayout empty;
	/**
	 * Replaced by the parsed list on a successful query, and cleared in place when the server
	 * answers BANK_CARD_ERROR.
	 */
	private List<BankCard> list = new ArrayList<BankCard>();
	 /**
	  * Package-private so BankCardHandler can set it just before calling showDialog, and the
	  * delete request sends it as bankCardId.
	  */
	 String itemid;
	/**
	 * True when no listed card has quickStatus 1. It stays true until the first query response has
	 * been processed.
	 */
	private Boolean flag = true;
	/**
	 * Passed to every new adapter so that a card tap reaches this fragment's delete dialog.
	 */
	private Handler handler = new BankCardHandler(this);

	@Override
	public void initData() {
		// Also called after a successful delete to reload the list.
		getBankCard();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.jl_bank_card_manage, null);
		ViewUtils.inject(this, view);
		// The empty view shows while the list has no items or no adapter, and it also takes clicks
		// to add a card.
		listView.setEmptyView(empty);
		initTitle();

		return view;
	}

	/**查询加载银行卡列表*/
	private void getBankCard() {
		String value = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'query'}";
		getData("bankCardRequestHandler", value);
		// Closed at the end of processData, whatever the response.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs the query again each time the fragment is shown, so the list reflects cards added
		// or removed while it was hidden.
		if (!hidden) {
			getBankCard();
		}
	}

	/**设置标题*/
	private void initTitle() {
		title.setText("银行卡管理");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		empty.setOnClickListener(this);

	}
	/**显示删除确认对话框*/
	final void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("您确定删除此张银行卡？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// itemid holds the id the handler stored for the card the user tapped.
						String value = "{'userId':'"
								+ App.getInstance().getCurUser().getId()
								+ "','bankCardId':'" + itemid + "'}";
						getData("deleteBankCardRequestHandler", value);
						PromptManager.showProgressDialog(context, "正在加载...");
					}
				});

		builder.create().show();
	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto res = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		String method = res.getMethod();
		if ("bankCardRequestHandler".equals(method)) {
			if ("SUCCESS".equals(res.getResultCode())) {
				String result = res.getResult();
				// With a SUCCESS code but a null result, the list, flag and adapter all keep their
				// previous values.
				if (result != null) {
					Gson gson = new Gson();
					list = gson.fromJson(result,
							new TypeToken<List<BankCard>>() {
							}.getType());
					setFlag(list);
					adapter = new BankCardListAdapter(list, context,handler);
					listView.setAdapter(adapter);
				}
			} else if ("BANK_CARD_ERROR".equals(res.getResultCode())) {
				// The server reports no cards this way, so the list is emptied and flag goes back
				// to true.
				list.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				setFlag(list);
			} else {
				// Any other code only shows the server message, and the old list and flag remain.
				PromptManager.showToastCentre(context, res.getResultMsg());
			}
		} else if ("deleteBankCardRequestHandler".equals(method)) {
			if ("SUCCESS".equals(res.getResultCode())) {
				PromptManager.showToastCentre(context, res.getResultMsg());
				// Queries the list again so the deleted card disappears.
				initData();
			} else {
				PromptManager.showToastCentre(context, res.getResultMsg());
			}
		}
		// Runs for every response, including method names neither branch matches.
		PromptManager.closeProgressDialog();
	}

	/**存在 quickStatus 为 1 的银行卡时，不允许再激活银行卡*/
	private void setFlag(List<BankCard> list) {
		// Example: quickStatus values 0, 1, 0 stop the loop at the second card and leave flag
		// false, while an empty list leaves it true.
		flag = true;
		for (int i = 0; i < list.size(); i++) {
			BankCard bank = list.get(i);
			if (bank.getQuickStatus() == 1) {
				flag = false;
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.btn_right:
			goAddBankCard();
			break;
		// Tapping the empty placeholder does the same as the right title button.
		case R.id.tv_empty:
			goAddBankCard();
			break;
		default:
			break;
		}

	}

	private void goAddBankCard() {
		String bindcardWay = App.getInstance().getCurUser().getBindcardWay();
		Log.i("==>", "bindcardWay=" + bindcardWay);
		// Bind-card mode "1" always opens the plain binding form, whatever flag is. In any other
		// mode, an existing quickStatus-1 card blocks adding, and otherwise the quick-pay form
		// opens with backTag BANKCARD.
		if("1".equals(bindcardWay)) {
			((MainActivity)context).switchFragment(manager, "BANKCARD", BindingBankCardFragment.class,
					"BINDINGBANKCARD",null,true);
		}else if(!flag){
			PromptManager.showToastCentre(context, "只能激活一张银行卡！");
		}else{
			Bundle argment = new Bundle();
			argment.putString("backTag", "BANKCARD");
			((MainActivity)context).switchFragment(manager, "BANKCARD", QuickPayBindingBankCardOneFragment.class,
					"QUICKPAYBINDINGBANKCARDONE",argment,true);
		}
	}
	

}
