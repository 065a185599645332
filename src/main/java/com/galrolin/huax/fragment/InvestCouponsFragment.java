/*
 * Lets the user pick red-packet coupons for an investment amount, then sends the chosen coupon ids
 * and their total value back to the invest screen. initData reads the coupon list and the money
 * string from the arguments and binds them to InvestCouponsAdapter. Each row click checks the
 * coupon's lower limit, toggles its checkbox and updates two selection lists. selectedItem tracks
 * checked coupons only to test that their summed lower limits fit within the money, while
 * selectedItems and selectedItemIds hold the accepted selection that the adapter shows. The right
 * title button joins the accepted ids and sums their money before switching to InvestFragment.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.InvestCouponsAdapter;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.CouponsBean;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InvestCouponsFragment extends BaseFragment {

	/**
	 * Coupon from the latest row click that passed the single-coupon limit check; it is reused
	 * across clicks.
	 */
	CouponsBean.UserCouponItem item;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.btn_right)
	private TextView buttonRight;

	@ViewInject(R.id.inverst_coupons)
	private ListView inverstCoupons;
	private Bundle bundle;
	private String redId;
	String money;
    private TextView textView ;
	/**
	 * Total of coupon.money over selectedItems, recomputed on each confirm and sent as "sums".
	 */
	private int red_sum=0;
	CheckBox cBox ;
    /**
     * Ids of the coupons in selectedItems, in the same order; the list is handed to the adapter
     * after each change.
     */
    private List<String> selectedItemIds = new ArrayList<String>();
	List<CouponsBean.UserCouponItem> couponList;
	InvestCouponsAdapter  mAdapter;
    
	 
	// 分别存放两个集合数据
	List<CouponsBean.UserCouponItem> selectedItems = new ArrayList<CouponsBean.UserCouponItem>();
	/**
	 * Checked coupons used only for the lower-limit total; it can briefly hold a coupon that the
	 * click handler then rolls back.
	 */
	List<CouponsBean.UserCouponItem> selectedItem = new ArrayList<CouponsBean.UserCouponItem>();

	@Override
	public void initData() {
		bundle = getArguments();
		// Both couponList and money must be in the arguments; money is later parsed with
		// Integer.parseInt, so it must be a whole-number string.
		couponList = (List<CouponsBean.UserCouponItem>) bundle.getSerializable("couponList");
		money = bundle.getString("money");
		String detail = couponList.get(0).description;
		mAdapter = new InvestCouponsAdapter(context, couponList,money);
		inverstCoupons.setAdapter(mAdapter);
	
		inverstCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CouponsBean.UserCouponItem couponItem = couponList.get(position);
				// A coupon whose lowerLimitMoney exceeds the amount can't be picked: money "1000"
				// with a limit of 5000 only shows the toast and leaves the selection unchanged.
				if (Integer.parseInt(money)<couponItem.coupon.lowerLimitMoney.intValue()) {
					PromptManager.showToast(context, "不符合使用条件");
				} else {
					
					item = (CouponsBean.UserCouponItem) mAdapter.getItem(position);
					// The adapter sets the row's ViewHolder as the view tag, which gives the
					// checkbox to toggle; its new state decides whether the coupon is added or
					// removed.
					InvestCouponsAdapter.ViewHolder holder = (InvestCouponsAdapter.ViewHolder) view.getTag();
					cBox = (CheckBox) holder.checkBox.findViewById(R.id.checkbox_packet);
					cBox.toggle();
					if (selectedItem!=null) {
						addSelectedItems(item,cBox.isChecked());
						if (selectedItem.size()>=0) {
							//收集规则判定
							int  lowerLimitSum=0;
							// Sums the lower limits of every checked coupon, including the one
							// just toggled.
							for(int i=0;i<selectedItem.size();i++){
								CouponsBean.UserCouponItem itemCouponItem = selectedItem.get(i);
								lowerLimitSum = itemCouponItem.coupon.lowerLimitMoney.intValue() + lowerLimitSum;
							}
							
							// The combined limits must fit in the amount: money 1000 with checked
							// limits 500 and 600 gives 1000 - 1100 < 0, so the else branch reverts
							// the click.
							if (Integer.parseInt(money)-lowerLimitSum>=0) {
								if(selectedItems!=null){
								 // Only a click that passes the combined check changes
								 // selectedItems and the adapter's id list.
								 addSelectedItem(item,cBox.isChecked());
								 if (selectedItems.size()>=0) {
									 int coupomSum = 0;
									 for(int i=0;i<selectedItems.size();i++){
										 CouponsBean.UserCouponItem selectedCouponItem = selectedItems.get(i);
										 coupomSum = selectedCouponItem.coupon.lowerLimitMoney.intValue() + coupomSum;
									 }
								}
								 
							  } 
							} else {
								// Rollback unchecks the box and drops the last entry of
								// selectedItem, which is the coupon this click appended when the
								// box was checked.
								cBox.setChecked(false);
								selectedItem.remove(selectedItem.size()-1);
								PromptManager.showToast(context,"不符合使用条件!！");
							  }
								 
							
						 } 
					}
					
					
					// Refreshes the rows from selectedItems after each click that passed the
					// single-coupon check, including a rolled-back one.
					mAdapter.setSelectedList(selectedItems);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 更新选中集合（用于起投金额校验）
	 * 
	 * @param couponItem
	 * @param isChecked
	 */
	final void addSelectedItems(CouponsBean.UserCouponItem couponItem, Boolean isChecked) {
		if (isChecked) {
			selectedItem.add(couponItem);
		} else {
			// Unchecking removes the entries whose id matches the clicked coupon.
			for (int i = 0; i < selectedItem.size(); i++) {
				if (couponItem.id.equals(selectedItem.get(i).id)) {
					selectedItem.remove(i);
				}
			}
		}

	}

	/**
	 * 添加选中item内容到选中集合中
	 * 
	 * @param couponItem
	 * @param isChecked
	 *            是否选中
	 */
	final void addSelectedItem(CouponsBean.UserCouponItem couponItem, Boolean isChecked) {
		if (isChecked) {
			selectedItems.add(couponItem);
			selectedItemIds.add(couponItem.id);
		} else {
			for (int i = 0; i < selectedItems.size(); i++) {
				if (couponItem.id.equals(selectedItems.get(i).id)) {
					selectedItems.remove(i);
					selectedItemIds.remove(couponItem.id);
				}
			}
		}
		// The adapter receives the id list after every add or remove.
		mAdapter.setSelectedItemIds(selectedItemIds);
	}

	/*
	 * 映射布局
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.ji_inverst_coupons, null);
		// ViewUtils.inject fills the @ViewInject fields from this layout, so it must run before
		// initTitle and setListener use buttonLeft and buttonRight.
		ViewUtils.inject(this, view);
		progress = view.findViewById(R.id.ll_invest_loading);
		initTitle();
		setListener();
		return view;
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		title = (TextView) view.findViewById(R.id.txt_title);
		title.setText("我的红包");
		buttonRight.setText("确定");
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		buttonLeft.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.btn_right:
			StringBuffer sb = new StringBuffer();
			if (selectedItems!=null) {
			if (selectedItems.size()>=0) {
						for(int i=0;i<selectedItems.size();i++){
							CouponsBean.UserCouponItem item = selectedItems.get(i);
							sb.append(item.id+",");
						     }
						String result = sb.toString();
						       if(!TextUtils.isEmpty(result)){
						           // Ids are joined with commas and the trailing comma is cut off,
						           // so ids 12 and 15 give "12,15," and then "12,15"; with no
						           // selection redId is null.
						           result = result.substring(0, result.length() - 1);
							      redId=result;
						              } else {
							      redId=null;
						              }
						    } else {
							       redId=null;
						        }
				red_sum = 0;
				for(int i=0;i<selectedItems.size();i++){
							red_sum =red_sum + selectedItems.get(i).coupon.money.intValue();
						     }
				// This bundle carries "id" (the comma list or null) and "sums" to InvestFragment
				// through turnToFragments.
				Bundle bundle = new Bundle();
				bundle.putString("id", redId);
				bundle.putInt("sums", red_sum);
				((MainActivity) context).turnToFragments(InvestFragment.class, "INVESTCOUPONS", "INVEST",
						bundle, true);
				
				// The argument "type" decides whether INVEST is raised to the top: type "1" only
				// when no coupon value was chosen, type "2" only when the sum is positive; any
				// other type leaves it as is.
				if("1".equals(getArguments().getString("type"))&&getArguments().getString("type")!=null&&red_sum<=0){
					((MainActivity) getActivity()).setFragmentToTop("INVEST");
				}else if("2".equals(getArguments().getString("type"))&&red_sum>0&&getArguments().getString("type")!=null){
					((MainActivity) getActivity()).setFragmentToTop("INVEST");
				}
			}
			
			break;

		default:
			break;
		}

	}


}
