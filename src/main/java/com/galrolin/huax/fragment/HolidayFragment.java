/*
 * Displays a promotional page under a title bar whose back button pops this fragment. The invest
 * button tells the home screen to select its project tab and then pops back. initData is empty, so
 * all setup happens in initView.
 */
package com.galrolin.huax.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class HolidayFragment extends BaseFragment{
	@ViewInject(R.id.imgbtn_left)
	public ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	public TextView title;
	@ViewInject(R.id.button_invest)
	public Button button_invest;
	
	@Override
	public void initData() {
		
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.jl_holiday, null);
		ViewUtils.inject(this, view);
		progress=(ProgressBar)view.findViewById(R.id.pb_login);
		initTitle();
		return view;
	}
	private void initTitle(){
		title.setText("双十一活动");
		setListener();
	}
	private void setListener(){
		buttonLeft.setOnClickListener(this);
		button_invest.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the two wired buttons are handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.button_invest:
			// Scans the activity's fragments for the HomeFragment, keeping the last match. Message
			// 1 makes that fragment's handler check the project button, which switches the home
			// pager to position 1.
			List<Fragment> fragments=((MainActivity)context).getSupportFragmentManager().getFragments();
			HomeFragment homeFragment=null;
			for(Fragment fragment:fragments){
				if(fragment instanceof HomeFragment){
					homeFragment=(HomeFragment) fragment;
				}
			}
			homeFragment.getHandler().sendEmptyMessage(1);
			manager.popBackStack();
		default:
			break;
		}
	}

}
