/*
 * Loads a loan project with its investment records from the server, lists the records, and offers
 * a button to start investing. initData sends the loan id taken from the arguments. processData
 * parses the reply into detailBean and builds the list through initDataDetailBean. The invest
 * button checks sign-in, then the cached real-name flag, then that detailBean has arrived, before
 * it opens the invest screen with the loan id. When a check fails, showSkipDialog offers a jump to
 * the real-name or login screen.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.InvertDetailAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectDetailBean.InvestRecordItem;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 立即投资----投资记录
 * 查看项目详情
 */
public class Invertnum extends BaseFragment {

	private InvertDetailAdapter adapter;
	private List<InvestRecordItem> invests;
	private ProjectItem item;
	private String id;
	/**
	 * Null until the server reply is parsed; onClick relies on this to ignore invest taps made
	 * before the details load.
	 */
	private ProjectDetailBean detailBean;
	
	@ViewInject(R.id.imgbtn_left)
	private ImageButton imgbtn_left;
	
	@ViewInject(R.id.button_invest)
	private  Button invest;
	
	@ViewInject(R.id.inverst_coupons)
	private ListView listView;
	
	
	@Override
	public void initData() {
		// Requires an "id" argument; the request body is a hand-built JSON-like string that asks
		// for the loan and its invests objects.
		id = this.getArguments().getString("id");
		getData("loanIdFindRequestHandler", "{'loanId':'" + id
				+ "','objName':'loan,invests'}");
	}

	
	@Override
	public void processData(String json) {
		Log.i("detail:", json);
		ResponseProto proto = GsonUtils.json2Bean(json,ResponseProto.class);
		String resultCode = proto.getResultCode();
		if ("SUCCESS".equals(resultCode)) {
			String method = proto.getMethod();
			if ("loanIdFindRequestHandler".equals(method)) {
				// The raw reply is kept in preferences under PROJECT_DETAIL_CACHE before its
				// result is parsed.
				SharedPreferencesUtils.saveString(context, "PROJECT_DETAIL_CACHE", json);
				String result = proto.getResult();
				Log.i("详细：", String.valueOf(result));
				if (result != null) {
					detailBean = GsonUtils.json2Bean(result,ProjectDetailBean.class);
					initDataDetailBean();
				}
			} 
		} else {
			String resultMsg = proto.getResultMsg();
			PromptManager.showToastCentre(context, resultMsg);
		}
		// Reached for both success and failure codes, so the progress dialog is closed either way.
		PromptManager.closeProgressDialog();
	}
		private void initDataDetailBean() {
		if (detailBean != null) {
			// A missing invests list becomes an empty one, so the adapter is given a list.
			if (detailBean.invests == null) {
				invests = new ArrayList<InvestRecordItem>();
			} else {
				invests = detailBean.invests;
			}
		}
		adapter = new InvertDetailAdapter(invests, context);
		listView.setAdapter(adapter);
	}


	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.invertnum, null);
		ViewUtils.inject(this, view);
		initTitle();
		return view;
	}
	private void initTitle() {
		setListener();
	}

	private void setListener() {
		imgbtn_left.setOnClickListener(this);
		invest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_invest:
			// The checks run in order: a signed-in user, then the real-name flag cached in
			// preferences (false when absent), then loaded details.
			if(App.getInstance().getCurUser()!=null){
				if(SharedPreferencesUtils.getBoolean(
						context, "ISREALNAME_CACHE",
						false)){
					if (detailBean == null) {
						break;
					}
					Bundle bundle = new Bundle();
					// "1" marks entry from this screen; InvertnumTwo passes "2" to the same
					// screen.
					bundle.putSerializable("detail", "1");
					bundle.putSerializable("itemId", detailBean.loan.id);
					((MainActivity) context).switchFragment(manager,"INVERTNUM",InvestFragment.class ,"INVEST",bundle,true);
				}else{
					showSkipDialog("未实名认证\n是否跳转到实名认证？","INVERTNUM",RealVerifyFragment.class ,"REALVERIFY");
				}
			}else{
				showSkipDialog("您尚未登录\n是否登陆？","INVERTNUM",LoginFragment.class ,"LOGIN");
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 显示跳转提示框
	 * @param message
	 */
	private void showSkipDialog(String message,final String fromTag,final Class<? extends Fragment> fragmentClass,final String tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity) context).switchFragment(manager,fromTag,fragmentClass ,tag,null,true);
					}
				});
		builder.create().show();
	}

	

	

	
}
