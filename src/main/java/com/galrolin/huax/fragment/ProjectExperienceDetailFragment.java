/*
 * Shows the detail page of a trial (experience) loan and controls entry to investing in it.
 * initView reads the ProjectItem passed under "detail" and wires the views; initData then requests
 * the loan by its id, and processData turns the reply into a ProjectDetailBean that initPage
 * renders. The invest button stays invisible until initPage runs, so detailBean is already loaded
 * whenever onClick can read it. Clicking invest checks for a logged-in user and a cached real-name
 * flag before opening the investment page. Otherwise it offers a confirmation dialog that leads to
 * login or real-name verification.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * 体验标的投资详情
 * 
 */
public class ProjectExperienceDetailFragment extends BaseFragment {
    @ViewInject(R.id.tv_detail_ratenum)
    private TextView tv_detail_ratenum;

    @ViewInject(R.id.tv_detail_deadlinenum)
    private TextView tv_detail_deadlinenum;

    @ViewInject(R.id.button_invest)
    private Button invest;
    
    @ViewInject(R.id.rl_tender)
    private RelativeLayout rl_tender;

    /**
     * Item passed in by the caller. Its id drives the request, and its deadline and repayTimeUnit
     * fill the term text; everything else on the page comes from detailBean.
     */
    private ProjectItem item;

    private String projectname;

    /**
     * Set only by a successful loanIdFindRequestHandler reply. onClick reads it for the loan id
     * handed to the investment page.
     */
    private ProjectDetailBean detailBean;

    private String method;

    @Override
    public void initData() {
        method = "loanIdFindRequestHandler";
        // Parameters are joined by hand into a single-quoted JSON-style string. item must already
        // have been set by initView before this runs.
        String params = "{'loanId':'" + item.id
                + "','objName':'loan" + ",'}";
        getData(method, params);
        // The progress dialog opened here is closed at the end of processData, whatever the result
        // code was.
        PromptManager.showProgressDialog(context, "正在加载...");
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
		// Reloads each time the fragment is shown again, so the status and button state follow the
		// latest server data.
		if (!hidden) {
			initData();
		}
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_project_experience_detail, null);
        ViewUtils.inject(this, view);
        // Hidden until initPage knows the loan status. While invisible it also receives no clicks,
        // which keeps onClick from running before detailBean exists.
        invest.setVisibility(View.INVISIBLE);
        initTitle();
        setListener();
        item = (ProjectItem) getArguments().getSerializable("detail");
        return view;
    }

    @Override
    public void processData(String json) {
    	Log.i("detail:",json);
        ResponseProto res = GsonUtils.json2Bean(json, ResponseProto.class);
        if (("SUCCESS").equals(res.getResultCode())) {
            if("loanIdFindRequestHandler".equals(res.getMethod())){
                // The raw reply is cached under PROJECT_DETAIL_CACHE before the result is checked.
                // A null result still writes the cache but leaves the page unrendered.
                SharedPreferencesUtils.saveString(context, "PROJECT_DETAIL_CACHE", json);
                String result = res.getResult();
                Log.i("详细：",String.valueOf(result));
                if(result != null){
                    detailBean = GsonUtils.json2Bean(result, ProjectDetailBean.class);
                    initPage(detailBean);
                }
            }
        } else{
            // Any non-SUCCESS code shows the server's message. A SUCCESS reply for another method
            // falls through with no visible change.
            String resultMsg = res.getResultMsg();
            PromptManager.showToastCentre(context, resultMsg);
        }
        PromptManager.closeProgressDialog();
    }

    private void initPage(ProjectDetailBean bean) {
        title.setText(bean.loan.name);
        // The rate arrives as a fraction and is shown as a percentage with one decimal, so 0.085
        // becomes 8.5.
        double ratenum = bean.loan.rate * 100;
        String rate = new DecimalFormat("0.0").format(ratenum);
        tv_detail_ratenum.setText(rate + "");
        // The term comes from the passed item, not the fetched bean. A repayTimeUnit of day
        // appends 天, and any other value appends 个月.
        if("day".equals(item.repayTimeUnit)){
        	tv_detail_deadlinenum.setText(item.deadline + "天");
        }else{
        	tv_detail_deadlinenum.setText(item.deadline + "个月"); 
        }
         
        // First pass: only 筹款中 makes the button visible and enabled. Every other status disables
        // it and gives it white text.
        if("筹款中".equals(bean.loan.status)){
      	   invest.setVisibility(View.VISIBLE);
      	   invest.setEnabled(true);
      	}else if("等待复核".equals(bean.loan.status)){
      	   invest.setEnabled(false);
  		    invest.setTextColor(context.getResources().getColor(R.color.white));
      	}else if("还款中".equals(bean.loan.status)){
      	   invest.setEnabled(false);
  		    invest.setTextColor(context.getResources().getColor(R.color.white));
      	}else if("完成".equals(bean.loan.status)){
      	   invest.setEnabled(false);
  		    invest.setTextColor(context.getResources().getColor(R.color.white));
      	}else{
      	   invest.setEnabled(false);
  		    invest.setTextColor(context.getResources().getColor(R.color.white));
      	}
         // Second pass settles the final look: 筹款中 gets a red background, and any other status
         // gets a gray one and is made visible here. After initPage the button therefore always
         // shows.
         if("筹款中".equals(bean.loan.status)){
              invest.setBackgroundColor(Color.parseColor("#e60012"));
              invest.setEnabled(true);
          }else{
              // 设置按钮不可点击
              invest.setEnabled(false);
              invest.setVisibility(View.VISIBLE);
              invest.setBackgroundResource(R.drawable.button_gray_bg);     
          }
    }

    /**
     * 初始化头部标题
     */

    private void initTitle() {
        buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
        buttonLeft.setVisibility(View.VISIBLE);
        title = (TextView) view.findViewById(R.id.txt_title);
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
            // Investing needs a current user and the cached real-name flag. The flag defaults to
            // false when it was never saved, which sends the user to verification.
            if (null != App.getInstance().getCurUser()) {
                if (SharedPreferencesUtils.getBoolean(context, "ISREALNAME_CACHE", false)) {
                    Bundle arg = new Bundle();
                    // The investment page receives the literal 1 under detail and the fetched loan
                    // id under itemId.
                    arg.putSerializable("detail","1");
                    arg.putSerializable("itemId", detailBean.loan.id);
                    ((MainActivity) context).switchFragment(manager,"PROJECTEXPERIENCEDETAIL",InvestExperienceFragment.class,"INVESTEXPERIENCE",arg,true);
                } else{
                    showSkipDialog("未实名认证\n是否跳转到实名认证？",
                            "PROJECTEXPERIENCEDETAIL", RealVerifyFragment.class,
                    "REALVERIFY");
                }
            } else{
                showSkipDialog("您尚未登录\n是否登陆？",
                        "PROJECTEXPERIENCEDETAIL", LoginFragment.class, "LOGIN");
            }
            break;
        default:
            break;
        }
    }
    // 跳转前弹出的确认对话框
    private void showSkipDialog(String message, final String fromTag,
            final Class<? extends Fragment> fragmentClass, final String tag) {
        // Cancel has an empty listener. Confirm switches from fromTag to the given fragment class
        // under tag and passes no arguments.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message)
        .setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        ((MainActivity) context).switchFragment(manager, fromTag,
                                fragmentClass, tag, null, true);
                    }
                });
        builder.create().show();
   }
}
