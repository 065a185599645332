/*
 * GridView that measures its full content height instead of a scrolling window, so every row is
 * laid out when it sits inside a scrolling parent.
 */
package com.galrolin.huax.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * widthMeasureSpec heightMeasureSpec为两个MeasureSpec模式
		 * 分别为宽度和高度的MeasureSpec模式和大小
		 * 只能用整型数值而不是字符串值说明的MeasureSpec模式，但是使用MeasureSpec来获取想要的信息
		 * 其中 的MeasureSpec模式有三种,使用下面的静态方法得到 模式
		 * MeasureSpec.getMode(widthMeasureSpec)
		 * 根据模式获取大小MeasureSpec.getSize(widthMeasureSpec) 模式如下
		 * UNSPECIFIED 未指定尺寸，组件可以是任意大小，通常为0(可不用理会)
		 * 
		 * EXACTLY 组件需要的尺寸
		 * 
		 * AT_MOST 组件最大可用的尺寸
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
		// The height passed on is AT_MOST 536870911 (Integer.MAX_VALUE >> 2), which fits
		// MeasureSpec's 30-bit size field. Under AT_MOST GridView adds up all row heights, and the
		// incoming heightMeasureSpec is ignored.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
