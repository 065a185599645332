package com.galrolin.huax.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolin.huax.R;

/**
 * 提示管理：加载对话框、Toast、无网络提示、版本更新对话框
 */
public class PromptManager {
	/**
	 * The one loading dialog shared by every screen, and the context it was shown in.
	 */
	private static Dialog progressDialog;
	private static Context progressContext;

	/**
	 * 显示加载对话框。A second call while it shows in the same context only changes its text.
	 */
	public static void showProgressDialog(Context context, String msg) {
		if (progressDialog != null && progressDialog.isShowing() && progressContext == context) {
			((TextView) progressDialog.findViewById(R.id.tipTextView)).setText(msg);
			return;
		}
		closeProgressDialog();
		View view = View.inflate(context, R.layout.ji_loading_dialog, null);
		((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
		progressDialog = new Dialog(context, R.style.myLoadingDialog);
		progressDialog.setContentView(view);
		// Modal: a touch outside does not close it, the back key does.
		progressDialog.setCanceledOnTouchOutside(false);
		progressContext = context;
		progressDialog.show();
	}

	/**
	 * 关闭加载对话框，没有显示时什么都不做
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
			progressContext = null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在屏幕中间显示的Toast
	 */
	public static void showToastCentre(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Shows a server's result message or code as it came.
	 */
	public static void showToastTest(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 无网络提示，可跳转到系统的网络设置
	 */
	public static void showNoNetWork(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络不可用");
		builder.setMessage("当前没有可用的网络，是否进行网络设置？");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 版本更新对话框。isforceupdate "1" is a forced update: no cancel button, and the dialog
	 * cannot be dismissed without choosing to update.
	 */
	public static void showUploadDialog(Context context, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel, String isforceupdate, String description) {
		boolean force = "1".equals(isforceupdate);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(description);
		builder.setPositiveButton("立即更新", ok);
		if (!force) {
			builder.setNegativeButton("以后再说", cancel);
		}
		builder.setCancelable(!force);
		builder.show();
	}
}
