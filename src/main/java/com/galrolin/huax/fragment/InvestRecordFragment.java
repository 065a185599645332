/*
 * Shows investment records as three swipeable pages under a tab strip of three labels and a
 * sliding underline. initView builds three ReturnPager pages keyed "hk", "tb" and "jq", and only
 * the first two receive this fragment's handler. Tapping a label jumps the pager to that index,
 * and each page selection slides the underline and recolors the labels. lastPosition carries the
 * previous index between selections.
 */
package com.galrolin.huax.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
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
import com.galrolin.huax.fragment.investrecord.ReturnPager;
import com.galrolin.huax.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 投资记录
 */
public class InvestRecordFragment extends BaseFragment {
	@ViewInject(R.id.viewpager_invest_record)
	private ViewPager viewPager;
	@ViewInject(R.id.tv_invest_record_one)
	TextView tv_one;
	@ViewInject(R.id.tv_invest_record_two)
	TextView tv_two;
	@ViewInject(R.id.tv_invest_record_three)
	TextView tv_three;
	//黄色
	int goldenColor;
	@ViewInject(R.id.img_invest_record_underline)
	ImageView underLine;
	/**
	 * Index the underline currently sits under; the next animation starts from it.
	 */
	int lastPosition = 0;

	private InvestPagerlAdapter pagerAdapter;
	private List<BaseInvestPager> pagers;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.tv_tb_num)//投标数量
	TextView tv_tb_num;
	/**
	 * For what 1, msg.obj must be a Map with String values under "param" and "num"; only a "tb"
	 * param changes the count badge, and other params are ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Map map=(Map) msg.obj;
				String clickType=(String) map.get("param");
				String total=(String) map.get("num");
				if("tb".equals(clickType)){
					// Exactly "0" hides the badge; any other string, even "00", is shown as-is.
					if("0".equals(total)){
						tv_tb_num.setVisibility(View.GONE);
					}else{
						tv_tb_num.setVisibility(View.VISIBLE);
						tv_tb_num.setText(total);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void initData() {

		
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.jl_invest_record, null);
		// Must follow inflation and precede initTitle, since the @ViewInject fields stay null
		// until inject runs.
		ViewUtils.inject(this, view);
		initTitle();
		goldenColor=context.getResources().getColor(R.color.golden);
		tv_one.setTextColor(goldenColor);
		initPager();
		pagerAdapter=new InvestPagerlAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
		initUnderLine();
		return view;
	}
	/*
	 * 获得导航动画
	 */
	private void initUnderLine() {

		// 获得图片宽度
		int bmpW = CommonUtil.dip2px(context, 100);
		// 偏移量 ＝ （屏幕宽度／页卡数量 － 图片宽度） ／2
		int offset = (GlobalParams.winWidth / 3 - bmpW) / 2;
		// 图片的移动矩阵
		Matrix matrix = new Matrix();
		// 将图片移动至初始位置
		matrix.postTranslate(offset, 0);
		underLine.setImageMatrix(matrix);
	}
	private void initPager() {
		pagers=new ArrayList<BaseInvestPager>();
		BaseInvestPager pager02 = new ReturnPager(context,"hk",handler);
		BaseInvestPager pager03 = new ReturnPager(context,"tb",handler);
		BaseInvestPager pager01x = new ReturnPager(context,"jq", null);
		pagers.add(pager02);
		pagers.add(pager03);
		pagers.add(pager01x);

	}
	public void initTitle() {
		title.setText("投资记录");
		setListener();
	}

	public void setListener() {
		buttonLeft.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
					// Slides from the old third to the new one; on a 1080px screen, going from
					// page 0 to 2 animates x from 0 to 720. The int product is taken before
					// dividing.
					TranslateAnimation ta = new TranslateAnimation(lastPosition * GlobalParams.winWidth/3, position * GlobalParams.winWidth /3, 0, 0);
					ta.setDuration(300);
					// The view itself never moves, so the underline must stay at the end position
					// for the next animation to start where this one ended.
					ta.setFillAfter(true);
					underLine.startAnimation(ta);
					lastPosition = position;
				tv_one.setTextColor(Color.GRAY);
				tv_two.setTextColor(Color.GRAY);
				tv_three.setTextColor(Color.GRAY);
				switch (position) {
				case 0:
					tv_one.setTextColor(goldenColor);
					break;
				case 1:
					tv_two.setTextColor(goldenColor);
					break;
				case 2:
					tv_three.setTextColor(goldenColor);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position,float arg1,int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.tv_invest_record_one:
			// Jumps without a scroll animation; the page-change listener still updates the
			// underline and colors when the index changes.
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_invest_record_two:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.tv_invest_record_three:
			viewPager.setCurrentItem(2, false);
			break;

		default:
			break;
		}
	}

}
