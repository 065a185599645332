package com.galrolin.huax.custom.flowpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.galrolin.huax.R;

/**
 * 首页轮播图：每次只显示适配器的一页，手指左右滑动翻页，startAutoFlowTimer() 后每隔 timeSpan 毫秒自动翻到下一页。
 * 适配器可以报告 Integer.MAX_VALUE 页（循环轮播），所以这里只按位置取页，从不遍历适配器。
 * mSideBuffer 是真实的页数，指示器按它画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private View mCurrentView;
	private int mCurrentPosition;
	private int mSideBuffer;
	private CircleFlowIndicator mIndicator;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			setSelection(mCurrentPosition + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	private final int mTouchSlop;
	private float mDownX;
	private boolean mDragging;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 0);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		mCurrentView = null;
		setSelection(mCurrentPosition);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrentPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		// 复用当前的页面，适配器只需重新绑定数据
		View view = mAdapter.getView(mCurrentPosition, mCurrentView, this);
		if (view != mCurrentView) {
			removeAllViewsInLayout();
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(view, 0, params, true);
			mCurrentView = view;
		}
		mCurrentView.setTranslationX(0);
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentPosition);
		}
	}

	/**
	 * 真实的页数（轮播图的张数），指示器按它画圆点。
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			mIndicator.requestLayout();
		}
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		mIndicator.onSwitched(mCurrentPosition);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		handler.removeCallbacks(flowRunnable);
		handler.postDelayed(flowRunnable, timeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			handler.removeCallbacks(flowRunnable);
			handler.postDelayed(flowRunnable, timeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(flowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		if (mCurrentView != null) {
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					exactHeight ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
			if (!exactHeight) {
				height = mCurrentView.getMeasuredHeight();
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停自动翻页，抬起后重新计时
		if (autoFlow) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(flowRunnable);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(flowRunnable);
				handler.postDelayed(flowRunnable, timeSpan);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				startDrag();
			}
			if (mDragging && mCurrentView != null) {
				mCurrentView.setTranslationX(dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// 滑过宽度的五分之一才翻页，否则弹回原页
				if (dx < -getWidth() / 5f) {
					setSelection(mCurrentPosition + 1);
				} else if (dx > getWidth() / 5f) {
					setSelection(mCurrentPosition - 1);
				} else if (mCurrentView != null) {
					mCurrentView.setTranslationX(0);
				}
			}
			return true;
		}
		return true;
	}

	private void startDrag() {
		mDragging = true;
		// 不让外层的 ScrollView 抢走横向滑动
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
}
