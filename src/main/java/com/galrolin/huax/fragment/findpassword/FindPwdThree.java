/*
 * Last page of the recovery flow: it only wires the complete button, whose click pops the fragment
 * manager's back stack.
 */
package com.galrolin.huax.fragment.findpassword;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FindPwdThree extends BasePager {
	
	@ViewInject(R.id.button_complete)
	private Button btn_complete;

	public FindPwdThree(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_findpwd_three, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void changeTitle() {
	}

	@Override
	public void setListener() {
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//完成
		case R.id.button_complete:
			// Uses the same manager the other pages use to find the FINDPSW fragment, popping its
			// top entry.
			manager.popBackStack();
			break;
		}
	}

}
