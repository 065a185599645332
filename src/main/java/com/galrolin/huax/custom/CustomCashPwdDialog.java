/*
 * Reuses CustomDialog.Builder with a layout that adds a password field, and keeps a reference to
 * that field once create() has built the dialog.
 */
package com.galrolin.huax.custom;

import android.content.Context;
import android.widget.EditText;

import com.galrolin.huax.R;

/**
 * 输入交易密码的对话框，按钮同 CustomDialog；确定的监听里用 Builder.getCashpasword() 取输入的密码。
 */
public class CustomCashPwdDialog {

	public static class Builder extends CustomDialog.Builder {
		private EditText cashpassword;

		public Builder(Context context) {
			super(context);
			// Set before create() runs, so the parent builder inflates this layout instead of the
			// default one.
			layoutId = R.layout.layout_cashpwd_dialog;
		}

		/**
		 * 输入框里的交易密码，create() 之后才有。
		 */
		public String getCashpasword() {
			// cashpassword stays null until create() has run, so calling this earlier throws a
			// NullPointerException.
			return cashpassword.getText().toString();
		}

		@Override
		public CustomDialog create() {
			CustomDialog dialog = super.create();
			cashpassword = (EditText) dialog.findViewById(R.id.cashpassword);
			return dialog;
		}
	}
}
