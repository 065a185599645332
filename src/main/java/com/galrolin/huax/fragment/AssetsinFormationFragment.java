/*
 * Shows the asset details of a loan passed in as the "detailBean" argument and lets the user go on
 * to invest in it. checkInformation copies the loanExt text fields into the labels, formats the
 * credit line and enables the invest button only while the loan status matches the fundraising
 * status string. An invest click opens InvestFragment with the loan id and a "detail" marker.
 * detailBean links the two steps: it is set in initData and read again on click.
 */
package com.galrolin.huax.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.utils.NumberUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description 资产信息fragment
 */
public class AssetsinFormationFragment extends BaseFragment {

    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    @ViewInject(R.id.imgbtn_left)
    private ImageButton imgbtn_left;
    @ViewInject(R.id.tv_fcxx)
    TextView tv_fcxx;
    @ViewInject(R.id.tv_fdxx)
    TextView tv_fdxx;
    @ViewInject(R.id.tv_ccxx)
    TextView tv_ccxx;
    @ViewInject(R.id.tv_cdxx)
    TextView tv_cdxx;
    @ViewInject(R.id.tv_ylbx)
    TextView tv_ylbx;
    @ViewInject(R.id.tv_rsbx)
    TextView tv_rsbx;
    @ViewInject(R.id.tv_srfw)
    TextView tv_srfw;
    @ViewInject(R.id.tv_xyk)
    TextView tv_xyk;
    @ViewInject(R.id.tv_xyked)
    TextView tv_xyked;

    @ViewInject(R.id.button_invest)
    private Button invest;
    /**
     * The invest click dereferences detailBean.loan, so it relies on the argument having been
     * present.
     */
    private ProjectDetailBean detailBean;

    @Override
    public void initData() {
        checkInformation();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.jl_assetsinformation, null);
        ViewUtils.inject(this, view);
        this.view = view;
        setListener();
        initTitle();
        return view;
    }

    private void setListener() {
        imgbtn_left.setOnClickListener(this);
        invest.setOnClickListener(this);
    }

    private void initTitle() {
        txt_title.setText("资 产 信 息");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
            case R.id.button_invest:
                Bundle data = new Bundle();
                // Both values go in through putSerializable, so the receiver reads them as
                // Serializable. detail carries the fixed string "2".
                data.putSerializable("detail", "2");
                data.putSerializable("itemId", detailBean.loan.id);
                ((MainActivity) context).switchFragment(manager, "PERSONALPROJECTDETAIL", InvestFragment.class, "INVEST", data, true);
                break;
        }
    }

    /**
     * 根据页面传过来的数据显示资产信息
     */
    private void checkInformation() {
        // With no "detailBean" argument, every label keeps its layout text and the button keeps
        // its layout state.
        detailBean = (ProjectDetailBean) getArguments().getSerializable("detailBean");
        if (detailBean != null) {
            tv_fcxx.setText(detailBean.loan.loanExt.hasHouse);
            tv_fdxx.setText(detailBean.loan.loanExt.hasHouseLoan);
            tv_ccxx.setText(detailBean.loan.loanExt.hasCar);
            tv_cdxx.setText(detailBean.loan.loanExt.hasCarLoan);
            tv_ylbx.setText(detailBean.loan.loanExt.endowmentInsurance);
            tv_rsbx.setText(detailBean.loan.loanExt.lifeInsurance);
            tv_srfw.setText(detailBean.loan.loanExt.income);
            tv_xyk.setText(detailBean.loan.loanExt.hasCreditCard);
            // Unlike the other fields, which are shown as received, the credit line goes through
            // NumberUtil with the pattern "0.00" before display.
            String s = NumberUtil.displayWithComma(detailBean.loan.loanExt.creditLine, "0.00");
            tv_xyked.setText(s);
            // Exact string comparison: any other status, or a null one, greys out and disables the
            // button. Enabled state and colour are set together so the look matches the state.
            if ("筹款中".equals(detailBean.loan.status)) {
                invest.setEnabled(true);
                invest.setBackgroundColor(Color.parseColor("#e60012"));
            } else {
                invest.setBackgroundColor(Color.parseColor("#C2C2C2"));
                invest.setEnabled(false);
            }
        }
    }

}
