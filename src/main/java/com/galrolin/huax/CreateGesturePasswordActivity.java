/*
 * Records a new gesture in two rounds. mChosenPattern is null during the first draw. Once a draw
 * of at least MIN_CELLS cells is accepted, it holds a copy of that draw for the confirm round. It
 * goes back to null when the confirm draw differs. A matching second draw saves the pattern
 * through the app's lock pattern utilities, sets GlobalParams.isVerifyed and closes the screen.
 * Rejected draws go through showWrong, which turns the view red, shakes the header and posts
 * mClearPatternRunnable one second later. Starting a new draw or clearing the view cancels that
 * pending post.
 */
package com.galrolin.huax;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolin.huax.custom.LockPatternView;
import com.galrolin.huax.custom.LockPatternView.Cell;
import com.galrolin.huax.custom.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 设置手势密码：画一次（至少4个点），再画一次确认，两次一致后保存并关闭。
 */
public class CreateGesturePasswordActivity extends Activity {

	/** 最少连接的点数 */
	private static final int MIN_CELLS = 4;

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	/** 九宫格预览，显示第一次画的图案 */
	private ImageView[] mPreviewViews = new ImageView[9];
	/** 第一次画的图案，为null时表示还在第一步 */
	private List<Cell> mChosenPattern;

	/**
	 * Posted on the pattern view after a rejected draw. onPatternStart and onPatternCleared remove
	 * it again, so it cannot wipe a draw that is already under way.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		int[] previewIds = { R.id.gesturepwd_setting_preview_0, R.id.gesturepwd_setting_preview_1,
				R.id.gesturepwd_setting_preview_2, R.id.gesturepwd_setting_preview_3,
				R.id.gesturepwd_setting_preview_4, R.id.gesturepwd_setting_preview_5,
				R.id.gesturepwd_setting_preview_6, R.id.gesturepwd_setting_preview_7,
				R.id.gesturepwd_setting_preview_8 };
		// The nine preview ids are listed row by row, matching the row * 3 + column index that
		// updatePreview uses.
		for (int i = 0; i < 9; i++) {
			mPreviewViews[i] = (ImageView) findViewById(previewIds[i]);
		}
		mHeaderText.setText(R.string.lockpattern_recording_intro_header);
		// The listener is attached only after every view it touches has been looked up.
		mLockPatternView.setOnPatternListener(mPatternListener);
	}

	private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			mHeaderText.setText(R.string.lockpattern_recording_inprogress);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<Cell> pattern) {
		}

		public void onPatternDetected(List<Cell> pattern) {
			if (mChosenPattern == null) {
				// 第一步：记录图案
				if (pattern.size() < MIN_CELLS) {
					showWrong(R.string.lockpattern_recording_incorrect_too_short);
					return;
				}
				// Stores a copy rather than the list the view passed in. The confirm draw is
				// compared with List.equals, which checks the cells in order, so the same cells in
				// another order do not match.
				mChosenPattern = new ArrayList<Cell>(pattern);
				updatePreview();
				// Cleared at once rather than after a delay, so the confirm draw starts on an
				// empty grid.
				mLockPatternView.clearPattern();
				mHeaderText.setText(R.string.lockpattern_need_to_confirm);
			} else if (mChosenPattern.equals(pattern)) {
				// 第二步：两次一致，保存
				App.getInstance().getLockPatternUtils().saveLockPattern(mChosenPattern);
				// 刚设置过手势，回到界面时不必再验证
				GlobalParams.isVerifyed = true;
				Toast.makeText(CreateGesturePasswordActivity.this,
						R.string.lockpattern_pattern_confirmed_header, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 两次不一致，从第一步重新开始
				mChosenPattern = null;
				// With mChosenPattern now null, updatePreview only resets all nine cells to the
				// plain background.
				updatePreview();
				showWrong(R.string.lockpattern_need_to_unlock_wrong);
			}
		}
	};

	private void showWrong(int resId) {
		mLockPatternView.setDisplayMode(DisplayMode.Wrong);
		mHeaderText.setText(resId);
		mHeaderText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		// The rejected draw stays red for 1000 ms and then clears, unless the user starts drawing
		// first, which removes this post.
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	private void updatePreview() {
		// All nine cells are reset first, so marks from an earlier pattern do not linger.
		for (ImageView preview : mPreviewViews) {
			preview.setImageResource(R.drawable.gesture_create_grid_bg);
		}
		if (mChosenPattern != null) {
			// Maps each cell to its preview index; for example, row 1, column 2 gives 1 * 3 + 2 =
			// 5, the sixth view.
			for (Cell cell : mChosenPattern) {
				mPreviewViews[cell.getRow() * 3 + cell.getColumn()]
						.setImageResource(R.drawable.gesture_create_grid_selected);
			}
		}
	}
}
