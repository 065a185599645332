/*
 * Drives a monthly sign-in screen. initData requests "signHandlerImpl". processData then fills in
 * the total and monthly points, the signed-day count, the month length and a padded calendar grid.
 * Tapping the sign image sends "signActionHandlerImpl". On success, the reward is parsed and
 * message 0 is posted to mHandler. mHandler rebuilds the grid and slides in the points panel. When
 * that animation ends, it runs setupViews, setPig, StartAnimation and dayData in that order. The
 * callbacks share several fields: response from the first request, plus signDay, monthDay,
 * signNumber and upIntegral. animationDrawable is reassigned by setShop, setSound and setPig, so
 * StartAnimation starts whichever drawable was stored last.
 */
package com.galrolin.huax.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.SignAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.base.BaseResponse;
import com.galrolin.huax.base.BaseStringResponse;
import com.galrolin.huax.bean.SignBean;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.sign.RiseNumberTextView;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SignFragment extends BaseFragment {
	@ViewInject(R.id.imgbtn_left)//左图片
	private ImageView imgbtn_left;
	@ViewInject(R.id.tv_sign_rule)//右文字
    private TextView tv_sign_rule;
	@ViewInject(R.id.tv_month_integral)//本月签到积分
    private TextView tv_month_integral;
	@ViewInject(R.id.tv_sign)//积分总数
    private RiseNumberTextView rnTextView;
	@ViewInject(R.id.sign)//月签到记录
    GridView sign;
	@ViewInject(R.id.img_sign)//签到图片和日期文字
	private ImageView img_sign;
	@ViewInject(R.id.tv_num)//签到送积分数目
    private TextView tv_num;
	@ViewInject(R.id.tv_text)//当月的第几天
	private TextView tv_text;
	@ViewInject(R.id.img_shop)//商店
	private ImageView img_shop;
	@ViewInject(R.id.img_signpig)
	private ImageView img_signpig;
	@ViewInject(R.id.rl_one)
	RelativeLayout integral;
	@ViewInject(R.id.iv_sound)
	private ImageView sound;
	private AnimationDrawable animationDrawable;
	/**
	 * Whole-number reward of the latest sign action, kept as a string.
	 */
	private String signNumber;//签到送积分数目
	/**
	 * Count of days already signed this month, from getSignDays. It serves as a grid index and is
	 * saved to preferences.
	 */
	String signDay;
	/**
	 * Result of the first request. It must be set before a sign-action response is handled,
	 * because that branch reads it.
	 */
	BaseResponse<List<SignBean>> response;
	SignAdapter signAdapter;
	/**
	 * Points read from the grid cell at the signDay-based position.
	 */
	private int upIntegral;//增加的积分数目
	/**
	 * Previous total plus the latest reward, used as the count-up target.
	 */
	private int sunNum;
	private SharedPreferences mySharedPreferences;  
	private SharedPreferences.Editor editor;  
	private ImageView coin;
	/**
	 * Number of days in the month, as a string such as "30".
	 */
	String monthDay;
	private boolean bool = false;
	private List<String> list = new ArrayList<String>(); 
	@Override
	public void initData() {
		getData("signHandlerImpl", "{'userId':'"+App.getInstance().getCurUser().getId()+"'}");
		PromptManager.showProgressDialog(context,"正在加载...");
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.signview, null);
		ViewUtils.inject(this, view);
		setListener();
		setShop();
		return view;
	}

	private void setListener() {
		img_sign.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		tv_sign_rule.setOnClickListener(this);
		img_shop.setOnClickListener(this);
	}
	

	
	@Override
	public void processData(String json) {
		super.processData(json);
		ResponseProto protoInfo = GsonUtils.json2Bean(json, ResponseProto.class);
		Log.i("==>", protoInfo.getResultCode());
		if ("signHandlerImpl".equals(protoInfo.getMethod())) {
			if ("SUCCESS".equals(protoInfo.getResultCode())) {
				String result = protoInfo.getResult();
				Log.i("==>", String.valueOf(result));
				if (result != null) {
					response = new Gson().fromJson(result,
							new TypeToken<BaseResponse<List<SignBean>>>() {
							}.getType());
					initDetailData();
					// "0" means today is not yet signed. The points panel stays hidden until the
					// sign animation reveals it.
					if ("0".equals(response.getHaveDoSign())) {
						integral.setVisibility(View.INVISIBLE);
					} else {
						integral.setVisibility(View.VISIBLE);
					}
					setNums();
					// Saves signDay under "day" in the private "sign_day" preferences. The editor
					// is kept so a failed sign action can later store the next day.
					mySharedPreferences= getActivity().getSharedPreferences("sign_day", Activity.MODE_PRIVATE);
					editor = mySharedPreferences.edit(); 
					editor.putString("day", signDay);
					editor.commit();
					monthDay=response.getMonthDays();
					Message message =Message.obtain();
					message.what = 1;
					mHandler.sendMessage(message);
					// This two-argument adapter is created empty. updateUI fills it, so it must
					// exist before that call.
					signAdapter = new SignAdapter(context,monthDay);
					sign.setAdapter(signAdapter);
					setSound();
					updateUI(response);
					tv_num.setText(upIntegral + "");
				}
				PromptManager.closeProgressDialog();
			} else {
				PromptManager.showToastCentre(context, protoInfo.getResultMsg());
			}
			PromptManager.closeProgressDialog();
		}
		
		if("signActionHandlerImpl".equals(protoInfo.getMethod())){
			// A sign-action result is handled only while the first response still reports today as
			// unsigned.
			if ("0".equals(response.getHaveDoSign())) {
				if ("SUCCESS".equals(protoInfo.getResultCode())) {
					String result = protoInfo.getResult();
					Log.i("==>", String.valueOf(result));
					if (result != null) {
						BaseStringResponse response = new Gson().fromJson(
								result,
								new TypeToken<BaseStringResponse>() {
								}.getType());
						// Keeps only the integer part of the reward, e.g. "5.00" becomes 5.
						int aa =getIntIntegral(response.getSignNumber());
						signNumber = String.valueOf(aa);
						Log.i("====", "signNumber="+signNumber);
						tv_num.setText(signNumber);
						// Handing the work to mHandler as message 0 starts the panel animation
						// chain.
						Message message =Message.obtain();
						message.what = 0;
						mHandler.sendMessage(message);
					}
					PromptManager.closeProgressDialog();
				} else {
					PromptManager.showToastCentre(context, protoInfo.getResultMsg());
					// The panel is still hidden on this failure path, so the day is advanced
					// locally. For example, signDay "4" shows 5 and stores "5", while the signDay
					// field itself stays "4".
					if (integral.getVisibility() == View.INVISIBLE) {
						img_sign.setImageResource(R.drawable.signin_on);
						tv_text.setText((Integer.parseInt(signDay) + 1) + "");
						editor.putString("day", (Integer.parseInt(signDay) + 1)+"");
						editor.commit();
						signAdapter.notifyDataSetChanged();
					}
				}
				PromptManager.closeProgressDialog();
			}
		}		
		PromptManager.closeProgressDialog();
	}

	private void initDetailData() {
		tv_month_integral.setText(String.valueOf(getIntIntegral(response.getSignNumber())));
		rnTextView.setText(String.valueOf(getIntIntegral(response.getSumPoint())));
		signDay = response.getSignDays();
		tv_text.setText(signDay);
		if (response.getHaveDoSign().equals("1")) {
			img_sign.setImageResource(R.drawable.signin_on);
		} else {
			img_sign.setImageResource(R.drawable.signin_off);
		}
	}

	/**
	 * Handles message 0 only. It is bound to the looper of the thread that creates the fragment.
	 */
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	    	switch(msg.what){
	    	case 0:
	    		signAdapter=new SignAdapter(getActivity(),"1",signDay,monthDay);
				sign.setAdapter(signAdapter);
				updateUIs(response);
				integral.setVisibility(View.VISIBLE);
				final Animation animation = AnimationUtils.loadAnimation(getActivity(),   
		    	    	R.anim.translate_anim);//动画集合效果文件
				integral.startAnimation(animation);
		    	// Attaching the listener after startAnimation still works because the animation
		    	// runs on later frames.
		    	animation.setAnimationListener(new Animation.AnimationListener(){
                        @Override  
                        public void onAnimationEnd(Animation animation) { 
                        	setupViews();
                        	setPig();
                        	StartAnimation();
                        	dayData();
                        }  
                        @Override  
                        public void onAnimationRepeat(Animation animation) {   
                        }  
      
                        @Override  
                        public void onAnimationStart(Animation animation) {   
                        }             
		    	});
	    	}
	     }
	};
	
	/**
	 * Pads the server list to 35 cells. A placeholder goes at index 0, and empty beans fill the
	 * tail. For monthDay "30", 30 entries become 31, and four more are added at 31 to 34. The list
	 * must hold exactly monthDay entries, or these indexed adds throw. All padding cells share one
	 * bean instance.
	 */
	private void updateUI(BaseResponse<List<SignBean>> response){
		List<SignBean> listJSON=response.getListJSON();
	    final SignBean bean = new SignBean();
	    listJSON.add(0, bean);
	    if ("30".equals(monthDay)) {
	    	listJSON.add(31, bean);
		    listJSON.add(32, bean);
		    listJSON.add(33, bean);
		    listJSON.add(34, bean);
	    }
	    if ("31".equals(monthDay)) {
			listJSON.add(32, bean);
		    listJSON.add(33, bean);
		    listJSON.add(34, bean);
	    }
	    if ("28".equals(monthDay)) {
		    listJSON.add(29, bean);
		    listJSON.add(30, bean);
		    listJSON.add(31, bean);
		    listJSON.add(32, bean);
		    listJSON.add(33, bean);
		    listJSON.add(34, bean);
	    }
	    if ("29".equals(monthDay)) {
		    listJSON.add(30, bean);
		    listJSON.add(31, bean);
		    listJSON.add(32, bean);
		    listJSON.add(33, bean);
		    listJSON.add(34, bean);
	    }
	    signAdapter.addAllData(listJSON);
	    // A signDay of "0" reads position 1, the first real day. Any other count n reads position
	    // n.
	    if("0".equals(signDay)){
			upIntegral = getIntIntegral(signAdapter.getItem(Integer.parseInt(signDay) + 1).getGoodsNumber());
		}else{
			upIntegral = getIntIntegral(signAdapter.getItem(Integer.parseInt(signDay)).getGoodsNumber());
		}
		signAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Hands the list to the adapter again without adding any padding.
	 */
	final void updateUIs(BaseResponse<List<SignBean>> response){
		List<SignBean> listJSON=response.getListJSON();
	    signAdapter.addAllData(listJSON);
		signAdapter.notifyDataSetChanged();
	}
	
	private void setNumbers(){
		rnTextView.withNumber(getIntIntegral(response.getSumPoint()));
		rnTextView.setDuration(1000);
		rnTextView.setOnEndListener(new RiseNumberTextView.EndListener() {

			@Override
			public void onEndFinish() {
			}
		});
	}
	
	/**
	 * Counts up to the total over 1000 ms and starts immediately.
	 */
	private void setNums(){
		rnTextView.withNumber(getIntIntegral(response.getSumPoint()));
		rnTextView.setDuration(1000);
		rnTextView.setOnEndListener(new RiseNumberTextView.EndListener() {

			@Override
			public void onEndFinish() {
			}
		});
		rnTextView.start();
	}
	
	/**
	 * Prepares the count-up but does not start it; StartAnimation starts it later. For example,
	 * sumPoint "120.00" and signNumber "5" give flag 120 and target 125.
	 */
	final void setupViews() {
		if("0".equals(signDay)){
			upIntegral = getIntIntegral(signAdapter.getItem(Integer.parseInt(signDay) + 1).getGoodsNumber());
		}else{
			upIntegral = getIntIntegral(signAdapter.getItem(Integer.parseInt(signDay)).getGoodsNumber());
		}
		sunNum=getIntIntegral(response.getSumPoint());
		// Writes the previous total to a static field shared by every RiseNumberTextView, before
		// the new target is set.
		RiseNumberTextView.flag=sunNum;
		sunNum=sunNum+getIntIntegral(signNumber);
		rnTextView.withNumber(sunNum);
		rnTextView.setDuration(1000);
		rnTextView.setOnEndListener(new RiseNumberTextView.EndListener() {

			@Override
			public void onEndFinish() {
			}
		});
	}

	/**
	 * Returns the integer part before the first dot, e.g. "12.50" gives 12. Null, blank or "0"
	 * input gives 0.
	 */
	private int getIntIntegral(String st){
		int a=0;
		Log.i("==>", "st="+st);
		if(st!=null&&!st.trim().equals("")&&!st.trim().equals("0")){
			String[] split=st.split("\\.");
			if(0 < split.length){
				String a_ = split[0];
				Log.i("===", "a="+a_);
				a=Integer.parseInt(a_);
			}else{
				a = Integer.parseInt(null);
			}
		}
		
	return a;
	}
	
	private void setShop(){
		img_shop.setImageResource(R.drawable.mallshop);
		// The cast needs the mallshop resource to be an animation-list drawable.
		animationDrawable = (AnimationDrawable) img_shop.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * Stores the pig drawable without starting it. StartAnimation starts it next in the chain.
	 */
	final void setPig(){
		img_signpig.setImageResource(R.drawable.animationsign);
		animationDrawable = (AnimationDrawable) img_signpig.getDrawable();
	}
	private void setSound(){
		sound.setImageResource(R.drawable.animationsound);
		animationDrawable = (AnimationDrawable) sound.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * Starts the count-up set by setupViews and the drawable stored last, which is the pig when
	 * called after setPig.
	 */
	final void StartAnimation(){
		rnTextView.start();
		animationDrawable.start();
	}
	
	@Override
	public void onClick(View v) {  
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_left:
            manager.popBackStack();
			break;
		case R.id.tv_sign_rule://签到规则
			Bundle bundle = new Bundle();
			// The rule page address is XYApi.BASE_URL plus the relative path carried in the first
			// response.
			bundle.putString("path", XYApi.BASE_URL+response.getSignRuleSRC());
			bundle.putString("title", "签到规则");
			((MainActivity) context).switchFragment(manager, "SIGN", WebTwoFragment.class, "WEB", bundle,
					false);
			break;
		case R.id.img_shop://商城
            ((MainActivity) context).switchFragment(manager, "SIGN", MallFragment.class, "MAll", null,
					false);
			break;
		case R.id.img_sign:
			// The result of this request comes back through processData under
			// "signActionHandlerImpl".
			getData("signActionHandlerImpl",
					"{'userId':'"
							+ App.getInstance().getCurUser().getId()
							+ "','signFrom':'android'}");
			break;
		}
	}
	
	/**
	 * Shows this month's points as the earlier monthly sum plus the reward. The day counter shows
	 * signDay plus one, e.g. "6" shows 7, without changing the field.
	 */
	final void dayData(){
		tv_num.setText(signNumber);
		tv_month_integral
		.setText(String.valueOf(getIntIntegral(response
				.getSignNumber())+getIntIntegral(signNumber)));
		tv_text.setText((Integer.parseInt(signDay) + 1) + "");
		img_sign.setImageResource(R.drawable.signin_on);
	}
}
