/*
 * Shows the detail screen for one car loan project, identified by a serialized ProjectItem passed
 * in the "detail" argument. initView inflates and wires the layout, initData requests the loan and
 * its invests by id, and processData parses a SUCCESS reply into detailBean. It then fills the
 * summary views, builds the gesture detector and creates the one-page ViewPager. Vertical flings
 * arrive through a touch listener registered on MainActivity and swap the summary ScrollView with
 * the more-detail layer using paired slide animations. Taps on back, invest and the invest-count
 * views navigate through MainActivity.switchFragment, and investing first checks login and
 * real-name status.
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
import com.galrolin.huax.fragment.moredetail.CarProjectDescripPager;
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
 * 定向借款项目详细
 */
public class CarProjectDetailFrament extends BaseFragment {
  @ViewInject(R.id.tv_detail_deadlinenum)
  private TextView deadlineNum;

  @ViewInject(R.id.tv_cardinalnum)
  private TextView tv_cardinalnum;

  /**
   * Stays null until the first successful response. The invest-record click cases check it for
   * null, and the invest button stays invisible until initDetail has used it.
   */
  private ProjectDetailBean detailBean;

  /**
   * Read from the fragment arguments in initView; initData dereferences item.id, so initView must
   * have run before any load.
   */
  private ProjectItem item;

  @ViewInject(R.id.tv_detail_ratenum)
  private TextView tv_detail_ratenum;

  @ViewInject(R.id.tv_detail_moneynum)
  private TextView detailMoneyNum;

  @ViewInject(R.id.tv_detail_guaranteeStr)
  private TextView tv_detail_guaranteeStr;

  @ViewInject(R.id.tv_detail_repaymentStr)
  private TextView tv_detail_repaymentStr;

  @ViewInject(R.id.tv_detail_monthStr)
  private TextView tv_detail_monthStr;

  @ViewInject(R.id.tv_detail_repaydate)
  private TextView tv_detail_repaydate;

  @ViewInject(R.id.tv_invertnum)
  private TextView tv_invertnum;

  @ViewInject(R.id.tv_detail_repaydateStr)
  private TextView tv_detail_repaydateStr;

  @ViewInject(R.id.tv_min_investnum)
  private TextView tv_min_investnum;

  @ViewInject(R.id.tv_left_moneynum)
  private TextView tv_left_moneynum;

  @ViewInject(R.id.tv_publish_time)
  private TextView tv_publish_time;

  @ViewInject(R.id.et_invest_memo)
  private TextView invest_memo;

  @ViewInject(R.id.img_project_status)
  private ImageView img_project_status;

  @ViewInject(R.id.button_invest)
  private Button invest;

  @ViewInject(R.id.rl_invertnum)
  private RelativeLayout rl_invertnum;

  @ViewInject(R.id.rl_tender)
  private RelativeLayout rl_tender;

  private InvestPagerlAdapter pagerAdapter;
  /**
   * Rebuilt on every successful load and holds exactly one CarProjectDescripPager; onFling casts
   * pagers.get(0) to that type to read its scroll offset.
   */
  List<BaseInvestPager> pagers;

  @ViewInject(R.id.detail_more)
  LinearLayout detail_more; // 滑动显示层

  @ViewInject(R.id.sv_layout)
  ScrollView sv_layout; // 通过scrollview下得知viewpager中的scrollview滑动顶部

  @ViewInject(R.id.viewpager_moredet)
  private ViewPager viewPager;

  /**
   * Index of the previously selected ViewPager page, updated in onPageSelected after the
   * translation bounds are computed from it.
   */
  int lastPosition = 0;

  @ViewInject(R.id.tv_detail_moredetail)
  private TextView moredetail;
  public int MARK = 0;

  /**
   * 定义手势检测器实例
   */
  GestureDetector mGestureDetector;
  /**
   * 定义移动距离，当滑动距离大于50时才切换变量
   */
  final int DISTANT = 50;


  // 显示向上动画
  TranslateAnimation mMoreShowAction;
  // 隐藏向下动画 ，执行动画后消失
  TranslateAnimation mMoreHiddenAction;
  // 详细页面部分
  // 显示动画
  TranslateAnimation mDetailShowAction;
  // 隐藏动画
  TranslateAnimation mDetailHiddenAction;
  /**
   * 旋转动画
   */
  private Animation rotateAnimation0_180;
  private Animation rotateAnimation180_360;
  /**
   * 请求方法名
   */
  private String method;
  /**
   * 定向名称
   */
  private String projectname;

  private Boolean canScroll = false;

  @Override
  public void initData() {
    // The reply carries this method name back, and processData only renders a reply whose method
    // matches this string.
    method = "loanIdFindRequestHandler";
    // The request body is built by concatenation with single-quoted keys, asking for the loan with
    // this id together with its invests.
    String params = "{'loanId':'" + item.id + "','objName':'loan,invests'}";
    getData(method, params);
    // Shown after the request is issued; processData closes it at its end on both the success and
    // failure paths.
    PromptManager.showProgressDialog(context, "正在加载...");
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Showing the fragment again re-requests the data so the screen refreshes. Hiding it
    // unregisters the touch listener so activity touches stop reaching this fragment's detector.
    super.onHiddenChanged(hidden);
    if(!hidden){
      initData();
    }else{
      //销毁手势识别
      ((MainActivity) getActivity()).unregisterMyOnTouchListener(myOnTouchListener);
    }
  }
  @Override
  public void onDestroyView() {
    // myOnTouchListener only exists after a successful load, and getActivity() can be null once
    // the fragment is detached, so both are checked before the cast.
    if (myOnTouchListener != null && getActivity() != null) {
      ((MainActivity) getActivity()).unregisterMyOnTouchListener(myOnTouchListener);
    }
    super.onDestroyView();
  }

  @Override
  public View initView(LayoutInflater inflater) {
    // Inflated with a null parent; the injected fields below are bound against this view by
    // ViewUtils.inject.
    view = inflater.inflate(R.layout.jl_personal_project_detail_new, null);
    ViewUtils.inject(this, view); // 注入view和事件
    // Kept hidden until initDetail makes it visible, so the invest click cannot run before
    // detailBean is populated.
    invest.setVisibility(View.INVISIBLE);
    moredetail.setText("上拉加载借款人信息");
    // 标题
    initTitle();
    // 监听器
    setListener();
    // A loanInfoType of "3" shows the memo field; any other value, including null, hides it.
    item = (ProjectItem) getArguments().getSerializable("detail");
    if ("3".equals(item.loanInfoType)) {
    	invest_memo.setVisibility(View.VISIBLE);
    } else {
    	invest_memo.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * 初始化详细页面
   */
  private void initDetailMore() {
    // 动画
    setAction();
    // viewpager
    initPager();

  }

  /**
   * 初始化viewpager
   */
  private void initPager() {
    // A new adapter is built from the freshly parsed detailBean on each load, replacing the
    // previous pager set.
    pagers = new ArrayList<BaseInvestPager>();
    pagers.add(new CarProjectDescripPager(context,detailBean));
    pagerAdapter = new InvestPagerlAdapter(pagers, context);
    viewPager.setAdapter(pagerAdapter);
  }

  private void initUnderLine() {

    int cursorWidth = CommonUtil.dip2px(context, 100);
    // Centres a 100dp cursor inside half the screen width, for example winWidth 1080 and a 300px
    // cursor give (540 - 300) / 2 = 120.
    int offset = (GlobalParams.winWidth / 2 - cursorWidth) / 2;// 计算偏移量
    Matrix matrix = new Matrix();
    matrix.postTranslate(offset, 0);

    goldenColor = context.getResources().getColor(R.color.golden);
  }

  private int goldenColor;

  @Override
  public void processData(String json) {
    // Logs the raw reply before parsing.
    Log.i("detail:", json);
    ResponseProto proto = GsonUtils.json2Bean(json, ResponseProto.class);
    String resultCode = proto.getResultCode();

    if ("SUCCESS".equals(resultCode)) {
      // The raw reply is cached under PROJECT_DETAIL_CACHE before parsing, replacing any earlier
      // entry. Successful replies for other methods fall through to closing the dialog only.
      if ("loanIdFindRequestHandler".equals(proto.getMethod())) {
      // 放入缓存
      SharedPreferencesUtils.saveString(context, "PROJECT_DETAIL_CACHE",
      json);
        String result = proto.getResult();
        Log.i("详细：", String.valueOf(result));
        // A null result renders nothing, but the progress dialog is still closed below.
        if (result != null) {
          // initPage runs before initDetailMore so the pager is constructed with the freshly
          // parsed bean. The gesture detector is set up in between, and onFling only reads pagers
          // once the user flings.
          detailBean = GsonUtils.json2Bean(result, ProjectDetailBean.class);
          // 初始化定向项目详细数据
          initPage();
          // 获取scrollview 的 滚动位置
          getCanSroll();
          // 设置手势监听器
          seGestureDetector();
          // 时候加载显示的内容
          initDetailMore();

        }
      }
    } else {
      // On any non-SUCCESS code the server's message is shown centred, and the screen keeps
      // whatever it displayed before.
      String resultMsg = proto.getResultMsg();
      PromptManager.showToastCentre(context, resultMsg);

    }
    PromptManager.closeProgressDialog();
  }


  /**
   * 是否能够滑动
   */
  private int getCanSroll() {
    // Returns the summary ScrollView's vertical offset, where 0 means it is scrolled to the top.
    return sv_layout.getScrollY();
  }

  private void initPage() {
    // The title bar shows the loan name, then the summary fields are filled.
    title.setText(detailBean.loan.name);
    initDetail();
  }

  /**
   * 初始化详细数据
   */
  private void initDetail() {
    // 借款金额
    String format = new DecimalFormat("0.00").format(detailBean.loan.loanMoney);
    // The amount is formatted to two decimals, for example 12345.6 becomes "12345.60", before
    // NumberUtil.displayWithComma and the 元 suffix.
    detailMoneyNum.setText(NumberUtil.displayWithComma(format)+"元");
    // 年化收益
    double rate = detailBean.loan.rate * 100;
    // The rate arrives as a fraction and is shown as a percentage with one decimal, for example
    // 0.085 becomes 8.5 and is shown as "8.5".
    String formatRate = new DecimalFormat("0.0").format(rate);
    tv_detail_ratenum.setText(formatRate+"");
    // 剩余金额
    String format_sybj = new DecimalFormat("0.00").format(detailBean.loan.sybj);
    
    tv_left_moneynum.setText(NumberUtil.displayWithComma(format_sybj)+"元");
    // 借款期限

    if ("day".equals(detailBean.loan.repayTimeUnit)) {
      // Only the unit "day" shows days; any other unit, including null, shows months.
      deadlineNum.setText(detailBean.loan.deadline + "" + "天");
    } else{
      deadlineNum.setText(detailBean.loan.deadline + "" + "个月");
    }

    // Chooses the label text, button state and status badge for the fundraising, awaiting-review,
    // repaying and finished states. The block at the end of this method then resets the button
    // background and enabled state again.
    if ("筹款中".equals(detailBean.loan.status)) {
      invest.setVisibility(View.VISIBLE);
      invest.setEnabled(true);
      tv_detail_repaydate.setText("剩余时间");
      img_project_status.setImageResource(R.drawable.right_buying);
	} else if ("等待复核".equals(detailBean.loan.status)) {
      tv_detail_repaydate.setText("投资日期");
      invest.setVisibility(View.VISIBLE);
      invest.setBackgroundResource(R.drawable.button_gray_bg);
      invest.setEnabled(false);
      invest.setTextColor(context.getResources().getColor(R.color.white));
      img_project_status.setImageResource(R.drawable.right_nobuy);
    } else if ("还款中".equals(detailBean.loan.status)) {
      tv_detail_repaydate.setText("投资日期");
      invest.setVisibility(View.VISIBLE);
      invest.setBackgroundResource(R.drawable.button_gray_bg);
      invest.setEnabled(false);
      invest.setTextColor(context.getResources().getColor(R.color.white));
      img_project_status.setImageResource(R.drawable.right_project_payback);
    } else if ("完成".equals(detailBean.loan.status)) {
      tv_detail_repaydate.setText("投资日期");
      invest.setVisibility(View.VISIBLE);
      invest.setBackgroundResource(R.drawable.button_gray_bg);
      invest.setEnabled(false);
      invest.setTextColor(context.getResources().getColor(R.color.white));
      img_project_status.setImageResource(R.drawable.right_finished);
    } else {
      tv_detail_repaydate.setText("投资日期");
      invest.setVisibility(View.VISIBLE);
      invest.setBackgroundResource(R.drawable.button_gray_bg);
      invest.setEnabled(false);
      invest.setTextColor(context.getResources().getColor(R.color.white));
      // Unrecognised statuses clear the status badge.
      img_project_status.setImageBitmap(null);
    }
    String investNum;
    tv_publish_time.setText(detailBean.loan.commitTime);
    investNum = detailBean.loan.investNum;
    // Null, empty, or the literal text "null" are all shown as 0 investors.
    if (investNum == null || "".equals(investNum) || "null".equals(investNum)) {
      investNum = "0";
    }
    tv_invertnum.setText(investNum);
    
    // The "0" pattern rounds to a whole number using DecimalFormat's default half-even rounding,
    // for example 100.5 becomes "100" and 100.6 becomes "101".
    String min_money = new DecimalFormat("0").format(detailBean.loan.minInvestMoney);
    tv_min_investnum.setText(String.valueOf(min_money)+"元");
    
    String cardinalNumber = new DecimalFormat("0").format(detailBean.loan.cardinalNumber);
    tv_cardinalnum.setText(cardinalNumber+"元");

    String guarantName = detailBean.loan.contractType;
    String date = detailBean.loan.lastStrTime;
    double min_rmb = detailBean.loan.minInvestMoney;
    String repaymentName = detailBean.loan.repayType;
    String monthName = detailBean.loan.status;

    // Empty fields leave whatever text the layout already holds.
    if (!TextUtils.isEmpty(guarantName)) {
      tv_detail_guaranteeStr.setText(guarantName);
    }
    if (!TextUtils.isEmpty(repaymentName)) {
      tv_detail_repaymentStr.setText(repaymentName);
    }
    if (!TextUtils.isEmpty(monthName)) {
      tv_detail_monthStr.setText(monthName);
      // The raw status "complete" is replaced with the finished label.
      if (monthName.equals("complete")) {
        tv_detail_monthStr.setText("完成");
      }
    }
    if (!TextUtils.isEmpty(date)) {
      tv_detail_repaydateStr.setText(date);
    }
    //投资记录
    tv_publish_time.setText(detailBean.loan.commitTime);
    tv_invertnum.setText(String.valueOf(detailBean.loan.investNum));


    // Runs last, so it decides the final enabled state and background colour of the invest button:
    // enabled only while fundraising.
    if ("筹款中".equals(detailBean.loan.status)) {
      invest.setEnabled(true);
      invest.setBackgroundColor(Color.parseColor("#e60012"));
      tv_detail_repaydate.setText("剩余时间");
    } else {
      tv_detail_repaydate.setText("投资日期");
      invest.setBackgroundColor(Color.parseColor("#C2C2C2"));
      invest.setEnabled(false);
    }

  }



  
  /**
   * 详细页面动画
   */
  public void setAction() {
    // 定义更多按钮从下向上移动的动画
    mMoreShowAction =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -0);
    // 设定持续时间
    mMoreShowAction.setDuration(500);
    // 隐藏更多按钮所做的动画效果
    mMoreHiddenAction =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, -0, Animation.RELATIVE_TO_SELF, 1);
    // Y values are fractions of the view's own height, so the more layer slides up from 1, one
    // height below, to 0 when shown, and back down to 1 when hidden.
    mMoreHiddenAction.setDuration(500);

    // 定义详细页面从上向下滑动的动画
    mDetailShowAction =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
    mDetailShowAction.setDuration(500);
    // 定义详细页面从下向上滑动消失的动画
    mDetailHiddenAction =
        new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
    // The summary ScrollView moves between -1, one height above, and 0. An upward fling pushes it
    // out the top while the more layer rises from below, and a downward fling reverses both.
    mDetailHiddenAction.setDuration(500);

    // 定义一个顺时针旋转的0度到180度的旋转动画
    rotateAnimation0_180 =
        new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    // 设置动画执行的时长
    rotateAnimation0_180.setDuration(500);
    // 当动画结束后保持在结束位置
    rotateAnimation0_180.setFillAfter(true);

    // 定义一个顺时针从180度到360度的旋转动画
    rotateAnimation180_360 =
        new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    // 设置动画时长
    rotateAnimation180_360.setDuration(500);
    // 设置动画结束后保持当前位置
    rotateAnimation180_360.setFillAfter(true);

  }

  /**
   * Created on each successful load; onHiddenChanged and onDestroyView unregister whichever
   * instance this field holds at that moment.
   */
  MainActivity.MyOnTouchListener myOnTouchListener;

  /**
   * 冲定义手势检测器实例
   */
  private void seGestureDetector() {
    // Only onFling acts; every other callback returns false or does nothing.
    mGestureDetector =
        new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

          @Override
          public boolean onSingleTapUp(MotionEvent e) {
            return false;
          }

          @Override
          public void onShowPress(MotionEvent e) {

          }

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
          }

          @Override
          public void onLongPress(MotionEvent e) {

          }



          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Both events are checked because e1 can be null when the down event was not seen by
            // this detector.
            if (e1 == null || e2 == null) {
              return false;
            }
            // 起始位置与结束位置的纵向差值大于DISTANT时才处理
            if (e1.getY() - e2.getY() > DISTANT
                && CarProjectDetailFrament.this.sv_layout.getVisibility() == View.VISIBLE) {
              // 详细页面可见的文件下且scrollview滑到顶部时才有反应。
              if (CarProjectDetailFrament.this.sv_layout.getScrollY() != 0) {
                // An upward swipe only switches views when the summary ScrollView is visible and
                // already at the top, so normal scrolling inside it is not hijacked.
                return false;
              }
              // For example, a press at y=800 released at y=700 gives 100, which exceeds DISTANT
              // of 50 and counts as an upward fling.
              Log.i("---------滑动执行---------", e1.getY() - e2.getY() + "");
              // 向上滑动切换到viewpager（更多详细）
              CarProjectDetailFrament.this.sv_layout.startAnimation(mDetailHiddenAction);
              CarProjectDetailFrament.this.detail_more.startAnimation(mMoreShowAction);
              CarProjectDetailFrament.this.sv_layout.setVisibility(View.GONE);
              CarProjectDetailFrament.this.detail_more.setVisibility(View.VISIBLE);
            } else if (e2.getY() - e1.getY() > DISTANT
                && CarProjectDetailFrament.this.detail_more.getVisibility() == View.VISIBLE
                && (((CarProjectDescripPager)pagers.get(0)).getScrollY()== 0 )) {
              // 详情页面不可见的文件下且scrollview滑到顶部时才有反应。
              // 向下滑动切换到更多查看详情详细
              CarProjectDetailFrament.this.sv_layout.startAnimation(mDetailShowAction);
              // A downward swipe, for example from y=300 to y=420 giving 120, switches back only
              // while the more layer is visible and its pager is scrolled to the top.
              CarProjectDetailFrament.this.detail_more.startAnimation(mMoreHiddenAction);
              CarProjectDetailFrament.this.sv_layout.setVisibility(View.VISIBLE);
              CarProjectDetailFrament.this.detail_more.setVisibility(View.GONE);
            }
            return false;
          }

          @Override
          public boolean onDown(MotionEvent e) {
            return false;
          }
        });
    // Bridges MainActivity's dispatched touch events into the detector so flings anywhere on the
    // activity are seen.
    myOnTouchListener =new MainActivity.MyOnTouchListener() {
      @Override
      public boolean onTouch(MotionEvent ev) {
        return mGestureDetector.onTouchEvent(ev);
      }
    };
    ((MainActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);

  }

  
  /**
   * 初始化内容析标题
   */
  private void initTitle() {
    // The back button is made visible here; title is filled later from the loan name in initPage.
    buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);

    buttonLeft.setVisibility(View.VISIBLE);

    title = (TextView) view.findViewById(R.id.txt_title);
  }

  private void setListener() {
    // All four views route to this fragment's onClick, which dispatches on view id.
    buttonLeft.setOnClickListener(this);
    invest.setOnClickListener(this);
    tv_invertnum.setOnClickListener(this);
    rl_invertnum.setOnClickListener(this);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // For example, with winWidth 1080, moving from page 0 to page 1 gives a translation from 0
        // to 540.
        TranslateAnimation translate = new TranslateAnimation(// 无动画效果

            lastPosition * (GlobalParams.winWidth) / 2,
            (position) * GlobalParams.winWidth / 2, 0f, 0f);
        translate.setDuration(300);
        translate.setFillAfter(true);
        // Recorded after building the translation so the next selection starts from this page.
        lastPosition = position;

        switch (position) {
          
        }

      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {


      }

      @Override
      public void onPageScrollStateChanged(int arg0) {


      }

    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // titlebar 返回事件监听
      case R.id.imgbtn_left:
        // Back pops the fragment manager's back stack.
        manager.popBackStack();
        break;
      case R.id.button_invest:
        // A logged-in user must also have the cached real-name flag, which defaults to false when
        // absent; failing either check opens a confirm dialog instead.
        if (App.getInstance().getCurUser() != null) {
          boolean isReal = SharedPreferencesUtils
              .getBoolean(context, "ISREALNAME_CACHE", false);
          if (isReal) {
          	
          	Bundle bundle = new Bundle();
          	// The invest screen receives "1" under "detail" plus the loan id under "itemId".
          	bundle.putSerializable("detail", "1");
          	bundle.putSerializable("itemId", detailBean.loan.id);
          	((MainActivity) context).switchFragment(manager, "CARPROJECTDETAIL", InvestFragment.class, "INVEST",
          			bundle, true);
          } else {

            // Offers to open the real-name verification screen; login is offered in the branch
            // below.
            this.showSkipDialog("未实名认证\n是否跳转到实名认证？", "CARPROJECTDETAIL", RealVerifyFragment.class,
                "REALVERIFY");
          }
        } else {
          // 未登录，跳转到登陆
          this.showSkipDialog("您尚未登录\n是否登陆？", "CARPROJECTDETAIL", LoginFragment.class, "LOGIN");
        }
        break;
      // 投资记录
      case R.id.rl_invertnum:
        // Ignores the tap until a load has populated detailBean.
        if (detailBean == null) {
          break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", detailBean.loan.id);
        ((MainActivity) context).switchFragment(
            ((MainActivity) context).getSupportFragmentManager(), "CARPROJECTDETAIL",
            Invertnum.class, "INVERTNUM", bundle, false);
        break;
      // Same navigation as the record row, with the loan id under "id".
      case R.id.tv_invertnum:
        if (detailBean == null) {
          break;
        }
			Bundle bundle2 = new Bundle();//投资记录
			bundle2.putString("id", detailBean.loan.id);
			((MainActivity) context).switchFragment(
					((MainActivity) context).getSupportFragmentManager(), "CARPROJECTDETAIL",
					Invertnum.class, "INVERTNUM", bundle2, false);
			break;
      default:
        break;

    }
  }

  /**
   * 
   * @param msg
   * @param fromTag 来源fragment
   * @param exclass 目的fragment
   * @param tag 目的fragmrent TAG
   */

  private void showSkipDialog(String msg, final String fromTag, final Class<? extends Fragment> exclass,
      final String tag) {
    // Cancel only dismisses the dialog. Confirm switches from fromTag to the target fragment with
    // no arguments bundle.
    CustomDialog.Builder builder = new CustomDialog.Builder(this.context);
    builder.setMessage(msg)
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {}
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            ((MainActivity) CarProjectDetailFrament.this.context).switchFragment(manager, fromTag,
                exclass, tag, null, true);
          }
        });
    builder.create().show();
  }


}
