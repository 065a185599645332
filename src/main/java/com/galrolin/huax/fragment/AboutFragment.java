/*
 * Shows a static about page. initView inflates the layout, lets xUtils fill the annotated fields,
 * sets the title and wires the back button, whose click pops the fragment back stack. initData is
 * empty because the page loads no data.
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

/**
 * @ClassName: AboutFragment
 * @Description: 关于我们(没有数据只有ui)
 * 
 */
public class AboutFragment extends BaseFragment {

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	@Override
	public void initData() {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_aboutus, null);
		// Injection must run before initTitle, because title and buttonLeft stay unset until then.
		ViewUtils.inject(this, view);
		initTitle();
		return view;
	}

	public void initTitle() {
		title.setText("关于我们");
		setListener();
	}

	public void setListener() {

		buttonLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_left:

			manager.popBackStack();

			break;
		}
	}

}
