/*
 * Shows the detail screen for one personal loan project inside MainActivity and lets the user move
 * on to investing. initView inflates and injects the layout and reads the ProjectItem passed under
 * the "detail" argument. initData then requests "loanIdFindRequestHandler" for that item's id, and
 * processData parses the reply into detailBean, fills the widgets, builds the borrower-info
 * ViewPager and registers a fling detector with MainActivity. An upward or downward fling swaps
 * the detail scroll view with the borrower panel using slide animations. The invest button leads
 * to login, real-name verification or the invest screen, depending on the current user and a
 * cached flag.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.GlobalParams;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.InvestPagerlAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.moredetail.PersonalProjectDescripPager;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人债权
 */
public class PersonalProjectDetailFrament extends BaseFragment{

	// 最后一个展示的位置下标
	int lastPosition = 0;

	public int MARK = 0;

	// 手势判定的最小滑动距离
	final int DISTANT = 50;

	private Boolean canScroll = false;

	@ViewInject(R.id.tv_detail_deadlinenum)
	private TextView deadlineNum; // 项目期限

	@ViewInject(R.id.img_project_status)
	private ImageView img_project_status; //债权标状态 图标
	
	@ViewInject(R.id.button_invest)
	private Button invest; // 立即购买

	@ViewInject(R.id.tv_detail_moredetail) // 更多详细
	private TextView moredetail;

	@ViewInject(R.id.tv_detail_moneynum)
	private TextView detailMoneyNum; // 金额

	/**
	 * Set from the "detail" fragment argument in initView; initData dereferences it, so initView
	 * must run first.
	 */
	private ProjectItem item;

	@ViewInject(R.id.viewpager_moredet) // 显示的viewpager
	private ViewPager viewPager;

	@ViewInject(R.id.tv_publish_time)
	private TextView tv_publish_time; // 发布时间

	@ViewInject(R.id.tv_invertnum)
	private TextView tv_invertnum; // 投标数量

	@ViewInject(R.id.tv_min_investnum)
	private TextView tv_min_investnum; // 起投金额

	@ViewInject(R.id.tv_left_moneynum)
	private TextView tv_left_moneynum; // 剩余金额

	@ViewInject(R.id.tv_detail_ratenum)
	private TextView tv_detail_ratenum; // 年化率
	
	@ViewInject(R.id.tv_detail_guaranteeStr)
	private TextView tv_detail_guaranteeStr; // 保障方式

	@ViewInject(R.id.tv_detail_repaymentStr)
	private TextView tv_detail_repaymentStr; // 还款方式

	@ViewInject(R.id.tv_detail_monthStr)
	private TextView tv_detail_monthStr; // 项目状态
	
	@ViewInject(R.id.tv_detail_repaydate)
	private TextView tv_detail_repaydate; // 剩余时间 / 投资日期

	@ViewInject(R.id.tv_detail_repaydateStr)
	private TextView tv_detail_repaydateStr; // 最后还款日

	@ViewInject(R.id.tv_cardinalnum)
	private TextView tv_cardinalnum; // 按递增倍数

	@ViewInject(R.id.detail_more)
	LinearLayout detail_more;

	@ViewInject(R.id.sv_layout)
	ScrollView sv_layout;

	@ViewInject(R.id.rl_invertnum)
	private RelativeLayout rl_invertnum;

	@ViewInject(R.id.et_invest_memo)
	private TextView invest_memo;

	/**
	 * Filled in initUnderLine from the golden colour resource once data has loaded.
	 */
	private int goldenColor;

	/**
	 * Rebuilt by initPager after each successful load; onFling casts its first entry to
	 * PersonalProjectDescripPager to read that page's scroll position.
	 */
	List<BaseInvestPager> pagers;
	private InvestPagerlAdapter pagerAdapter;

	@ViewInject(R.id.rl_tender)
	private RelativeLayout rl_tender;

	private Animation rotateAnimation0_180;

	private Animation rotateAnimation180_360;

	/**
	 * Created and registered with MainActivity in seGestureDetector, so it stays null until the
	 * first successful load; onDestroyView checks for that before unregistering.
	 */
	MainActivity.MyOnTouchListener myOnTouchListener;

	/**
	 * Null until processData parses a successful response; the invest-count click handlers test
	 * for null before reading it.
	 */
	private ProjectDetailBean detailBean;
	private String method;

	@Override
	public void initData() {
		method = "loanIdFindRequestHandler";
		// Builds the request body by string concatenation with single quotes, so an id of 42 gives
		// {'loanId':'42','objName':'loan,invests'}.
		String params = "{'loanId':'" + item.id + "','objName':'loan,invests'}";
		getData(method, params);
		// The dialog opened here is closed at the end of processData on both the success and
		// failure paths.
		PromptManager.showProgressDialog(context, "正在加载...");
	}

	// 重写onHiddenChanged方法 当隐藏变化后 重新获得数据
	@Override
	public void onHiddenChanged(boolean isVisible) {
		super.onHiddenChanged(isVisible);
		// Android passes true when the fragment becomes hidden, so a false value means it is being
		// shown again and data is reloaded; a true value means it is being hidden and the touch
		// listener is removed.
		if (!isVisible) {
			initData();
		}else {
			// 注销onTouch事件
			((MainActivity) getActivity())
					.unregisterMyOnTouchListener(myOnTouchListener);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 注销onTouch事件
		if (myOnTouchListener != null) {
			((MainActivity) getActivity())
					.unregisterMyOnTouchListener(myOnTouchListener);
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated with no parent; the returned view also becomes the view field that initTitle
		// searches.
		view = inflater.inflate(R.layout.jl_personal_project_detail_new, null);
		// Fills every @ViewInject field from the inflated view; the widget calls below depend on
		// this having run first.
		ViewUtils.inject(this, view);
		// Kept invisible until initDetail has a loan status and decides how the button should
		// look.
		invest.setVisibility(View.INVISIBLE); // 购买按钮隐藏
		moredetail.setText("上拉加载借款人信息");
		// 初始化头布局
		initTitle();
		// 设置监听器
		setListener();
		item = (ProjectItem) getArguments().getSerializable("detail");
		//如果我们的借款标类型为"3",需要显示备注
		String infoType = item.loanInfoType;
		// Only loan info type "3" shows the memo field; any other value, including null, hides it.
		if ("3".equals(infoType)) {
			invest_memo.setVisibility(View.VISIBLE);
		}else {
			invest_memo.setVisibility(View.GONE);
		}
		return view;
	}

	private void initDetailMore() {
		// 初始化滑动动画
		setAction();
		// 绑定线
		initUnderLine();
		// 初始化ViewPager
		initPager();
	}

	private void initPager() {
		pagers = new ArrayList<BaseInvestPager>();
		pagers.add(new PersonalProjectDescripPager(context, detailBean));
		pagerAdapter = new InvestPagerlAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initUnderLine() {
		// Computes a start offset that centres a 100dp line in half the screen: with winWidth 1080
		// and a density of 3, lineLength is 300 and left is (540 - 300) / 2 = 120.
		int winWidth = GlobalParams.winWidth;

		// 获得underline的长度
		int lineLength = CommonUtil.dip2px(context, 100);
		// 设置underline的初始位置，在win.width/2的中点
		int left = (winWidth / 2 - lineLength) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(left, 0);

		// 获得控件自带的金色
		goldenColor = context.getResources().getColor(R.color.golden);
	}

	@Override
	public void processData(String result) {
		// Handles the network reply: a failure code shows the server's message, while a successful
		// reply for this method is cached and drives every initialisation step in order.
		Log.i("detail:", result);
		ResponseProto response = GsonUtils.json2Bean(result,
				ResponseProto.class);
		if ("SUCCESS".equals(response.getResultCode())) {
			// A successful reply for any other method is ignored apart from closing the progress
			// dialog.
			if ("loanIdFindRequestHandler".equals(response.getMethod())) {
				// 缓存项目详情
				SharedPreferencesUtils.saveString(context,
						"PROJECT_DETAIL_CACHE", result);
				// The full raw response is cached under PROJECT_DETAIL_CACHE before the inner
				// result string is parsed.
				String resultStr = response.getResult();
				Log.i("详细：", String.valueOf(resultStr));
				// A null result skips every initialisation step, leaving the widgets as they were.
				if (null != resultStr) {
					// detailBean must be set before initPage and initDetailMore, because both read
					// it and the description pager is constructed with it.
					detailBean = GsonUtils.json2Bean(resultStr, ProjectDetailBean.class);
					// 初始化具体页面
					initPage();
					// 获取详情页的滚动位置
					getCanSroll();
					// 初始化手势识别
					seGestureDetector();
					// 初始化ViewPager
					initDetailMore();
				}
			}
		}else {
			String resultMsg = response.getResultMsg();
			PromptManager.showToastCentre(context, resultMsg);
		}
		PromptManager.closeProgressDialog();
	}

	// 详情页的滚动位置
	private int getCanSroll() {
		return sv_layout.getScrollY();
	}

	// 初始化页面控件
	private void initPage() {
		// 初始化头布局
		title.setText(detailBean.loan.name);
		// Uses the loan name from the parsed bean as the screen title, then fills the body fields.
		initDetail();
	}

	private void initDetail() {
		// 标金额
		DecimalFormat moneyDF = new DecimalFormat("0.00");
		// The "0.00" pattern fixes two decimals, so a loanMoney of 50000 becomes "50000.00" before
		// thousands separators and the 元 suffix are added.
		String  dMoneyNum= moneyDF.format(detailBean.loan.loanMoney);
		detailMoneyNum.setText(NumberUtil.displayWithComma(dMoneyNum) + "元");
		
		// 年利率
		double rate = detailBean.loan.rate*100;
		DecimalFormat rateDF = new DecimalFormat("0.0"); 
		// The rate comes as a fraction and is scaled to a percent with one decimal, so 0.125
		// becomes 12.5 and shows "12.5".
		tv_detail_ratenum.setText(""+rateDF.format(rate));
		
		//剩余金额           
		DecimalFormat sybjDF = new DecimalFormat("0.00");
		String  leftMoneyNum = sybjDF.format(detailBean.loan.sybj);
		tv_left_moneynum.setText(NumberUtil.displayWithComma(leftMoneyNum) + "元");
		
		// 项目的期限
		if ("day".equals(detailBean.loan.repayTimeUnit)) {
			// Only the unit "day" shows days; any other unit, including null, is shown as months.
			deadlineNum.setText(String.valueOf(detailBean.loan.deadline) + "天");
		}else {
			deadlineNum.setText(String.valueOf(detailBean.loan.deadline) + "个月");
		}

		// Fundraising enables the button; pending review, repaying and complete each disable and
		// grey it with their own status icon, and any other status clears the icon. The final
		// status check in this method then resets the button background colour and the date label.
		if ("筹款中".equals(detailBean.loan.status)) {
			invest.setVisibility(View.VISIBLE);
			invest.setEnabled(true);
			tv_detail_repaydate.setText("剩余时间");
			img_project_status.setImageResource(R.drawable.right_buying);	
		}else {
			if ("等待复核".equals(detailBean.loan.status)) {
				tv_detail_repaydate.setText("投资日期");
				invest.setVisibility(View.VISIBLE);
				invest.setBackgroundResource(R.drawable.button_gray_bg);
				invest.setEnabled(false);
				invest.setTextColor(context.getResources().getColor(R.color.white));
				img_project_status.setImageResource(R.drawable.right_nobuy);
			}else {
				if ("还款中".equals(detailBean.loan.status)) {
					tv_detail_repaydate.setText("投资日期");
					invest.setVisibility(View.VISIBLE);
					invest.setBackgroundResource(R.drawable.button_gray_bg);
					invest.setEnabled(false);
					invest.setTextColor(context.getResources().getColor(R.color.white));
					img_project_status.setImageResource(R.drawable.right_project_payback);
				}else {
					if ("完成".equals(detailBean.loan.status)) {
						tv_detail_repaydate.setText("投资日期");
						invest.setVisibility(View.VISIBLE);
						invest.setBackgroundResource(R.drawable.button_gray_bg);
						invest.setEnabled(false);
						invest.setTextColor(context.getResources().getColor(R.color.white));
						img_project_status.setImageResource(R.drawable.right_finished);
					}else {
						tv_detail_repaydate.setText("投资日期");
						invest.setVisibility(View.VISIBLE);
						invest.setBackgroundResource(R.drawable.button_gray_bg);
						invest.setEnabled(false);
						invest.setTextColor(context.getResources().getColor(R.color.white));
						img_project_status.setImageBitmap(null);
					}
				}
			}
		}
		// 项目发布时间
		tv_publish_time.setText(detailBean.loan.commitTime);
		// 投资人数
		String investNum = detailBean.loan.investNum;
		// A null, empty or literal "null" count from the server is shown as 0.
		if (investNum == null || "".equals(investNum) || "null".equals(investNum)) {
			investNum = "0";
		}
		tv_invertnum.setText(investNum);
		
		// 起投金额
		DecimalFormat mindf = new DecimalFormat("0");
		// The "0" pattern rounds to whole yuan with DecimalFormat's default half-even rounding, so
		// 100.5 shows "100" and 101.5 shows "102".
		String  minInvestMoney = mindf.format(detailBean.loan.minInvestMoney);
		tv_min_investnum.setText(minInvestMoney+"元");
		// 递增倍数
		DecimalFormat cardDF = new DecimalFormat("0");
		String  cardinalNumber = cardDF.format(detailBean.loan.cardinalNumber);
		tv_cardinalnum.setText(cardinalNumber+"元");

		// 保障方式
		String guaranteeStr = detailBean.loan.contractType;
		// 还款方式
		String repaymentStr = detailBean.loan.repayType;
		// 项目状态
		String month = detailBean.loan.status;
		// 最后还款日
		String repaydateNum = detailBean.loan.lastStrTime;
		// 最小投资金额
		double minMoney = detailBean.loan.minInvestMoney;

		// Empty strings leave whatever text the layout already holds.
		if (!TextUtils.isEmpty(guaranteeStr)) {
			tv_detail_guaranteeStr.setText(guaranteeStr);
		}
		if (!TextUtils.isEmpty(repaymentStr)) {
			tv_detail_repaymentStr.setText(repaymentStr);
		}
		if (!TextUtils.isEmpty(month)) {
			tv_detail_monthStr.setText(month);
			// A raw status of "complete" is shown as 完成 instead of the English value.
			if (month.equals("complete")) {
				tv_detail_monthStr.setText("完成");
			}
		}
		if (!TextUtils.isEmpty(repaydateNum)) {
			tv_detail_repaydateStr.setText(repaydateNum);
		}

		// 发布时间与投资人数
		tv_publish_time.setText(detailBean.loan.commitTime);
		tv_invertnum.setText(investNum);
		
		// Runs after the per-status styling, so this colour replaces the drawable background: red
		// while fundraising, grey for every other status.
		if ("筹款中".equals(detailBean.loan.status)) {
			invest.setEnabled(true);
			invest.setBackgroundColor(Color.parseColor("#e60012"));
			tv_detail_repaydate.setText("剩余时间");
		}else {
			tv_detail_repaydate.setText("投资日期");
			invest.setBackgroundColor(Color.parseColor("#C2C2C2"));
			invest.setEnabled(false);
		}
	}
	
	// 滑动的动画
	TranslateAnimation mMoreShowAction;
	TranslateAnimation mMoreHiddenAction;

	TranslateAnimation mDetailShowAction;
	TranslateAnimation mDetailHiddenAction;

	// 手势识别器
	GestureDetector mGestureDetector;

	/**
	 * Builds the panel transitions. RELATIVE_TO_SELF y values are fractions of each view's own
	 * height, so 1.0 starts the borrower panel one full height below and -1.0 moves the detail
	 * view one height up. All transitions last 500ms.
	 */
	public void setAction() {
		// 设置动画 从y100%到y0%
		mMoreShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.0f);
		mMoreShowAction.setDuration(500);

		// 设置动画 从y0%到y100%
		mMoreHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

		mMoreHiddenAction.setDuration(500);

		// 设置动画 从y-100%到y0%
		mDetailShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mDetailShowAction.setDuration(500);

		// 设置动画 从y0%到y-100%
		mDetailHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		mDetailHiddenAction.setDuration(500);

		// 箭头旋转180度动画
		rotateAnimation0_180 = new RotateAnimation(0, 180,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation0_180.setDuration(500);
		// fillAfter keeps the arrow at its final angle after the rotation ends instead of snapping
		// back.
		rotateAnimation0_180.setFillAfter(true);

		// 箭头旋转360度动画
		rotateAnimation180_360 = new RotateAnimation(180, 360,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation180_360.setDuration(500);
		rotateAnimation180_360.setFillAfter(true);
	}

	// 初始化手势识别器
	private void seGestureDetector() {
		// 初始化手势识别器
		mGestureDetector = new GestureDetector(getActivity(),
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// The framework can deliver a fling without its starting event, so there
						// is nothing to measure.
						if (e1 == null || e2 == null) {
							return false;
						}

						// 进行判断,上滑
						if (e1.getY() - e2.getY() > DISTANT
								&& sv_layout.getVisibility() == View.VISIBLE) {
							// Swaps only when the detail view is scrolled to the top. An upward
							// fling from y=800 to y=700 is 100 px, which exceeds 50, but it still
							// only scrolls the content unless scrollY is 0.
							if (sv_layout.getScrollY() == 0) {
								Log.i("---------滑动执行---------",
										String.valueOf(e1.getY() - e2.getY()));
								// 如果没有滚动 就移动
								sv_layout.startAnimation(mDetailHiddenAction);
								detail_more.startAnimation(mMoreShowAction);

								// Visibility is set right after the animations start, so the
								// animations play while the layout already shows the new panel.
								sv_layout.setVisibility(View.GONE);
								detail_more.setVisibility(View.VISIBLE);
							}
						} else {

							// A downward fling of more than 50 px returns to the details, but only
							// while the borrower panel is visible and its first page is scrolled
							// to the top.
							if (e2.getY() - e1.getY() > DISTANT
									&& detail_more.getVisibility() == View.VISIBLE) {
								// 借款人信息页未滚动时才返回详情

								if (((PersonalProjectDescripPager) pagers.get(0)).getScrollY() == 0) {
									sv_layout.startAnimation(mDetailShowAction);
									detail_more.startAnimation(mMoreHiddenAction);

									sv_layout.setVisibility(View.VISIBLE);
									detail_more.setVisibility(View.GONE);
								}
							}
						}
						// Returns false in every case so the touch is not consumed and the scroll
						// views still receive it.
						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return false;
					}
				});

		myOnTouchListener = new MainActivity.MyOnTouchListener() {

			@Override
			public boolean onTouch(MotionEvent ev) {

				// Feeds each event MainActivity passes to this listener into the detector, which
				// calls onFling when it recognises one.
				return mGestureDetector.onTouchEvent(ev);
			}
		};
		// 注册onTouch事件
		((MainActivity) getActivity())
				.registerMyOnTouchListener(myOnTouchListener);
	}

	// 初始化头布局
	private void initTitle() {
		// 实例化左边的按钮
		buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
		buttonLeft.setVisibility(View.VISIBLE);
		// 实例化Title
		title = (TextView) view.findViewById(R.id.txt_title);
	}

	// 设置监听器
	private void setListener() {
		// The fragment itself handles these clicks in onClick, switching on the view id.
		buttonLeft.setOnClickListener(this);
		invest.setOnClickListener(this);
		tv_invertnum.setOnClickListener(this);
		rl_invertnum.setOnClickListener(this);
		// viewpager滑动更改样式
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Moves from lastPosition times half the screen width to the new position times
				// half. With winWidth 1080, going from page 0 to 1 moves x from 0 to 540.
				// lastPosition is then updated for the next change.
				TranslateAnimation animation = new TranslateAnimation(
						lastPosition * GlobalParams.winWidth / 2,
						GlobalParams.winWidth * position / 2, 0, 0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				lastPosition = position;
				switch (position) {
				case 0:

					break;

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// Returns to the previous fragment on the back stack.
			manager.popBackStack();
			break;
		case R.id.button_invest:
			// Checks login first, then the cached real-name flag, which reads as false when it was
			// never saved; only when both pass does it open the invest screen.
			if (App.getInstance().getCurUser() != null) {
				if (SharedPreferencesUtils.getBoolean(context,
						"ISREALNAME_CACHE", false)) {
					Bundle bundle = new Bundle();
					// 代表是个人详细
					bundle.putSerializable("detail", "1");
					// detailBean is set only after a successful load. Before that, this click
					// would throw.
					bundle.putSerializable("itemId", detailBean.loan.id);
					((MainActivity) context).switchFragment(manager,
							"PERSONALPROJECTDETAIL",
							InvestFragment.class,
							"INVEST", bundle, true);
				} else {
					// Unverified users get a confirm dialog that opens the real-name verification
					// screen.
					showSkipDialog("未实名认证\n是否跳转到实名认证？",
							"PERSONALPROJECTDETAIL",
							RealVerifyFragment.class,
							"REALVERIFY");

					
				}
			} else {
				// Users who are not logged in get a confirm dialog that opens the login screen.
				showSkipDialog("您尚未登录\n是否登陆？",
						"PERSONALPROJECTDETAIL",
						LoginFragment.class, "LOGIN");
			}
			break;
		case R.id.rl_invertnum:
			// Skips navigation until a successful load has set detailBean, since the loan id comes
			// from it.
			if (detailBean == null) break;
			Bundle bundleRl = new Bundle();
			bundleRl.putString("id", detailBean.loan.id);
			((MainActivity) context).switchFragment(
					((MainActivity) context).getSupportFragmentManager(), 
					"PERSONALPROJECTDETAIL",
					Invertnum.class,
					"INVERTNUM",
					bundleRl, false);
			break;
		case R.id.tv_invertnum:
			// Performs the same navigation as the row click, so tapping the number or its row
			// opens the same investor list.
			if (detailBean == null) break;
			Bundle bundle = new Bundle();
			bundle.putString("id", detailBean.loan.id);
			((MainActivity) context).switchFragment(
					((MainActivity) context).getSupportFragmentManager(), 
					"PERSONALPROJECTDETAIL",
					Invertnum.class,
					"INVERTNUM",
					bundle, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a two-button confirm dialog. Cancel only returns from the listener; confirm switches
	 * from fromTag to a new cls fragment under tag, passing no bundle.
	 */
	private void showSkipDialog(String title,final String fromTag,final Class<? extends Fragment> cls,final String tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(title)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				})
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((MainActivity) context)
								.switchFragment(
										manager, 
										fromTag,
										cls,
										tag,
										null, true);
							}
						});
		builder.create().show();
	}

}
