package com.galrolin.huax.fragment;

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
import com.galrolin.huax.adapter.LetterPagerlAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.base.BaseLetterPager;
import com.galrolin.huax.fragment.investrecord.LetterPager;
import com.galrolin.huax.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 站内信
 * 
 */
public class LetterFragment extends BaseFragment {

	@ViewInject(R.id.img_num)
	ImageView img_num;
	// 底部按钮
	@ViewInject(R.id.tv_letter_one)
	private TextView tv_letter_one;

	@ViewInject(R.id.tv_letter_two)
	private TextView tv_letter_two;

	@ViewInject(R.id.tv_tb_num)
   TextView tv_tb_num;
	// 下标线
	@ViewInject(R.id.img_invest_record_underline)
	ImageView underLine;

	@ViewInject(R.id.viewpager_invest_record)
	private ViewPager viewPager;

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;

	// 上一次的位置
	int lastPosition = 0;

	@ViewInject(R.id.txt_title)
	private TextView title; // 标题

	private List<BaseLetterPager> pagers;

	private LetterPagerlAdapter pagerAdapter;

	String param;
	// 显示或隐藏未读消息数
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Map<String, String> map = (Map<String, String>) msg.obj;
				String s = map.get("num");

				if ("0".equals(s)) {
					tv_tb_num.setVisibility(View.GONE);
					img_num.setVisibility(View.GONE);
				} else {
					img_num.setVisibility(View.VISIBLE);
					tv_tb_num.setVisibility(View.VISIBLE);
					tv_tb_num.setText(s);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Title: initView
	 * @Description: 初始化layout
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_letter, null);
		ViewUtils.inject(this, view);
		initTitle();
		pagers = new ArrayList<BaseLetterPager>();
		pagers.add(new LetterPager(context, "wd",handler));
		pagers.add(new LetterPager(context, "yd",null));

		pagerAdapter = new LetterPagerlAdapter(pagers, context);
		viewPager.setAdapter(pagerAdapter);
		initUnderLine();
		return view;
	}

	private void initUnderLine() {
		int bitnapWidth = CommonUtil.dip2px(context, 100);
		int offset = (GlobalParams.winWidth / 3 - bitnapWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 注意，设置平移 使用postTranslate

		underLine.setImageMatrix(matrix);
	}

	@Override
	public void initData() {

	}

	/**
	 * @Title: initTitle
	 * @Description: 显示标题
	 */
	private void initTitle() {
		title.setText("站  内  信");
		setListener();
	}

	/**
	 * @Title: setListener
	 * @Description 设置监听
	 */
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		// 添加底部按钮监听
		tv_letter_one.setOnClickListener(this);
		tv_letter_two.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// 当页面被选中的时候调用
			@Override
			public void onPageSelected(int arg0) {
				// 底部下标线移动动画
				TranslateAnimation animation = new TranslateAnimation(
						lastPosition * GlobalParams.winWidth / 2,
						GlobalParams.winWidth * arg0 / 2, 0, 0);
				animation.setDuration(200);
				animation.setFillAfter(true);
				underLine.setAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * @Title: onClick
	 * @Description: 点击事件响应
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.tv_letter_one:
			lastPosition = 0;
			viewPager.setCurrentItem(0, false);
			pagers.get(lastPosition).initData();
			break;
		case R.id.tv_letter_two:
			lastPosition = 1;
			viewPager.setCurrentItem(lastPosition, false);
			pagers.get(lastPosition).initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			pagers.get(lastPosition).initData();
		}
	}

}
