/*
 * Shows the help topic list. Any cached reply is shown first, then a fresh list is always
 * requested. Each successful reply with a result is saved as the new cache and rebinds the list.
 * Tapping an item opens WebFragment on BASE_URL plus /node_app/ and that item's id.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.HelpListAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.HelpItemBean;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpCenterFragment extends BaseFragment {
    @ViewInject(R.id.imgbtn_left)
    private ImageButton buttonLeft;

    @ViewInject(R.id.txt_title)
    private TextView title;

    @ViewInject(R.id.listView_help)
    private ListView listView;

    private HelpListAdapter adapter;

    List<HelpItemBean> items;
    @Override
    public void initData() {
        // The cache holds the whole raw reply, not just the list, so it passes through processData
        // the same way a network reply does.
        String cache = SharedPreferencesUtils.getString(context, "HELP_CACHE", null);
        if(cache != null){
            processData(cache);
        }
        // The request is sent even when the cache was shown, so the list is refreshed on every
        // visit.
        getData("nodeRequestHandler","{'termId':'helpCenter'}");

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.jl_help_center,null);
        ViewUtils.inject(this,view);
        initTitle();
        return view;
    }

    private void initTitle() {
        title.setText("帮助中心");
        // Listeners are set from here, which still places them inside initView.
        setListener();
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items stays null until a reply has been parsed, so taps before then do nothing.
                if(items != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("path", XYApi.BASE_URL+"/node_app/" +items.get(position).id);

                    ((MainActivity)context).switchFragment(manager,
                            "HELP", WebFragment.class, "WEB", bundle, false);
                }
            }
        });
    }

    @Override
    public void processData(String result) {
        ResponseProto response = GsonUtils.json2Bean(result,ResponseProto.class);
        if("SUCCESS".equals(response.getResultCode())){
            String json = response.getResult();
            if(json != null){
                // Only a reply with SUCCESS and a non-null result is cached. A failed reply keeps
                // the earlier cache and the list already shown.
                SharedPreferencesUtils.saveString(context, "HELP_CACHE", result);

                Gson gson = new Gson();
                // The TypeToken keeps the generic type, so Gson builds HelpItemBean objects
                // instead of plain maps.
                items = gson.fromJson(json,new TypeToken<List<HelpItemBean>>(){}.getType());
                adapter = new HelpListAdapter(items,context);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, and unlike the recharge screens there is no
        // fast-double-click guard.
        switch (v.getId()){
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
        }
    }
}
