/*
 * Fills a grid of sign-in days from SignBean items, choosing each cell's image from the number of
 * days already signed, read from the "sign_day" preferences. Days up to that count show the signed
 * image, and random-reward days show an open or closed box. When type is "1", the next day plays a
 * coin or box animation. Cells past the month length given as monthDay, and cell 0, are hidden.
 * The layout id and view lookup go through the generic BaseAdapter this class extends.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseAdapter;
import com.galrolin.huax.bean.SignBean;

public class SignAdapter extends BaseAdapter<SignBean>{
   /**
    * coin and animationDrawable are overwritten for each cell bound, so they refer only to the
    * most recently bound one.
    */
   private ImageView coin;
   private AnimationDrawable animationDrawable;
   private String type;
   private String day;
   private String monthDay;
  
	/**
	 * With this constructor, type and monthDay stay null, so no animation runs and no cell is
	 * hidden for month length.
	 */
	public SignAdapter(Context context) {
		super(context);
	}
	
	public SignAdapter(Context context,String monthDay) {
		super(context);
		this.monthDay=monthDay;
	}


	public SignAdapter(Context context,String type,String day,String monthDay) {
		super(context);
		this.type=type;
		this.monthDay=monthDay;
	}


	@Override
	public int getItemResource(int position) {
		return R.layout.signdetail;
	}

	@Override
	public View getItemView(int position, View convertView, BaseAdapter<SignBean>.ViewHolder holder) {
		final SignBean item = getItem(position);
		final TextView dayText=(TextView) holder.getView(R.id.txtdaysign);
		coin=(ImageView) holder.getView(R.id.iv_coin);
		dayText.setText(item.getSignDay() + "天");
		
		// The default "0" means nothing is signed yet. A stored value that is not an integer makes
		// the parseInt calls below throw NumberFormatException.
		String day =App.getInstance().getApplicationContext()
				.getSharedPreferences("sign_day", 0).getString("day", "0");
		// With day "3", cells 1 to 3 get the signed image; with "0", none do.
		if (position<=Integer.parseInt(day)&&Integer.parseInt(day)!=0) {	
			coin.setImageResource(R.drawable.sigin_font);
		}	
		
		// This check runs after the signed image is set, so a random day at or before the count
		// shows the open box instead.
		if ("1".equals(item.getIsRandom())) {
			if (position<=Integer.parseInt(day)) {
			  coin.setImageResource(R.drawable.signin_box7);
			}else{
			  coin.setImageResource(R.drawable.signin_box_off);		  
			}				
		}	
		
		if("1".equals(type)){	
				
		// The cell just after the count, e.g. cell 4 when day is "3", starts the coin animation.
		// If that cell is a random day, the next check swaps in the box animation.
		if(position==Integer.parseInt(day)+1){
			coin.setImageResource(R.drawable.animationflipcoin);
			animationDrawable=(AnimationDrawable) coin.getDrawable();
			animationDrawable.start();
		}	
		if (position==Integer.parseInt(day)+1&&"1".equals(item.getIsRandom())) {
			  coin.setImageResource(R.drawable.animationbox);
			  animationDrawable=(AnimationDrawable) coin.getDrawable();
			  animationDrawable.start();
		}
    }
		// Only "28", "29", "30" and "31" hide cells. For example, with "30", cells 31 and beyond
		// are hidden.
		if ("31".equals(monthDay)&&position>31) {		
			coin.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
		}
		if ("30".equals(monthDay)&&position>30) {
			coin.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
		}
		if ("28".equals(monthDay)&&position>28) {
			coin.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
		}
		if ("29".equals(monthDay)&&position>29) {
			coin.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
		}
		
		// Cell 0 is always hidden, so visible days start at position 1.
		if (position==0) {			
			coin.setVisibility(View.GONE);
			dayText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	

}
