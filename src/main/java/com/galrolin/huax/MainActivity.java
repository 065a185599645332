/*
 * Hosts the app's fragments in R.id.content_frame. onCreate registers a home-key receiver, stores
 * the screen width in GlobalParams, restores a saved user into App and shows HomeFragment under
 * the tag "HOME". onResume cancels a pending taskLock, then either opens the gesture unlock screen
 * or shows HOME again. The switch and turn methods swap fragments in different ways: replace
 * versus hide and add, with or without a back-stack entry. Every touch is first passed to
 * registered listeners, and a tap outside the focused EditText hides the keyboard. At the bottom
 * of the back stack, Back must be pressed twice within 2 seconds to exit.
 */
package com.galrolin.huax;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galrolin.huax.bean.User;
import com.galrolin.huax.fragment.HomeFragment;
import com.galrolin.huax.fragment.UpdateGestureFragment;
import com.galrolin.huax.fragment.home.CenterPager;
import com.galrolin.huax.receiver.HomeKeyEventReceiver;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Recycle")
public class MainActivity extends FragmentActivity  {
	
	private FragmentManager manager;
	/**
	 * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
	 * always gets the toast.
	 */
	private long exitTime;
	
	/**
	 * Listeners are called in registration order. The capacity 10 is only an initial size.
	 * Duplicates are allowed, and unregister removes one occurrence.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jl_main);
		HomeKeyEventReceiver mHomeKeyEventReceiver = null;
		mHomeKeyEventReceiver = new HomeKeyEventReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast by the system when the Home key is pressed,
        // among other cases.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalParams.winWidth = dm.widthPixels;
		manager = getSupportFragmentManager();

		String userJson = SharedPreferencesUtils.getString(MainActivity.this, "user", null);
		// When nothing is stored, App's current user is left unchanged.
		if (!TextUtils.isEmpty(userJson)) {
			User curUser = GsonUtils.json2Bean(userJson, User.class);
			App.getInstance().setCurUser(curUser);
		}
		// This adds a back-stack entry named "HOME", which is the single entry that onKeyDown
		// checks for.
		switchFragment(manager, HomeFragment.class, "HOME", null, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with this request code and a non-null Intent are parsed; all others go
		// straight to the superclass.
		if (requestCode == 1356 && data != null) {
			String allinpay_pay_res = null;
			String payRes = null;
			String payTime = null;
			// getString throws JSONException on a missing key, so values parsed before the failure
			// keep them and the rest stay null; for example, if only "payTime" is missing, the
			// status is already set and success can still be shown.
			try {
				JSONObject retInfo = new JSONObject(data.getExtras().getString("result"));
				allinpay_pay_res = retInfo.getString("allinpay_pay_res");
				payRes = retInfo.getString("payAmount");
				payTime = retInfo.getString("payTime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null status after a parse failure, or any other value, shows the failure dialog.
			if (allinpay_pay_res != null && allinpay_pay_res.equals("allinpay_pay_success")) {
				showAppayRes("支付成功！");
			} else {
				showAppayRes("支付失败！");
			}
			Log.d("payResult", "payRes: " + allinpay_pay_res + "  payAmount: " + payRes + "  payTime: " + payTime);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showAppayRes(String strRes) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setMessage(strRes);
		// A null listener means the button only dismisses the dialog.
		dialog.setPositiveButton("确定", null);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((CenterPager) getHomeFragment().getPagers().get(2)).checkGesture();

		// Cancels any taskLock still queued on taskHandler, so a lock scheduled while the app was
		// in the background does not run after it returns.
		GlobalParams.taskHandler.removeCallbacks(GlobalParams.taskLock);
		// The unlock screen opens only if a pattern is saved, the session is not yet verified and
		// a user is logged in; otherwise HOME is requested again, which does nothing if it is
		// already added.
		if(App.getInstance().getLockPatternUtils().savedPatternExists()&&!GlobalParams.isVerifyed&&App.getInstance().getCurUser()!=null){
			startActivity(new Intent(this,UnlockGesturePasswordActivity.class));
		}else{
			switchFragment(manager, HomeFragment.class, "HOME", null, true);
		}
	}

	@Override
	protected void onRestart() {
		UpdateGestureFragment fg = null;
		// Null entries in the fragment list fail instanceof and are skipped; if several match, the
		// last one in list order is used.
		for (Fragment fg1 : MainActivity.this.getSupportFragmentManager().getFragments()) {
			if (fg1 instanceof UpdateGestureFragment) {
				fg = (UpdateGestureFragment) fg1;
			}
		}
		if (fg != null) {
			Handler handler = fg.getHandler();
			// The message is sent before super.onRestart(), while the fragment is still in its
			// stopped state.
			handler.sendEmptyMessage(1);
		}

		super.onRestart();
	}

	/**
	 * 切换 Fragment
	 */
	public void switchFragment(FragmentManager manager, String hideTag, Class<? extends Fragment> showClass, String showTag, Bundle bundle, boolean anim) {
		// If showTag is not found, a new instance is made through the no-arg constructor and given
		// an empty arguments Bundle, so the merge below always has a target.
		Fragment fromFragment = manager.findFragmentByTag(hideTag);
		Fragment toFragment = manager.findFragmentByTag(showTag);
		boolean isExisting = true;
		if (toFragment == null) {
			try {

				toFragment = showClass.newInstance();
				Bundle args = new Bundle();
				toFragment.setArguments(args);
				isExisting = false;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// An already-added target makes the whole call a no-op; bundle is not merged in that case.
		if (toFragment.isAdded()) {
			return;
		}

		// putAll overwrites keys that already exist in the fragment's arguments.
		if (bundle != null && !bundle.isEmpty()) {
			toFragment.getArguments().putAll(bundle);
		}
		FragmentTransaction mFragmentTransaction = manager.beginTransaction();
		if (anim) {
			// The enter animation slides in from the right and the exit slides out to the left;
			// popping uses the platform slide pair.
			mFragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		if (isExisting) {
			mFragmentTransaction.hide(fromFragment).add(R.id.content_frame, toFragment);
		} else {
			// New fragments are added under showTag, so later lookups by that tag find them.
			mFragmentTransaction.hide(fromFragment).add(R.id.content_frame, toFragment, showTag);
		}
		// The entry is named showTag, so setFragmentToTop can pop back to it.
		mFragmentTransaction.addToBackStack(showTag);
		// commitAllowingStateLoss does not throw after onSaveInstanceState, but the transaction
		// can be lost if the activity is restored.
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	public void switchFragmentUpDown(FragmentManager manager, String hideTag, Class<? extends Fragment> showClass, String showTag, Bundle bundle, boolean anim) {
		Fragment fromFragment = manager.findFragmentByTag(hideTag);
		Fragment toFragment = manager.findFragmentByTag(showTag);
		boolean isExisting = true;
		if (toFragment == null) {
			try {

				toFragment = showClass.newInstance();
				Bundle args = new Bundle();
				toFragment.setArguments(args);
				isExisting = false;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		if (toFragment.isAdded()) {
			return;
		}

		if (bundle != null && !bundle.isEmpty()) {
			toFragment.getArguments().putAll(bundle);
		}
		FragmentTransaction mFragmentTransaction = manager.beginTransaction();
		if (anim) {
			// Same steps as switchFragment, using vertical enter, exit and pop animations.
			mFragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_up, R.anim.in_from_up, R.anim.out_to_bottom);
		}
		if (isExisting) {
			mFragmentTransaction.hide(fromFragment).add(R.id.content_frame, toFragment);
		} else {
			mFragmentTransaction.hide(fromFragment).add(R.id.content_frame, toFragment, showTag);
		}
		mFragmentTransaction.addToBackStack(showTag);
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	public void switchFragment(FragmentManager manager, Class<? extends Fragment> showClass, String showTag, Bundle bundle, boolean anim) {
		// Unlike the hide-and-add overload, this one hides nothing; replace removes every fragment
		// currently added to content_frame.
		Fragment toFragment = manager.findFragmentByTag(showTag);
		boolean isExisting = true;
		if (toFragment == null) {
			try {
				toFragment = showClass.newInstance();
				Bundle args = new Bundle();
				toFragment.setArguments(args);
				isExisting = false;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		if (toFragment.isAdded()) {
			return;
		}

		if (bundle != null && !bundle.isEmpty()) {
			toFragment.getArguments().putAll(bundle);
		}
		FragmentTransaction mFragmentTransaction = manager.beginTransaction();
		if (anim) {
			mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		}
		if (isExisting) {
			mFragmentTransaction.replace(R.id.content_frame, toFragment);
		} else {
			mFragmentTransaction.replace(R.id.content_frame, toFragment, showTag);
		}
		mFragmentTransaction.addToBackStack(showTag);
		mFragmentTransaction.commitAllowingStateLoss();
	}

	public HomeFragment getHomeFragment() {

		// Returns null when no fragment carries the tag "HOME".
		return (HomeFragment) manager.findFragmentByTag("HOME");
	}

	/**
	 * 将fragment置为顶端
	 */
	public void setFragmentToTop(String tag) {

		int count = getSupportFragmentManager().getBackStackEntryCount();
		Log.i("Fragment", "++++++++++++++++++++++++++++++++++Fragment回退栈数量：" + count);
		for (int i = 0; i < count; i++) {
			getSupportFragmentManager().getBackStackEntryAt(i);
		}
		// With flags 0, entries above the most recent entry named tag are popped and that entry
		// stays on top; if no entry has that name, nothing is popped.
		getSupportFragmentManager().popBackStackImmediate(tag, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyHadled = false;
		// Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast shows and
		// exitTime becomes 10000; a press at 11500 gives 1500, so the app exits; a press at 12500
		// instead would show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && manager.getBackStackEntryCount() == 1) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process at once, which discards all static state, including App's
				// current user.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			isKeyHadled = true;

		} else {
			// Other keys, and Back with any other stack depth, get the default handling.
			isKeyHadled = super.onKeyDown(keyCode, event);

		}
		return isKeyHadled;
	}

	/**
	 * 切换 Fragment
	 */
	public void turnToFragment(Class<? extends Fragment> clazz, String currentFramgmentTag, String turnToFrangmentTag, Bundle param, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentByTag(currentFramgmentTag);
		Fragment turnToFragment = fm.findFragmentByTag(turnToFrangmentTag);
		if (turnToFragment == null) {
			try {
				turnToFragment = clazz.newInstance();
				// A new fragment's arguments are param itself, which may be null.
				turnToFragment.setArguments(param);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// For a new fragment this merges param into itself, so in practice only the arguments of
		// an existing fragment change.
		if (param != null && !param.isEmpty()) {
			turnToFragment.getArguments().putAll(param);
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		// Hiding instead of replacing keeps the current fragment's view and state for when it is
		// shown again.
		if (!turnToFragment.isAdded()) {
			ft.hide(currentFragment).add(R.id.content_frame, turnToFragment, turnToFrangmentTag);
		} else {
			ft.hide(currentFragment).show(turnToFragment);
		}
		// Only when addToBackStack is true is ft.addToBackStack((String) null) called.
		if (addToBackStack) {
			// The entry has no name, so setFragmentToTop cannot target it.
			ft.addToBackStack((String) null);
		}

		ft.commitAllowingStateLoss();

	}

	public void turnToFragments(Class<? extends Fragment> clazz, String currentFramgmentTag, String turnToFrangmentTag, Bundle param, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFragment = fm.findFragmentByTag(currentFramgmentTag);
		Fragment turnToFragment = fm.findFragmentByTag(turnToFrangmentTag);
		if (turnToFragment == null) {
			try {
				turnToFragment = clazz.newInstance();
				turnToFragment.setArguments(param);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		if (param != null && !param.isEmpty()) {
			turnToFragment.getArguments().putAll(param);
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		if (!turnToFragment.isAdded()) {
			// Unlike turnToFragment, this records no back-stack entry, and commit() throws
			// IllegalStateException after onSaveInstanceState.
			ft.hide(currentFragment).add(R.id.content_frame, turnToFragment, turnToFrangmentTag).commit();
		} else {
			ft.hide(currentFragment).show(turnToFragment).commit();
		}
	}

	/**
	 * The fragment tagged removeTag is passed to ft.remove; when pop is true, fm.popBackStack() runs after ft.commitAllowingStateLoss().
	 */
	public void turnToFragmentRemoveCurrent(Class<? extends Fragment> clazz, String removeTag, String turnToFrangmentTag, Bundle param, boolean pop) {
		FragmentManager fm = getSupportFragmentManager();
		// The fragment found here is removed from the manager, not just hidden.
		Fragment currentFragment = fm.findFragmentByTag(removeTag);
		Fragment turnToFragment = fm.findFragmentByTag(turnToFrangmentTag);
		if (turnToFragment == null) {
			try {
				turnToFragment = clazz.newInstance();
				turnToFragment.setArguments(param);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		if (param != null && !param.isEmpty()) {
			turnToFragment.getArguments().putAll(param);
		}

		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		if (!turnToFragment.isAdded()) {
			ft.remove(currentFragment).add(R.id.content_frame, turnToFragment, turnToFrangmentTag);
		} else {
			ft.remove(currentFragment).show(turnToFragment);
		}

		ft.commitAllowingStateLoss();
		if (pop) {
			// Both the commit and this pop are queued and run in that order; the committed
			// transaction adds no back-stack entry, so the pop undoes the previous top entry.
			fm.popBackStack();
		}
	}

	/**
	 * 清除cookie缓存
	 */
	public void removeCookie() {
		// CookieSyncManager.getInstance() throws unless createInstance has been called first; sync
		// pushes the removal through to storage.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Return values are ignored, and the event is always dispatched normally afterwards.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(event);
		}

		// Checked only on ACTION_DOWN, so the keyboard decision is made once for each gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	// 触点落在当前获得焦点的输入框之外时返回true
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Example: a field at left 100, top 200, size 300 by 50 keeps the keyboard for a tap at
		// (250, 220) and hides it for (250, 260). The bounds are exclusive, and a focus that is
		// null or not an EditText returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	//获取InputMethodManager，隐藏软键盘
	private void hideSoftInput(IBinder token) {
		// HIDE_NOT_ALWAYS leaves a keyboard that the user forced open still showing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * dispatchTouchEvent ignores the boolean returned here.
	 */
	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener){
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener){
		onTouchListeners.remove(myOnTouchListener);
	}
}
