/*
 * Shows a page in a WebView, taken from a URL or an HTML string in the launching intent's
 * "pathBund" bundle, under a title from the same bundle. onCreate injects the views, enables
 * JavaScript, sets the title and wires the back button and the nested WebViewClient. onResume then
 * loads the content and may start gesture-password verification. The client lets the WebView
 * follow ordinary links and the two trusteeship return addresses. It cancels any other link under
 * XYApi.BASE_URL and, 2000 ms later, shows a success dialog whose button closes the screen. Its
 * page-finished and error callbacks hide the loading view.
 */
package com.galrolin.huax;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewAct extends Activity implements OnClickListener {

	private Context context;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.detail_wv)
	private WebView webView;
	private WebSettings settings;
	private MyWebViewClient viewClient;
	@ViewInject(R.id.txt_title)
	private TextView title;
	private Bundle bundle;
	private String titleStr;
	final String mimeType = "text/html";
	final String encoding = "utf-8";

	private String path;
	@ViewInject(R.id.loading_view)
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_webcontent);
		this.context = this;
		// Injection fills the @ViewInject fields, so it must run before webView.getSettings() and
		// before any use of title, buttonLeft or progress.
		ViewUtils.inject(this);
		settings = webView.getSettings();
		viewClient = new MyWebViewClient();
		settings.setJavaScriptEnabled(true);
		initTitle();
		setListener();
	}

	private void initTitle() {
		// The intent must carry a "pathBund" bundle; its "nextUI" string becomes the title and the
		// prefix of the success dialog's title.
		bundle = getIntent().getBundleExtra("pathBund");
		titleStr = bundle.getString("nextUI");
		title.setText(titleStr);
	}

	@Override
	protected void onResume() {
		// Content is loaded here rather than in onCreate, so the page is loaded again on every
		// resume, including a return from the gesture-unlock screen.
		initData();
		GlobalParams.taskHandler.removeCallbacks(GlobalParams.taskLock);
		// Verification starts only when a pattern is saved, GlobalParams.isVerifyed is false and a
		// user is logged in.
		if (App.getInstance().getLockPatternUtils().savedPatternExists()
				&& !GlobalParams.isVerifyed && App.getInstance().getCurUser() != null) {
			// 有手势密码，且没有验证过，那么应该走验证过程
			startActivity(new Intent(context,
					UnlockGesturePasswordActivity.class));
		}
		super.onResume();
	}

	private void initData() {
		bundle = getIntent().getBundleExtra("pathBund");
		path = bundle.getString("path");
		// If the bundle holds both "path" and "data", both loads are issued, with the HTML string
		// second.
		if (path != null) {
			webView.loadUrl(path);
		}
		String data = bundle.getString("data");
		if (data != null) {
			// The HTML string is loaded with "about:blank" as its base URL, so relative links in
			// it have no server to resolve against.
			webView.loadDataWithBaseURL("about:blank", data, mimeType, encoding,
					null);
		}
	}

	/**
	 * Reads a text asset and joins its lines with no separator, so a file holding "a" and "b" on
	 * two lines comes back as "ab". Any failure, such as a missing file, returns null rather than
	 * throwing.
	 */
	public String getFromAssets(String fileName) {
		String Result = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			e.printStackTrace();
			Result = null;
		}
		return Result;
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		webView.setWebViewClient(viewClient);
	}

	@Override
	public void onClick(View v) {
		// Only the left title-bar button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;

		default:
			break;
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView arg0, KeyEvent arg1) {
			return super.shouldOverrideKeyEvent(arg0, arg1);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/**
			 * 拦截包含接口地址的跳转连接；
			 * 托管回调地址 trusteeship_return_web 和 trusteeship_return_s2s 交给默认方法由 webview 直接处理，
			 * 其余接口地址被拦截，延迟后弹出成功信息再结束界面
			 */
			if (!(url.contains(XYApi.BASE_URL))) {
				return super.shouldOverrideUrlLoading(view, url);
			} else {
				// The two trusteeship return addresses are left to the WebView as well; every
				// other BASE_URL link is cancelled and answered by the delayed dialog.
				if (!(url.contains("trusteeship_return_web") || url
						.contains("trusteeship_return_s2s"))) {
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							// Skips the dialog when the screen is already closing, since the
							// delayed message can arrive after finish().
							if (!isFinishing()) {
								shwodialog();
							}
						}
					};
					// Returning true cancels the navigation. Each intercepted URL posts its own
					// message, so several intercepts show several dialogs after 2000 ms, unless
					// the screen has been left by then.
					handler.sendEmptyMessageDelayed(0, 2000);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		/**
		 * 停止加载并弹出成功提示框，确定后结束界面
		 */
		protected void shwodialog() {
			// Stops any load still in progress before the dialog appears. The dialog cannot be
			// cancelled, so its button, which finishes the activity, is the only way out.
			webView.stopLoading();
			new AlertDialog.Builder(context).setTitle(titleStr + "成功")
					.setMessage("点击确定返回").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The loading view is hidden on error too, so a failed load does not leave it showing.
			progress.setVisibility(View.INVISIBLE);

		}
	}
}
