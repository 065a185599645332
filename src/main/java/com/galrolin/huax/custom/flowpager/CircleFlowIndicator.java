package com.galrolin.huax.custom.flowpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galrolin.huax.R;

/**
 * 轮播图下面的圆点指示器：ViewFlow 有几张图画几个点，当前那张的点用 activeColor。
 * 属性见 attrs.xml 的 CircleFlowIndicator；fadeOut 大于 0 时，翻页后这么多毫秒指示器淡出。
 */
public class CircleFlowIndicator extends View {

	private static final int STYLE_STROKE = 1;

	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float activeRadius;
	private final float circleSeparation;
	private final boolean centered;
	private final int fadeOut;
	private ViewFlow viewFlow;
	private int currentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFF999999));
		mPaintActive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 0) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0) == STYLE_STROKE
				? Paint.Style.STROKE : Paint.Style.FILL);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_m_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// 相邻两个圆心的距离
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * radius + 6 * density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_m_centered, true);
		fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		requestLayout();
	}

	/**
	 * ViewFlow 翻到 position 页时调用。
	 */
	public void onSwitched(int position) {
		currentPosition = position;
		if (fadeOut > 0) {
			animate().cancel();
			setAlpha(1f);
			animate().alpha(0f).setStartDelay(fadeOut).setDuration(300);
		}
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getmSideBuffer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float bigger = Math.max(radius, activeRadius);
		int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, getCount() - 1) * circleSeparation
				+ 2 * bigger + 2);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * bigger + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float bigger = Math.max(radius, activeRadius);
		float left = centered ? (getWidth() - (count - 1) * circleSeparation) / 2f : getPaddingLeft() + bigger;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		}
		canvas.drawCircle(left + (currentPosition % count) * circleSeparation, cy, activeRadius, mPaintActive);
	}
}
