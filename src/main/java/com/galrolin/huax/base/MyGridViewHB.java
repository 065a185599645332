/*
 * GridView with the same measuring rule as MyGridView: its height is measured without the parent's
 * limit.
 */
package com.galrolin.huax.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridViewHB extends GridView{
	public MyGridViewHB(Context context,AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public MyGridViewHB(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyGridViewHB(Context context)
	{
		super(context);
	}

	// 以最大可用高度测量，使全部子项都显示出来
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, small enough for MeasureSpec's size bits; the
		// parent's height spec is discarded.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
