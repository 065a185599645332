/*
 * Each timer run lowers mCount by one and posts the new value as a message to mHandler, so the
 * button updates run on the handler's thread and not the timer's.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.os.Message;

import java.util.TimerTask;

  class CountdownTask extends TimerTask {
    final FindCashPwdOne owner;
    CountdownTask(FindCashPwdOne findCashPwdOne) {
      owner = findCashPwdOne;
    }
    @Override
    public void run() {
      owner.mCount--;
      Message msg = owner.mHandler.obtainMessage();
      msg.what = owner.mCount;
      owner.mHandler.sendMessage(msg);
    }
  }
