/*
 * A Runnable that, when run, sends message code 0 to the handler given to its constructor.
 */
package com.galrolin.huax.receiver;

import android.os.Handler;

public class TaskLock implements Runnable {
	private Handler mHandler;

	public TaskLock(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void run() {
		//通知TaskHandler，需要重新校验手势
		mHandler.obtainMessage(0).sendToTarget();
	}

}
