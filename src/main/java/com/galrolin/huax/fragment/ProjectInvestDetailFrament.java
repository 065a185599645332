/*
 * Runs the debt-transfer purchase page: it shows a transfer offer with the user's balance and buys
 * it with a trade password. initView reads the TransferApply passed under detail, and initData
 * reads userId and requests centerHandler. initDataDetail fills the views only once that reply
 * arrives, since the balance comes from it. processData tells replies apart by method name:
 * centerHandler renders the page, and transferHandler confirms the purchase and pops back. Buttons
 * ignore fast repeat clicks and also lead to recharge or to resetting the trade password.
 */
package com.galrolin.huax.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.TransferApply;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 项目详情界面
 * 
 */
public class ProjectInvestDetailFrament extends BaseFragment{
    @ViewInject(R.id.tv_loan_name)
    private TextView loanName;

    @ViewInject(R.id.et_invest_money)
    private TextView et_invest_money;

    @ViewInject(R.id.project_rate)
    private TextView project_rate;

    @ViewInject(R.id.remain_time)
    private TextView remain_time;

    @ViewInject(R.id.textView_invest_money)
    private TextView textView_invest_money;

    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;

    @ViewInject(R.id.et_cashpassword)
    private TextView cashpassword;

    @ViewInject(R.id.button_invest)
    private Button ljgm;

    @ViewInject(R.id.bt_recharge)
    private Button recharge;
    
    @ViewInject(R.id.bt_reset_cashpassword)
    private Button resetCashpassword;

    /**
     * User id taken from the arguments and used only for the balance request. The purchase itself
     * uses the current user's id from App.
     */
    private String id;

    /**
     * Set in initView from the detail argument, and read both for rendering and for the investId
     * of the purchase.
     */
    private TransferApply transferApply;

    private String method;

    /**
     * Filled by the centerHandler reply. initDataDetail reads the balance from it, so that method
     * runs only after the reply.
     */
    private CenterBean center;

    @Override
    public void initData() {
        id = getArguments().getString("userId");
        getBalcance();
    }

    private void initDataDetail() {
        // 名称
        loanName.setText(transferApply.loanName);
        // 利率
        DecimalFormat df = new DecimalFormat("0.0");
        // The rate is stored as a fraction and shown with one decimal, so 0.12 is displayed as
        // 12.0.
        String rate = df.format(transferApply.rate * 100);
        project_rate.setText(rate);

        // 债权面值
        df = new DecimalFormat("0.00");
        // The face value is shown twice, in the worth label and the amount field, both with a 0.00
        // pattern through NumberUtil.
        textView_invest_money.setText(NumberUtil.displayWithComma(
                Double.valueOf(transferApply.worth), "0.00"));
        remain_time.setText(transferApply.remainingTime);
        et_invest_money.setText(NumberUtil.displayWithComma(
                Double.valueOf(transferApply.worth), "0.00"));

        // The balance goes through BigDecimal and the 0.00 format before comma grouping. This
        // relies on df having been reassigned to 0.00 above.
        String je = df.format(new BigDecimal(center.getBalcance()));
        tv_balance.setText(NumberUtil.displayWithComma(je));

        // 转让金额
        String dsje = df.format(transferApply.remainCorpus);
        dsje = NumberUtil.displayWithComma(dsje);
        double zrje = transferApply.remainCorpus / transferApply.corpus * transferApply.price;
        String s = df.format(zrje);
        s = NumberUtil.displayWithComma(s);

        // Puts the cursor in the trade password field so the user can type it straight away.
        cashpassword.requestFocus();
    }

    private void getBalcance() {
        String params = "{'userId':'" + id + "'}";
        getData("centerHandler", params);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_project_invest_detail, null);
        ViewUtils.inject(this, view);
        transferApply = (TransferApply) getArguments().getSerializable(
                "detail");
        initTitle();
        setListener();
        return view;
    }

    /**
     * 初始化头部标题
     */

    private void initTitle() {
        buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
        buttonLeft.setVisibility(View.VISIBLE);
        title = (TextView) view.findViewById(R.id.txt_title);
        title.setText("债权购买");
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
        recharge.setOnClickListener(this);
        ljgm.setOnClickListener(this);
        resetCashpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastDoubleClick flags as too soon are dropped for every button on the
        // page.
        if (!CommonUtil.isFastDoubleClick()) { // 防止重复点击
            switch (v.getId()) {
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
            case R.id.button_invest:
                cashpasswordStr = cashpassword.getText().toString();
                Pattern pattern2 = Pattern.compile(Constants.PASSWROD_PATTERN);
                Matcher matcher2 = pattern2.matcher(cashpasswordStr);
                // Input must match Constants.PASSWROD_PATTERN before anything is sent. A mismatch
                // shows the format hint instead.
                if (matcher2.matches()) {
                    if (StringUtils.isEmpty(cashpasswordStr)) {
                        PromptManager.showToastCentre(context, "请输入交易密码");
                    } else {
                        transfer();
                    }
                } else {
                    PromptManager.showToastCentre(context, "密码为6至16位字母和数字组合");
                }
                break;
            case R.id.bt_recharge:
                recharge();
                break;
            case R.id.bt_reset_cashpassword:
                ((MainActivity) context).switchFragment(manager,
                        "PROJECTINVESTDETAIL",
                        FindCashPasswordFragment.class, "FINDCASHPSW", null, true);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Holds the password last read in onClick. transfer sends this value, so onClick must set it
     * first.
     */
    String cashpasswordStr = "";

    private void transfer() {
        method = "transferHandler";
        // Reads the current user from App, so a logged-in user is required. investId is the
        // transfer offer's id.
        String params = "{'userId':'" + App.getInstance().getCurUser().getId() + "','investId':'"
                + transferApply.id + "','cashpassword':'" + cashpasswordStr
                + "'}";
        getData(method, params);
    }

    @Override
    public void processData(String json) {
        ResponseProto res = GsonUtils.json2Bean(json, ResponseProto.class);
        // Both requests share this callback, so the method name in the reply picks the branch. A
        // failure from either request shows its resultMsg.
        if (("SUCCESS").equals(res.getResultCode())) {
            if (("transferHandler").equals(res.getMethod())) {
                PromptManager.showToastCentre(context, "购买成功");
                // After a successful purchase the page leaves itself by popping the back stack.
                manager.popBackStack();
            }
            if (("centerHandler").equals(res.getMethod())) {
                String result = res.getResult();
                // A null result leaves the page unfilled, because initDataDetail needs center.
                if (result != null) {
                    center = GsonUtils.json2Bean(result, CenterBean.class);
                    initDataDetail();
                }
            }
        } else{
            String resultMsg = res.getResultMsg();
            PromptManager.showToastCentre(context, resultMsg);
        }
    }

    private void recharge() {
        String rechargeWay = App.getInstance().getCurUser().getRechargeWay();
        Log.i("==>", "rechargeWay=" + rechargeWay);
        // Only rechargeWay 1 opens the recharge page, recorded as coming from HOME. Any other
        // value, including null, does nothing.
        if ("1".equals(rechargeWay)) {
            ((MainActivity) context)
                    .switchFragment(manager,
                    //要传递的参数，从哪跳转来
                            "HOME",
                            RechargeFragment.class, "RECHARGE", null, true);
        }
    }
    

}
