/*
 * Counts the displayed integer up to a target. withNumber sets the target and returns the view for
 * chaining, and start builds a ValueAnimator from the static flag, writes each frame's value as
 * text and calls the end listener when it finishes. Because flag is static, all instances share
 * one starting value.
 */
package com.galrolin.huax.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动的 TextView：start() 让显示的整数在 duration 毫秒内从 flag 涨到 withNumber 给的数，结束时调用 onEndFinish。
 */
public class RiseNumberTextView extends TextView {

	/** 动画的起始数 */
	public static int flag;

	private int number;
	/**
	 * Default run time is one second unless setDuration changes it before start.
	 */
	private long duration = 1000;
	private EndListener endListener;

	public interface EndListener {
		void onEndFinish();
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		return this;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnEndListener(EndListener endListener) {
		this.endListener = endListener;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofInt(flag, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Called without a null check, so setOnEndListener has to come before start.
				endListener.onEndFinish();
			}
		});
		animator.start();
	}
}
