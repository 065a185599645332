/*
 * Shows which verification checks were found for a car loan, in two lists: eleven borrower rows
 * and seven collateral rows. It also enables or disables the invest button according to the loan
 * status. initView inflates and injects the views, and initData then reads the "detailBean"
 * argument, so the views must be injected before initData runs. checkInformation walks the
 * loan-car check fields in a fixed order. For each match it bumps a shared counter and stores a
 * label in the shared content field, and the matching set…TextData method uses both to fill the
 * next row.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CarAuthenticationFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    private ImageButton imgbtn_left;
    @ViewInject(R.id.button_invest)
    private Button invest;
    @ViewInject(R.id.txt_title)
    private TextView txt_title;

    /**
     * Borrower rows: each rl_N holds tv_Nleft, and setJKRTextData fills them in order from 1 to 11
     * as matching checks are found.
     */
    @ViewInject(R.id.rl_1)
    RelativeLayout rl_1;
    @ViewInject(R.id.tv_1left)
    TextView tv_1left;
    @ViewInject(R.id.rl_2)
    RelativeLayout rl_2;
    @ViewInject(R.id.tv_2left)
    TextView tv_2left;

    @ViewInject(R.id.rl_3)
    RelativeLayout rl_3;
    @ViewInject(R.id.tv_3left)
    TextView tv_3left;

    @ViewInject(R.id.rl_4)
    RelativeLayout rl_4;
    @ViewInject(R.id.tv_4left)
    TextView tv_4left;

    @ViewInject(R.id.rl_5)
    RelativeLayout rl_5;
    @ViewInject(R.id.tv_5left)
    TextView tv_5left;

    @ViewInject(R.id.rl_6)
    RelativeLayout rl_6;
    @ViewInject(R.id.tv_6left)
    TextView tv_6left;

    @ViewInject(R.id.rl_7)
    RelativeLayout rl_7;
    @ViewInject(R.id.tv_7left)
    TextView tv_7left;

    @ViewInject(R.id.rl_8)
    RelativeLayout rl_8;
    @ViewInject(R.id.tv_8left)
    TextView tv_8left;

    @ViewInject(R.id.rl_9)
    RelativeLayout rl_9;
    @ViewInject(R.id.tv_9left)
    TextView tv_9left;

    @ViewInject(R.id.rl_10)
    RelativeLayout rl_10;
    @ViewInject(R.id.tv_10left)
    TextView tv_10left;

    @ViewInject(R.id.rl_11)
    RelativeLayout rl_11;
    @ViewInject(R.id.tv_11left)
    TextView tv_11left;

    /**
     * Collateral rows, filled in order from 1 to 7 by setDYWTextData.
     */
    @ViewInject(R.id.rl_d_1)
    RelativeLayout rl_d_1;
    @ViewInject(R.id.tv_d_1left)
    TextView tv_d_1left;

    @ViewInject(R.id.rl_d_2)
    RelativeLayout rl_d_2;
    @ViewInject(R.id.tv_d_2left)
    TextView tv_d_2left;

    @ViewInject(R.id.rl_d_3)
    RelativeLayout rl_d_3;
    @ViewInject(R.id.tv_d_3left)
    TextView tv_d_3left;

    @ViewInject(R.id.rl_d_4)
    RelativeLayout rl_d_4;
    @ViewInject(R.id.tv_d_4left)
    TextView tv_d_4left;

    @ViewInject(R.id.rl_d_5)
    RelativeLayout rl_d_5;
    @ViewInject(R.id.tv_d_5left)
    TextView tv_d_5left;

    @ViewInject(R.id.rl_d_6)
    RelativeLayout rl_d_6;
    @ViewInject(R.id.tv_d_6left)
    TextView tv_d_6left;

    @ViewInject(R.id.rl_d_7)
    RelativeLayout rl_d_7;
    @ViewInject(R.id.tv_d_7left)
    TextView tv_d_7left;

    private ProjectDetailBean detailBean;
    /**
     * Label passed from checkInformation to the set…TextData methods; it is set just before each
     * call and read only there.
     */
    private String content;
    /**
     * Count of borrower checks found so far, which is also the index of the row just filled; it
     * starts at 0 and is never reset, so rows start from 1 only on a fresh instance.
     */
    private int flagJKR =0;
    /**
     * Count of collateral checks found so far; it works like flagJKR but indexes the rl_d rows.
     */
    private int flagDYW =0;

    @Override
    public void initData() {
        // Must run before setInvestButton, because it loads detailBean from the arguments and
        // setInvestButton reads detailBean.loan.status.
        checkInformation();
        setInvestButton();
    }


    /**
     * Only the status "筹款中" (fundraising) makes the button visible and enabled; every other
     * status, listed or not, disables it and sets white text without changing its visibility.
     */
    private void setInvestButton(){
        if("筹款中".equals(detailBean.loan.status)){
            invest.setVisibility(View.VISIBLE);
            invest.setEnabled(true);
        }else if("等待复核".equals(detailBean.loan.status)){
            invest.setEnabled(false);
            invest.setTextColor(context.getResources().getColor(R.color.white));
        }else if("还款中".equals(detailBean.loan.status)){
            invest.setEnabled(false);
            invest.setTextColor(context.getResources().getColor(R.color.white));
        }else if("完成".equals(detailBean.loan.status)){
            invest.setEnabled(false);
            invest.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            invest.setEnabled(false);
            invest.setTextColor(context.getResources().getColor(R.color.white));
        }
    }


    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_carauthentication, null);
        // Injection fills the @ViewInject fields from the inflated view; setListener and initTitle
        // dereference those fields, so injection has to come first.
        ViewUtils.inject(this, view);
        setListener();
        initTitle();
        return view;
    }


    private void setListener() {
        imgbtn_left.setOnClickListener(this);
        invest.setOnClickListener(this);
    }


    private void initTitle() {
        txt_title.setText("认证信息");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.imgbtn_left:
                // The back arrow pops the current entry off the fragment back stack.
                manager.popBackStack();
                break;
            case R.id.button_invest:
                // Login is checked before the cached real-name flag, so a logged-out user is
                // always offered login first.
                if (App.getInstance().getCurUser() == null) {//判断有没有登陆
                    showSkipDialog("您尚未登录\n是否登陆？", "CARAUTHENTICATION", LoginFragment.class, "LOGIN");
                } else if (SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false)) {//判断是否实名认证过，true为认证过了
                    Bundle bundle = new Bundle();
                    // The invest screen receives the string "2" under "detail" and the loan id
                    // under "itemId"; this fragment passes "CARAUTHENTICATION" as the origin tag.
                    bundle.putSerializable("detail", "2");
                    bundle.putSerializable("itemId", detailBean.loan.id);
                    ((MainActivity) context).switchFragment(manager, "CARAUTHENTICATION", InvestFragment.class, "INVEST",
                            bundle, true);

                } else {//未实名认证、跳转
                    showSkipDialog("未实名认证\n是否跳转到实名认证？", "CARAUTHENTICATION", RealVerifyFragment.class, "REALVERIFY");

                }
                break;
        }
    }


    /**
     * Builds a two-button CustomDialog: cancel runs an empty handler, and confirm switches to
     * fragmentClass under tag with no argument bundle, passing fromTag as the origin.
     */
    private void showSkipDialog(String message, final String fromTag, final Class<? extends Fragment> fragmentClass, final String tag) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //negative button handler
                    }
                }).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) context).switchFragment(manager, fromTag, fragmentClass, tag, null, true);
                    }
                });
        builder.create().show();
    }

    private void checkInformation(){
        // The loan detail must arrive in the fragment arguments under "detailBean"; when it is
        // absent, no rows are filled.
        detailBean = (ProjectDetailBean) getArguments().getSerializable("detailBean");
        if(detailBean!=null){
            // Eleven borrower checks feed setJKRTextData and seven collateral checks feed
            // setDYWTextData, matching the eleven and seven rows. Only fields equal to the string
            // "0" produce a row; any other value, including null, is skipped.
            ProjectItem.LoanCar loancar = detailBean.loan.loanCar;
            if("0".equals(loancar.chkIdCard)){
                // The counter is incremented before the call, so setJKRTextData sees the new row
                // index. For example, if only chkIdCard and chkPhone are "0", the ID card label
                // lands in row 1 and the phone call list in row 2, and rows 3 to 11 are left
                // untouched.
                flagJKR ++;
                content = "身份证";
                setJKRTextData();
            }
            if("0".equals(loancar.chkMarriageCard)){
                flagJKR ++;
                content = "结婚证";
                setJKRTextData();
            }
            if("0".equals(loancar.chkPhone)){
                flagJKR ++;
                content = "手机通话清单";
                setJKRTextData();
            }
            if("0".equals(loancar.chkHousehold)){
                flagJKR ++;
                content = "户口本";
                setJKRTextData();
            }
            if("0".equals(loancar.chkAbout)){
                flagJKR ++;
                content = "在执案件查询";
                setJKRTextData();
            }
            if("0".equals(loancar.chkCredit)){
                flagJKR ++;
                content = "征信报告";
                setJKRTextData();
            }
            if("0".equals(loancar.chkDriving)){
                flagJKR ++;
                content = "驾驶证";
                setJKRTextData();
            }
            if("0".equals(loancar.chkIncome)){
                flagJKR ++;
                content = "收入证明";
                setJKRTextData();
            }
            if("0".equals(loancar.chkBank)){
                flagJKR ++;
                content = "银行卡流水";
                setJKRTextData();
            }
            if("0".equals(loancar.chkFamily)){
                flagJKR ++;
                content = "亲属调查";
                setJKRTextData();
            }
            if("0".equals(loancar.chkWork)){
                flagJKR ++;
                content = "工作证明";
                setJKRTextData();
            }
            if("0".equals(loancar.chkCarNo)){
                // Collateral checks use their own counter, so the first matching one always goes
                // to rl_d_1, however many borrower rows were filled.
                flagDYW ++;
                content = "机动车登记证书";
                setDYWTextData();
            }
            if("0".equals(loancar.chkGuarantee)){
                flagDYW ++;
                content = "保险凭证";
                setDYWTextData();
            }
            if("0".equals(loancar.chkCarInvoice)){
                flagDYW ++;
                content = "购车发票";
                setDYWTextData();
            }
            if("0".equals(loancar.chkCarEvaluate)){
                flagDYW ++;
                content = "车辆评估报告";
                setDYWTextData();
            }
            if("0".equals(loancar.chkPurchaseTax)){
                flagDYW ++;
                content = "购置税凭证";
                setDYWTextData();
            }
            if("0".equals(loancar.chkLicense)){
                flagDYW ++;
                content = "车辆行驶证";
                setDYWTextData();
            }
            if("0".equals(loancar.chkPolicy)){
                flagDYW ++;
                content = "车辆保险单";
                setDYWTextData();
            }
        }
    }

    /**
     * Writes content into row number flagJKR and makes that row visible; a counter of 0 or above
     * 11 matches no branch and changes nothing.
     */
    public void setJKRTextData(){
        if(flagJKR==1){
            tv_1left.setText(content);
            rl_1.setVisibility(View.VISIBLE);
        }else if(flagJKR==2){
            tv_2left.setText(content);
            rl_2.setVisibility(View.VISIBLE);
        }else if(flagJKR==3){
            tv_3left.setText(content);
            rl_3.setVisibility(View.VISIBLE);
        }else if(flagJKR==4){
            tv_4left.setText(content);
            rl_4.setVisibility(View.VISIBLE);
        }else if(flagJKR==5){
            tv_5left.setText(content);
            rl_5.setVisibility(View.VISIBLE);
        }else if(flagJKR==6){
            tv_6left.setText(content);
            rl_6.setVisibility(View.VISIBLE);
        }else if(flagJKR==7){
            tv_7left.setText(content);
            rl_7.setVisibility(View.VISIBLE);
        }else if(flagJKR==8){
            tv_8left.setText(content);
            rl_8.setVisibility(View.VISIBLE);
        }else if(flagJKR==9){
            tv_9left.setText(content);
            rl_9.setVisibility(View.VISIBLE);
        }else if(flagJKR==10){
            tv_10left.setText(content);
            rl_10.setVisibility(View.VISIBLE);
        }else if(flagJKR==11){
            tv_11left.setText(content);
            rl_11.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes content into collateral row number flagDYW and shows it; a counter of 0 or above 7
     * matches no branch and changes nothing.
     */
    public void setDYWTextData(){
        if(flagDYW==1){
            tv_d_1left.setText(content);
            rl_d_1.setVisibility(View.VISIBLE);
        }else if(flagDYW==2){
            tv_d_2left.setText(content);
            rl_d_2.setVisibility(View.VISIBLE);
        }else if(flagDYW==3){
            tv_d_3left.setText(content);
            rl_d_3.setVisibility(View.VISIBLE);
        }else if(flagDYW==4){
            tv_d_4left.setText(content);
            rl_d_4.setVisibility(View.VISIBLE);
        }else if(flagDYW==5){
            tv_d_5left.setText(content);
            rl_d_5.setVisibility(View.VISIBLE);
        }else if(flagDYW==6){
            tv_d_6left.setText(content);
            rl_d_6.setVisibility(View.VISIBLE);
        }else if(flagDYW==7){
            tv_d_7left.setText(content);
            rl_d_7.setVisibility(View.VISIBLE);
        }
    }
}
