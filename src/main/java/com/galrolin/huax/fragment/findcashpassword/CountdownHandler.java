/*
 * Applies countdown ticks from CountdownTask to the get-code button of FindCashPwdOne.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.os.Handler;
import android.os.Message;

import com.galrolin.huax.R;

class CountdownHandler extends Handler {
  CountdownHandler(FindCashPwdOne findCashPwdOne) {
    owner = findCashPwdOne;
  }

  final FindCashPwdOne owner;

  @Override
  public void handleMessage(Message msg) {
    // A positive what is the number of seconds left, e.g. 59 after the first tick. Zero ends the
    // countdown: it cancels the timer and re-enables the button.
    if (msg.what > 0) {
      owner.btn_getCode.setText( msg.what  + "秒之后重试");
    } else {
      owner.mTimer.cancel();
      owner.btn_getCode.setText("获取验证码");
      owner.btn_getCode.setEnabled(true);
      owner.btn_getCode
          .setBackgroundColor(owner.context.getResources().getColor(
              R.color.golden));
    }
  }
}
