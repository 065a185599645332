/*
 * Static page titled 安全保障, inflated from jl_assurance, whose left title-bar button pops the
 * fragment back stack.
 */
package com.galrolin.huax.fragment.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 安全保障
 */
public class AssuranceFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    public ImageButton buttonLeft;

    @ViewInject(R.id.txt_title)
    public TextView title;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_assurance, null);
        // Injection must run before initTitle, since title and buttonLeft stay null until xUtils
        // fills the ViewInject fields from this view.
        ViewUtils.inject(this, view);
        initTitle();
        return view;
    }

    private void initTitle() {
        title.setText("安全保障");
        setListener();
    }

    private void setListener() {
        // The fragment itself is the listener, and onClick routes by view id.
        buttonLeft.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
            default:
                break;
        }
    }
}
