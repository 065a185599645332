/*
 * Shows a paged, pull-to-refresh list of loan projects with four sort buttons (default, rate,
 * period, money) that each ask the server for a re-sorted first page. Each request builds a JSON
 * string from the shared fields order, ascOrDesc and curPage, sets isRefresh, and calls the base
 * class's getData. processData then parses the reply and uses isRefresh to decide whether to
 * replace or extend the shared list behind the adapter. onClick keeps the chosen order and
 * direction in those fields, so later pull-down and pull-up requests reuse the current sort.
 */
package com.galrolin.huax.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.GlobalParams;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.MyListAdapter;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.IndexProject;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshBase;
import com.galrolin.huax.custom.pullrefreshview.PullToRefreshListView;
import com.galrolin.huax.fragment.ProjectDetailFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProjectOrderPager extends BasePager {

    @ViewInject(R.id.ib_sort_default)
    private ImageButton sort_default;
    @ViewInject(R.id.ib_sort_rate)
    private ImageButton sort_rate;
    @ViewInject(R.id.ib_sort_period)
    private ImageButton sort_period;
    @ViewInject(R.id.ib_sort_money)
    private ImageButton sort_money;

    @ViewInject(R.id.listview_project_project)
    private PullToRefreshListView listView;
    /**
     * Created lazily on the first response, wrapping the same list instance, so
     * notifyDataSetChanged is enough to show later changes to list.
     */
    private MyListAdapter projectAdapter;
    @ViewInject(R.id.tv_empty)
    private TextView empty;

    private IndexProject project;

    /**
     * The sort key sent to the server, where an empty string means no order key. The rate, period
     * and money buttons set it to rate, deadline or loanMoney.
     */
    public String order = "";
    /**
     * Stays empty until the first sort click, which sets it to asc. After that it only flips when
     * the same button is clicked twice in a row.
     */
    public String ascOrDesc = "";
    /**
     * Name of the last sort button clicked, compared in onClick to decide whether the direction
     * should flip.
     */
    public String lastSort = "";
    /**
     * Page number sent by the pull handlers: set to 1 on pull-down, incremented on pull-up, and
     * decremented by processData when a pull-up fails.
     */
    int curPage = 1;

    /**
     * Set before every request and read in processData: true replaces the list, false appends the
     * new page to it.
     */
    boolean isRefresh;
    /**
     * Used by the pull listeners; initData and sortData build their own local strings instead.
     */
    String jsonValue;
    String method;

    /**
     * Holds every item loaded so far and is read by position when an item is clicked.
     */
    List<ProjectItem> list = new ArrayList<>();
    private boolean isref;


    public ProjectOrderPager(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        view = View.inflate(context, R.layout.jl_project, null);
        ViewUtils.inject(this, view);
        initButton();
        initTitle();
        // Pulling up past the end loads the next page, while merely scrolling to the bottom does
        // not.
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(false);
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());
        // Shows the tv_empty view whenever the adapter has no items.
        listView.getRefreshableView().setEmptyView(empty);
    }

    public void initButton() {
        // Gives each of the four buttons a quarter of the screen width, e.g. a 1080-pixel screen
        // gives 270 each. The casts below need the buttons to sit inside a RelativeLayout.
        int width = GlobalParams.winWidth / 4;
        RelativeLayout.LayoutParams sDefaultParams = (RelativeLayout.LayoutParams) sort_default.getLayoutParams();
        RelativeLayout.LayoutParams sRateParams = (RelativeLayout.LayoutParams) sort_rate.getLayoutParams();
        RelativeLayout.LayoutParams sPeriodParams = (RelativeLayout.LayoutParams) sort_period.getLayoutParams();
        RelativeLayout.LayoutParams sMoneyParams = (RelativeLayout.LayoutParams) sort_money.getLayoutParams();

        sDefaultParams.width = width;
        sRateParams.width = width;
        sPeriodParams.width = width;
        sMoneyParams.width = width;

        sort_default.setLayoutParams(sDefaultParams);
        sort_rate.setLayoutParams(sRateParams);
        sort_period.setLayoutParams(sPeriodParams);
        sort_money.setLayoutParams(sMoneyParams);
    }

    private void initTitle() {

    }

    @Override
    public void initData() {
        method = "loanRequestHandler";
        String jsonValue;
        // With no sort chosen, the request has no order or ascOrDesc keys. Otherwise the current
        // sort is sent along, so reloading keeps it.
        if (order.equals("")) {
            jsonValue = "{'isRecommend':'0','status':'全部','businessType':'','minDeadline':'0'," +
                    "'maxDeadline':'0','minRate':'0','maxRate':'0','curPage':0,'size':10}";

        } else {
            jsonValue = "{'order':'" + order + "','ascOrDesc':'" + ascOrDesc
                    + "','isRecommend':'0','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0',"
                    + "'minRate':'0','maxRate':'0','curPage':0,'size':10}";
        }

        // The first load replaces whatever the list holds.
        isRefresh = true;
        getData(method, jsonValue);
        PromptManager.showProgressDialog(context, "正在加载...");

        System.out.println("刷新");
        // Reset after the request is sent, so the next pull-up asks for page 2.
        curPage = 1;
    }

    @Override
    public void setListener() {
        sort_default.setOnClickListener(this);
        sort_rate.setOnClickListener(this);
        sort_period.setOnClickListener(this);
        sort_money.setOnClickListener(this);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Looks up the tapped item by its position in the shared list and passes it to the
                // detail fragment as a serializable extra under "detail".
                ProjectItem p = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", p);
                ((MainActivity) context).switchFragment(manager, "HOME", ProjectDetailFragment.class, "PROJECTDETAIL", bundle, true);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down goes back to page 1 and, through isRefresh, replaces the list.
                isRefresh = true;
                curPage = 1;
                if (order.equals("")) {
                    jsonValue = "{'isRecommend':'','status':'全部','businessType':'','minDeadline':'0'," +
                            "'maxDeadline':'0','minRate':'0','maxRate':'0','curPage':" + curPage + ",'size':10}";
                } else {
                    jsonValue = "{'order':'" + order + "','ascOrDesc':'" + ascOrDesc
                            + "','isRecommend':'0','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0',"
                            + "'minRate':'0','maxRate':'0','curPage':" + curPage + ",'size':10}";
                }
                getData(method, jsonValue);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page and appends it. If the reply is not SUCCESS,
                // processData undoes the increment so the same page is asked for again.
                isRefresh = false;
                curPage++;
                if (order.equals("")) {
                    jsonValue = "{'isRecommend':'','status':'全部','businessType':'','minDeadline':'0'," +
                            "'maxDeadline':'0','minRate':'0','maxRate':'0','curPage':" + curPage + ",'size':10}";
                } else {
                    jsonValue = "{'order':'" + order + "','ascOrDesc':'" + ascOrDesc
                            + "','isRecommend':'0','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0',"
                            + "'minRate':'0','maxRate':'0','curPage':" + curPage + ",'size':10}";
                }

                getData(method, jsonValue);
            }
        });
    }


    @Override
    public void processData(String json) {
        ResponseProto rp = GsonUtils.json2Bean(json, ResponseProto.class);
        // The raw reply is stored under PROJECT_PERSON_CACHE before the result code is checked, so
        // failed replies are cached too.
        SharedPreferencesUtils.saveString(this.context, "PROJECT_PERSON_CACHE", json);

        if ("SUCCESS".equals(rp.getResultCode())) {
            String result = rp.getResult();
            System.out.println(result);
            if (result != null) {
                project = GsonUtils.json2Bean(result, IndexProject.class);
                // A refresh swaps in the new page; a load-more appends it. Either way,
                // project.data supplies the items.
                if (isRefresh == true) { //下拉刷新
                    list.clear();
                    list.addAll(project.data);

                } else {
                    list.addAll(project.data);
                }

                // The first successful reply attaches the adapter; later replies only notify it,
                // because it shares this list.
                if (projectAdapter == null) {
                    projectAdapter = new MyListAdapter(context, list);
                    listView.getRefreshableView().setAdapter(projectAdapter);
                    isref = true;
                } else {
                    projectAdapter.notifyDataSetChanged();
                }

            } else {
                // A SUCCESS reply with no result field is taken as the end of the data, so pull-up
                // loading is turned off.
                listView.setHasMoreData(false);
            }

        } else {
            if (!isRefresh) {
                curPage--;
            }
            // On failure the list keeps its contents, but an adapter is still attached so the
            // empty view logic has one to watch.
            if (projectAdapter == null) {
                projectAdapter = new MyListAdapter(context, list);
                listView.getRefreshableView().setAdapter(projectAdapter);
            } else {
                projectAdapter.notifyDataSetChanged();
            }
        }

        // Runs for every reply, whatever its outcome: both pull indicators are closed and the
        // progress dialog opened by initData or sortData is dismissed.
        listView.setLastUpdatedLabel(CommonUtil.getStringDate());
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        PromptManager.closeProgressDialog();
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void changeTitle() {

    }

    @Override
    public void onClick(View v) {

        // The first sort click sets the direction to ascending.
        if (ascOrDesc.equals("")) {
            ascOrDesc = "asc";
        }
        // Page is held at 0 while the request for the first page is built, then set to 1 so a
        // following pull-up asks for page 2.
        curPage = 0;
        switch (v.getId()) {
            case R.id.ib_sort_default:
                setSortButton();
                sort_default.setBackgroundResource(R.drawable.top_menu_first_white);
                sort_default.setImageResource(R.drawable.default_noselect);
                // Default sorting still goes through sortData, but with an empty order. Setting
                // lastSort to sort_default means the next click on another button keeps the
                // current direction.
                order = "";
                sortData();
                lastSort = "sort_default";
                curPage = 1;
                break;
            case R.id.ib_sort_rate:
                setSortButton();
                sort_rate.setBackgroundResource(R.drawable.top_menu_select);
                order = "rate";
                // Clicking the active button again flips the direction. Clicking a different one
                // keeps it. For example, rate gives asc with an up arrow, rate again gives desc
                // with a down arrow, and then period stays desc with a down arrow.
                if (lastSort.equals("sort_rate")) {
                    if ("asc".equals(ascOrDesc)) {
                        ascOrDesc = "desc";
                    } else {
                        ascOrDesc = "asc";
                    }
                }

                // The arrow shown matches ascOrDesc, and the request is sent in both branches.
                if ("asc".equals(ascOrDesc)) {
                    setArrow("sort_rate", true);
                    sortData();

                } else {
                    setArrow("sort_rate", false);
                    sortData();

                }

                lastSort = "sort_rate";
                curPage = 1;
                break;
            case R.id.ib_sort_period:
                setSortButton();
                sort_period.setBackgroundResource(R.drawable.top_menu_select);
                order = "deadline";
                if (lastSort.equals("sort_period")) {
                    if ("asc".equals(ascOrDesc)) {
                        ascOrDesc = "desc";
                    } else {
                        ascOrDesc = "asc";
                    }
                }

                if ("asc".equals(ascOrDesc)) {
                    setArrow("sort_period", true);
                    sortData();
                } else {
                    setArrow("sort_period", false);
                    sortData();
                }

                lastSort = "sort_period";
                curPage = 1;
                break;
            case R.id.ib_sort_money:
                setSortButton();
                sort_money.setBackgroundResource(R.drawable.top_menu_select);

                order = "loanMoney";
                if (lastSort.equals("sort_money")) {
                    if ("asc".equals(ascOrDesc)) {
                        ascOrDesc = "desc";
                    } else {
                        ascOrDesc = "asc";
                    }
                }

                if ("asc".equals(ascOrDesc)) {
                    setArrow("sort_money", true);
                    sortData();

                } else {
                    setArrow("sort_money", false);
                    sortData();
                }
                lastSort = "sort_money";
                curPage = 1;
                break;

            default:
                break;
        }

    }

    /**
     * Turns every button's background gray and clears the default button's icon before the clicked
     * one is highlighted. The rate, period and money arrow images are left as they were.
     */
    public void setSortButton() {
        sort_default.setImageResource(R.drawable.default_noselect);
        sort_default.setBackgroundResource(R.drawable.top_menu_gray);

        sort_rate.setBackgroundResource(R.drawable.top_menu_gray);

        sort_period.setBackgroundResource(R.drawable.top_menu_gray);

        sort_money.setBackgroundResource(R.drawable.top_menu_gray);
    }

    /**
     * Only the three button names used by onClick change an image; any other name is ignored.
     */
    public void setArrow(String button, boolean isUp) {
        if ("sort_rate".equals(button)) {
            if (isUp == true) {
                sort_rate.setImageResource(R.drawable.rate_up);
            } else {
                sort_rate.setImageResource(R.drawable.rate_down);
            }
        } else if ("sort_period".equals(button)) {
            if (isUp == true) {
                sort_period.setImageResource(R.drawable.period_up);
            } else {
                sort_period.setImageResource(R.drawable.period_down);
            }
        } else if ("sort_money".equals(button)) {
            if (isUp == true) {
                sort_money.setImageResource(R.drawable.money_up);
            } else {
                sort_money.setImageResource(R.drawable.money_down);
            }
        }
    }


    /**
     * Always sends order and ascOrDesc with page 0 and size 10, and sets isRefresh so the reply
     * replaces the list.
     */
    public void sortData() {
        method = "loanRequestHandler";
        String jsonValue = "{'order':'" + order + "','ascOrDesc':'" + ascOrDesc
                + "','isRecommend':'0','status':'全部','businessType':'','minDeadline':'0','maxDeadline':'0',"
                + "'minRate':'0','maxRate':'0','curPage':0,'size':10}";

        isRefresh = true;
        getData(method, jsonValue);
        PromptManager.showProgressDialog(context, "正在加载...");
        // isLoaded is not declared in this class, so it comes from BasePager.
        isLoaded = true;
    }
}
