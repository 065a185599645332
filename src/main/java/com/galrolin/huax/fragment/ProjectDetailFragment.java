/*
 * Shows the details of one loan project and lets the user move on to investing, to the list of
 * investments, or to login or real-name verification. initView inflates and injects the layout and
 * reads the ProjectItem argument; initData then requests the loan by that item's id. processData
 * parses the reply, caches the raw JSON, fills the views and registers a touch listener with
 * MainActivity. It then builds the animations and a one-page pager. A vertical fling swaps between
 * the detail ScrollView and the pager panel, and onClick routes the buttons. Because initData uses
 * item and the fling handler uses pagers, initView must run before initData, and only a successful
 * load enables the gesture path.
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
import com.galrolin.huax.fragment.moredetail.ProjectDescripPager;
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

public class ProjectDetailFragment extends BaseFragment {
    /**
     * Views bound by ViewUtils.inject in initView; each field stays null until that call.
     */
    @ViewInject(R.id.tv_detail_deadlinenum)
    private TextView deadlineNum;
    @ViewInject(R.id.button_invest)
    private Button invest;
    @ViewInject(R.id.tv_detail_moneynum)
    private TextView detailMoneyNum;
    @ViewInject(R.id.tv_detail_ratenum)
    private TextView tv_detail_ratenum;
    @ViewInject(R.id.tv_left_moneynum)
    private TextView tv_left_moneynum;
    @ViewInject(R.id.tv_publish_time)
    private TextView tv_publish_time;
    @ViewInject(R.id.tv_invertnum)
    private TextView tv_invertnum;
    @ViewInject(R.id.sv_layout)
    ScrollView sv_layout;
    @ViewInject(R.id.tv_min_investnum)
    private TextView tv_min_investnum;
    @ViewInject(R.id.tv_cardinalnum)
    private TextView tv_cardinalnum;
    @ViewInject(R.id.detail_more)
    LinearLayout detail_more;
    @ViewInject(R.id.viewpager_moredet)
    private ViewPager viewPager;
    @ViewInject(R.id.tv_detail_guaranteeStr)
    private TextView tv_detail_guaranteeStr;
    @ViewInject(R.id.tv_detail_repaymentStr)
    private TextView tv_detail_repaymentStr;
    @ViewInject(R.id.tv_detail_monthStr)
    private TextView tv_detail_monthStr;
    @ViewInject(R.id.tv_detail_repaydate)
    private TextView tv_detail_repaydate;
    @ViewInject(R.id.tv_detail_repaydateStr)
    private TextView tv_detail_repaydateStr;
    @ViewInject(R.id.rl_invertnum)
    private RelativeLayout rl_invertnum;
    @ViewInject(R.id.rl_tender)
    private RelativeLayout rl_tender;
    @ViewInject(R.id.img_project_status)
    private ImageView img_project_status;
    @ViewInject(R.id.et_invest_memo)
    private TextView invest_memo;

    /**
     * Half-turn rotations built in setAction; setFillAfter keeps the view at the end angle once
     * the animation finishes.
     */
    private Animation rotateAnimation0_180;
    private Animation rotateAnimation180_360;

    /**
     * Slide animations that swap the detail ScrollView and the detail_more panel; all four are
     * created in setAction.
     */
    TranslateAnimation mMoreShowAction;
    TranslateAnimation mMoreHiddenAction;
    TranslateAnimation mDetailHiddenAction;
    TranslateAnimation mDetailShowAction;
    GestureDetector mGestureDetector;
    /**
     * Kept in a field so the same instance registered with MainActivity can later be unregistered
     * in onHiddenChanged and onDestroyView.
     */
    MainActivity.MyOnTouchListener myOnTouchListener;
    /**
     * Index of the previously selected pager page; onPageSelected uses it as the start of its
     * slide.
     */
    int lastPosition = 0;
    private String projectname;
    private int goldenColor;
    private String method;
    private ProjectItem item;
    private InvestPagerlAdapter pagerAdapter;
    List<BaseInvestPager> pagers;
    public int MARK = 0;
    /**
     * Minimum vertical travel in pixels for a fling to swap panels; a fling of 51 px counts, one
     * of 50 px does not.
     */
    final int DISTANT = 50;
    private Boolean canScroll = false;

    /**
     * Null until the first successful response; the investor-count clicks check for null before
     * reading it.
     */
    private ProjectDetailBean detailBean;

    @Override
    public void initData() {
        // The method name is also checked in processData to recognise this reply; the body embeds
        // item.id in single-quoted JSON-like text.
        method = "loanIdFindRequestHandler";
        String body = "{'loanId':'" + item.id + "','objName':'loan,invests'}";
        getData(method, body);
        // The progress dialog is closed at the end of processData on both the success and the
        // error branch.
        PromptManager.showProgressDialog(context, "正在加载...");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        } else {
            ((MainActivity) getActivity()).unregisterMyOnTouchListener(myOnTouchListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Both checks are needed because the listener exists only after a successful load and the
        // activity may already be detached.
        if (myOnTouchListener != null && getActivity() != null) {
            ((MainActivity) getActivity()).unregisterMyOnTouchListener(myOnTouchListener);
        }
        super.onDestroyView();
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // Injection must come before any field is used; the invest button stays invisible until
        // initDetail knows the loan status.
        view = inflater.inflate(R.layout.jl_personal_project_detail_new, null);
        ViewUtils.inject(this, view);
        invest.setVisibility(View.INVISIBLE);
        // initTitle must precede setListener, which attaches a click listener to buttonLeft.
        initTitle();
        setListener();
        // The "detail" argument must hold a ProjectItem; only loanInfoType "3" shows the memo, and
        // any other value, including null, hides it.
        item = (ProjectItem) this.getArguments().getSerializable("detail");
        if ("3".equals(item.loanInfoType)) {
            invest_memo.setVisibility(View.VISIBLE);
        } else {
            invest_memo.setVisibility(View.GONE);
        }
        return view;
    }

    private void initDetailMore() {
        // setAction creates the animations used by the fling handler, and initPager needs
        // detailBean, so this runs only after parsing.
        setAction();
        initUnderLine();
        initPager();
    }

    private void initPager() {
        pagers = new ArrayList<BaseInvestPager>();
        // The pager has one page; the fling handler casts pagers.get(0) to ProjectDescripPager to
        // read its scroll position.
        pagers.add(new ProjectDescripPager(context, detailBean));
        pagerAdapter = new InvestPagerlAdapter(pagers, context);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initUnderLine() {
        int width = CommonUtil.dip2px(context, 100);
        //移至屏幕中间
        int offset = (GlobalParams.winWidth / 2 - width) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The golden color is resolved once and stored in a field.
        goldenColor = context.getResources().getColor(R.color.golden);
    }

    @Override
    public void processData(String jsonStr) {
        Log.i("detail:", jsonStr);
        // A non-SUCCESS code shows resultMsg as a toast; a SUCCESS reply for another method, or
        // one with a null result, only closes the dialog.
        ResponseProto proto = GsonUtils.json2Bean(jsonStr, ResponseProto.class);
        if ("SUCCESS".equals(proto.getResultCode())) {
            if ("loanIdFindRequestHandler".equals(proto.getMethod())) {
                // The raw reply is cached under PROJECT_DETAIL_CACHE before the result is parsed,
                // so it is stored even if the result is null.
                SharedPreferencesUtils.saveString(context, "PROJECT_DETAIL_CACHE", jsonStr);
                String data = proto.getResult();
                Log.i("详细：", String.valueOf(data));
                if (data != null) {
                    detailBean = GsonUtils.json2Bean(data, ProjectDetailBean.class);
                    // Order matters: the views are filled, then the gesture listener is
                    // registered, then the animations and pager are built.
                    initPage();
                    getCanSroll();
                    seGestureDetector();
                    initDetailMore();
                }
            }
        } else {
            String resultMsg = proto.getResultMsg();
            PromptManager.showToastCentre(context, resultMsg);
        }
        PromptManager.closeProgressDialog();
    }

    private int getCanSroll() {
        // Current vertical scroll offset of the detail ScrollView; 0 means it is at the top.
        return sv_layout.getScrollY();
    }

    private void initPage() {
        // The title view is the inherited field found in initTitle.
        title.setText(detailBean.loan.name);
        initDetail();
    }

    private void initDetail() {

        // The amount is shown with two decimals; for example, 12345.6 becomes "12345.60" before
        // commas are added.
        DecimalFormat df = new DecimalFormat("0.00");
        String amount = df.format(detailBean.loan.loanMoney);
        detailMoneyNum.setText(NumberUtil.displayWithComma(amount) + "元");

        // The rate is stored as a fraction and shown as a percentage with one decimal; for
        // example, 0.085 becomes "8.5".
        double aDouble = (detailBean.loan.rate * 100);
        String rate = new DecimalFormat("0.0").format(aDouble);
        tv_detail_ratenum.setText(rate + "");

        DecimalFormat df1 = new DecimalFormat("0.00");
        String amount1 = df1.format(detailBean.loan.sybj);
        tv_left_moneynum.setText(NumberUtil.displayWithComma(amount1) + "元");

        // Only "day" is shown in days; any other unit, including null, is shown in months.
        if ("day".equals(detailBean.loan.repayTimeUnit)) {
            deadlineNum.setText(detailBean.loan.deadline + "" + "天");
        } else {
            deadlineNum.setText(detailBean.loan.deadline + "" + "个月");
        }

        // Sets the button, the date label and the status badge for each known status; an unknown
        // status clears the badge image.
        if ("筹款中".equals(detailBean.loan.status)) {
            invest.setVisibility(View.VISIBLE);
            invest.setEnabled(true);
            tv_detail_repaydate.setText("剩余时间");
            img_project_status.setImageResource(R.drawable.right_buying);
        } else if ("等待复核".equals(detailBean.loan.status)) {
            tv_detail_repaydate.setText("投资日期");
            invest.setEnabled(false);
            invest.setVisibility(View.VISIBLE);
            invest.setBackgroundResource(R.drawable.button_gray_bg);
            invest.setTextColor(context.getResources().getColor(R.color.white));
            img_project_status.setImageResource(R.drawable.right_nobuy);

        } else if ("还款中".equals(detailBean.loan.status)) {
            tv_detail_repaydate.setText("投资日期");
            invest.setEnabled(false);
            invest.setVisibility(View.VISIBLE);
            invest.setBackgroundResource(R.drawable.button_gray_bg);
            invest.setTextColor(context.getResources().getColor(R.color.white));
            img_project_status.setImageResource(R.drawable.right_project_payback);
        } else if ("完成".equals(detailBean.loan.status)) {
            tv_detail_repaydate.setText("投资日期");
            invest.setEnabled(false);
            invest.setTextColor(context.getResources().getColor(R.color.white));
            invest.setVisibility(View.VISIBLE);
            invest.setBackgroundResource(R.drawable.button_gray_bg);
            img_project_status.setImageResource(R.drawable.right_finished);
        } else {
            tv_detail_repaydate.setText("投资日期");
            invest.setEnabled(false);
            invest.setTextColor(context.getResources().getColor(R.color.white));
            invest.setVisibility(View.VISIBLE);
            invest.setBackgroundResource(R.drawable.button_gray_bg);
            img_project_status.setImageBitmap(null);
        }

        tv_publish_time.setText(detailBean.loan.commitTime);

        String content = detailBean.loan.investNum;
        // A missing investor count, whether null, empty or the text "null", is shown as "0".
        if (content == null || "".equals(content) || "null".equals(content)) {
            content = "0";
        }
        tv_invertnum.setText(content);
        // The "0" pattern rounds to a whole number; for example, 99.6 becomes "100".
        DecimalFormat city = new DecimalFormat("0");
        String min = city.format(detailBean.loan.minInvestMoney);
        tv_min_investnum.setText(min + "元");
        String cardinal = city.format(detailBean.loan.cardinalNumber);
        tv_cardinalnum.setText(cardinal + "元");


        String contractTypeStr = detailBean.loan.contractType;//担保方式
        String lastStrTimeStr = detailBean.loan.lastStrTime;
        double progressDouble = detailBean.loan.minInvestMoney;
        String repayType = detailBean.loan.repayType;//还款方式
        String statusStr = detailBean.loan.status;

        // Empty fields leave whatever text the layout already shows.
        if (!TextUtils.isEmpty(contractTypeStr)) {
            tv_detail_guaranteeStr.setText(contractTypeStr);
        }
        if (!TextUtils.isEmpty(repayType)) {
            tv_detail_repaymentStr.setText(repayType);
        }
        if (!TextUtils.isEmpty(statusStr)) {
            tv_detail_monthStr.setText(statusStr);
            // The raw status "complete" is displayed as "完成".
            if (statusStr.equals("complete")) {
                tv_detail_monthStr.setText("完成");
            }
        }
        if (!TextUtils.isEmpty(lastStrTimeStr)) {
            tv_detail_repaydateStr.setText(lastStrTimeStr);
        }

        tv_publish_time.setText(detailBean.loan.commitTime);

        tv_invertnum.setText(content);
        // Runs after the status chain and overrides it: only the fund-raising status ends with an
        // enabled red button, and every other status ends gray and disabled.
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


    public void setAction() {
        // All four slides move vertically by one full own height over 500 ms: more-show rises from
        // below, more-hide drops down, detail-show comes from above and detail-hide moves up.
        mMoreShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, -0);
        mMoreShowAction.setDuration(500);

        mMoreHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0,
                Animation.RELATIVE_TO_SELF, 1);
        mMoreHiddenAction.setDuration(500);

        mDetailShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        mDetailShowAction.setDuration(500);

        mDetailHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        mDetailHiddenAction.setDuration(500);

        // Both rotations pivot on the view's centre.
        rotateAnimation0_180 = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation0_180.setDuration(500);
        rotateAnimation0_180.setFillAfter(true);

        rotateAnimation180_360 = new RotateAnimation(180.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation180_360.setDuration(500);
        rotateAnimation180_360.setFillAfter(true);
    }

    private void seGestureDetector() {
        // Only onFling acts; the other callbacks return false and do nothing.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {


            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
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
                // The first event can be null, so the handler bails out before reading
                // coordinates.
                if (e1 == null || e2 == null) {
                    return false;
                }
                // Both values are vertical positions; an upward swipe makes x1 larger than x2.
                float x1 = e1.getY();
                float x2 = e2.getY();
                //向上滑动显示更多详情，向下滑动返回
                if (x1 - x2 > DISTANT && sv_layout.getVisibility() == View.VISIBLE) {
                    if (sv_layout.getScrollY() == 0) {
                        Log.i("---------滑动执行---------", (x1 - x2) + "");
                        sv_layout.startAnimation(mDetailHiddenAction);
                        detail_more.startAnimation(mMoreShowAction);
                        sv_layout.setVisibility(View.GONE);
                        detail_more.setVisibility(View.VISIBLE);
                    }
                } else if (x2 - x1 > DISTANT && detail_more.getVisibility() == View.VISIBLE) {
                    // Swiping back down is allowed only when the description page is at its top,
                    // so scrolling up within it does not close it.
                    if (((ProjectDescripPager) pagers.get(0)).getScrollY() == 0) {
                        sv_layout.startAnimation(mDetailShowAction);
                        detail_more.startAnimation(mMoreHiddenAction);
                        sv_layout.setVisibility(View.VISIBLE);
                        detail_more.setVisibility(View.GONE);
                    }
                }

                // Returning false leaves the event unconsumed in every case.
                return false;
            }
        });
        myOnTouchListener = new MainActivity.MyOnTouchListener() {
            //将触摸事件交给手势检测器
            @Override
            public boolean onTouch(MotionEvent ev) {
                // Each touch MainActivity passes to this listener is fed to the gesture detector.
                return mGestureDetector.onTouchEvent(ev);
            }
        };
        ((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
    }

    private void initTitle() {
        // buttonLeft and title are inherited fields, looked up in the inflated view.
        buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
        buttonLeft.setVisibility(view.VISIBLE);
        title = (TextView) view.findViewById(R.id.txt_title);
    }

    private void setListener() {
        // These clicks go to this fragment's onClick; the row and the text of the investor count
        // lead to the same screen.
        buttonLeft.setOnClickListener(this);
        invest.setOnClickListener(this);
        tv_invertnum.setOnClickListener(this);
        rl_invertnum.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //动画效果
                TranslateAnimation animation = new TranslateAnimation(
                        lastPosition * GlobalParams.winWidth / 2,
                        position * GlobalParams.winWidth / 2,
                        0f, 0f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                // Updated so the next selection starts its slide where this one ended.
                lastPosition = position;
                switch (position) {
                    case 0:
                        break;
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                // The back button pops the fragment back stack.
                manager.popBackStack();
                break;
            case R.id.button_invest:
                // Investing needs a logged-in user and a cached real-name flag, which defaults to
                // false when absent.
                if (App.getInstance().getCurUser() != null) {
                    Boolean cache = SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false);
                    if (cache) {
                        Bundle bundle = new Bundle();
                        // The invest screen receives "1" under "detail" and the loan id under
                        // "itemId".
                        bundle.putSerializable("detail", "1");
                        bundle.putSerializable("itemId", detailBean.loan.id);
                        ((MainActivity) context).switchFragment(manager, "PROJECTDETAIL", InvestFragment.class, "INVEST", bundle, true);
                    } else {
                        // Without real-name verification the dialog offers that screen; without
                        // login it offers the login screen.
                        showSkipDialog("未实名认证\n是否跳转到实名认证？", "PROJECTDETAIL", RealVerifyFragment.class, "REALVERIFY");
                    }
                } else {
                    showSkipDialog("您尚未登录\n是否登陆？", "PROJECTDETAIL", LoginFragment.class, "LOGIN");
                }
                break;
            case R.id.rl_invertnum:
                // Ignores the click until the detail data has loaded.
                if (detailBean == null) {
                    break;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", detailBean.loan.id);
                ((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(), "PROJECTDETAIL", Invertnum.class, "INVERTNUM", bundle2, false);
                break;
            case R.id.tv_invertnum:
                if (detailBean == null) {
                    break;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("id", detailBean.loan.id);
                ((MainActivity) context).switchFragment(((MainActivity) context).getSupportFragmentManager(), "PROJECTDETAIL", Invertnum.class, "INVERTNUM", bundle3, false);
                break;
        }
    }

    /**
     * Builds a confirmation dialog; the cancel listener takes no action, and confirming switches
     * to the given fragment class and tag with no arguments.
     */
    private void showSkipDialog(String msg, final String fromTag, final Class<? extends Fragment> cla, final String tag) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) context).switchFragment(manager, fromTag, cla, tag, null, true);
            }
        });

        builder.create().show();
    }

}
