/*
 * Shows one voucher's details passed in through the arguments, then sends an exchange request with
 * the user's id, the typed cash password and the voucher id. On SUCCESS it hides the confirm image
 * and the password field and reveals a hidden button. That button sends message 3 to the
 * HomeFragment's handler and pops the back stack down to its bottom entry. The response message is
 * shown as a toast whatever the result.
 */
package com.galrolin.huax.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * 兑换卷
 * 
 *
 */
public class MallCouponFragment extends BaseFragment {
	
	@ViewInject(R.id.img_delete)
	private ImageView img_delete;
	
	@ViewInject(R.id.img_sure)
	private ImageView img_sure;
	
	@ViewInject(R.id.img_invest_button)
	private ImageView button;
	
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	
	@ViewInject(R.id.ed_pwd)
	private EditText ed_pwd;
	
	@ViewInject(R.id.tv_mycandy)
	private TextView mycandy;
	
	@ViewInject(R.id.tv_hb)
	private TextView tv_hb;
	
	@ViewInject(R.id.tv_minus)
	private TextView tv_minus;
	
	/**
	 * The string fields here are copied from the arguments in initData and shown as text.
	 */
	private String money;
	
	private String candtNum; //糖果数
	
	/**
	 * Sent as award_id in the exchange request.
	 */
	private String id;//修改礼品卷所用id
	
	private String point;
	
	private String name;

	@Override
	public void initData() {
		// Expected argument keys are "id", "money", "candyNum", "point" and "name".
		id = getArguments().getString("id");
		money = getArguments().getString("money");
		candtNum = getArguments().getString("candyNum");
		point = getArguments().getString("point");
		name = getArguments().getString("name");
		tv_money.setText(money);
		tv_hb.setText(name);
		tv_minus.setText(candtNum);
		mycandy.setText(point);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.malldetailitemtwo, null);
		ViewUtils.inject(this, view);
		setListener();
		// The button stays hidden and disabled until a SUCCESS exchange response arrives.
		button.setVisibility(View.GONE);
		button.setEnabled(false);
		return view;
	}
	
	private void setListener(){
		img_sure.setOnClickListener(this);
		button.setOnClickListener(this);
		img_delete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_delete:
			manager.popBackStack();
			break;
		case R.id.img_sure:
			String pwd = ed_pwd.getText().toString().trim();
			// Built by concatenation with single quotes; for example, user 7, password abc and id
			// 15 give {'userId':'7','cashPW':'abc','award_id':'15'}.
			String params = "{'userId':'"+App.getInstance().getCurUser().getId()+"','cashPW':'"
					+ pwd+
					"','award_id':'"+id+"'}";
			getData("userAwardExchangeHandler", params);
			break;
		case R.id.img_invest_button:
			HomeFragment homeFragment=null;
			// The loop keeps the last HomeFragment found in the activity's fragment list.
			for(Fragment f:((MainActivity)getActivity()).getSupportFragmentManager().getFragments()){
				if(f instanceof HomeFragment){
					homeFragment=(HomeFragment)f;
					
				}
			}
			homeFragment.getHandler().sendEmptyMessage(3);
			// 返回到最底层页面
			for (int i = 0; i < manager.getBackStackEntryCount() - 1; i++) {
				manager.popBackStack();
			}
			break;
		}
		
	}
	
	@Override
	public void processData(String result) {
		super.processData(result);
		ResponseProto responseProto = GsonUtils.json2Bean(result,
				ResponseProto.class);
		String method = responseProto.getMethod();
		if ("userAwardExchangeHandler".equals(method)) {
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				// On success the confirm controls give way to the button, so the exchange cannot
				// be sent again from this screen.
				button.setVisibility(View.VISIBLE);
				button.setEnabled(true);
				img_sure.setVisibility(View.INVISIBLE);
				img_sure.setEnabled(false);
				ed_pwd.setVisibility(View.INVISIBLE);
			}
			// The server's message is shown for success and failure alike.
			PromptManager.showToastTest(context, responseProto.getResultMsg());
		}
	}

}
