/*
 * A ViewPager whose swipe handling can be switched off. With canScroll false, both touch methods
 * return false without calling the parent, so pages change only from code.
 */
package com.galrolin.huax.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手指滑动的 ViewPager，setCanScroll(false) 后页面只由代码切换。
 */
public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so the pager behaves as a plain ViewPager until setCanScroll(false) is called.
	 */
	private boolean canScroll = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the parent's intercept logic is skipped entirely while
		// scrolling is off.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
