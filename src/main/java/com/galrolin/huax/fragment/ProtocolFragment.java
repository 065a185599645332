/*
 * Static service-agreement page: it inflates its layout, sets the title to 服务协议 and pops the back
 * stack when the back button is tapped. initData loads nothing.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ProtocolFragment extends BaseFragment {
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;

	@Override
	public void initData() {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_protocol, null);
		ViewUtils.inject(this, view);
		// initTitle also wires the back listener, so it must run after ViewUtils.inject has filled
		// buttonLeft and title.
		initTitle();
		return view;
	}

	public void initTitle() {
		title.setText("服务协议");
		setListener();
	}

	public void setListener() {
		buttonLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left: // 返回键
			manager.popBackStack();
			break;
		default:
			break;
		}
	}
}
