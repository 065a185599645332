/*
 * Shows two coupon pages, CouponsPager then IntIntegralPager, in a pager that cannot be swiped, so
 * the only way to switch is to tap one of two tab labels. initView injects the views, wires the
 * listeners through initTitle, highlights the first tab, builds the page list and attaches the
 * adapter. A tab tap calls setCurrentItem, and the page-change listener then resets both tabs and
 * highlights the selected one, so tab styling follows the pager rather than the click.
 */
package com.galrolin.huax.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.adapter.CouponsPagerAdapter;
import com.galrolin.huax.base.BaseCouponsPager;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.custom.CustomViewPager;
import com.galrolin.huax.fragment.home.coupons.CouponsPager;
import com.galrolin.huax.fragment.home.coupons.IntIntegralPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包管理
 */
public class CouponMangerFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.tv_coupons_one)
	TextView tv_one;

	@ViewInject(R.id.tv_coupons_two)
	TextView tv_two;

	@ViewInject(R.id.viewpager_coupons)
	private CustomViewPager viewPager;

	private List<BaseCouponsPager> pagers;

	private CouponsPagerAdapter pagerAdapter;

	/**
	 * Index of the most recently selected page; 0 until a selection happens.
	 */
	int lastPosition = 0;

	/**
	 * Text colour for unselected tabs, read once in initView before any tab is styled.
	 */
	int textColor;

	@Override
	public void initData() {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_coupon_manager, null);
		ViewUtils.inject(this, view);
		initTitle();

		// At start the first tab gets textColor with the pressed background, whereas
		// onPageSelected later gives the selected tab gray text.
		textColor = context.getResources().getColor(R.color.color_project_name);
		tv_one.setTextColor(textColor);
		tv_one.setBackgroundResource(R.drawable.coupons_center_btn_press);

		initPager();
		pagerAdapter = new CouponsPagerAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
		// Scrolling is turned off here, and the touch listener below also consumes every touch.
		viewPager.setCanScroll(false);
		return view;
	}

	public void initTitle() {
		title.setText("红包管理");
		setListener();
	}

	private void initPager() {

		// List order fixes the tab mapping: index 0 belongs to tv_one and index 1 to tv_two. The
		// list must exist before the adapter is created from it.
		pagers = new ArrayList<BaseCouponsPager>();
		pagers.add(new CouponsPager(context, ""));
		pagers.add(new IntIntegralPager(context, ""));
	}

	public void setListener() {
		buttonLeft.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				lastPosition = position;

				// Both tabs are reset to the unselected look first, so only the tab for position
				// ends up highlighted; any other position leaves both unselected.
				tv_one.setTextColor(textColor);
				tv_one.setBackgroundResource(R.drawable.coupons_center_btn);
				tv_two.setTextColor(textColor);
				tv_two.setBackgroundResource(R.drawable.coupons_center_btn);

				switch (position) {
				case 0:

					tv_one.setTextColor(Color.GRAY);
					tv_one.setBackgroundResource(R.drawable.coupons_center_btn_press);

					break;
				case 1:
					tv_two.setTextColor(Color.GRAY);
					tv_two.setBackgroundResource(R.drawable.coupons_center_btn_press);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		// 屏蔽滑动切换页面
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event, so the pager never receives a swipe.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.tv_coupons_one:
			// Passing false switches the page without animation.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_coupons_two:
			viewPager.setCurrentItem(1, false);
			break;
		
		default:
			break;
		}
	}

}
