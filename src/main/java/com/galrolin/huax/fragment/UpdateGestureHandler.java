/*
 * On a message with what 1, sets isBack, reruns the fragment's initData so the checkbox reloads
 * without the checked listener reacting, then clears the flag.
 */
package com.galrolin.huax.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * @description 手势密码操作的时候能够监听到手势密码是否设置成功
 */
class UpdateGestureHandler extends Handler {
	final UpdateGestureFragment fragment;

	UpdateGestureHandler(UpdateGestureFragment updateGesturePWDActivity) {
		this.fragment = updateGesturePWDActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 重新读取开关状态；只在重读时标记为已返回，之后的关闭照常生效
			fragment.isBack = true;
			fragment.initData();
			fragment.isBack = false;
			break;
		}
		super.handleMessage(msg);
	}
}
