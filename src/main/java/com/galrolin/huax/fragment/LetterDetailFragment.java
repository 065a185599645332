/*
 * Shows one in-site message, passed in as the item argument, and lets the user delete it. initView
 * injects the views, then initData fills in the title, body and receive time; when the message's
 * status is "0" it also sends a read-marking request. Listeners and the title text are set after
 * that. Deleting goes through a confirmation dialog to deleteLetter, and processData leaves the
 * screen when the delete reply succeeds.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.LetterBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * <p/>
 * 站内信的详情界面
 */
public class LetterDetailFragment extends BaseFragment {
    private Handler handler;
    //标题上的返回按钮
    @ViewInject(R.id.imgbtn_left)
    private ImageButton buttonLeft;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_context)
    private TextView tv_context;

    @ViewInject(R.id.txt_title)
    private TextView txt_title;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.btn_right)
    private Button buttonRight;
    private int curPage = 0;
    private LetterBean bean;
    private LetterBean.LetterItem item;

    /**
     * Both fields are overwritten by each request, so they hold whichever of the read-marking or
     * delete request was sent last.
     */
    private String jsonValue;
    private String method;

    @Override
    public void initData() {

        // Requires arguments holding a LetterBean.LetterItem under item; without one, the view
        // setters in initDetaildata fail on a null item.
        item = (LetterBean.LetterItem) getArguments().getSerializable("item");

        initDetaildata();

    }


    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_letter_item_content, null);
        ViewUtils.inject(this, view);

        // Must follow inject, because initDetaildata writes to the injected text views.
        initData();

        setListener();

        initTitle();

        return view;
    }

    /**
     * 初始化标题布局
     */
    private void initTitle() {
        txt_title.setText("站内信详情");
    }



    /**
     * 为控件添加事件监听
     */
    private void setListener() {
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        //标题上的按钮设置点击事件
        super.onClick(v);

        // super.onClick runs first for every click, before this screen's own handling.
        switch (v.getId()) {
            case R.id.imgbtn_left:

                manager.popBackStack();
                break;
            case R.id.btn_right:
                // Deletion happens only from the dialog's positive button; the negative one just
                // dismisses the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage("是否删除？")
                        .setPositiveButton(
                                "确定",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        deleteLetter();// 删除站内信
                                    }
                                }).setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                break;

            default:
                break;
        }

    }

    /**
     * 删除站内信
     */
    final void deleteLetter() {
        method = "deleteMessageRequestHandler";
        // The id is concatenated into single-quoted JSON-like text; id 7 gives {'inBoxId':'7'}.
        jsonValue = "{'inBoxId':'" + item.id + "'}";
        getData(method, jsonValue);
    }


    /**
     * 处理删除站内信的返回结果
     */
    @Override
    public void processData(String result) {
        ResponseProto response = GsonUtils.json2Bean(result,
                ResponseProto.class);
        // This local shadows the method field, so the reply's own method decides the branch.
        String method = response.getMethod();
        // Only delete replies are handled; the read-marking reply and any other method are
        // ignored.
        if ("deleteMessageRequestHandler".equals(method)) {

            if ("SUCCESS".equals(response.getResultCode())) {
                // On success the screen leaves through the back stack; no list is refreshed here.
                manager.popBackStack();


            } else {
                // The toast shows the result code, not a result message.
                String msg = response.getResultCode();
                PromptManager.showToastTest(context, msg);
            }
        }
    }

    /**
     * 显示站内信详情
     */
    private void initDetaildata() {
        tv_title.setText(item.title);
        tv_context.setText(item.content);
        tv_time.setText(item.receiveTime);
        // 将未读站内信状态改为已读
        if ("0".equals(item.status)) {
            method = "readedMessageRequestHandler";
            jsonValue = "{'inBoxId':'" + item.id + "'}";
            getData(method, jsonValue);
        }
    }



}
