/*
 * Reacts to the gesture-password checkbox by saving its new state under "gestureValue" and opening
 * a screen. Switching the box off opens the unlock screen with "isclear", and switching it on
 * opens the create screen. It reads the fragment's package-visible check_gesture, isBack and
 * context fields.
 */
package com.galrolin.huax.fragment;

import android.content.Intent;
import android.widget.CompoundButton;

import com.galrolin.huax.CreateGesturePasswordActivity;
import com.galrolin.huax.UnlockGesturePasswordActivity;
import com.galrolin.huax.utils.SharedPreferencesUtils;

class UpdateGestureCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final UpdateGestureFragment fragment;

	UpdateGestureCheckedListener(
			UpdateGestureFragment updateGesturePWDActivity) {
		this.fragment = updateGesturePWDActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning the switch off saves false and opens the unlock screen with "isclear", except
			// while the handler reloads the box (isBack true).
			if (!fragment.isBack&&!fragment.check_gesture.isChecked()) {
				SharedPreferencesUtils.saveBoolean(fragment.context,
						"gestureValue", fragment.check_gesture.isChecked());
				Intent intentcheck = new Intent(fragment.context, UnlockGesturePasswordActivity.class);
				intentcheck.putExtra("isclear", true);
				fragment.context.startActivity(intentcheck);
			}
			// The two ifs test opposite states of the same box, so at most one screen opens per
			// change: switching on saves true and opens the create screen.
			if (!fragment.isBack&&fragment.check_gesture.isChecked()) {

				SharedPreferencesUtils.saveBoolean(fragment.context,"gestureValue", fragment.check_gesture.isChecked());
				Intent intent = new Intent(fragment.context, CreateGesturePasswordActivity.class);
				fragment.context.startActivity(intent);
			}
		}


}
