/*
 * Hosts the main screen: a four-page view pager driven by a bottom radio group. Checking a button
 * turns its label red, shows the matching page without animation and reloads that page's data.
 * Positions 0 to 3 map to the index, project, center and more buttons and to the pagers list in
 * that same order, which the casts in onResume and onHiddenChanged depend on. The center page
 * needs a logged-in user; without one, checking it opens the login fragment, and resuming falls
 * back to the first tab. Other fragments drive this one through getHandler, getPagers and
 * getRadioGroup.
 */
package com.galrolin.huax.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.HomePagerAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.custom.MyViewPager;
import com.galrolin.huax.fragment.home.CenterPager;
import com.galrolin.huax.fragment.home.IndexPager;
import com.galrolin.huax.fragment.home.MorePager;
import com.galrolin.huax.fragment.home.ProjectAndInvestPager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.viewPager_home)
	public MyViewPager viewPager;
	/** 当前位置 */
	private int curPosition;
	private List<BasePager> pagers;
	@ViewInject(R.id.main_radio)
	private RadioGroup radioGroup;

	@ViewInject(R.id.rb_index)
	RadioButton indexButton;
	@ViewInject(R.id.rb_project)
	RadioButton projectButton;
	@ViewInject(R.id.rb_center)
	private  RadioButton centerButton;
	@ViewInject(R.id.rb_more)
	private RadioButton moreButton;
	/**
	 * Most recent position other than center; onCheckedChanged updates it.
	 */
	private int lastPosition=0;

	public LoginFragment logFragment;

	/**
	 * Lets other fragments switch tabs by message code: 1 and 3 check the project button and 2
	 * checks the index button. Each check fires onCheckedChanged, which moves the pager.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				projectButton.setChecked(true);
				break;
			case 2:
				indexButton.setChecked(true);
				break;
			case 3:
				projectButton.setChecked(true);
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Makes the forgotten-password logout and login redirect in initData run at most once for this
	 * instance.
	 */
	private boolean flag;
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.jl_home, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		pagers = new ArrayList<BasePager>();
		// 添加bottom页面
		pagers.add(new IndexPager(context));
		pagers.add(new ProjectAndInvestPager(context));
		pagers.add(new CenterPager(context));
		pagers.add(new MorePager(context));

		HomePagerAdapter adapter = new HomePagerAdapter(pagers);
		viewPager.setAdapter(adapter);
		
		setListener();
		// The listeners must be attached first so that this check fires onCheckedChanged, which
		// shows page 0, colours its label and calls IndexPager.initData.
		indexButton.setChecked(true);
		
		Intent i=((MainActivity) context).getIntent();
		Bundle bundle=i.getExtras();
		// getBoolean yields false when the key is absent, so only an explicit forget=true extra
		// triggers the logout.
		if(bundle!=null&&bundle.getBoolean("forget")){
			//更新密码后，跳转到登录页面,并清空个人信息
			//1，重新登录
			if (!flag) {
				// Clears the stored password and user as well as the in-memory current user, so
				// the next screen sees no session.
				SharedPreferencesUtils.saveString(context, "password", null);
				App.getInstance().setCurUser(null);
				SharedPreferencesUtils.saveString(context, "user", null);
				((MainActivity) context).switchFragment(manager,
						"HOME", LoginFragment.class, "LOGIN", null, true);
				flag = true;
			}
		}
	}

	@Override
	public void onResume() {
		// Logged out: checking the group's first child sends the pager back to page 0 through the
		// listener. Logged in: the center page's data is refreshed.
		if (App.getInstance().getCurUser() == null) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
			rb.setChecked(true);
		} else {
			CenterPager pa = (CenterPager) pagers.get(2);
			pa.initData();
		}
		super.onResume();
	}

	public Handler getHandler() {
		return myHandler;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if(App.getInstance().getCurUser()!=null){
			
		}
		// When the fragment is shown again with the center tab checked, a missing user sends it
		// back to the first tab; otherwise the center page is reloaded.
		if (!hidden) {
			if (R.id.rb_center == radioGroup.getCheckedRadioButtonId()) {
				if (App.getInstance().getCurUser() == null) {
					RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
					rb.setChecked(true);
				} else {
					CenterPager pa = (CenterPager) pagers.get(2);
					pa.initData();
				}
			}
		}

		// Then reloads whichever page the pager currently displays, but only when the fragment is
		// becoming visible.
		int index = viewPager.getCurrentItem();
		//监测数据加载
		Log.i("item:", index + "");
		if (index == 0) {
			IndexPager pa = (IndexPager) pagers.get(0);
			if (!hidden)
				pa.initData();
		}
		if (index == 1) {
			ProjectAndInvestPager pa = (ProjectAndInvestPager) pagers.get(1);
			if (!hidden)
				pa.initData();
		}
		if (index == 2) {
			CenterPager pa = (CenterPager) pagers.get(2);
			if (!hidden)
				pa.initData();
		}
		if (index == 3) {
			MorePager pa = (MorePager) pagers.get(3);
			if (!hidden)
				pa.initData();
		}
		super.onHiddenChanged(hidden);
	}

	private void setListener() {
		indexButton.setOnCheckedChangeListener(this);
		projectButton.setOnCheckedChangeListener(this);
		centerButton.setOnCheckedChangeListener(this);
		moreButton.setOnCheckedChangeListener(this);

	}

	/**
	 * Colours the selected position red and the other three with bottom_font. A position outside 0
	 * to 3 leaves every colour unchanged.
	 */
	private void setFontColor(int position) {
		if (position == 0) {
			indexButton.setTextColor(getResources().getColor(R.color.red));
			projectButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			centerButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			moreButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
		} else if (position == 1) {
			indexButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			projectButton.setTextColor(getResources().getColor(R.color.red));
			centerButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			moreButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
		} else if (position == 2) {
			indexButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			projectButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			centerButton.setTextColor(getResources().getColor(R.color.red));
			moreButton.setTextColor(getResources().getColor(R.color.bottom_font));
		} else if (position == 3) {
			indexButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			projectButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			centerButton.setTextColor(getResources().getColor(
					R.color.bottom_font));
			moreButton.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button unchecks the previous one and fires this callback for both, so
		// only the newly checked button acts.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_index:
				curPosition = 0;
				setFontColor(0);
				break;
			case R.id.rb_project:
				curPosition = 1;
				setFontColor(1);
				break;
			case R.id.rb_center:
				curPosition = 2;
				setFontColor(2);
				break;
			case R.id.rb_more:
				curPosition = 3;
				setFontColor(3);
				break;
			default:
				break;
			}
			// An unknown id leaves curPosition at its previous value, so the pager stays put.
			viewPager.setCurrentItem(curPosition,false);
			// Example: with no user, tapping center still moves the pager to 2 but opens the login
			// fragment instead of loading that page's data.
			if (curPosition == 2) {
				if (App.getInstance().getCurUser() == null) {
					((MainActivity) context).switchFragment(manager, "HOME",
							LoginFragment.class, "LOGIN", null, false);
				} else {
					pagers.get(curPosition).initData();
					if(curPosition!=2){
						lastPosition=curPosition;}
				}
			} else {
				pagers.get(curPosition).initData();
				if(curPosition!=2){
					lastPosition=curPosition;}
			}
		}
	}
	public List<BasePager> getPagers(){
		return pagers;
	}
	public RadioGroup getRadioGroup(){
		return radioGroup;
	}
}
