package com.galrolin.huax.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和收起的布局：放在页面的根上，键盘弹出时窗口缩小，本布局的高度随之变小，收起时变回。
 */
public class KeyboardLayout extends RelativeLayout {

	/** 键盘收起 */
	public static final int KEYBOARD_STATE_HIDE = -2;
	/** 键盘弹出 */
	public static final int KEYBOARD_STATE_SHOW = -3;

	private onKybdsChangeListener listener;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局（oldh 为 0）和高度不变都不是键盘的变化
		if (listener == null || oldh == 0 || h == oldh) {
			return;
		}
		listener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
	}
}
