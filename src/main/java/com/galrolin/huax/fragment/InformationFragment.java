/*
 * Shows the signed-in user's profile with a masked username and phone number, and lets the user
 * change the avatar or log out. initView inflates and injects the layout and wires the clicks.
 * initData fills the fields from the App's current user and runs again whenever the fragment is
 * shown. A new avatar goes from showPhotoUploadDialog to gallery or camera, then through
 * onActivityResult to crop, and the cropped image is compressed and sent by upload. processData
 * applies the server's reply to the view and to the stored user, while bitmap and tempFile carry
 * state between these asynchronous steps.
 */
package com.galrolin.huax.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.custom.PhotoUploadDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.DateUtils;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的——>个人信息
 * 
 */
public class InformationFragment extends BaseFragment {
	
	
	// 标题
	@ViewInject(R.id.txt_title)
	private TextView title;
	
	// 返回
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	
	// 密码
	@ViewInject(R.id.rl_information_password)
	private RelativeLayout password;
	
	// 退出登录
	@ViewInject(R.id.button_logout)
	private Button logout;
	
	// 用户名
	@ViewInject(R.id.tv_information_username)
	private TextView tv_username;
	
	// 手机号
	@ViewInject(R.id.tv_information_mobile)
	private TextView mobile;
	
	// 头像
	@ViewInject(R.id.tv_information_face)
	private CircleImageView photo;
	
	// 邮箱
	@ViewInject(R.id.tv_information_email)
	private TextView email;
	
	// 设置性别
	@ViewInject(R.id.tv_information_sex)
	private TextView sex;

	// 设置生日
	@ViewInject(R.id.tv_information_birthday)
	private TextView birthday;
	
	// 图片大小限制（500kB）
	private int imgSize = 500000;
	
		/**
		 * camera() and the camera branch of onActivityResult both build this path in the external
		 * storage root, so the two must use the same name.
		 */
		private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
		/**
		 * Request codes given to startActivityForResult and matched in onActivityResult; each
		 * value must be distinct.
		 */
		private static final int PHOTO_REQUEST_CAMERA = 1;
		private static final int PHOTO_REQUEST_GALLERY = 2;
		private static final int PHOTO_REQUEST_CUT = 3;

		/**
		 * Cropped image taken from the crop result; upload reads it, so it must be set before
		 * upload runs.
		 */
		private Bitmap bitmap;
		/**
		 * Set when a camera capture returns; the crop branch deletes this file whenever the field
		 * has been set.
		 */
		private File tempFile;

		/**
		 * 上传头像对话框
		 */
		private PhotoUploadDialog dialog;
	
	
	
	
	/**
	 * Each empty field falls back to the text 未设置; when no user is signed in the views are left as
	 * they are.
	 */
	@Override
	public void initData() {
		User user = App.getInstance().getCurUser();
		if (user != null) {
			String photoStr = user.getPhoto();// 头像
			if (!TextUtils.isEmpty(photoStr)) {
				// The stored photo value is a path relative to the server, so it is prefixed with
				// XYApi.BASE_URL.
				photo.setImageUrl(XYApi.BASE_URL+photoStr);
			}else{
				photo.setImageResource(R.drawable.photo_logo01);
			}
				
			String mobileStr = user.getUsername();// 用户名
			if(TextUtils.isEmpty(mobileStr)){
				tv_username.setText("未设置");
			}else{
				// Keeps the first and last characters with a fixed seven asterisks between them,
				// whatever the length: "alice" shows "a*******e", and a one-character name repeats
				// itself, so "a" shows "a*******a".
				int length = mobileStr.length();
				tv_username.setText(mobileStr.substring(0, 1)+"*******"+mobileStr.substring(length - 1, length));
			}
				
			String mobileNumber = user.getMobileNumber();//手机号
			if(TextUtils.isEmpty(mobileNumber)){
				mobile.setText("未设置");
			}else{
				// Keeps the first three and last four characters: 13812345678 shows 138****5678.
				// The substring calls need at least four characters.
				int length = mobileNumber.length();
				mobile.setText(mobileNumber.substring(0, 3)+"****"+mobileNumber.substring(length - 4, length));
			}
			
			String sexStr = App.getInstance().getCurUser().getSex();// 性别
			if (TextUtils.isEmpty(sexStr)) {
				sex.setText("未设置");
			} else {
				sex.setText(sexStr);
			}
			String birthdayStr = App.getInstance().getCurUser().getBirthday();// 生日
			if (TextUtils.isEmpty(birthdayStr)) {
				birthday.setText("未设置");
			} else {
				birthday.setText(DateUtils.formatTimeYear(birthdayStr));
			}
			
			String emailStr = user.getEmail();// 邮箱
			if(TextUtils.isEmpty(emailStr)){
				email.setText("未设置");
			}else{
				email.setText(emailStr);
			}
		}
	}

	/**
	 * Hiding and showing does not recreate the view, so refreshing here makes changes made
	 * elsewhere appear, such as a new photo or a changed password screen result.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initData();
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_information, null);
		// Injection must run before initTitle, because setListener uses the @ViewInject fields,
		// which are unset until then.
		ViewUtils.inject(this, view);
		initTitle();
		return view;
	}

	public void initTitle() {
		title.setText("个人信息");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		password.setOnClickListener(this);
		logout.setOnClickListener(this);
		photo.setOnClickListener(this);
	}

	/**
	 * The fragment is the listener for the four views registered in setListener, and the switch
	 * dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.tv_information_face:
			showPhotoUploadDialog();
			break;
		case R.id.rl_information_password:
			((MainActivity) context).switchFragment(manager, "HOME", PasswordFragment.class, "PASSWORD", null, false);
			break;
		case R.id.button_logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation; only the positive button changes state, and the negative handler is
	 * empty.
	 */
	private void logout() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("是否退出登录？\n")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the in-memory user and the saved password and user entries, then
						// pops this screen before clearing the cookie and opening the login
						// screen.
						App.getInstance().setCurUser(null);//清空当前用户信息
						SharedPreferencesUtils.saveString(context, "password",null);
						SharedPreferencesUtils.saveString(context, "user", null);
						manager.popBackStack();
						((MainActivity)context).removeCookie();//清除缓存中cookie信息
						((MainActivity) context).switchFragment(manager, "HOME", LoginFragment.class, "LOGIN", null, false);
					}
				});
		builder.create().show();
	}

	/**
	 * Compresses bitmap to JPEG at quality 60 and rejects the result when it is larger than
	 * imgSize bytes; for example, 600000 bytes shows the size toast and sends nothing. Otherwise
	 * the bytes are Base64 encoded with the URL-safe alphabet and sent as JSON with the user id,
	 * and the reply arrives in processData. Any exception is only printed.
	 */
	public void upload() {
		try {
			ByteArrayOutputStream b2 = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, b2);
			b2.flush();
			b2.close();
			byte[] byteArray = b2.toByteArray();
			if(imgSize<byteArray.length){
				PromptManager.showToastCentre(context, "图片大小不能超过500k");
			}else{
				byte[] encode = Base64.encode(byteArray, Base64.URL_SAFE);
				String profile = new String(encode);

				Map<String,Object> params = new HashMap<String,Object>();
				params.put("userId", App.getInstance().getCurUser().getId());
				params.put("photo",profile);
				String paramsStr = GsonUtils.bean2Json(params);
				getData("userPhotoUploadHandler", paramsStr);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the upload reply. On SUCCESS the result is the new photo path, which is shown at
	 * once and written into the current user so later initData runs show it. Any other code shows
	 * the server's message.
	 */
	@Override
	public void processData(String json) {
		ResponseProto proto = GsonUtils.json2Bean(json,ResponseProto.class);
		proto.getMethod();
		String resultCode = proto.getResultCode();
		if ("SUCCESS".equals(resultCode)) {
			String result = proto.getResult();
			if (result == null || TextUtils.isEmpty(result)) {
				PromptManager.showToastCentre(context, "头像设置失败");
			} else {
				photo.setImageUrl(XYApi.BASE_URL+result);
				User user = App.getInstance().getCurUser();
				user.setPhoto(result);
				App.getInstance().setCurUser(user);//更新用户头像
				PromptManager.showToastCentre(context, "头像设置成功");
			}

		} else {
			PromptManager.showToastCentre(context, proto.getResultMsg());
		}

	}


	/**
	 * Only RESULT_OK is handled, so a cancelled pick, capture or crop does nothing; the super call
	 * runs for every result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// A gallery pick returns a content Uri in the intent, which goes straight to cropping.
			crop(data.getData());

			break;
		case PHOTO_REQUEST_CAMERA:
			if (hasSdcard()) {

				// The camera wrote into the file named in camera(), so the intent's data is not
				// used here.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));

			} else {
				PromptManager.showToastCentre(context, "未找到存储卡，无法存储照片！");
			}
			break;
		case PHOTO_REQUEST_CUT:
			try {
				// The crop activity returns the bitmap inside the intent because crop asked for
				// return-data.
				bitmap = data.getParcelableExtra("data");
				if (tempFile != null) {
					// The full-size capture is no longer needed once the cropped bitmap is held.
					tempFile.delete();
				}
				
				upload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Launches the system crop action with a square aspect ratio and a 250 by 250 JPEG output
	 * returned as intent data; the result comes back under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 显示选择头像对话框
	 * 
	 */
	private void showPhotoUploadDialog() {

		// The dialog is built once and cached in the field, so later taps reuse the same dialog
		// and listeners.
		if (dialog == null) {
			PhotoUploadDialog.Builder builder = new PhotoUploadDialog.Builder(
					context);
			builder.setFromAlbumButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gallery();
				}
			});
			builder.setFromPhotographButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					camera();
				}
			});
			builder.setCancleButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			dialog = builder.create();
		}
		dialog.show();
	}
	
	/**
	 * 从相册中选择头像
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 拍照选择头像
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted storage no output file is requested; onActivityResult then shows the
		// no-storage toast instead of cropping.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
