/*
 * Shows the first-run guide as four full-page images in a ViewPager. The join button becomes
 * visible only while the last page is selected. Tapping it opens MainActivity, finishes this
 * activity, ends the analytics page timing started in onCreate and plays a slide transition.
 */
package com.galrolin.huax;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galrolin.huax.adapter.GuidePagerAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private ViewPager viewPager;
	ImageView join;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jl_guide);
		viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
		join = (ImageView) findViewById(R.id.imageView_guide_join);
		// Runs after both findViewById calls, because init and setListener use viewPager and join.
		init();
		TCAgent.onPageStart(this, "引导页");
	}

	/**
	 * Pages are added in order, so guide1 is position 0 and guide4 is position 3.
	 */
	private void init() {
		List<View> pages = new ArrayList<View>();
		ImageView image1 = new ImageView(this);
		image1.setBackgroundResource(R.drawable.guide1);
		pages.add(image1);
		ImageView image2 = new ImageView(this);
		image2.setBackgroundResource(R.drawable.guide2);
		pages.add(image2);
		ImageView image3 = new ImageView(this);
		image3.setBackgroundResource(R.drawable.guide3);
		pages.add(image3);
		ImageView image4 = new ImageView(this);
		image4.setBackgroundResource(R.drawable.guide4);
		pages.add(image4);
		GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				// overridePendingTransition is called right after startActivity and finish, so it
				// sets the animation for this switch.
				finish();
				TCAgent.onPageEnd(GuideActivity.this, "引导页");
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 3 is the last index of the four pages (0 to 3); adding or removing a page means
				// changing this number. Before the first page change, join keeps the visibility
				// set in the layout.
				if (position == 3) {
					join.setVisibility(View.VISIBLE);
				} else {
					join.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

}
