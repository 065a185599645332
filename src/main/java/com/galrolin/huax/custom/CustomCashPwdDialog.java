package com.galrolin.huax.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galrolin.huax.R;

/**
 * 输入交易密码的对话框，按钮同 CustomDialog；确定的监听里用 Builder.getCashpasword() 取输入的密码。
 */
public class CustomCashPwdDialog extends Dialog {

	public CustomCashPwdDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private EditText cashpassword;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 输入框里的交易密码，create() 之后才有。
		 */
		public String getCashpasword() {
			return cashpassword.getText().toString();
		}

		public CustomCashPwdDialog create() {
			CustomCashPwdDialog dialog = new CustomCashPwdDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_cashpwd_dialog, null);
			dialog.setContentView(layout);
			cashpassword = (EditText) layout.findViewById(R.id.cashpassword);
			CustomDialog.setButton(dialog, layout, R.id.positiveButton, positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			CustomDialog.setButton(dialog, layout, R.id.negativeButton, negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
