/*
 * Shows a promotions page in a WebView with an animated button. The button opens a share panel for
 * a logged-in user, or the login page when there is none. initView inflates and injects the views,
 * sets the title and back action, and configures the WebView for zoom and wide viewport. initData
 * then attaches the button listener, loads the page and starts the button's frame animation. share
 * builds one OnekeyShare panel whose referral links carry the current user's id.
 */
package com.galrolin.huax.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 推广Fragment
 */
public class ActivityFragment extends BaseFragment {
    @ViewInject(R.id.im_btn)
    private ImageView btn;
    @ViewInject(R.id.wv_activity)
    private WebView webView;

    private WebSettings settings;
    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    @ViewInject(R.id.imgbtn_left)
    private ImageView left;
    private AnimationDrawable animationDrawable;
    private User user;

    @Override
    public void initData() {
        // initData uses btn and webView, so it depends on initView having injected them first.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a user because share reads getCurUser().getId() for each referral
                // link.
                if (App.getInstance().getCurUser() != null) {
                    share();
                } else {
                    ((MainActivity) context).switchFragment(manager, LoginFragment.class, "LOGIN", null, true);
                }
            }
        });
        webView.loadUrl("http://www.app-site.example/app_4y");
        btn.setImageResource(R.drawable.money_html);
        // Setting the image just before this makes getDrawable return that resource, and the cast
        // holds only if it is an animation drawable.
        animationDrawable = (AnimationDrawable) btn.getDrawable();
        animationDrawable.start();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_act, null);
        ViewUtils.inject(this, view);
        initTitle();
        settings = webView.getSettings();
        // Wide viewport with overview mode loads the page zoomed out to the screen width. The two
        // zoom settings let the user zoom back in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        return view;
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        txt_title.setText("活动专区");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.popBackStack();
            }
        });
    }

    /**
     * 分享
     * */
    final void share() {
        // The SDK is initialized on every share call, before the panel is built.
        ShareSDK.initSDK(context);

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和朋友圈使用
        oks.setTitle("五.一劳动变土豪。");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.app-site.example/registerWap?referrer=" + App.getInstance().getCurUser().getId());
        // text是分享文本，所有平台都需要这个字段
        oks.setText("示例理财—P2P网贷投资理财赚钱神器，优于股票证券基金的高收益财富管理专家。");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl("http://www.app-site.example/site/themes/default/images/images/android_jiuzhegele.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.app-site.example/registerWap?referrer=" + App.getInstance().getCurUser().getId());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例理财");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.app-site.example/registerWap?referrer=" + App.getInstance().getCurUser().getId());

        // 启动分享GUI
        oks.show(context);
    }

}
