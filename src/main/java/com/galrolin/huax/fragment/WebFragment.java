/*
 * Shows a web page in a WebView under a title bar. initView inflates the layout and enables wide
 * viewport, overview mode and zoom. initData then reads "path" and "title" from the arguments,
 * sets the title, attaches listeners and loads the URL. The loading view is hidden once the page
 * finishes.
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

public class WebFragment extends BaseFragment {
	// 标题栏
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;// 返回

	@ViewInject(R.id.loading_view)
	View loading_view;
	private WebSettings settings;

	/** 网页页面内容 **/
	@ViewInject(R.id.detail_wv)
	private WebView web_view;

	private String titleStr;

	@Override
	public void initData() {
		
		// initTitle attaches the WebViewClient before loadUrl runs, so onPageFinished is received
		// for this first load.
		String path=getArguments().getString("path");
		titleStr=getArguments().getString("title");
		initTitle();
		web_view.loadUrl(path);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_webcontent, null);
		ViewUtils.inject(this, view);
		settings=web_view.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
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
				// INVISIBLE hides the loading view but keeps its space in the layout.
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
