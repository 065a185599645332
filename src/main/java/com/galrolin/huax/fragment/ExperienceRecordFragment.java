/*
 * Shows the current user's trade records from the "cashFlowRequestHandler" request as a paged list
 * with pull-down refresh and pull-up load-more. initData and the pull listener build the request
 * string from the user id and curPage, set isRefresh, and call getData. processData reads the
 * response and either replaces the items on a refresh or appends them for load-more. isRefresh and
 * curPage are shared by both sides and describe the latest request when its response arrives.
 * Tapping the title bar scrolls the list back to the top.
 */
package com.galrolin.huax.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.ExperienceRecordListAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.ExperienceBean;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExperienceRecordFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    private ImageButton buttonLeft;
    @ViewInject(R.id.txt_title)
    private TextView title;
    @ViewInject(R.id.title_bar)
    private View title_bar;
    @ViewInject(R.id.listView_trade)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tv_empty)
    private TextView empty;

    private List<ExperienceBean.TradeItem> items;
    private ExperienceRecordListAdapter adapter;
    String method;
    String jsonValue;
    boolean isRefresh;
    int curPage = 1;

    @Override
    public void initData() {
        // A new list is made each time initData runs.
        items = new ArrayList<ExperienceBean.TradeItem>();
        method = "cashFlowRequestHandler";
        // For user id u1 on page 1 this gives
        // {'userId':'u1','curPage':1,'size':0,'type':'','typeInfo':''}.
        jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                + "','curPage':" + curPage + ",'size':0"
                + ",'type':'','typeInfo':''}";

        // Marks the first load as a refresh, so its response replaces the list.
        isRefresh = true;
        getData(method, jsonValue);
        // processData closes this dialog on both the success path and the failure path.
        PromptManager.showProgressDialog(context, "正在加载...");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_experience_record, null);
        ViewUtils.inject(this, view);
        initTitle();
        listView.getRefreshableView().setEmptyView(empty);
        // More pages load only on an explicit pull-up, not on scrolling to the end.
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());
        return view;
    }

    /**
     * 标题
     */
    private void initTitle() {
        title.setText("体验金记录");
        setListener();
    }

    // 设置监听器
    private void setListener() {
        buttonLeft.setOnClickListener(this);
        title_bar.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // A pull-down always starts over from page 1.
                curPage = 1;
                jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                        + "','curPage':" + curPage + ",'size':0"
                        + ",'type':'','typeInfo':''}";
                getData(method, jsonValue);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // The page moves forward before the request is sent, for example from 2 to 3; a
                // failed response sets it back to 2 in processData.
                curPage = curPage + 1;
                jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
                        + "','curPage':" + curPage + ",'size':0"
                        + ",'type':'','typeInfo':''}";
                getData(method, jsonValue);
            }
        });
    }

    @Override
    public void processData(String responseData) {
        ResponseProto responseProto = GsonUtils.json2Bean(responseData, ResponseProto.class);
        if ("SUCCESS".equals(responseProto.getResultCode())) {
            String value = responseProto.getResult();
            // A null result ends load-more through setHasMoreData(false), while items and curPage
            // stay as they are.
            if (value != null) {
                ExperienceBean bean = GsonUtils.json2Bean(value, ExperienceBean.class);
                if (isRefresh) {
                    items.clear();
                    items.addAll(bean.data);
                } else {
                    items.addAll(bean.data);
                }

                // The adapter is built once around items; later responses change that same list in
                // place and only notify.
                if (adapter == null) {
                    adapter = new ExperienceRecordListAdapter(items, context);
                    listView.getRefreshableView().setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                listView.setHasMoreData(false);
            }
            PromptManager.closeProgressDialog();
            // Both gestures are completed because processData cannot tell which gesture started
            // the request.
            listView.onPullUpRefreshComplete();
            listView.onPullDownRefreshComplete();
        } else {
            // For any code other than SUCCESS, the dialog and both gestures end, a pull-up gives
            // its page back, and the list is left unchanged.
            PromptManager.closeProgressDialog();
            if (!isRefresh) {
                curPage -= 1;
            }
            listView.onPullUpRefreshComplete();
            listView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar:
                listView.getRefreshableView().smoothScrollToPosition(0);
                break;
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
            default:
                break;
        }
    }
}
