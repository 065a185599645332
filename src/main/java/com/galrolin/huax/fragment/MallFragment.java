/*
 * Mall screen that shows the user's point balance and two grids of items, split by type into
 * experience entries and coupon entries. initData sends userAwardPortalOfAndroidHandler with the
 * user id, or with an empty object when nobody is signed in, and sets pointFlagTwo to say whether
 * the real balance or "0" is shown. processData handles that reply: when its isEmpty field is "1"
 * it only updates the balance; when it is "0" it sends userAwardPortalHandlerImpl, setting
 * pointFlag the same way. The reply to that second request fills the balance and both grid
 * adapters. Tapping the exchange-record entry opens MallExchangeRecordFragment, or the login
 * screen when no user is present.
 */
package com.galrolin.huax.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MallCouponAdapter;
import com.galrolin.huax.adapter.MallExperienceAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.MallBean;
import com.galrolin.huax.bean.MallBeanTwo;
import com.galrolin.huax.bean.MallItemBean;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/*
 * 商城fragment,功能有兑换记录，经验券，现金券
 */

public class MallFragment extends BaseFragment {
	private List<MallItemBean> listExperience;
	private List<MallItemBean> listCoupon;
	private MallExperienceAdapter adapterExperience;
	private MallCouponAdapter adapterCoupon;
	/**
	 * Parsed reply of the second request, giving both the point value and the item list in
	 * listJSON.
	 */
	private MallBean<List<MallItemBean>> listMall;
	@ViewInject(R.id.txt_title)private TextView title;
	@ViewInject(R.id.imgbtn_left)private ImageButton imgbtn_left;
	@ViewInject(R.id.lay_candy)private RelativeLayout lay_candy;		//兑换记录入口
	@ViewInject(R.id.tv_candy)private TextView tv_candy;		//金钱数量
	@ViewInject(R.id.tyj)private GridView tyj;		//体验券
	@ViewInject(R.id.hb)private GridView hb;		//红包券
	/**
	 * Balance string from the latest reply; it is also passed to both adapters.
	 */
	private String point;
	private String jsonValue;
	/**
	 * Set only when the second request is sent: 1 means no user and "0" is displayed, 2 means the
	 * real point is displayed; while it is 0 the balance text is left untouched.
	 */
	private int pointFlag=0;
	/**
	 * Same meaning as pointFlag, but for the reply to the first request.
	 */
	private int pointFlagTwo=0;
	
	@Override
	public View initView(LayoutInflater inflater) {
		view=View.inflate(context, R.layout.mall, null);
		ViewUtils.inject(this,view);
		setListener();
		title.setText("玺糖商城");
		return view;
	}
	
	@Override
	public void initData() {
		// 登录时带上用户id
		if (App.getInstance().getCurUser() != null) {
			jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"'}";
			pointFlagTwo=2;
		} else {
			jsonValue = "{}";
			pointFlagTwo=1;
		}
		// First of up to two chained requests; the reply comes back through processData.
		getData("userAwardPortalOfAndroidHandler", jsonValue);
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	
	private void setListener() {
		imgbtn_left.setOnClickListener(this);
		lay_candy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.imgbtn_left:			// 返回
				manager.popBackStack();
				break;
			case R.id.lay_candy:			// 兑换记录，未登录时先登录
				if (App.getInstance().getCurUser() != null) {
					((MainActivity)context).switchFragment(manager, "HOME", MallExchangeRecordFragment.class, "MALLEXCHANGERECORD", null, false);
				} else {
					((MainActivity)context).switchFragment(((MainActivity)context).getSupportFragmentManager(), "HOME", LoginFragment.class, "LOGIN", null, false);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void processData(String json) {
		ResponseProto response = GsonUtils.json2Bean(json, ResponseProto.class);
		String methodProcess = response.getMethod();
		// Reply to the second, chained request sent from the isEmpty "0" branch below.
		if ("userAwardPortalHandlerImpl".equals(methodProcess)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				String json2 = response.getResult();
				Log.i("==>", String.valueOf(json2));
				if (json2 != null) {
					listMall=new Gson().fromJson(json2, new TypeToken<MallBean<List<MallItemBean>>>(){}.getType());
					point=listMall.getPoint();
					// pointFlag was chosen when the second request was sent, so the displayed
					// value follows whether a user was present at that moment.
					if(pointFlag==1){
						tv_candy.setText("0");
					}else if(pointFlag==2){
						tv_candy.setText(point);
					}
					listExperience=new ArrayList<MallItemBean>();
					listCoupon=new ArrayList<MallItemBean>();
					// 把这些对象，按照优惠券和体验券的类别，分别放到两个集合
					for(int i=0;i<listMall.getListJSON().size();i++){
						// Items are sorted by their type string; a type other than "exper" or
						// "coupon" reaches neither grid.
						if(listMall.getListJSON().get(i).getType().equals("exper")){
							listExperience.add(listMall.getListJSON().get(i));
						}
						if(listMall.getListJSON().get(i).getType().equals("coupon")){
							listCoupon.add(listMall.getListJSON().get(i));
						}
					}
					// Adapters are created only on the first successful reply, with the lists and
					// point from that reply.
					if(adapterExperience==null){
						adapterExperience=new MallExperienceAdapter(context, listExperience, point);
						tyj.setAdapter(adapterExperience);
					}
					if(adapterCoupon==null){
						adapterCoupon=new MallCouponAdapter(context, listCoupon, point);
						hb.setAdapter(adapterCoupon);
					}

				}
				PromptManager.closeProgressDialog();
			} else {
				// On failure the server's message is shown as a centred toast.
				PromptManager.showToastCentre(context, response.getResultMsg());
			}
			PromptManager.closeProgressDialog();
		}else{
			// Reply to the first request sent by initData.
			if ("userAwardPortalOfAndroidHandler".equals(methodProcess)) {
				if ("SUCCESS".equals(response.getResultCode())) {
					String optString = response.getResult();
					if (optString != null) {
						// Stored in the bean field declared at the end of the class.
						bean = GsonUtils.json2Bean(optString, MallBeanTwo.class);
						// isEmpty is compared after trim(); "1" only updates the balance, "0"
						// sends the second request, and any other value does nothing.
						if(bean.isEmpty.trim().equals("1")){
							point=bean.point;
							if(pointFlagTwo==1){
								tv_candy.setText("0");
							}else if(pointFlagTwo==2){
								tv_candy.setText(point);
							}
						}else if(bean.isEmpty.trim().equals("0")){
							// 请求，获取金钱数量
							if (App.getInstance().getCurUser() != null) {
								jsonValue = "{'userId':'"+App.getInstance().getCurUser().getId()+"'}";
								pointFlag=2;
							} else {
								jsonValue = "{}";
								pointFlag=1;
							}
							// The reply re-enters processData and is handled by the
							// userAwardPortalHandlerImpl branch above.
							getData("userAwardPortalHandlerImpl", jsonValue);
							PromptManager.showProgressDialog(context, "正在加载...");
						}
					}
					PromptManager.closeProgressDialog();
				}
				PromptManager.closeProgressDialog();
			}
		}
		PromptManager.closeProgressDialog();
	}
	private MallBeanTwo bean;

}
