package com.galrolin.huax.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galrolin.huax.base.BaseCouponsPager;

import java.util.List;

/**
 * Shows each pager's root view as one page.
 */
public class CouponsPagerAdapter extends PagerAdapter {

	private List<BaseCouponsPager> pagers;

	public CouponsPagerAdapter(List<BaseCouponsPager> pagers, Context context) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position).getRootView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
