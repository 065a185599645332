/*
 * A ViewPager adapter whose pages are the root views of the given coupon pagers, in list order.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;

import com.galrolin.huax.base.BaseCouponsPager;

import java.util.List;

/**
 * Shows each pager's root view as one page.
 */
public class CouponsPagerAdapter extends RootViewPagerAdapter<BaseCouponsPager> {

	public CouponsPagerAdapter(List<BaseCouponsPager> pagers, Context context) {
		// The list is kept by reference, and there is one page per element.
		super(pagers);
	}

	@Override
	View getRootView(BaseCouponsPager pager) {
		return pager.getRootView();
	}
}
