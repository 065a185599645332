package com.galrolin.huax.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galrolin.huax.R;

/**
 * 选择头像来源的底部对话框：从相册选择、拍照、取消。点击任一按钮先执行其监听，再关闭对话框。
 */
public class PhotoUploadDialog extends Dialog {

	public PhotoUploadDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener fromAlbumListener;
		private DialogInterface.OnClickListener fromPhotographListener;
		private DialogInterface.OnClickListener cancleListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setFromAlbumButton(DialogInterface.OnClickListener listener) {
			this.fromAlbumListener = listener;
			return this;
		}

		public Builder setFromPhotographButton(DialogInterface.OnClickListener listener) {
			this.fromPhotographListener = listener;
			return this;
		}

		public Builder setCancleButton(DialogInterface.OnClickListener listener) {
			this.cancleListener = listener;
			return this;
		}

		public PhotoUploadDialog create() {
			final PhotoUploadDialog dialog = new PhotoUploadDialog(context, R.style.photoUploadDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.photo_upload_dialog, null);
			dialog.setContentView(layout);
			bind(dialog, layout.findViewById(R.id.fromAlbum), fromAlbumListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, layout.findViewById(R.id.fromPhotograph), fromPhotographListener, DialogInterface.BUTTON_NEUTRAL);
			bind(dialog, layout.findViewById(R.id.cancle), cancleListener, DialogInterface.BUTTON_NEGATIVE);
			// 贴在屏幕底部，占满宽度，从底部滑入滑出
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.photoUploadDialogStyle);
			return dialog;
		}

		private void bind(final Dialog dialog, View button, final DialogInterface.OnClickListener listener,
				final int which) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
