/*
 * Settings screen for switching the gesture password on or off and for changing it. initData loads
 * the saved "gestureValue" flag, defaulting to false, into the checkbox and then attaches the
 * listeners. The companion listener and handler classes read check_gesture, isBack and context
 * directly. The handler from getHandler reruns initData with isBack set, so reloading the box
 * starts no password screen.
 */
package com.galrolin.huax.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @description  手势密码设置，开启、跳开之间切换
 */
public class UpdateGestureFragment extends BaseFragment {
	
	@ViewInject(R.id.update_gesturepwd)
	private RelativeLayout update_gesturepwd;
	@ViewInject(R.id.check_gesture)
	CheckBox check_gesture;
	boolean gestureValue;//手势密码开关值
	String pwdupdate;
	boolean gestureCompare=false;
	
	@ViewInject(R.id.imgbtn_left)
	private ImageButton imgbtn_left;
	
	/**
	 * True only while the handler reloads the box; the checked listener ignores changes while it
	 * is set.
	 */
	boolean isBack=false;
	
	
	CompoundButton.OnCheckedChangeListener listener=new UpdateGestureCheckedListener(
			UpdateGestureFragment.this);
	
	View.OnClickListener updateClickListener=new UpdateGestureClickListener(
			UpdateGestureFragment.this);

	Handler myHandler=new UpdateGestureHandler(UpdateGestureFragment.this);

	

	@Override
	public void initData() {
		gestureValue = SharedPreferencesUtils.getBoolean(context, "gestureValue",
				false);
		// On the first call no listener is attached yet, so this setChecked triggers nothing. On
		// later reloads the listener is already attached, which is why isBack must guard it.
		check_gesture.setChecked(gestureValue);
		
		//设置监听
		setListener();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_center_gesturepwd, null);
		ViewUtils.inject(this,view);
		
		
		return view;
	}
	
	
	//设置监听
		private void setListener() {
			check_gesture.setOnCheckedChangeListener(listener);
			
			update_gesturepwd.setOnClickListener(updateClickListener);
			
			imgbtn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					manager.popBackStack();
					
				}
			});
		}

	/**
	 * A message with what 1 sent to this handler makes the fragment reload the checkbox from the
	 * saved flag.
	 */
	public Handler getHandler(){
		return myHandler;
	}


	
}
