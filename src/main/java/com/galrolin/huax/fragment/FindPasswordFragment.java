/*
 * Hosts a three-step flow for recovering the login password, with one BasePager per step inside a
 * MyViewPager. initView inflates and injects the layout, sets the title and back listener, builds
 * the pages, and gives them to a HomePagerAdapter. getViewPager exposes the pager, and userId is a
 * stored value changed only through setUserId.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.adapter.HomePagerAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.custom.MyViewPager;
import com.galrolin.huax.fragment.findpassword.FindPwdOne;
import com.galrolin.huax.fragment.findpassword.FindPwdThree;
import com.galrolin.huax.fragment.findpassword.FindPwdTwo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FindPasswordFragment extends BaseFragment {
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.viewpager_findpsd)
	private MyViewPager viewPager;// 用户切换页面
	private ArrayList<BasePager> pagers;// 存放页面，便于填充
	private HomePagerAdapter pagerAdapter;
	private String userId;
	// 左上角的按钮
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	/**
	 * Empty, since all setup happens in initView.
	 */
	@Override
	public void initData() {

	}

	/*
	 * 初始化找回密码页面的布局
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_findpsd, null);
		ViewUtils.inject(this, view);
		// 初始化标题
		initTitle();
		// Must run before the adapter is built, because HomePagerAdapter receives the pagers list.
		initPager();
		pagerAdapter = new HomePagerAdapter(pagers);
		viewPager.setAdapter(pagerAdapter);
		return view;
	}

	/*
	 * 填充pagers
	 */
	private void initPager() {
		pagers = new ArrayList<BasePager>();
		// The pager shows the pages in the order they are added here.
		pagers.add(new FindPwdOne(context));
		pagers.add(new FindPwdTwo(context));
		pagers.add(new FindPwdThree(context));
	}

	/**
	 * 控制标题的显示
	 */
	private void initTitle() {
		title.setText("找回密码");
		setListener();
	}

	/*
	 * 设置监听器
	 */
	private void setListener() {
		buttonLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// 点击退出找回密码
			manager.popBackStack();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the injected pager, which is null until initView has run.
	 */
	public MyViewPager getViewPager() {
		return viewPager;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
