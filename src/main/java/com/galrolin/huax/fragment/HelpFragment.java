/*
 * Shows a help page in a WebView beneath a title bar whose left button returns to the previous
 * screen. initView inflates the layout, injects the annotated views and wires the button. initData
 * then configures the WebView, loads the fixed help address and keeps later link clicks inside the
 * same view.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HelpFragment extends BaseFragment{
	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.wv_help)
	public WebView help;
	String url="http://www.help-portal.example/help_app";
	
	@Override
	public void initData() {
		WebSettings webSetting=help.getSettings();
		// Serves cached copies whenever they exist, even if expired, and uses the network only
		// when nothing is cached.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		help.loadUrl(url);
		// Loading the link here and returning true keeps navigation inside this WebView instead of
		// handing links to another app.
		help.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.jl_help, null);
		// Injection must run before initTitle, because title and buttonLeft stay null until it
		// does.
		ViewUtils.inject(this, view);
		progress=(ProgressBar)view.findViewById(R.id.pb_login);
		initTitle();
		return view;
	}
	private void initTitle(){
		title.setText("帮助中心");
		setListener();
	}
	private void setListener(){
		buttonLeft.setOnClickListener(this);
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
