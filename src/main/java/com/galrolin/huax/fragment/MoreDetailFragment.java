/*
 * Project "more detail" screen with two swipeable pages, a description page and an
 * investment-record page, both built from the ProjectDetailBean passed in the fragment arguments.
 * initView inflates the layout and wires the tab labels, the title and the underline offset.
 * initData reads the bean and attaches the pager adapter. Tapping a label moves the pager, and
 * every page change slides the underline by half the screen width, colours the selected label
 * golden and turns the other gray.
 */
package com.galrolin.huax.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.GlobalParams;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.InvestPagerlAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.base.BaseInvestPager;
import com.galrolin.huax.bean.ProjectDetailBean;
import com.galrolin.huax.fragment.moredetail.InvestRecordPager;
import com.galrolin.huax.fragment.moredetail.ProjectDescripPager;
import com.galrolin.huax.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MoreDetailFragment extends BaseFragment{
	@ViewInject(R.id.imgbtn_left)private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)private TextView title;//  标题
	@ViewInject(R.id.viewpager_moredet)private ViewPager viewPager;
	@ViewInject(R.id.tv_moredet_descrip) TextView tv_descrip;
	@ViewInject(R.id.tv_moredet_record) TextView tv_record;
	@ViewInject(R.id.img_moredet_underline)ImageView underLine;
	private List<BaseInvestPager> pagers;
	private InvestPagerlAdapter pagerAdapter;
	/**
	 * Page index the underline was last moved to, used as the start of the next slide.
	 */
	int lastPosition=0;
	/**
	 * Highlight colour for the selected tab label, read once from resources.
	 */
	int goldenColor;
	private ProjectDetailBean detailBean;
	
	@Override
	public void initData() {
		// The arguments must contain a ProjectDetailBean under "detailBean"; both pages are built
		// from it.
		detailBean = (ProjectDetailBean) getArguments().get("detailBean");
		initPager();
		pagerAdapter=new InvestPagerlAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
	}
	
	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.jl_more_detail, null);
		ViewUtils.inject(this,view);
		goldenColor=context.getResources().getColor(R.color.golden);
		tv_descrip.setTextColor(goldenColor);
		initUnderLine();
		setListener();
		initTitle();
		return view;
	}
	
	private void initPager() {
		// Page order matters: index 0 is the description and index 1 is the record list, matching
		// the indices used in onClick and onPageSelected.
		pagers=new ArrayList<BaseInvestPager>();
		pagers.add(new ProjectDescripPager(context, detailBean));
		pagers.add(new InvestRecordPager(context, detailBean));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:		// 返回
			manager.popBackStack();
			break;
		case R.id.tv_moredet_descrip:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_moredet_record:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		tv_descrip.setOnClickListener(this);
		tv_record.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Each tab spans half of winWidth; with winWidth 1080, going from page 0 to page 1
				// animates x from 0 to 540. The product is worked out in int before it is widened
				// to float.
				float start=lastPosition*GlobalParams.winWidth/2;
				float to=position*(GlobalParams.winWidth)/2;
				TranslateAnimation tra=new TranslateAnimation(start, to, 0, 0);
				tra.setDuration(300);
				// fillAfter keeps the underline drawn at its end position, because the animation
				// does not move the view itself; the next slide starts from the start value
				// computed from lastPosition.
				tra.setFillAfter(true);
				underLine.startAnimation(tra);
				lastPosition=position;
				// Both labels are reset to gray so that only the selected one is then coloured
				// golden.
				tv_descrip.setTextColor(Color.GRAY);
				tv_record.setTextColor(Color.GRAY);
				switch(position){
				case 0:
					tv_descrip.setTextColor(goldenColor);
					break;
				case 1:
					tv_record.setTextColor(goldenColor);
					break;
				}
			}
		});
	}

	private void initUnderLine() {
		// 下划线在半个屏幕宽度内居中
		int offset1 = GlobalParams.winWidth / 2;
		// Example: winWidth 1080 and a density of 3 give itemW 300 and an offset of (540 - 300) /
		// 2 = 120 px.
		int itemW = CommonUtil.dip2px(context, 100);
		int offset2 = (offset1 - itemW) / 2;//下划线长度减去文字长度再除以2才是本体上的偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset2, 0);
		underLine.setImageMatrix(matrix);
	}
	
	public void initTitle() {
		title.setText("更多详情");
	}

}
