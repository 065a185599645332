/*
 * Drives the home tab: it inflates the home layout, requests the banner list, the featured loan
 * and the latest app version, and routes each reply in processData by its method name. Banner
 * replies fill urlList and start a ViewFlow carousel at most once. The loan reply is stored in
 * projectItem, which initPage renders and onClick later reads to choose detail and invest screens
 * by loanInfoType. A version mismatch goes through handler1 to an update dialog, then to a
 * download whose signature must match the installed app before the package installer opens.
 * initData and the download callbacks share the downloading flag, so a refresh during a download
 * skips the version check.
 */
package com.galrolin.huax.fragment.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.GlobalParams;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.ImageAdapter;
import com.galrolin.huax.adapter.MyListAdapter;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.BannerBean;
import com.galrolin.huax.bean.IndexProject;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.bean.Version;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.custom.flowpager.CircleFlowIndicator;
import com.galrolin.huax.custom.flowpager.ViewFlow;
import com.galrolin.huax.fragment.InvestExperienceFragment;
import com.galrolin.huax.fragment.InvestFragment;
import com.galrolin.huax.fragment.InvestXiYangYangFragment;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.ProjectDetailFragment;
import com.galrolin.huax.fragment.ProjectExperienceDetailFragment;
import com.galrolin.huax.fragment.ProjectNewbieDetailFragment;
import com.galrolin.huax.fragment.ProjectTicketDetailFragment;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.d_2;
import net.tsz.afinal.f.a_2;

public class IndexPager extends BasePager {
	@ViewInject(R.id.btn_invert)
	private Button btn_invert;
	@ViewInject(R.id.tv_projectname)
	private TextView tv_projectname;
	
	@ViewInject(R.id.tv_interest)
	private TextView tv_interest;
	@ViewInject(R.id.tv_riskLevel1)
	private TextView tv_riskLevel1;
	@ViewInject(R.id.tv_month)
	private TextView tv_month;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id.tv_monthlabel)
	private TextView tv_monthlabel;
	@ViewInject(R.id.tv_amountlabel)
	private TextView tv_amountlabel;
	@ViewInject(R.id.tv_projecttarget)
	private TextView tv_projecttarget;


	@ViewInject(R.id.tv_yearmonth)
	private TextView tv_yearmonth;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_prebuy)
	private TextView tv_prebuy;
	@ViewInject(R.id.tv_risk)
	private TextView tv_risk;
	@ViewInject(R.id.img_line_fat)
	private ImageView img_line_fat;
	@ViewInject(R.id.img_projectstatus)
	private ImageView img_projectstatus;
	@ViewInject(R.id.img_risklogo)
	private ImageView img_risklogo;
	@ViewInject(R.id.rl_project_main)
	private RelativeLayout rl_project_main;
	@ViewInject(R.id.ll_more_loading)
	private LinearLayout progress;
	@ViewInject(R.id.progressinfo)
	private TextView progressinfo;
	
	@ViewInject(R.id.button_index_more)
	private Button moreProject;
	
	/**
	 * Banner carousel, set up in circleimage with indic as its page indicator.
	 */
	@ViewInject(R.id.viewflow)
	private ViewFlow viewFlow;
	@ViewInject(R.id.viewflowindic)
	CircleFlowIndicator indic;
	
	private View footView;
	private IndexProject project;
	/**
	 * Featured loan from the last homeLoanRequestHandler reply; initPage, the isNewbieUserHandler
	 * branch and onClick all read it.
	 */
	private ProjectItem projectItem;
	private List<ProjectItem> list = new ArrayList<ProjectItem>();
	private boolean isRefresh = false;

	private ImageAdapter imageAdapter;
	/**
	 * Absolute banner image URLs (BASE_URL plus each picture path); their count gates the carousel
	 * and sets the ViewFlow side buffer.
	 */
	private List<String> urlList;
	/**
	 * Each banner's link url, appended in step with urlList.
	 */
	private List<String> urlDetailList;
	private MyListAdapter mAdapter;

	private View topView;

	private String method;

	/**
	 * Message codes for handler1; ENTER_HOME and JSON_ERROR trigger nothing beyond clearing
	 * downloading.
	 */
	protected static final int ENTER_HOME = 0;
	protected static final int SHOW_UPDATE_DIALOG = 1;
	protected static final int URL_ERROR = 2;
	protected static final int NETWORK_ERROR = 3;
	protected static final int JSON_ERROR = 4;
	
	/**
	 * Update download address, BASE_URL plus the reply's apkurl, set only when the versions
	 * differ.
	 */
	private String apkurl;
	/**
	 * Last parsed version reply; showUpdateDialog reads its force flag and description from here.
	 */
	private Version versionTemp;
	/**
	 * Set when a download starts and cleared when it fails or succeeds, or when handler1 handles
	 * any message; initData skips checkVersion while it is true.
	 */
	boolean downloading=false;
	public IndexPager(Context context) {
		super(context);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the pager, so the
	 * dialogs and toasts below run on that thread.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SHOW_UPDATE_DIALOG:
				showUpdateDialog();
				break;
			case URL_ERROR:
				PromptManager.showToastCentre(context, "URL错误");
				break;
			case NETWORK_ERROR:
				PromptManager.showToastCentre(context, "网络异常");
				break;
			case JSON_ERROR:
				break;
			}
			// Runs for every message code, ENTER_HOME included.
			downloading=false;

		}
	};

	@Override
	public void initView() {
		// ViewUtils.inject needs this inflated view, and initTitle looks up the title widgets
		// inside it.
		view = View.inflate(context, R.layout.jl_index, null);
		urlList = new ArrayList<String>();
		urlDetailList = new ArrayList<String>();
		ViewUtils.inject(this, view);
		initTitle();
	}

	/**
	 * Sends an empty JSON object; the reply comes back to processData under versionRequestHandler.
	 */
	private void checkVersion() {
		String data = "{}";
		getData("versionRequestHandler", data);
	}

	/**
	 * 弹出更新对话框
	 */
	final void showUpdateDialog() {
		// Confirming starts the download; the cancel listener only lets the dialog close.
		DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				update();
			}
		};
		DialogInterface.OnClickListener calcelListener=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		};
		// Called only after versionTemp has been parsed; the force-update flag and description are
		// passed straight to PromptManager.
		PromptManager.showUploadDialog(context, okListener, calcelListener, versionTemp.isforceupdate, versionTemp.description);
	}

	/**
	 * 下载新版本
	 */
	final void update() {
		String sdState = Environment.getExternalStorageState();
		// Downloads only when external storage is mounted. The file is written to the app's own
		// files folder as HUAX_NEW.apk, where no other app can replace it between the signature
		// check and the install; the installer reads it through the FileProvider.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			d_2 downloader = new d_2();
			// Set before the request starts, so a refresh while the file downloads does not call
			// checkVersion.
			downloading=true;
			PromptManager.showProgressDialog(context, "正在下载");
			downloader.a(apkurl, context.getFilesDir() + "/HUAX_NEW.apk",
							new a_2<File>() {

						@Override
						public void onFailure(Throwable arg0,
								int errorNo, String strMsg) {
							super.onFailure(arg0, errorNo, strMsg);
							PromptManager.closeProgressDialog();
							PromptManager.showToastCentre(context, "下载出错");
							downloading=false;
						}

						@Override
						public void onLoading(long total, long current) {
							super.onLoading(total, current);
							// Percentage of bytes received, computed in long before the cast:
							// 2,500,000 of 10,000,000 gives 100*2500000/10000000 = 25.
							int progress = (int) (100 * current / total);
							// The progress dialog is shown again with new text on each progress
							// callback.
							PromptManager.showProgressDialog(context, "正在下载"+progress+"%");
						}

						@Override
						public void onSuccess(File arg0) {
							super.onSuccess(arg0);
							downloading=false;
							Log.i("文件是否存在：", ""
									+ arg0.getPath());
							PromptManager.closeProgressDialog();
							// Installs only when the archive's package name and signatures match
							// this app; otherwise the file is deleted and a download error toast
							// appears.
							if (matchesInstalledSignature(arg0)) {
								installAPK(arg0);
							} else {
								arg0.delete();
								PromptManager.showToastCentre(context, "下载出错");
							}

						}

						private void installAPK(File file) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// The authority must match the FileProvider declared for this package,
							// or getUriForFile throws IllegalArgumentException.
							intent.setDataAndType(FileProvider.getUriForFile(context,
									context.getPackageName() + ".fileprovider", file),
									"application/vnd.android.package-archive");
							// Lets the installer read the content URI that the intent carries.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							context.startActivity(intent);
						}
					});
		} else {
			// No download starts, so downloading stays false.
			PromptManager.showToastCentre(context, "sd卡不可用");
		}
	}

	/**
	 * True only when the archive parses, has at least one signature, declares this app's package
	 * name and carries the same signature array as the installed package.
	 */
	private boolean matchesInstalledSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals compares element by element in order using Signature.equals, so both
			// arrays need the same length and order.
			return Arrays.equals(installed, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the installed versionName, or an empty string when the package lookup fails.
	 */
	private String getVersion() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void initData() {

		method = "loanRequestHandler";
		isRefresh = true;
		// Three requests go out; processData routes each reply by its method name.
		getData("bannerRequestHandler", "{'from':'android'}");
		User user=App.getInstance().getCurUser();
		String data="{}";
		// Guests send an empty object; for a logged-in user the id is embedded as a single-quoted
		// JSON string.
		if(user!=null){
			data="{'userId':'"+user.getId()+"'}";
		}
		getData("homeLoanRequestHandler", data);
		if (!downloading) {
			checkVersion();
		}
		// processData closes this at the end of every reply, so the first reply to arrive
		// dismisses it.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	@Override
	public void processData(String json) {
		// Any result code other than SUCCESS skips all routing: the server message is shown and
		// the invest button hidden.
		ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
		if ("SUCCESS".equals(proto.getResultCode())) {
			if ("loanRequestHandler".equals(proto.getMethod())) {
				// list responses are not handled on the home page
			} else if ("bannerRequestHandler".equals(proto.getMethod())) {
				String result = proto.getResult();
				// The whole raw reply, not only its result, is stored under BANNER_CACHE.
				SharedPreferencesUtils.saveString(context, "BANNER_CACHE", json);
				List<BannerBean> bannerList=new Gson().fromJson(result,
						new TypeToken<List<BannerBean>>() {}.getType());
				// urlList is rebuilt from scratch on each banner reply.
				urlList.clear();
				if(bannerList!=null){
					for(BannerBean bean:bannerList){
						urlList.add(XYApi.BASE_URL+bean.picture);
						urlDetailList.add(bean.url);	
					}
				}
				processImage(bannerList);
			} else if ("isNewbieUserHandler".equals(proto.getMethod())) {
				String result = proto.getResult();
				Log.i("详细：", "" + result);
				if(result!=null){
					// Only the exact string true opens InvestFragment for the current projectItem;
					// any other non-null result shows the already-invested dialog.
					if("true".equals(result)){
						Bundle args = new Bundle();
						args.putSerializable("itemId", projectItem.id);
						((MainActivity) context)
								.switchFragment(manager, "HOME",
										InvestFragment.class, "INVEST",
										args, true);
					}else{
						showErrorDialog("已经参加过投标的用户\n不能参加新手标投标");
					}
				}else{
					PromptManager.showToastCentre(context, "数据异常");
				}
			} else if ("homeLoanRequestHandler".equals(proto.getMethod())) {
				String result = proto.getResult();
				Log.i("cccccccccccccccc", result);
				new Gson();
				// projectItem is replaced before the page is redrawn, so later clicks act on the
				// new loan.
				projectItem = GsonUtils.json2Bean(result, ProjectItem.class);
				Log.i("XXXXXXXXXXXXXXXXXXXXXXXX", projectItem.name + "");
				initPage(projectItem);
			} else if ("versionRequestHandler".equals(proto.getMethod())) {
				PromptManager.closeProgressDialog();
				String result = proto.getResult();
				if(result!=null){
					Message msg=handler1.obtainMessage();
					versionTemp = GsonUtils
							.json2Bean(result, Version.class);
					// Plain string equality: any difference from the installed versionName, older
					// or newer, offers the update.
					if (getVersion().equals(versionTemp.version)) {
						msg.what = ENTER_HOME;
						handler1.sendMessage(msg);
					} else {
						apkurl = XYApi.BASE_URL + versionTemp.apkurl;
						Log.i("apkurl", apkurl);
						msg.what = SHOW_UPDATE_DIALOG;
						handler1.sendMessage(msg);
					}
				}
			}
		} else {
			String resultMsg = proto.getResultMsg();
			PromptManager.showToastCentre(context, resultMsg);
			this.btn_invert.setVisibility(View.GONE);
		}
		// Runs for every reply, failures included.
		PromptManager.closeProgressDialog();
	}

	/**
	 * Visibility group for a project that is open or past sale: invest button, risk logo and risk
	 * text.
	 */
	private void setReferControl(int visible) {
		btn_invert.setVisibility(visible);
		img_risklogo.setVisibility(visible);
		tv_risk.setVisibility(visible);
	}
	
	/**
	 * Visibility group for a project not yet on sale: publish date, time and coming-soon label.
	 */
	private void setReviewControl(int visible) {
		tv_yearmonth.setVisibility(visible);
		tv_time.setVisibility(visible);
		tv_prebuy.setVisibility(visible);
	}
	
	/**
	 * The status text picks the badge and the visible group: 筹款中 enables the button, 完成 and any
	 * unrecognised status show it greyed and disabled, and 预筹款中 hides it and shows the publish
	 * time. A loanInfoType of 1 then replaces the badge with the newbie image.
	 */
	private void initPage(ProjectItem projectItem) {
		tv_projectname.setText(projectItem.name);
		String status=projectItem.status;
		Log.i("status:", String.valueOf(status));
		Bitmap statusBitmap;
		if("筹款中".equals(status)){
			statusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.project_refer);
			this.img_projectstatus.setImageBitmap(statusBitmap);
			this.img_projectstatus.setVisibility(View.VISIBLE);
			
			this.setReviewControl(View.GONE);
			this.setReferControl(View.VISIBLE);
			
			this.btn_invert.setBackgroundResource(R.drawable.button_bg);
			this.btn_invert.setEnabled(true);
			this.btn_invert.setText("立即投资");
		}else if("完成".equals(status)){
			statusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.project_finish);
			this.img_projectstatus.setImageBitmap(statusBitmap);
			this.img_projectstatus.setVisibility(View.VISIBLE);
			this.btn_invert.setBackgroundResource(R.drawable.button_gray_bg);
			this.btn_invert.setEnabled(false);
			this.btn_invert.setText("立即投资");
			this.setReviewControl(View.GONE);
			this.setReferControl(View.VISIBLE);
		}else if("预筹款中".equals(status)){
			statusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.project_review);
			this.img_projectstatus.setImageBitmap(statusBitmap);
			this.img_projectstatus.setVisibility(View.VISIBLE);
			
			this.setReviewControl(View.VISIBLE);
			this.setReferControl(View.GONE);
			
			String time=projectItem.publishTime;
			// Expects publishTime laid out as yyyy-MM-dd HH:mm…; characters 5–7 give the month,
			// 8–10 the day and 11–16 the hours and minutes, and a string shorter than 16
			// characters throws.
			String yearmonth=time.substring(5, 7)+"月"+time.substring(8,10)+"日";
			this.tv_yearmonth.setText(yearmonth);
			String time2=time.substring(11, 16);
			this.tv_time.setText(time2);
			this.tv_prebuy.setText("即将发售");
		}else{
			statusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.project_current);
			this.img_projectstatus.setImageBitmap(statusBitmap);
			this.img_projectstatus.setVisibility(View.VISIBLE);
			this.btn_invert.setBackgroundResource(R.drawable.button_gray_bg);
			this.btn_invert.setEnabled(false);
			this.btn_invert.setText("立即投资");
			this.setReviewControl(View.GONE);
			this.setReferControl(View.VISIBLE);
		}
		
		if("1".equals(projectItem.loanInfoType)){
			statusBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.project_newbie);
			this.img_projectstatus.setImageBitmap(statusBitmap);
			this.img_projectstatus.setVisibility(View.VISIBLE);
			
			tv_projecttarget.setText("投资上限");
			tv_amountlabel.setText("元");
			
			// Newbie loans show the investment cap: 50000 gives 5.0, which is above 1, so it shows
			// as 5 万元; exactly 10000 gives 1.0, not above 1, so it stays in yuan.
			if (projectItem.maxInvestMoney/10000.0 > 1) {
				tv_amountlabel.setText("万元");
				String amount = new DecimalFormat("0").format(projectItem.maxInvestMoney/10000.0);
				tv_amount.setText("" + amount);
			} else {
				tv_amountlabel.setText("元");
				String amount2 = new DecimalFormat("0").format(projectItem.maxInvestMoney);
				tv_amount.setText(NumberUtil.displayWithComma(projectItem.maxInvestMoney, "0"));
			}
		}else{
			tv_projecttarget.setText("标的金额");
			tv_amountlabel.setText("万元");
			// Other loans show the total in 万元, rounded by DecimalFormat's default half-even mode:
			// 125000 gives 12.5, shown as 12.
			String amount = new DecimalFormat("0").format(projectItem.loanMoney/10000.0);
			tv_amount.setText("" + amount);
		}

		int progress = (int) (projectItem.jd * 2.6);

		// The rate arrives as a fraction: 0.085 becomes 8.5 and is shown to one decimal.
		double rate1 = projectItem.rate * 100;
		String rate = new DecimalFormat("0.0").format(rate1);
		
		int marginLeftResult=new BigDecimal(GlobalParams.winWidth).divide(new BigDecimal(720), 2, BigDecimal.ROUND_HALF_EVEN).multiply(new BigDecimal(440)).intValue();
		BigDecimal marginLeft=new BigDecimal(GlobalParams.winWidth).divide(new BigDecimal(720), 2, BigDecimal.ROUND_HALF_EVEN);
		
		tv_interest.setText(rate);
		tv_riskLevel1.setText("   " + projectItem.riskLevel);
		
		tv_month.setText(projectItem.deadline+"");
		// Any unit other than day, null included, is labelled in months.
		if("day".equals(projectItem.repayTimeUnit))
			tv_monthlabel.setText("天");
		else
			tv_monthlabel.setText("个月");
	}

	/**
	 * A new adapter is built whenever banners exist, but the carousel is started through handler
	 * only once; an empty or null list leaves the carousel as it is.
	 */
	private void processImage(List<BannerBean> bannerList) {
		if (urlList.size() > 0) {
			imageAdapter = new ImageAdapter(context, manager, bannerList);
			if (!beginFlow) {
				handler.sendEmptyMessage(0);
				beginFlow = true;
			}
		}
	}

	/**
	 * Any message on this handler runs circleimage on the creating thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			circleimage();
		}
	};

	/**
	 * 启动轮播图自动滚动
	 */
	final void circleimage() {
		viewFlow.setAdapter(imageAdapter);
		// The side buffer equals the banner count.
		viewFlow.setmSideBuffer(urlList.size());
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(8000);
		viewFlow.setSelection(0);
		viewFlow.startAutoFlowTimer();
	}

	/**
	 * Set once the first carousel start is posted and never reset in this class.
	 */
	private boolean beginFlow = false;

	@Override
	public void changeTitle() {

	}

	@Override
	public void setListener() {
		// All three clicks go to onClick, which dispatches on the view id.
		btn_invert.setOnClickListener(this);
		rl_project_main.setOnClickListener(this);
		moreProject.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches to the project list by checking its radio button in the home fragment.
		case R.id.button_index_more:
			((MainActivity) context).getHomeFragment().getRadioGroup().check(R.id.rb_project);
			break;
		case R.id.rl_project_main:
			// Opens the detail screen for loanInfoType 0–3 and passes the whole item; any other
			// type, or no loaded item, does nothing.
			if(projectItem!=null && projectItem.loanInfoType!=null){
				if("0".equals(projectItem.loanInfoType)){
					Bundle args = new Bundle();
					args.putSerializable("detail", projectItem);
					((MainActivity) context).switchFragment(manager, "HOME",
							ProjectDetailFragment.class, "PROJECTDETAIL", args, true);
				}else if("1".equals(projectItem.loanInfoType)){
					Bundle args = new Bundle();
					args.putSerializable("detail", projectItem);
					((MainActivity) context).switchFragment(manager, "HOME",
							ProjectNewbieDetailFragment.class, "PROJECTNEWBIEDETAIL", args, true);
				}else if("2".equals(projectItem.loanInfoType)){
					Bundle args = new Bundle();
					args.putSerializable("detail", projectItem);
					((MainActivity) context).switchFragment(manager, "HOME",
							ProjectExperienceDetailFragment.class, "PROJECTEXPERIENCEDETAIL", args, true);
				}else if("3".equals(projectItem.loanInfoType)){
					Bundle args = new Bundle();
					args.putSerializable("detail", projectItem);
					((MainActivity) context).switchFragment(manager, "HOME",
							ProjectTicketDetailFragment.class, "PROJECTTICKETDETAIL", args, true);
				}
			}
			break;
		case R.id.btn_invert:
			// Acts only while the button reads 立即投资; initPage disables it for finished and
			// unrecognised statuses and hides it before sale.
			if("立即投资".equals(btn_invert.getText())){
				User user=App.getInstance().getCurUser();
				if(user!=null){
					// Real-name status comes from a cached preference and defaults to false when
					// it was never stored.
					boolean isverify=SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false);
					if(isverify){
						if("0".equals(projectItem.loanInfoType)){
							Bundle args = new Bundle();
							args.putSerializable("itemId", projectItem.id);
							((MainActivity) context)
									.switchFragment(manager, "HOME",
											InvestFragment.class, "INVEST",
											args, true);
						}else if("1".equals(projectItem.loanInfoType)){
							// Newbie loans ask the server first; the isNewbieUserHandler reply in
							// processData decides between investing and an error dialog.
							String data="{'userId':'"+user.getId()+"'}";
							PromptManager.showProgressDialog(context, "正在加载");
							getData("isNewbieUserHandler", data);
					    }else if("2".equals(projectItem.loanInfoType)){
					    	Bundle args = new Bundle();
							args.putSerializable("itemId", projectItem.id);
							((MainActivity) context)
									.switchFragment(manager, "HOME",
											InvestExperienceFragment.class, "INVESTEXPERIENCE",
											args, true);
						}else if("3".equals(projectItem.loanInfoType)){
							Bundle args = new Bundle();
							args.putSerializable("itemId", projectItem.id);
							((MainActivity) context)
									.switchFragment(manager, "HOME",
											InvestXiYangYangFragment.class, "INVESTXIYANGYANG",
											args, true);
						}
					}else{
						// Unverified or logged-out users get a confirm dialog that opens the
						// verification or login screen.
						showSkipDialog("未实名认证\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
					}
				}else{
					showSkipDialog("您尚未登录\n是否登陆？", LoginFragment.class, "LOGIN");
				}
			}
			break;
		}
	}
	
	/**
	 * 显示跳转对话框
	 * @param message
	 * @param fragment
	 * @param tag
	 */
	private void showSkipDialog(String message,final Class<? extends Fragment> fragment,final String tag){
		// The positive button opens the given fragment under the given tag with no arguments; the
		// negative button only dismisses.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message)
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						((MainActivity) context).switchFragment(manager, "HOME",
								fragment, tag, null, true);
					}
				});
		builder.create().show();
	}

	/**
	 * Hides the left title button and sets the title text in the inflated layout.
	 */
	private void initTitle() {
		buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
		buttonLeft.setVisibility(View.GONE);
		title = (TextView) view.findViewById(R.id.txt_title);
		title.setText("玺欢钱");
	}
	
	/**
	 * One-button notice; confirming only dismisses it.
	 */
	private void showErrorDialog(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(message)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		builder.create().show();
	}

}
