/*
 * Checks a drawn gesture against the saved one. On a match it sets GlobalParams.isVerifyed and
 * closes; when opened with the boolean extra isclear, a match also clears the saved gesture. A
 * wrong draw turns the view red, shows and shakes the fail tip, and posts mClearPatternRunnable
 * one second later; a new draw or clear cancels that post. The forget link clears the gesture and
 * returns to MainActivity with forget set to true. Back sends the task to the background unless
 * isclear is set.
 */
package com.galrolin.huax;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galrolin.huax.custom.LockPatternView;
import com.galrolin.huax.custom.LockPatternView.Cell;
import com.galrolin.huax.custom.LockPatternView.DisplayMode;

import java.util.List;

/**
 * @description 验证手势密码。画对后标记为已验证并关闭；带 isclear=true 打开时（关闭手势密码），
 *              画对后同时清除手势密码。忘记手势密码时清除手势并回到首页重新登录。
 */
public class UnlockGesturePasswordActivity extends Activity {

	private LockPatternView mLockPatternView;
	private TextView mFailTip;
	/** 验证通过后是否清除手势密码 */
	private boolean isClear;

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_unlock);
		// Defaults to false, so a plain unlock never removes the saved gesture.
		isClear = getIntent().getBooleanExtra("isclear", false);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mFailTip = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		mLockPatternView.setOnPatternListener(mPatternListener);
		findViewById(R.id.gesturepwd_unlock_forget).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 忘记手势：清除手势密码，回到首页，由首页清除登录信息并跳转到登录
				App.getInstance().getLockPatternUtils().clearLock();
				Intent intent = new Intent(UnlockGesturePasswordActivity.this, MainActivity.class);
				intent.putExtra("forget", true);
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above a MainActivity already in
				// the task, this screen included.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCellAdded(List<Cell> pattern) {
		}

		public void onPatternDetected(List<Cell> pattern) {
			if (App.getInstance().getLockPatternUtils().checkPattern(pattern)) {
				if (isClear) {
					// The gesture is cleared only after the drawn pattern checks out, so backing
					// out of the disable flow leaves it in place.
					App.getInstance().getLockPatternUtils().clearLock();
				}
				GlobalParams.isVerifyed = true;
				finish();
			} else {
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				mFailTip.setText(R.string.lockpattern_unlock_wrong);
				mFailTip.setVisibility(View.VISIBLE);
				mFailTip.startAnimation(AnimationUtils.loadAnimation(
						UnlockGesturePasswordActivity.this, R.anim.shake));
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 解锁时返回键不能跳过验证：退到后台，回来时仍是验证界面。
		// 关闭手势密码时（isclear）返回键只是取消本次操作。
		if (keyCode == KeyEvent.KEYCODE_BACK && !isClear) {
			// Returning true consumes the key, so this activity is not finished and is still on
			// top when the task comes back.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
