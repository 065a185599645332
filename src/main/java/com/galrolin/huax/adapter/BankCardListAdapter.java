/*
 * Binds a list of BankCard records to rows of a list view. Inflated rows are reused through a
 * tagged ViewHolder, so each row's five views are looked up only once. Each row shows a drawable
 * picked from the bank number, the bank name, a masked card number and an on/off image from the
 * card's allin status. Tapping a row's remove image does not change the list; it posts a message
 * with what 1 and the card id to the Handler given at construction, and whoever owns that Handler
 * does the removal.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.utils.ResourceUtil;

import java.util.List;

public class BankCardListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor keeps this reference and makes no copy, so changes made by the owner show
     * after notifyDataSetChanged.
     */
    List<BankCard> list;

    Handler handler;

	public BankCardListAdapter(List<BankCard> list, Context context,
			Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
	
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get (position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ji_bank_card_item, null);
			holder = new ViewHolder();
			holder.img_bankcard_ico= (ImageView) convertView
					.findViewById(R.id.iv_bank_card);
			holder.img_bank_card_remove= (ImageView) convertView
					.findViewById(R.id.iv_bank_card_remove);
			holder.img_bank_card_jh= (ImageView) convertView
					.findViewById(R.id.iv_bank_card_jh);
			
			holder.tv_bankcard_bank = (TextView) convertView
					.findViewById(R.id.tv_bank_card_bank);
		
			holder.tv_bankcard_cardno = (TextView) convertView
					.findViewById(R.id.tv_bank_card_cardno);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		

		BankCard bankCard = list.get(position);

		// A null entry skips all binding, so a recycled row keeps whatever the previous card put
		// into it.
		if (bankCard != null) {	
				
			// icon
			int iconId = ResourceUtil.getDrawableId(context, "bank_ico_" + bankCard.getBankNo().toLowerCase());
			
			// The drawable is looked up by the name "bank_ico_" plus the lowercased bank number,
			// so a bank number of "ABC" looks up bank_ico_abc.
			holder.img_bankcard_ico.setImageResource(iconId);

			holder.tv_bankcard_bank.setText(bankCard.getBank());
			
			holder.tv_bankcard_cardno.setText(getCardNo(bankCard));
			
			
			Log.i("==>", "getAllinStatus="+bankCard.getAllinStatus());
			
			 // Only a status of exactly 0 shows bank_off; any other value, including a negative
			 // one, shows bank_on.
			 if(bankCard.getAllinStatus()==0){
				 holder.img_bank_card_jh.setBackgroundResource(R.drawable.bank_off);
			 }else{
				 holder.img_bank_card_jh.setBackgroundResource(R.drawable.bank_on);
			 }
			
		}
	    //移除
		holder.img_bank_card_remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set on every bind, so a recycled row reports the position it
				// currently shows. The id is read from the list when the image is clicked, not
				// when the row is bound.
				Message message =new Message();
				message.what=1;
				message.obj=list.get(position).getId();
				handler.sendMessage(message);
				
			}
		});

		return convertView;
	}

	/**
	 * Keeps the first four and the last four characters and puts "**** ****" between them, with no
	 * space after the first group. For example, "6222021234567890" gives "6222**** ****7890". The
	 * card number must be at least four characters long, or substring throws.
	 */
	private String getCardNo(BankCard bankCard)
	{
		StringBuffer sbCardNo = new StringBuffer();
		String cardNo = bankCard.getCardNo();
		sbCardNo.append(cardNo.substring(0,4));
		sbCardNo.append("**** ****");
		sbCardNo.append(cardNo.substring(cardNo.length()-4));
		return sbCardNo.toString();
	}

	
	private static class ViewHolder {
		
		ImageView img_bankcard_ico;
		ImageView img_bank_card_remove;
		ImageView img_bank_card_jh;
		TextView tv_bankcard_bank;
		TextView tv_bankcard_cardno;		
	}
	
}
