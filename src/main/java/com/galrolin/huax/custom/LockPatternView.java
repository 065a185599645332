package com.galrolin.huax.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 九宫格手势密码控件：画出3x3的圆点和已连接的路径，手指划过时记录连接的点。
 */
public class LockPatternView extends View {

	/**
	 * 九宫格中的一个点
	 */
	public static class Cell {
		private final int row;
		private final int column;

		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	/**
	 * 图案的显示方式：正确、错误（红色）
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * 手势的回调
	 */
	public interface OnPatternListener {
		/** 开始画图案 */
		void onPatternStart();

		/** 图案被清除 */
		void onPatternCleared();

		/** 连接了一个新的点 */
		void onPatternCellAdded(List<Cell> pattern);

		/** 手指抬起，图案完成 */
		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private boolean[][] mPatternDrawLookup = new boolean[3][3];
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();

	private static final int COLOR_NORMAL = Color.parseColor("#B0BEC5");
	private static final int COLOR_CORRECT = Color.parseColor("#C9A24A");
	private static final int COLOR_WRONG = Color.parseColor("#E53935");

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(4 * density);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * 设置图案的显示方式，如画错后显示为红色
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * 清除已画的图案
	 */
	public void clearPattern() {
		mPattern.clear();
		mPatternDrawLookup = new boolean[3][3];
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 保持正方形，边长取宽高中较小的一个
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/**
	 * 返回手指所在的点，不在任何点的范围内或该点已连接时返回null
	 */
	private Cell detectCell(float x, float y) {
		float radius = Math.min(cellWidth(), cellHeight()) * 0.4f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return mPatternDrawLookup[i][j] ? null : Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		// 跨过中间点时（如从第一列直接到第三列），中间的点也连上
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int middleRow = last.getRow() + dRow / 2;
				int middleColumn = last.getColumn() + dColumn / 2;
				if (!mPatternDrawLookup[middleRow][middleColumn]) {
					appendCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		appendCell(cell);
	}

	private void appendCell(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		Cell hit;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			hit = detectCell(x, y);
			if (hit != null) {
				addCell(hit);
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPatternInProgress) {
				hit = detectCell(x, y);
				if (hit != null) {
					addCell(hit);
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPatternInProgress) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					if (mPattern.isEmpty()) {
						mOnPatternListener.onPatternCleared();
					} else {
						mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;

		// 连线
		if (!mPattern.isEmpty()) {
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				if (i == 0) {
					mPath.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				} else {
					mPath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				}
			}
			if (mPatternInProgress) {
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			mPathPaint.setAlpha(160);
			canvas.drawPath(mPath, mPathPaint);
		}

		// 圆圈，已连接的点中间画实心圆
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean selected = mPatternDrawLookup[i][j];
				mCirclePaint.setColor(selected ? color : COLOR_NORMAL);
				canvas.drawCircle(centerX(j), centerY(i), radius, mCirclePaint);
				if (selected) {
					mDotPaint.setColor(color);
					canvas.drawCircle(centerX(j), centerY(i), radius / 3f, mDotPaint);
				}
			}
		}
	}
}
