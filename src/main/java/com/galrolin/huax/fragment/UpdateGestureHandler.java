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
			// 重新读取开关状态，并标记为已返回
			fragment.initData();
			// isBack is still false while initData runs. If setChecked changes the box there, the
			// checked listener still sees the old flag.
			fragment.isBack = true;
			break;
		}
		super.handleMessage(msg);
	}
}
