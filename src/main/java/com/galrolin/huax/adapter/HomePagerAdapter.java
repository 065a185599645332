package com.galrolin.huax.adapter;

import android.view.View;

import com.galrolin.huax.base.BasePager;

import java.util.List;

/**
 * Shows each pager's root view as one page.
 */
public class HomePagerAdapter extends RootViewPagerAdapter<BasePager> {

	public HomePagerAdapter(List<BasePager> pagers) {
		super(pagers);
	}

	@Override
	View getRootView(BasePager pager) {
		return pager.getRootView();
	}
}
