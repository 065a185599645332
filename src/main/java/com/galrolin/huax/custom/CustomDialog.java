/*
 * Builds a message dialog with cancel and confirm buttons. Builder collects the message, button
 * texts and listeners. create() inflates layoutId, fills in the message and wires each button
 * through setButton. A button whose text was never set is hidden along with the divider line; a
 * set button runs its listener and then dismisses. Subclass builders such as CustomCashPwdDialog
 * replace layoutId before create().
 */
package com.galrolin.huax.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrolin.huax.R;

/**
 * 提示对话框：一条消息，下面是取消（左）和确定（右）按钮。没有设置的按钮不显示。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 点击按钮先执行监听，再关闭对话框。
	 */
	private static void setButton(final Dialog dialog, View layout, int id, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) layout.findViewById(id);
		// The text decides whether a button shows, so a listener passed without text is ignored.
		if (text == null) {
			// 只有一个按钮时隐藏它和分隔线
			button.setVisibility(View.GONE);
			// The divider is hidden whichever button is missing, leaving the remaining button on
			// its own.
			layout.findViewById(R.id.line).setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still read views in the dialog. A
				// button given text must also get a non-null listener, or this call throws.
				listener.onClick(dialog, which);
				dialog.dismiss();
			}
		});
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/** 对话框的布局；ServiceDialog 和 CustomCashPwdDialog 换成自己的 */
		int layoutId = R.layout.layout_dialog;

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

		public CustomDialog create() {
			// Every dialog built here uses the MyDialog style.
			CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
			// Inflated without a parent; setContentView then places it in the dialog.
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			dialog.setContentView(layout);
			// Without a message, the layout's own text in the message view stays.
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			}
			setButton(dialog, layout, R.id.positiveButton, positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, layout, R.id.negativeButton, negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}
}
