/*
 * Lets the current user invest in one loan project: it loads the loan's details and the user's
 * account data, takes an amount and a trading password, asks for confirmation, and submits the
 * investment. initData sends two requests and shows a loading dialog. processData receives every
 * reply and routes it by the reply's method name: the loan reply fills the views, the account
 * reply fills the balance, and the loading dialog closes once both have counted. The confirm
 * button leads through local checks and a confirmation dialog to investNow, which builds the
 * request from money, cashPassword and the loan item stored by earlier steps. Result dialogs then
 * either leave the screen or move on to real-name verification.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p/>
 * 投资喜洋洋界面
 */

public class InvestXiYangYangFragment extends BaseFragment {

    @ViewInject(R.id.txt_title)
    private TextView title;//布局导航条上的标题

    @ViewInject(R.id.imgbtn_left)
    private ImageButton buttonLeft;//标题导航上的返回按钮


    @ViewInject(R.id.button_invest_confirm)
    private Button confirm; //立即投资按钮
    @ViewInject(R.id.tv_balance)
    private TextView balance;//余额

    @ViewInject(R.id.et_invest_money)
    private EditText investMoney;  //投资金额

    @ViewInject(R.id.et_invest_cashpassword)
    EditText investCashPassword;   //交易密码

    @ViewInject(R.id.project_name)
    private TextView projectName;

    @ViewInject(R.id.project_rate)
    private TextView projectRate;

    @ViewInject(R.id.bt_reset_cashpassword)
    private Button resetCashpassword;  //忘记密码按钮


    /**
     * Loan id read from the itemId argument in initData and sent in the loan-detail request.
     */
    private String itemId;
    /**
     * money and cashPassword are captured trimmed in onClick and read later by investNow, once the
     * dialog is confirmed.
     */
    private String money;

    /**
     * -1 means no usable position argument; investNow writes a request body only in that case.
     * onHiddenChanged sets it again each time the fragment is shown.
     */
    private int position = -1;


    private String cashPassword;


    /**
     * Assigned from the loan-detail reply; investNow reads its id, so this reply must have arrived
     * before an investment is sent.
     */
    private ProjectItem item;    //服务器返回的项目信息

    private ProjectDetailBean detailBean;
    /**
     * Counts replies. Any loan-detail reply and any centerHandler reply counts whatever its result
     * code; the loading dialog closes only at exactly 2.
     */
    private int requestNum = 0;  //判断请求次数的标志

    /**
     * Account data parsed from the centerHandler reply.
     */
    private CenterBean center;
    String detail;

    @Override
    public void initData() {

        // getArguments() must be non-null; a missing itemId is concatenated as the text null.
        itemId = getArguments().getString("itemId");
        //获取项目详情和用户信息
        getData("loanIdFindRequestHandler", "{'loanId':'" + itemId + "','objName':'loan,invests'}");

        // Both replies come back through processData and each raises requestNum; the progress
        // dialog shown next stays up until both have counted.
        getData("centerHandler", "{'userId':'" + App.getInstance().getCurUser().getId() + "'}");
        PromptManager.showProgressDialog(context, "正在加载...");
    }


    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_invest_xiyangyang, null);
        // Injection must run before initTitle, because initTitle uses the injected views and
        // attaches their listeners.
        ViewUtils.inject(this, view);
        progress = view.findViewById(R.id.ll_invest_loading); //初始化菊花转动
        initTitle();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Read again every time the fragment becomes visible; null, the literal text "null"
            // and empty all map to -1, while "3" gives 3.
            String p = getArguments().getString("position");
            if (p == null || "null".equals(p) || "".equals(p)) {
                position = -1;
            } else {
                // Integer.parseInt throws NumberFormatException for any other non-numeric text.
                position = Integer.parseInt(p);
            }
        }
    }


    private void initTitle() {
        // 初始化布局导航标题
        title.setText("立即投资");
        setListener();
    }

    /**
     * 为button按钮添加监听
     */
    private void setListener() {
        buttonLeft.setOnClickListener(this);
        confirm.setOnClickListener(this);
        resetCashpassword.setOnClickListener(this);

        // Checks the password when the field loses focus; the toast only warns and does not clear
        // or block the input.
        investCashPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads the field's own focus state; while it is true the user is still typing and
                // nothing is checked.
                if (!investCashPassword.hasFocus()) {
                    String data = investCashPassword.getText().toString();
                    Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
                    Matcher matcher = pattern.matcher(data);

                    boolean psw = matcher.matches();
                    if (!psw) {
                        PromptManager.showToast(context, "密码为6至16位字母和数字组合");
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 为button点击事件添加事件监听
        if (!CommonUtil.isFastDoubleClick()) {
            // When CommonUtil.isFastDoubleClick() returns true, the whole click is dropped.
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    manager.popBackStack();
                    break;
                case R.id.bt_reset_cashpassword:
                    //跳到交易密码重置的界面
                    MainActivity mainUI0 = (MainActivity) context;
                    // Passes this screen's tag INVESTXIYANGYANG and the FINDCASHPSW tag to
                    // MainActivity.switchFragment, with no bundle.
                    mainUI0.switchFragment(manager, "INVESTXIYANGYANG", FindCashPasswordFragment.class, "FINDCASHPSW",
                            null, true);
                    break;
                case R.id.button_invest_confirm:
                    //先将该界面的数据取出
                    money = investMoney.getText().toString().trim();

                    // Checks run in this order: amount present, password present, password format.
                    // The first failure shows a toast and returns, so the dialog opens only when
                    // all three pass.
                    cashPassword = investCashPassword.getText().toString().trim();
                    //检查输入的投资金额
                    if (TextUtils.isEmpty(money)) {
                        PromptManager.showToastCentre(context, "请输入投资金额");
                        return;
                    }


                    if (TextUtils.isEmpty(cashPassword)) {
                        PromptManager.showToastCentre(context, "请输入交易密码");
                        return;
                    } else {
                        // Uses the same Constants.PASSWROD_PATTERN as the focus check, but here a
                        // mismatch stops the investment.
                        Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
                        Matcher matcher = pattern.matcher(cashPassword);
                        boolean psd = matcher.matches();
                        if (!psd) {
                            PromptManager.showToast(context, "密码为6至16位字母和数字组合");
                            return;

                        }
                    }

                    //弹出对话框
                    showInvestDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 弹出对话框
     */
    private void showInvestDialog() {
        // Only the positive button sends the investment; the negative listener is empty.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您确定投资\n" + money + "元吗？")
                .setNegativeButton(
                        "取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                investNow();
                            }

                        });
        builder.create().show();
    }

    /**
     * 投资项目
     */
    final void investNow() {
        // The body is single-quoted JSON-like text built by concatenation, and userCouponId is
        // sent empty.
        StringBuffer sb = new StringBuffer();

        // Only position -1 fills the buffer; userId u1, loan 42 and money 500 give
        // {'userId':'u1','loanId':'42','investMoney':'500','userCouponId':'','cashPassword':'pw'}.
        if (position == -1) {

            sb.append("{'userId':'").append(App.getInstance().getCurUser().getId()).append("'," + "'loanId':'").append(item.id)
                    .append("'," + "'investMoney':'").append(money)
                    .append("'," + "'userCouponId':''," + "'cashPassword':'").append(cashPassword).append("'}");
        }

        // 使用投资券投资
        getData("ticketLoanInvestRequestHandler", sb.toString());

        // Closed in processData when the ticketLoanInvestRequestHandler reply arrives, whatever
        // its result code.
        PromptManager.showProgressDialog(context, "正在加载...");
    }

    @Override
    public void processData(String result) {
        Log.i("************", result);

        // 获得解析器
        ResponseProto response = GsonUtils.json2Bean(result, ResponseProto.class);
        // resultMsg supplies the text of the failure toasts below.
        String resultMsg = response.getResultMsg();
        String method = response.getMethod();

        // Replies are routed by their method field, not by the order of the requests; both loading
        // replies share the final else branch.
        if ("investorPermissionRequestHandler".equals(method)) {
            if ("SUCCESS".equals(response.getResultCode())) {
                // Reads the account data cached under CENTER_CACHE, not the center field, and
                // passes it to RechargeFragment under the key center.
                CenterBean bean = GsonUtils.json2Bean(
                        SharedPreferencesUtils.getString(context, "CENTER_CACHE",
                                null), CenterBean.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("center", bean);
                MainActivity mainUI = (MainActivity) context;
                mainUI.switchFragment(manager, "INVEST", RechargeFragment.class, "RECHARGE", bundle, true);
            } else {
                showSkipRealnameDialog();
            }
            PromptManager.closeProgressDialog();
        } else if ("ticketLoanInvestRequestHandler".equals(method)) {
            if ("SUCCESS".equals(response.getResultCode())) {
                showSuccessDialog();
            } else if ("INVEST_AUTHORITY_ERROR".equals(response.getResultCode())) {
                showInvestAuthorityErrorDialog();
            } else {
                PromptManager.showToast(context, resultMsg);
            }
            // Runs after all three outcomes, including while the authority dialog is open; that
            // dialog's buttons close the progress dialog again.
            PromptManager.closeProgressDialog();
        } else {
            if ("loanIdFindRequestHandler".equals(method)) {
                requestNum++;
                if ("SUCCESS".equals(response.getResultCode())) {
                    if ("loanIdFindRequestHandler".equals(response
                            .getMethod())) {
                        // Caches the whole raw reply, not only its result field, under
                        // PROJECT_DETAIL_CACHE.
                        SharedPreferencesUtils.saveString(context,
                                "PROJECT_DETAIL_CACHE", result);
                        String value = response.getResult();
                        Log.i("详细：", String.valueOf(value));
                        // A null result leaves item unset and the confirm button untouched.
                        if (value != null) {
                            detailBean = GsonUtils.json2Bean(value,
                                    ProjectDetailBean.class);
                            item = detailBean.loan;

                            // A non-null "detail" argument makes the success dialog call
                            // manager.popBackStack() twice instead of once.
                            detail = getArguments().getString("detail");

                            // rate is a fraction: 0.085 becomes 8.5 and "0.0" shows "8.5", while
                            // 0.1234 becomes 12.34 and shows "12.3".
                            double rate =  item.rate * 100.0;
                            DecimalFormat df = new DecimalFormat("0.0");
                            String rateString = df.format(rate);
                            projectRate.setText(rateString);



                            // No decimals are shown: minInvestMoney 100 and cardinalNumber 50 give
                            // the hint 100元起投，50元递增.
                            DecimalFormat df2 = new DecimalFormat("0");
                            String moneyString1 = df2.format(item.minInvestMoney);
                            String moneyString2 = df2.format(item.cardinalNumber);


                            String result1 = moneyString1 + "元起投，" + moneyString2 + "元递增";
                            investMoney.setHint(result1);


                            projectName.setText(item.name);
                            String params = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";

                            // Confirm is made visible only here, after item has been set.
                            confirm.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if ("centerHandler".equals(method)) {
                requestNum++;
            }
            // For a loan-detail reply this check matters only on failure, where it adds a toast; a
            // successful loan reply does nothing more here.
            if ("SUCCESS".equals(response.getResultCode())) {
                if ("centerHandler".equals(method)) {
                    String value = response.getResult();
                    if (value != null) {
                        center = GsonUtils.json2Bean(value, CenterBean.class);
                        // The balance view shows the ticket value from the account data.
                        balance.setText(center.getTicket());

                        SharedPreferencesUtils.getString(context,
                                "CENTER_CACHE", "balcance");

                    }

                }
            } else {
                // Any non-success reply that reaches this branch shows its message, including a
                // method not named above.
                PromptManager.showToast(context, resultMsg);
            }
            // Reached for both loading replies; each counts once, so the dialog closes after both.
            if (requestNum == 2) {
                PromptManager.closeProgressDialog();
            }
        }

    }


    /**
     * Offered when the investor-permission reply fails; confirming opens RealVerifyFragment from
     * the INVEST tag.
     */
    private void showSkipRealnameDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("未实名认证\n是否跳转到实名认证？")
                .setNegativeButton(
                        "取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity mainUI = (MainActivity) context;
                                mainUI.switchFragment(manager, "INVEST",
                                        RealVerifyFragment.class, "REALVERIFY", null, true);
                            }

                        });
        builder.create().show();
    }

    /**
     * 投资成功弹出确定对话框
     */
    private void showSuccessDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("投资成功！")

                .setPositiveButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (detail != null) {
                                    manager.popBackStack(); //返回到上一界面
                                }
                                manager.popBackStack();

                                dialog.dismiss();
                            }

                        });
        builder.create().show();
    }

    /**
     * 投资权限不可用时提示实名验证的界面
     */
    private void showInvestAuthorityErrorDialog() {
        // Shown for INVEST_AUTHORITY_ERROR. Both buttons close the progress dialog, and confirm
        // opens RealVerifyFragment from this screen's INVESTXIYANGYANG tag, where
        // showSkipRealnameDialog uses INVEST.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您未实名认证\n是否要实名认证？")
                .setNegativeButton(
                        "取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                PromptManager.closeProgressDialog();
                            }
                        })
                .setPositiveButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MainActivity mainUI = (MainActivity) context;
                                mainUI.switchFragment(manager, "INVESTXIYANGYANG",
                                        RealVerifyFragment.class, "REALVERIFY", null, true);
                                PromptManager.closeProgressDialog();
                            }
                        });
        builder.create().show();
    }
}
