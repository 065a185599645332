/*
 * Every message it receives clears GlobalParams.isVerifyed, forcing the gesture to be verified
 * again.
 */
package com.galrolin.huax.receiver;

import android.os.Handler;
import android.os.Message;

import com.galrolin.huax.GlobalParams;

public class TaskHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		//到达指定时间后让其去重新校验手势
		GlobalParams.isVerifyed = false;
	}
}
