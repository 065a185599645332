/*
 * Final page of the flow; its complete button pops the fragment back stack.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FindCashPwdThree extends BasePager {
	@ViewInject(R.id.button_complete)
	private Button btn_complete;

	public FindCashPwdThree(Context context) {
		super(context);
	}
	
	@Override
	public void initView() {
		// btn_complete stays null until ViewUtils.inject runs, so setListener relies on initView
		// having run first.
		view = View.inflate(context, R.layout.jl_findcashpwd_three, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public void initData() {
	}

	@Override
	public void changeTitle() {
		
	}
	@Override
	public void setListener()
	{
		btn_complete.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_complete:
			manager.popBackStack();
			break;
		default:
			break;
		}
		
	}

}
