/*
 * A ViewPager adapter whose pages are the root views of the given invest pagers, in list order.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;

import com.galrolin.huax.base.BaseInvestPager;

import java.util.List;

/**
 * Shows each pager's root view as one page.
 */
public class InvestPagerlAdapter extends RootViewPagerAdapter<BaseInvestPager> {

	public InvestPagerlAdapter(List<BaseInvestPager> pagers, Context context) {
		// The list is kept by reference, and there is one page per element.
		super(pagers);
	}

	@Override
	View getRootView(BaseInvestPager pager) {
		return pager.getRootView();
	}
}
