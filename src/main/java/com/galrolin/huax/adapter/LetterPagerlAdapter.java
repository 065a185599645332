/*
 * A ViewPager adapter whose pages are the root views of the given letter pagers, in list order.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;

import com.galrolin.huax.base.BaseLetterPager;

import java.util.List;

/**
 * Shows each pager's root view as one page.
 */
public class LetterPagerlAdapter extends RootViewPagerAdapter<BaseLetterPager> {

	public LetterPagerlAdapter(List<BaseLetterPager> pagers, Context context) {
		// The list is kept by reference, and there is one page per element.
		super(pagers);
	}

	@Override
	View getRootView(BaseLetterPager pager) {
		return pager.getRootView();
	}
}
