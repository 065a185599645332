/*
 * Shows the vehicle details of a car loan, along with the same status-based invest button.
 * initView inflates and injects the views and sets the title and listeners; initData then reads
 * the "detailBean" argument, writes the loan-car fields into the text views and sets the button.
 * The owner name, plate, engine number, identification number and address pass through CommonUtil
 * helpers with "*" before display, and the other fields are shown as received. Clicking invest
 * leads to login, real-name verification or the invest screen.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CarProjectCLDescripFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    private ImageButton buttonLeft;
    @ViewInject(R.id.button_invest)
    private Button invest;
    @ViewInject(R.id.txt_title)
    private TextView title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;//姓名
    @ViewInject(R.id.tv_xsz)
    private TextView tv_xsz;//行驶证
    @ViewInject(R.id.tv_cph)
    private TextView tv_cph;//车牌号
    @ViewInject(R.id.tv_fdjh)
    private TextView tv_fdjh;//发动机号
    @ViewInject(R.id.tv_clsbh)
    private TextView tv_clsbh;//车辆识别号
    @ViewInject(R.id.tv_zz)
    private TextView tv_zz;//住址
    @ViewInject(R.id.tv_pp)
    private TextView tv_pp;//品牌
    @ViewInject(R.id.tv_xh)
    private TextView tv_xh;//型号
    @ViewInject(R.id.tv_grsj)
    private TextView tv_grsj;//购入时间
    @ViewInject(R.id.tv_grjg)
    private TextView tv_grjg;//购入价钱
    @ViewInject(R.id.tv_pl)
    private TextView tv_pl;//排量
    @ViewInject(R.id.tv_spsj)
    private TextView tv_spsj;//上牌时间
    @ViewInject(R.id.tv_xslc)
    private TextView tv_xslc;//行驶里程数
    @ViewInject(R.id.tv_njdq)
    private TextView tv_njdq;//年检到期
    @ViewInject(R.id.tv_gz)
    private TextView tv_gz;//估值
    @ViewInject(R.id.tv_jqx)
    private TextView tv_jqx;//交强险到期
    private ProjectDetailBean detailBean;



    @Override
    public void initData() {
        // When the argument is missing, no field is filled and setInvestButton is not called, so
        // the button keeps whatever state the layout gives it.
        detailBean =(ProjectDetailBean)getArguments().getSerializable("detailBean");
        if(detailBean!=null){
            // These five fields go through CommonUtil helpers with "*" as the filler and per-field
            // counts (1; 2 and 1; 2 and 2; 3 and 3; 6 with 20); every field after them is set
            // directly.
            tv_name.setText(CommonUtil.replaceLeft(detailBean.loan.loanCar.name,1,"*"));
            tv_xsz.setText(detailBean.loan.loanCar.drivingCard);
            tv_cph.setText(CommonUtil.replaceCenter(detailBean.loan.loanCar.carNo,2,1,"*"));
            tv_fdjh.setText(CommonUtil.replaceCenter(detailBean.loan.loanCar.engineNumber,2,2,"*"));
            tv_clsbh.setText(CommonUtil.replaceCenter(detailBean.loan.loanCar.vehicleNumber,3,3,"*"));
            tv_zz.setText(CommonUtil.retainLeft(detailBean.loan.loanCar.address,6,"*",20));
            tv_pp.setText(detailBean.loan.loanCar.carBrand);
            tv_xh.setText(detailBean.loan.loanCar.carModel);
            tv_grsj.setText(detailBean.loan.loanCar.buyTime);
            tv_grjg.setText(detailBean.loan.loanCar.buyMoney);
            tv_pl.setText(detailBean.loan.loanCar.displacement);
            tv_spsj.setText(detailBean.loan.loanCar.registerTime);
            tv_xslc.setText(detailBean.loan.loanCar.mileage);
            tv_njdq.setText(detailBean.loan.loanCar.surveyTime);
            tv_gz.setText(detailBean.loan.loanCar.valuation);
            tv_jqx.setText(detailBean.loan.loanCar.strongTime);
            // Called only inside the null check, because it reads detailBean.loan.status.
            setInvestButton();
        }
    }

    /**
     * Only "筹款中" (fundraising) makes the button visible and enabled; any other status disables it
     * and sets white text, leaving visibility unchanged.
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
        view = inflater.inflate(R.layout.jl_car_project_cl_detail, null);
        // The @ViewInject fields are null until this call, and initTitle and setListener use them.
        ViewUtils.inject(this, view);
        initTitle();
        setListener();
        return view;
    }

    private void initTitle() {
        title.setText("车辆信息");
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
        invest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
            case R.id.button_invest:
                // Login is checked before the cached real-name flag; a missing preference reads as
                // false, which means not verified.
                if (App.getInstance().getCurUser() == null) {//判断有没有登陆
                    showSkipDialog("您尚未登录\n是否登陆？","CARPROJECTCLDESCRIP",LoginFragment.class,"LOGIN");
                    break;
                } else if (SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false)) {//判断是否实名认证过，true为认证过了
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", "2");
                    // The invest screen receives "2" under "detail" and the loan id under
                    // "itemId", with "CARPROJECTCLDESCRIP" as the origin tag.
                    bundle.putSerializable("itemId", detailBean.loan.id);
                    ((MainActivity)context).switchFragment(manager, "CARPROJECTCLDESCRIP", InvestFragment.class, "INVEST",bundle,true);
                    break;
                } else {//未实名认证、跳转
                    showSkipDialog("未实名认证\n是否跳转到实名认证？","CARPROJECTCLDESCRIP",RealVerifyFragment.class,"REALVERIFY");
                    break;
                }
        }
    }

    /**
     * 显示是否跳转的Dialog
     *
     * @param message
     */
    private void showSkipDialog(String message,final String fromTag,final Class<? extends Fragment> fragmentClass,final String tag) {
        // Cancel runs an empty handler; confirm switches to fragmentClass under tag with no
        // arguments, passing fromTag as the origin.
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
                        ((MainActivity)context).switchFragment(manager, fromTag, fragmentClass,tag,null, true);
                    }
                });
        builder.create().show();
    }
}
