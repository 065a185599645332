/*
 * Feeds an endless banner strip in which each row shows one BannerBean's remote picture and routes
 * a tap to a screen in MainActivity. getCount reports Integer.MAX_VALUE, and getView folds any
 * position back onto the banner list with a modulo, so the banners repeat with no end. Taps on
 * in-app banners switch on a keyword held in url. Out-of-site banners open a WebFragment with the
 * banner's url and title. Every tap casts the context to MainActivity, so the adapter must be
 * built with that activity.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.BannerBean;
import com.galrolin.huax.fragment.HolidayFragment;
import com.galrolin.huax.fragment.HomeFragment;
import com.galrolin.huax.fragment.MallFragment;
import com.galrolin.huax.fragment.WebFragment;
import com.galrolin.huax.fragment.banner.AssuranceFragment;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.image.SmartImageView;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter{

	Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	FragmentManager manager;
	private List<BannerBean> banners;
	/**
	 * Every getView call overwrites this field, so it only holds the most recently bound banner;
	 * click handling reads a per-row copy instead.
	 */
	BannerBean bannerBean;
	@SuppressWarnings("deprecation")
	public ImageAdapter(Context context ,FragmentManager manager, List<BannerBean> banners) {
		this.mContext = context;
		this.manager = manager;
		this.banners = banners;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// The huge count lets the view keep scrolling in one direction, and getView maps each
		// position back onto the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.ji_image_item, null);
		}
		// The modulo wraps the position: with 3 banners, position 7 shows banners.get(1).
		bannerBean = banners.get(position%banners.size());
		// the listener must act on the banner of this view, not on the last one bound
		final BannerBean clickedBean = bannerBean;
		SmartImageView imgView = (SmartImageView) convertView.findViewById(R.id.imgView);
		// The picture field is a path that is appended to XYApi.BASE_URL.
		imgView.setImageUrl(XYApi.BASE_URL+bannerBean.picture);
		convertView.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				
				// In-app banners carry a keyword in url; an empty url, or a keyword not matched
				// below, does nothing.
				if(!clickedBean.isOutSite){
					String url = clickedBean.url;
					if(!StringUtils.isEmpty((CharSequence) url)){
						if("loanlist".equals(url)){
							List<Fragment> fragments = ((MainActivity)mContext).getSupportFragmentManager().getFragments();
							HomeFragment homeFragment = null;
							// If several HomeFragment instances are attached, the last one in the
							// list is the one used.
							for(Fragment fragment : fragments){
								if(fragment instanceof HomeFragment){
									homeFragment = (HomeFragment) fragment;
								}
							}
							// Message 1 goes to the home fragment's own handler instead of a
							// screen switch being made here.
							homeFragment.getHandler().sendEmptyMessage(1);
						}else if("assurance".equals(url)){
							((MainActivity)mContext).switchFragment(((MainActivity)mContext).getSupportFragmentManager(), "HOME", AssuranceFragment.class, "ASSURANCE", null, false);
						}else if("holiday".equals(url)){
							((MainActivity)mContext).switchFragment(((MainActivity)mContext).getSupportFragmentManager(), "HOME", HolidayFragment.class, "HOLIDAY", null, false);
						}else if("pointVc".equals(url)){
							((MainActivity)mContext).switchFragment(((MainActivity)mContext).getSupportFragmentManager(), "HOME", MallFragment.class, "MALL", null, false);
						}
					}
				}else{
					Bundle bundle = new Bundle();
					// The url travels as "path" together with the title; this branch uses the
					// FragmentManager given to the constructor, while the in-app branches use the
					// activity's support manager.
					bundle.putString("path", clickedBean.url);
					bundle.putString("title", clickedBean.title);
					((MainActivity)mContext).switchFragment(manager, "HOME", WebFragment.class, "WEB", bundle, false);
				}
			}
		});
		return convertView;
	}
}
