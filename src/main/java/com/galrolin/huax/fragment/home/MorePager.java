/*
 * Builds the "More" tab: it shows the logged-in user's masked name and avatar, routes each menu
 * row to a fragment, web page, dialog, market page, share sheet or phone call, and checks the app
 * version against the server. Requests go out through getData with a method name, and processData
 * branches on the method echoed back in the parsed ResponseProto. The version check runs in two
 * modes chosen by flag: a silent one on load that only updates the label, and a manual one that
 * posts to the handler to toast or open the update dialog. Confirming the update downloads the
 * apk, checks its package name and signatures against the installed app, and only then launches
 * the installer.
 */
package com.galrolin.huax.fragment.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.BannerBean;
import com.galrolin.huax.bean.RealNameBean;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.bean.Version;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.custom.ServiceDialog;
import com.galrolin.huax.fragment.ActivityFragment;
import com.galrolin.huax.fragment.DiscuzFragment;
import com.galrolin.huax.fragment.HelpFragment;
import com.galrolin.huax.fragment.InformationFragment;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.MallFragment;
import com.galrolin.huax.fragment.OpinionFragment;
import com.galrolin.huax.fragment.WebFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.d_2;
import net.tsz.afinal.f.a_2;

public class MorePager extends BasePager {

	@SuppressWarnings("deprecation")
	@ViewInject(R.id.rl_center_information2)
	private RelativeLayout information2;

	@ViewInject(R.id.rl_discuz)
	private RelativeLayout discuz;

	@ViewInject(R.id.rl_mall)
	private RelativeLayout rl_mall;

	@SuppressWarnings("deprecation")
	@ViewInject(R.id.rl_help)
	private RelativeLayout help;
	@ViewInject(R.id.rl_aboutus)
	private RelativeLayout aboutus;
	@ViewInject(R.id.rl_safe)
	private RelativeLayout rl_safe;
	@ViewInject(R.id.rl_activity)
	private RelativeLayout event;
	@SuppressWarnings("deprecation")
	@ViewInject(R.id.rl_opinion)
	private RelativeLayout opinion;
	@ViewInject(R.id.rl_check)
	private RelativeLayout check;
	@SuppressWarnings("deprecation")
	@ViewInject(R.id.rl_grade)
	private RelativeLayout grade;
	@ViewInject(R.id.rl_share)
	private RelativeLayout share;
	@ViewInject(R.id.rl_service400)
	private RelativeLayout rl_service400;
	@ViewInject(R.id.tv_service400)
	private TextView service400;
	@ViewInject(R.id.tv_check_version)
	private TextView tv_check_version;
	@ViewInject(R.id.tv_center_name)
	private TextView name;
	@ViewInject(R.id.img_center_portrait)
	private SmartImageView portrait;
	/**
	 * Loading bar shared by the version request and the apk download; processData, the handler and
	 * the download callbacks each hide it again.
	 */
	@ViewInject(R.id.ll_more_loading)
	LinearLayout progress;
	@ViewInject(R.id.progressinfo)
	TextView progressinfo;
	@ViewInject(R.id.tv_check_context)
	private TextView tv_check_context;
	@ViewInject(R.id.img_check_prompt)
	private ImageView img_check_prompt;
	private User curUser;
	/**
	 * Replaced by the configGetterRequestHandler result; showDialog displays it and dial calls it.
	 */
	private String servicePhone = "400-000-0000";// 客服电话
	private BannerBean bannerBean;
	/**
	 * Set only in the manual check branch of processData, so update() relies on a manual check
	 * having run first.
	 */
	private String apkurl;
	private String description;// 更新的内容

	/**
	 * Last version record from the server; read by checkVersionPrompt, processData and
	 * showUpdateDialog.
	 */
	private Version versionTemp;
	/**
	 * 0 means the next version response only refreshes the label; 1, set by tapping the check row,
	 * means it leads to a toast or the update dialog. Both paths reset it to 0.
	 */
	int flag = 0;
	/**
	 * Values for msg.what, read by the handler below.
	 */
	protected static final int ENTER_HOME = 0;  
	protected static final int SHOW_UPDATE_DIALOG = 1; 
	protected static final int URL_ERROR = 2;  
	protected static final int NETWORK_ERROR = 3;  
	protected static final int JSON_ERROR = 4; 

	public MorePager(Context context) {
		super(context);

	}

	@Override
	public void initView() {
		// The view has to be inflated and injected before initTitle or setListener, which both
		// read fields filled from it.
		view = View.inflate(context, R.layout.jl_more2, null);
		ViewUtils.inject(this, view);
		initTitle();

	}

	private void initTitle() {
		buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
		buttonLeft.setVisibility(View.GONE);
		title = (TextView) view.findViewById(R.id.txt_title);
	}

	@Override
	public View getRootView() {
		return view;
	}

	@Override
	public void initData() {
		// Avatar, name and both server requests need a logged-in user; the version check on the
		// last line runs either way.
		if (App.getInstance().getCurUser() != null) {
			curUser = App.getInstance().getCurUser();
			String photo = curUser.getPhoto();
			if (!TextUtils.isEmpty(photo)) {
				portrait.setImageUrl(XYApi.BASE_URL + photo);
			} else {
				portrait.setImageResource(R.drawable.photo_logo01);
			}
			// 用户名只显示首尾字符
			String username = curUser.getUsername();
			// Keeps only the first and last characters, e.g. "alice" becomes "a*******e"; a
			// one-character name repeats it, and the name needs at least one character for
			// substring.
			int length = username.length();

			name.setText(username.substring(0, 1) + "*******"
					+ username.substring(length - 1, length));
			// Both responses come back through processData, matched by these method names.
			getData("investorPermissionRequestHandler", "{'"
					+ "userId" + "':'" + App.getInstance().getCurUser().getId()
					+ "'}");
			getData("configGetterRequestHandler", "{'configId':'site_phone'}");
		} else {
			name.setText("未登录");
		}
		checkVersion();
	}

	@Override
	public void changeTitle() {
		title.setText("更多");

	}

	@Override
	public void processData(String response) {
		// Each branch handles its own failure result: the permission branch ignores it, while the
		// config and version branches toast resultMsg.
		ResponseProto responseProto = GsonUtils.json2Bean(response,
				ResponseProto.class);
		String method = responseProto.getMethod();
		if ("investorPermissionRequestHandler".equals(method)) {
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				String result = responseProto.getResult();
				System.out.println(result);
				RealNameBean realNameBean = GsonUtils.json2Bean(result,
						RealNameBean.class);
				String idCard = realNameBean.getIdCard();
				String realname = realNameBean.getRealname();
				String realName = "";

				// Builds one star per character after the first, e.g. for a three-character name
				// the two trailing characters become "**"; the id card keeps its first two
				// characters followed by fourteen stars.
				for (int i = 0; i < realname.length() - 1; i++) {
					realName += "*";
				}

				realName = realname.replace(realname.substring(1,
						realname.length()), realName)
						+ "("
						+ idCard.replace(idCard.substring(2, idCard.length()),
								"**************") + ")";

			}
		} else if ("configGetterRequestHandler".equals(method)) {
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				service400.setText(responseProto.getResult());
				servicePhone = responseProto.getResult();
			} else {
				String resultMsg = responseProto.getResultMsg();
				PromptManager.showToastCentre(context, resultMsg);
			}
		} else if ("versionRequestHandler".equals(method)) {
			// Hidden before the result is checked, so the bar goes away on failure too.
			progress.setVisibility(View.INVISIBLE);
			if ("SUCCESS".equals(responseProto.getResultCode())) {
				String result = responseProto.getResult();
				if (result != null) {
					Message msg = handler.obtainMessage();
					versionTemp = GsonUtils.json2Bean(result, Version.class);
					// flag 0 is the silent load-time check; flag 1 is the manual check from the
					// check row.
					if (flag == 0) {
						checkVersionPrompt();
					} else if (flag == 1) {
						// Plain string equality of versionName with the server value, so any
						// difference, higher or lower, offers an update.
						if (getVersion().equals(versionTemp.version)) {
							msg.what = ENTER_HOME;
							handler.sendMessage(msg);
						} else {
							// The server sends a relative path that is appended to BASE_URL.
							apkurl = XYApi.BASE_URL
									+ versionTemp.apkurl;
							Log.i("apkurl", apkurl);
							msg.what = SHOW_UPDATE_DIALOG;
							handler.sendMessage(msg);
						}
						flag = 0;
					}
				}

			} else {
				String resultMsg = responseProto.getResultMsg();
				PromptManager.showToastCentre(context, resultMsg);
			}

		} 
	}

	/**
	 * Shows the installed version and, when it differs from versionTemp, the "update available"
	 * text and marker.
	 */
	private void checkVersionPrompt() {
		flag = 0;
		Log.i("==>", getVersion() + "**" + versionTemp.version);
		tv_check_version.setText("  v" + getVersion());
		if (getVersion().equals(versionTemp.version)) {
			tv_check_context.setText("已是最新版本");
			img_check_prompt.setVisibility(View.INVISIBLE);
		} else {
			tv_check_context.setText("有新版本，可以更新");
			img_check_prompt.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_center_information2: {
			// Without a logged-in user the row opens the login screen instead of the account page.
			if (App.getInstance().getCurUser() != null) {
				((MainActivity) context).switchFragment(manager, "HOME",
						InformationFragment.class, "INFORMATION", null, false);
			} else {
				((MainActivity) context).switchFragment(
						((MainActivity) context).getSupportFragmentManager(),
						"HOME", LoginFragment.class, "LOGIN", null, false);
			}

			break;
		}
		case R.id.rl_share:
			share();
			break;
		case R.id.rl_check:
			// Switches the next version response into manual mode before sending the request.
			flag = 1;
			checkVersion();
			break;
		case R.id.rl_help: {
			((MainActivity) context).switchFragment(manager, "HOME",
					HelpFragment.class, "HELP", null, false);
			break;
		}
		case R.id.rl_aboutus: {
			Bundle bundle = new Bundle();
			bundle.putString("path", XYApi.BASE_URL
					+ "/app_gywm");
			bundle.putString("title", "关于我们");
			((MainActivity) context).switchFragment(manager, "HOME",
					WebFragment.class, "WEB", bundle, false);
		}
			break;
		case R.id.rl_mall:
			((MainActivity) context).switchFragment(manager, "HOME",
					MallFragment.class, "MAll", null, false);
			break;
		case R.id.rl_discuz:
			((MainActivity) context).switchFragment(manager, "HOME",
					DiscuzFragment.class, "DISCUZ", null, false);
			break;
		case R.id.rl_grade:
			skipMarket();
			break;
		case R.id.rl_opinion:

			((MainActivity) context).switchFragment(manager, "HOME",
					OpinionFragment.class, "OPINION", null, false);
			break;
		case R.id.rl_safe:
			Bundle bundle = new Bundle();
			bundle.putString("path",
					"http://www.p2p-site.example/app_aqbz");
			bundle.putString("title", "安全保障");
			((MainActivity) context).switchFragment(manager, "HOME",
					WebFragment.class, "WEB", bundle, false);
			break;
		case R.id.rl_activity:
			((MainActivity) context).switchFragment(
					((MainActivity) context).getSupportFragmentManager(),
					"HOME", ActivityFragment.class, "ACTIVITY", null, false);
			break;
		case R.id.rl_service400:
			showDialog();
			break;
		}
	}

	private void skipMarket() {
		try {
			Uri uri = Uri.parse("market://details?id=" + ((MainActivity) context).getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((MainActivity) context).startActivity(intent);
		} catch (ActivityNotFoundException e) {
			PromptManager.showToastCentre(context, "手机中未安装应用市场");
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showDialog() {
		ServiceDialog.Builder builder = new ServiceDialog.Builder(context);
		// Only the confirm button acts, by calling dial() with the current servicePhone.
		builder.setMessage(servicePhone)

				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}

				})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dial();
							}
						}).create().show();
	}

	private void share() {
		// The SDK is initialised before each OnekeyShare is built and shown.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("专业值得信赖的网贷平台。http://www.p2p-site.example");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.p2p-site.example");
		// text是分享文本
		oks.setText("专业值得信赖的网贷平台。http://www.p2p-site.example");
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.p2p-site.example/site/themes/default/images/images/b_img02.png");
		// url是分享内容的链接
		oks.setUrl("http://www.p2p-site.example");
		// comment是我对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite("示例网贷");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.p2p-site.example");
		// 启动分享GUI
		oks.show(context);
	}

	// 检测更新
	private void checkVersion() {
		// The response arrives in processData, which hides the bar and acts according to flag.
		progress.setVisibility(View.VISIBLE);
		getData("versionRequestHandler", "{}");
	}

	/* 更新版本的信息 */
	final void showUpdateDialog() {
		DialogInterface.OnClickListener onSure = new DialogInterface.OnClickListener() { // 确定按钮，点击事件

			@Override
			public void onClick(DialogInterface dialog, int which) {
				update();
			}
		};
		DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() { // 取消按钮，点击事件
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		// Passes the server's force-update flag and change text through; confirming calls
		// update().
		PromptManager.showUploadDialog(context, 
				onSure, 
				onCancel, 
				versionTemp.isforceupdate,
				versionTemp.description);
	}
	
	/**
	 * Downloads only when external storage is mounted. The apk path is fixed, in the app's own
	 * files folder where no other app can replace it before the install, so each download reuses
	 * the same file.
	 */
	final void update() {
		// 判断sd卡是否可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			d_2 download = new d_2();
			progress.setVisibility(View.VISIBLE);
			download.a(apkurl, context.getFilesDir()
					+ "/HUAX_NEW.apk", new a_2<File>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					PromptManager.showToastCentre(context, "下载出错");
					progress.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					progressinfo.setVisibility(View.VISIBLE);
					// 当前进度值
					int progress1 = (int) (100 * current / count);
					progressinfo.setText("下载进程：" + progress1 + "%");
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					progress.setVisibility(View.INVISIBLE);
					Log.i("文件是否存在：", t.getPath() + "");
					// The install only starts if the file carries this app's package name and the
					// same signatures as the installed copy.
					if (isSignedAsCurrentApp(t)) {
						installAPK(t);
					} else {
						// A file that fails the check is removed, so it cannot be installed later.
						t.delete();
						PromptManager.showToastCentre(context, "下载出错");
					}

				}

				/*
				 * 实现安装apk功能
				 */
				private void installAPK(File file) {
					Intent intent = new Intent();
					// 执行动作
					intent.setAction(Intent.ACTION_VIEW);
					// 执行的数据类型
					intent.setDataAndType(FileProvider.getUriForFile(context,
							context.getPackageName() + ".fileprovider", file),
							"application/vnd.android.package-archive");
					// Lets the installer read the content URI; the authority must match the
					// FileProvider declared for this package.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Hands the file to the system package installer through the FileProvider,
					// and the installer still asks the user to confirm.
					context.startActivity(intent);

				}
			});
		} else {
			PromptManager.showToastCentre(context, "sd卡不可用");
		}

	}

	@SuppressWarnings("deprecation")
	private boolean isSignedAsCurrentApp(File file) {
		// Returns false when the archive cannot be parsed, has no signatures or names another
		// package.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = packageManager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so both the
			// count and each signature must match.
			return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/*
	 * 获取当前程序的版本号
	 */
	private String getVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前程序的包名
		PackageInfo packInfo = null;
		
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// With no package info this returns "", which never equals a server version, so the update
		// prompt is shown.
		if(packInfo != null) {
			return packInfo.versionName;
		} 
		
		return "";
	
		
	}

	/**
	 * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	 */
	final void dial() {
		Intent dail = new Intent();
		dail.setAction(Intent.ACTION_CALL);
		dail.setData(Uri.parse("tel:" + servicePhone));
		context.startActivity(dail);
	}

	@Override
	public void setListener() {
		// Registers this pager for all twelve rows that onClick handles.
		information2.setOnClickListener(this);
		share.setOnClickListener(this);
		help.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		check.setOnClickListener(this);
		discuz.setOnClickListener(this);
		grade.setOnClickListener(this);
		event.setOnClickListener(this);
		opinion.setOnClickListener(this);
		rl_service400.setOnClickListener(this);
		rl_safe.setOnClickListener(this);
		rl_mall.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	private void logout() {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// Reads the current user's name, so it must run while a user is logged in.
		builder.setMessage("退出当前用户\n" + App.getInstance().getCurUser().getUsername())

		.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}

		})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the session in memory and in saved preferences, drops the
								// cookie, then shows the login screen.
								App.getInstance().setCurUser(null);
								SharedPreferencesUtils.saveString(context,
										"password", null);
								SharedPreferencesUtils.saveString(context,
										"user", null);
								manager.popBackStack();
								((MainActivity) context).removeCookie();
								((MainActivity) context).switchFragment(
										manager, "HOME", LoginFragment.class,
										"LOGIN", null, false);
							}
						}).create().show();
	}
	/**
	 * Created with the no-argument constructor, it runs handleMessage on the looper of the thread
	 * that builds the pager.
	 */
	private Handler handler = new Handler()  {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {   
	                case NETWORK_ERROR:  
	                    //4.NETWORK_ERROR：访问网络异常
	                    PromptManager.showToastCentre(context, "网络异常");
	                    break;    
	                case SHOW_UPDATE_DIALOG:  
	                    //5.SHOW_UPDATE_DIALOG：显示更新对话框
	                    showUpdateDialog();
	                    break;  
	                case ENTER_HOME:   
	                    PromptManager.showToastCentre(context, "当前为最新版本");
	                    break;   
	                case URL_ERROR:  
	                    PromptManager.showToastCentre(context, "URL错误");
	                    break;   
	                default:   
	            }   
			// Runs after every message, including unknown codes, so the loading bar is always
			// hidden.
			progress.setVisibility(View.INVISIBLE);
		}   		
	};
}
