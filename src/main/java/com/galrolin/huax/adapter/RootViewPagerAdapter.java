package com.galrolin.huax.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows each pager's root view as one page; a subclass names the pager type and how to get its root.
 */
abstract class RootViewPagerAdapter<T> extends PagerAdapter {

	private List<T> pagers;

	RootViewPagerAdapter(List<T> pagers) {
		this.pagers = pagers;
	}

	abstract View getRootView(T pager);

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getRootView(pagers.get(position));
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
