/*
 * Lists the user's bank cards for choosing a recharge card. Each row shows a bank icon looked up
 * by name from the card's bank number, the bank name, and a masked card number built by getCardNo.
 * Rows are recycled through a ViewHolder held in the view tag.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.R;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.utils.ResourceUtil;

import java.util.List;

public class SelectRechargeBankCardListAdapter extends BaseAdapter {

	private List<BankCard> list;
	private Context context;

	public SelectRechargeBankCardListAdapter(List<BankCard> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row does the view lookups; a recycled one returns its cached
		// holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ji_select_recharge_bank_card_item, null);
			holder = new ViewHolder();
			holder.img_bankcard_ico = (ImageView) convertView.findViewById(R.id.iv_bank_card);
			holder.img_bank_card_remove = (ImageView) convertView.findViewById(R.id.iv_bank_card_remove);
			holder.tv_bankcard_bank = (TextView) convertView.findViewById(R.id.tv_bank_card_bank);
			holder.tv_bankcard_cardno = (TextView) convertView.findViewById(R.id.tv_bank_card_cardno);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BankCard bankCard = list.get(position);
		// For a null card the row is returned untouched, so a recycled view keeps the previous
		// card's content.
		if (null != bankCard) {

			// 设置银行图标
			int id = ResourceUtil.getDrawableId(context, "bank_ico_" + bankCard.getBankNo().toLowerCase());
			// The icon name is "bank_ico_" plus the lower-cased bank number, so bank number "ABC"
			// looks up "bank_ico_abc" through ResourceUtil.getDrawableId. getBankNo must not
			// return null here.
			holder.img_bankcard_ico.setImageResource(id);

			holder.tv_bankcard_bank.setText(bankCard.getBank());
			holder.tv_bankcard_cardno.setText(getCardNo(bankCard));

		}
		return convertView;
	}

	/**
	 * Keeps the first three and last four characters around a fixed mask, so "1234567890123456"
	 * becomes "123**** ****3456". The card number needs at least four characters, and the mask
	 * length does not reflect how many digits were hidden.
	 */
	private String getCardNo(BankCard card) {
		StringBuffer stringBuffer = new StringBuffer();
		String cardNo = card.getCardNo();
		stringBuffer.append(cardNo.substring(0, 3)).append("**** ****").append(cardNo.substring(cardNo.length() - 4));
		return stringBuffer.toString();
	}

	private static class ViewHolder {
		ImageView img_bankcard_ico;
		ImageView img_bank_card_remove;
		TextView tv_bankcard_bank;

		TextView tv_bankcard_cardno;

	}

}
