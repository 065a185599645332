/*
 * Shows the forum site in a WebView, first carrying the logged-in user's forum session over as
 * WebView cookies. With no user, initData opens the page at once. With a user, it pulls a script
 * URL out of the user's bbsLogin markup and calls setCookie. setCookie requests that URL on a
 * worker thread, copies the response cookies into the CookieManager under url, and then messages
 * mHandler so openUrl runs back on the main thread. initData runs again each time the fragment is
 * shown.
 */
package com.galrolin.huax.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 论坛
 */
public class DiscuzFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    public ImageButton buttonLeft;
    @ViewInject(R.id.wv_discuz)
    public WebView discuz;
    @ViewInject(R.id.txt_title)
    public TextView title;
    private User user;
    /**
     * Created with no looper argument, so it binds to the creating thread's looper and brings
     * openUrl back from setCookie's worker thread to the thread that owns the WebView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored; any message reloads the page.
            openUrl();
        }
    };
    public static String url = "http://bbs.example/";
    String src;

    @Override
    public void initData() {
        User curUser = App.getInstance().getCurUser();
        if (curUser != null) {
            src = getSrc(curUser.getBbsLogin());
            setCookie();
        } else {
            openUrl();
        }

    }

    //加载url
    final void openUrl() {
        discuz.loadUrl(url);
        // Every link is loaded in this same WebView, and returning true stops the system from
        // handing it to another app.
        discuz.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again repeats the cookie request and reloads the page.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_discuz, null);
        ViewUtils.inject(this, view);
        initTitle();
        return view;
    }

    private void initTitle() {
        title.setText("论坛");
        setListener();
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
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


    private String getSrc(String bbsImg) {
        bbsImg = bbsImg.replace("<script type=\"text/javascript\" src=\"", "");
        bbsImg = bbsImg.replace("\" reload=\"1\"></script>", "");

        return bbsImg;

    }

    private void setCookie() {
        // The HTTP request blocks, so it runs on its own thread instead of the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet request = new HttpGet(src);
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.execute(request);
                    // Cookies the client's store collected from the response, including any set by
                    // redirects it followed.
                    List<Cookie> cookies = client.getCookieStore().getCookies();
                    if (!cookies.isEmpty()) {
                        // The sync manager is created here so that getInstance().sync() below has
                        // an instance to return.
                        CookieSyncManager.createInstance(context);
                        CookieManager cookieManager = CookieManager.getInstance();
                        for (Cookie cookie : cookies) {
                            StringBuilder cookieBuilder = new StringBuilder();
                            cookieBuilder.append(cookie.getName());
                            cookieBuilder.append("=");
                            cookieBuilder.append(cookie.getValue());
                            cookieBuilder.append("; domain=");
                            cookieBuilder.append(cookie.getDomain());
                            String cookieString = cookieBuilder.toString();
                            // Each cookie keeps its own domain attribute but is stored against
                            // url, so the WebView sends it when the forum page loads.
                            cookieManager.setCookie(url, cookieString);
                            CookieSyncManager.getInstance().sync();
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent after a response, even one with no cookies, and after a failed request, so
                // the page opens either way.
                mHandler.sendEmptyMessage(0);

            }
        }.start();
    }
}
