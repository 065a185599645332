/*
 * Shows a project's web page with a back button and an invest button whose state follows the loan
 * status. initView inflates and injects the views and enables wide viewport, overview mode and
 * zoom. initData then reads the "path", "title" and "detailBean" arguments, sets the title and
 * listeners, loads the URL and sets up the button. Tapping invest goes straight to InvestFragment,
 * or through a confirm dialog to RealVerifyFragment or LoginFragment, depending on login and
 * cached real-name state.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 投资页面的web
 */
public class InvestWebFragment extends BaseFragment {

	@ViewInject(R.id.detail_wv)
	private WebView web_view;
	private WebSettings settings;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.button_invest)
	private Button invest;
	private String titleStr;
	private ProjectDetailBean detailBean;
	@Override
	public void initData() {
		// Uses views injected in initView, so it relies on them being present; the three arguments
		// feed the title, the page load and the button state.
		String path=getArguments().getString("path");//网址
		titleStr=getArguments().getString("title");
		detailBean=(ProjectDetailBean)getArguments().getSerializable("detailBean");
		initTitle();
		web_view.loadUrl(path);
		setInvestButton();
	}
	/*
	 * 投资按钮设置
	 */
	private void setInvestButton() {
		// Only the first status enables the button and makes it visible; every other status,
		// listed or not, disables it and turns its text white, leaving visibility as the layout
		// set it.
		if("筹款中".equals(detailBean.loan.status)){
			invest.setVisibility(View.VISIBLE);
			invest.setEnabled(true);
		}else if("等待复核".equals(detailBean.loan.status)){
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}else if("还款中".equals(detailBean.loan.status)){
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}else if("完成".equals(detailBean.loan.status)){
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			invest.setEnabled(false);
			invest.setTextColor(context.getResources().getColor(R.color.white));
		}
		
	}
	@Override
	public View initView(LayoutInflater inflater) {
		
		view=inflater.inflate(R.layout.jl_investwebcontent, null);
		ViewUtils.inject(this, view);
		// Wide viewport with overview mode fits the page width to the screen; pinch zoom uses the
		// built-in controls.
		settings = web_view.getSettings();
		   settings.setUseWideViewPort(true);  
		   settings.setLoadWithOverviewMode(true);
		   settings.setBuiltInZoomControls(true);
		   settings.setSupportZoom(true);
		return view;
	}
	private void initTitle(){
		title.setText(titleStr);
		setListener();
	}
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		invest.setOnClickListener(this);
		// Setting a client keeps link navigation inside this WebView instead of handing it to
		// another app.
		web_view.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_invest://投资
			// Login is checked first, then the real-name flag cached in shared preferences, which
			// counts as false if it was never stored.
			if(App.getInstance().getCurUser()!=null){
				boolean isReal=SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false);
				if(isReal){
					Bundle bu=new Bundle();
					// InvestFragment gets detail "2" and the loan id, and is added under tag
					// INVEST with INVESTWEB as the source tag.
					bu.putSerializable("detail","2");
					bu.putSerializable("itemId", detailBean.loan.id);
					((MainActivity)context).switchFragment(manager,"INVESTWEB", InvestFragment.class, "INVEST",bu, true);
				}else{
					showSkipDialog("未实名认证\n是否跳转到实名认证？", 
							"INVESTWEB",RealVerifyFragment.class,"REALVERIFY");
				}
			}else{
				showSkipDialog("您尚未登录\n是否登陆？", 
						"INVESTWEB",LoginFragment.class, "LOGIN");
			}
			break;

		default:
			break;
		}
	}
	/*
	 * 跳转dialog
	 */
	private void showSkipDialog(String message,final String fromTag,final Class<? extends Fragment> tClass,final String tag) {
		CustomDialog.Builder builder=new CustomDialog.Builder(context);
		// Cancel runs no action of its own; confirm switches from fromTag to the target fragment
		// with no arguments.
		builder.setMessage(message).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity)context).switchFragment(manager, fromTag, tClass, tag, null, true);
			}
		});
		CustomDialog customDialog=builder.create();
		customDialog.show();
	}

}
