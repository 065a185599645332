package com.galrolin.huax.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrolin.huax.R;

/**
 * 拨打客服电话前的确认对话框，消息是客服电话号码，按钮同 CustomDialog。
 */
public class ServiceDialog extends Dialog {

	public ServiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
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

		public ServiceDialog create() {
			ServiceDialog dialog = new ServiceDialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.layout_servicedialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			CustomDialog.setButton(dialog, layout, R.id.positiveButton, positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			CustomDialog.setButton(dialog, layout, R.id.negativeButton, negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
