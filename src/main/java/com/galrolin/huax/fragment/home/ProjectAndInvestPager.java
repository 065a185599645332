/*
 * Hosts two child pagers, a project list at index 0 and an invest list at index 1, in a
 * MyViewPager. A radio group picks the page: each change jumps there without animation and reloads
 * that child through its initData. initData on this pager loads only the child at curPosition, so
 * setListener and initView must run before any switch.
 */
package com.galrolin.huax.fragment.home;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrolin.huax.R;
import com.galrolin.huax.adapter.HomePagerAdapter;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.custom.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ProjectAndInvestPager extends BasePager{
	List<BasePager> pagers;
	@ViewInject(R.id.viewPager_project_invest)
	public MyViewPager viewPager;
	@ViewInject(R.id.rg_project_invests)
	private RadioGroup radioGroup;
	@ViewInject(R.id.txt_wytz)
	RadioButton wytz;
	@ViewInject(R.id.txt_zqzr)
	RadioButton zqzr;
	int curPosition = 0;
	public ProjectAndInvestPager(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		view = View.inflate(context, R.layout.jl_project_and_invest, null);
		ViewUtils.inject(this, view);
		
		// List order fixes the indexes that curPosition and the radio handler use.
		pagers = new ArrayList<BasePager>();
		pagers.add(new ProjectPager(context));
		pagers.add(new InvestPager(context));
		
		HomePagerAdapter homePagerAdapter = new HomePagerAdapter(pagers);
		viewPager.setAdapter(homePagerAdapter);
	}

	@Override
	public void initData() {
		// Loads only the visible child; the other loads when its radio button is chosen.
		pagers.get(curPosition).initData();
	}

	@Override
	public void changeTitle() {

	}

	@Override
	public void setListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids that match neither button leave the page and curPosition unchanged.
				if(checkedId == wytz.getId()) {
					curPosition = 0;
					viewPager.setCurrentItem(curPosition,false);
					pagers.get(curPosition).initData();
				} else if(checkedId == zqzr.getId()) {
					curPosition = 1;
					viewPager.setCurrentItem(curPosition,false);
					pagers.get(curPosition).initData();
				} 
			}
		});
		
	}
}
