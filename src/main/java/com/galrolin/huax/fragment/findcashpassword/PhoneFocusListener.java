/*
 * Shows a centered toast when the phone field loses focus and its trimmed text does not match
 * Constants.MOBILE_PATTERN.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.view.View;

import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.PromptManager;

import java.util.regex.Pattern;

  class PhoneFocusListener implements View.OnFocusChangeListener {
    PhoneFocusListener(FindCashPwdOne findCashPwdOne) {
      owner = findCashPwdOne;
    }

    final FindCashPwdOne owner;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (!owner.et_phonenum.hasFocus()) {
        String phoneNum = owner.et_phonenum.getText().toString().trim();
        // Unlike the ID card listener, there is no emptiness guard, so even empty text is tested
        // against the pattern. The pattern is compiled again on each focus loss.
        if (!Pattern.compile(Constants.MOBILE_PATTERN).matcher(phoneNum).matches()) {
          PromptManager.showToastCentre(owner.context, "请输入正确的手机号");
        }
      }
    }
  }
