/*
 * Handles taps on the change-password row. With the checkbox off it shows a centred toast asking
 * the user to set a gesture password first; with it on it opens the create screen.
 */
package com.galrolin.huax.fragment;

import android.content.Intent;
import android.view.View;

import com.galrolin.huax.CreateGesturePasswordActivity;
import com.galrolin.huax.utils.PromptManager;

class UpdateGestureClickListener implements View.OnClickListener {
	final UpdateGestureFragment fragment;

	UpdateGestureClickListener(
			UpdateGestureFragment updateGesturePWDActivity) {
		this.fragment = updateGesturePWDActivity;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.check_gesture.isChecked()) {

			PromptManager.showToastCentre(fragment.context, "您还没有设置手势密码，请先进行设置");

		} else if (fragment.check_gesture.isChecked()) {

			Intent intent = new Intent(fragment.context,
					CreateGesturePasswordActivity.class);
			fragment.context.startActivity(intent);
		}
	}
}
