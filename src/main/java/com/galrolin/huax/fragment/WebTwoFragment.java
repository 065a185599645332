/*
 * Shows a web page in a WebView under a title bar with a back button. The page address and the
 * title come from the fragment arguments "path" and "title". initView inflates the layout, injects
 * the annotated views and turns on wide viewport, overview mode and zoom. initData then sets the
 * title, attaches the listeners and loads the page. A WebViewClient hides the loading view when a
 * page finishes, and the left button pops the back stack.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WebTwoFragment extends BaseFragment {
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.loading_view)
	View loading_view;
	private WebSettings settings;
	@ViewInject(R.id.txt_title)
	private TextView title;
	private String titleStr;
	@ViewInject(R.id.detail_wv)
	private WebView web_view;
	@Override
	public void initData() {
		String path = getArguments().getString("path");
		titleStr = getArguments().getString("title");
		initTitle();
		// The page loads only after initTitle has installed the WebViewClient, so the first
		// onPageFinished already hides the loading view.
		web_view.loadUrl(path);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_webcontenttwo, null);
		// Injection must come before getSettings, because web_view stays null until ViewUtils
		// fills the @ViewInject fields.
		ViewUtils.inject(this, view);
		settings = web_view.getSettings();
		 settings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		settings.setLoadWithOverviewMode(true);
		   // 设置出现缩放工具
	    settings.setBuiltInZoomControls(true);
	    // 设置可以支持缩放
	    settings.setSupportZoom(true);
		return view;
	}

	
	private void initTitle() {
		title.setText(titleStr);
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		web_view.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading_view.setVisibility(View.INVISIBLE);
			}

		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;

		default:
			break;
		}
	}

}
