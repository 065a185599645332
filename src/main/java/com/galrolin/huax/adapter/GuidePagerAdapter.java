/*
 * Pages a fixed list of ready-made views in a ViewPager, adding each view when its page is created
 * and removing it when the page is destroyed. The view itself serves as the page key, so
 * isViewFromObject is an identity check.
 */
package com.galrolin.huax.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private List<View> pages;

	public GuidePagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	/**
	 * Adds the page at child index 0 and returns the same view as its key. The container must be a
	 * ViewPager for the cast to succeed.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
