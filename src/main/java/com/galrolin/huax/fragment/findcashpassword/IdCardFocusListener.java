/*
 * Shows a centered toast when the ID card field loses focus holding non-empty text that RegexUtil
 * rejects; empty text passes silently.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.text.TextUtils;
import android.view.View;

import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.RegexUtil;

  class IdCardFocusListener implements View.OnFocusChangeListener {
    IdCardFocusListener(FindCashPwdOne findCashPwdOne) {
      owner = findCashPwdOne;
    }

    final FindCashPwdOne owner;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Runs only when focus has left the field, not when it arrives.
      if (!owner.et_idcard.hasFocus()) {
        String idCard = owner.et_idcard.getText().toString().trim();
        if (!TextUtils.isEmpty(idCard) && !RegexUtil.isID_Card(idCard)) {
          PromptManager.showToastCentre(owner.context, "请输入合法的身份证号");
        }
      }
    }
  }
