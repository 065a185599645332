/*
 * Lists the investment records of a project passed in as a serialized ProjectDetailBean argument,
 * without any network request, and offers an invest button. initData reads the bean, fills the
 * list and enables the button only for the one status string checked in initDataDetailBean.
 * onClick repeats the sign-in and real-name checks of Invertnum, then opens the invest screen or a
 * jump dialog with INVERTNUMTWO as the source tag.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资 ----投资记录
 * 项目详情由参数 detailBean 传入
 * 
 */
public class InvertnumTwo extends BaseFragment {

	private InvertDetailAdapter adapter;
	private List<InvestRecordItem> invests;
	private String id;
	/**
	 * Taken from the "detailBean" argument; its loan field must be set, because both the status
	 * and the id are read from it.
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
		initDataDetailBean();
	}
		private void initDataDetailBean() {
			// The bean comes only from the fragment arguments, so the caller must supply it under
			// the key "detailBean".
			detailBean = (ProjectDetailBean) getArguments().getSerializable("detailBean");
			
		if (detailBean != null) {
			// An absent invests list is replaced by an empty one, so the adapter always receives a
			// list.
			if (detailBean.invests == null) {
				invests = new ArrayList<InvestRecordItem>();
			} else {
				invests = detailBean.invests;
			}
		}
		adapter = new InvertDetailAdapter(invests, context);
		listView.setAdapter(adapter);
		// 仅筹款中的项目可投资
		if ("筹款中".equals(detailBean.loan.status)) {
			invest.setEnabled(true);
			// Red when investing is possible and grey when it is not; a disabled button gets no
			// clicks, so onClick does not check the status again.
			invest.setBackgroundColor(Color.parseColor("#e60012"));

		} else {
			invest.setBackgroundColor(Color.parseColor("#C2C2C2"));
			invest.setEnabled(false);
		}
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
			// Sign-in is checked first, then the real-name flag cached in preferences, which
			// defaults to false when absent.
			if(App.getInstance().getCurUser()!=null){
				if(SharedPreferencesUtils.getBoolean(
						context, "ISREALNAME_CACHE",
						false)){
					Bundle bundle = new Bundle();
					// "2" marks entry from this screen. Invertnum passes "1".
					bundle.putSerializable("detail", "2");
					// The loan id is read straight from the argument bean, which is present
					// because initData has already run.
					bundle.putSerializable("itemId", detailBean.loan.id);
					((MainActivity) context).switchFragment(manager,"INVERTNUMTWO",InvestFragment.class ,"INVEST",bundle,true);
				}else{
					showSkipDialog("未实名认证\n是否跳转到实名认证？","INVERTNUMTWO",RealVerifyFragment.class ,"REALVERIFY");
				}
			}else{
				showSkipDialog("您尚未登录\n是否登陆？","INVERTNUMTWO",LoginFragment.class ,"LOGIN");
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
