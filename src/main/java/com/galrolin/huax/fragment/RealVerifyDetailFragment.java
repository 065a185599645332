/*
 * Shows the real name and ID number passed under the "realName" argument, with most characters
 * masked; the back button pops the back stack.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.RealNameBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName: RealVerifyDetailFragment
 * @Description: 已实名认证详情
 */
public class RealVerifyDetailFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.tv_real_name_detail_name)
	private TextView name;
	@ViewInject(R.id.tv_real_name_detail_idno)
	private TextView idno;
	private RealNameBean realNameBean;

	@Override
	public View initView(LayoutInflater inflater) {

		view = inflater.inflate(R.layout.jl_realname_verify_detail, null);
		ViewUtils.inject(this, view);
		initTitle();
		return view;
	}

	private void initTitle() {
		title.setText("实名认证");
		setListener();
	}

	private void setListener() {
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

	@Override
	public void initData() {
		
		realNameBean = (RealNameBean) getArguments().get("realName");
		String realname = realNameBean.getRealname();
		// 只显示姓名首字，其余用*遮盖
		String mask = "";
		// Adds one asterisk for each character after the first, so "ABC" is shown as "A**". An
		// empty name makes substring(0, 1) throw.
		for(int i = 0;i < realname.length()-1;i++){
			mask+= "*";
		}
		name.setText(realname.substring(0, 1) + mask);

		// Keeps the first two and last four characters with a fixed eight asterisks between them,
		// so the shown text is always 14 characters whatever the ID length. An ID shorter than
		// four characters makes substring throw.
		int length = realNameBean.idCard.length();
		String id = realNameBean.idCard.substring(0, 2) + "********"

		+ realNameBean.idCard.substring(length - 4, length);

		idno.setText(id);

	}

}
