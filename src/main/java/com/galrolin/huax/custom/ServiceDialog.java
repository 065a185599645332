package com.galrolin.huax.custom;

import android.content.Context;

import com.galrolin.huax.R;

/**
 * 拨打客服电话前的确认对话框，消息是客服电话号码，按钮同 CustomDialog。
 */
public class ServiceDialog {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
			layoutId = R.layout.layout_servicedialog;
		}
	}
}
