/*
 * Runs a withdrawal: the user picks one of the bank cards passed in as JSON, enters an amount and
 * a cash password, and the server's fee quote is fetched before the withdrawal request is sent.
 * initView inflates and injects the views. initData parses the cards, then either locks the
 * selection to the first card whose allin status is 1 or fills the name arrays and lets a dialog
 * choose. Hiding the keyboard or pressing confirm requests the fee, and processData shows the fee
 * and money and keeps feeBean, which withdrawals() sends with the password. A success dialog pops
 * the fragment.
 */
package com.galrolin.huax.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.bean.CalculateFeeBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.custom.KeyboardLayout;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 提现 Fragment
 */
public class WithdrawalsFragment extends BaseFragment {

	@ViewInject(R.id.et_withdrawals_money)
	EditText et_money;
	@ViewInject(R.id.et_withdrawals_CashPassword)
	EditText cashPassword;
	/**
	 * Index of the first card with allin status 1, written by determineStatue and read only when
	 * it returned true.
	 */
	private int flag;
	@ViewInject(R.id.tv_withdrawals_available)
	private TextView tv_available;
	@ViewInject(R.id.tv_withdrawals_select)
	private TextView inputMsg;
	@ViewInject(R.id.img_withdrawals_arrow)
	ImageView img_arrow;
	@ViewInject(R.id.img_withdrawals_arrow)
	private ImageView arrow;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.rl_withdrawals_select_card)
	private RelativeLayout select_card;
	@ViewInject(R.id.tv_withdrawals_account)
	private TextView account;
	@ViewInject(R.id.tv_withdrawals_deduct)
	private TextView deduct;
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.button_withdrawales_confirm)
	private Button confirm;
	private String avaliable;
	private PopupWindow popupWindow;
	private ListView lv;
	/**
	 * These three arrays are parallel to cards by index; in the allin case only getBankNo[0] is
	 * filled, with that card's id.
	 */
	private String[] getBankName,getCardNo;				//银行卡名称
	private String[] getBankNo;					//银行卡id
	private List<BankCard> cards=new ArrayList<BankCard>();
	private ListView tv_banks;					//选择银行卡时弹出的银行名称列表
	/**
	 * In the allin case this stays 0, and getBankNo[0] holds the locked card's id whatever its
	 * position in cards.
	 */
	private int midflag;						//用于存储选择了哪张银行卡
	private RotateAnimation animation,reverseAnimation; 
	/**
	 * The last fee reply; it stays null until a SUCCESS calculateFeeRequestHandler reply carries a
	 * result.
	 */
	private CalculateFeeBean feeBean;
	@Override
	public void initData() {
		String cardsJson = getArguments().getString("cards");
		avaliable = getArguments().getString("available");
		tv_available.setText(avaliable+"元");
		// Gson needs the TypeToken to turn the JSON array into a List<BankCard> and not a list of
		// maps.
		cards = new Gson().fromJson(cardsJson, new TypeToken<List<BankCard>>(){}.getType());
		getBankName=new String[cards.size()];
		getCardNo=new String[cards.size()];
		getBankNo=new String[cards.size()];
		//判断有没有钱流宝的卡，如果有对应的是哪张卡，如果没有用户是否选择过卡，默认第一张卡
		if(determineStatue()){
			BankCard available=cards.get(flag);
			midflag=0;
			getBankNo[midflag]=available.getId();
			StringBuffer getBankMsg=new StringBuffer();
			// Example: bank "ABC" with card number ending 6789 shows "ABC:***6789"; the number
			// must have at least four characters for substring.
			getBankMsg.append(available.getBank()).append(":").append("***").append(available.getCardNo().substring(available.getCardNo().length()-4));
			inputMsg.setText(getBankMsg.toString());
			// Disabling the row keeps showDialog from opening, so the allin card cannot be
			// changed.
			select_card.setEnabled(false);
		}else{
			getBankNameList();
			img_arrow.setVisibility(View.VISIBLE);
		}
		setListener();
	}
	
	/**
	 * Expects at least one card, since getUpData(0) reads index 0 to preselect the first card.
	 */
	private void getBankNameList(){
		for (int i = 0; i < getBankName.length; i++) {
			getBankName[i]=cards.get(i).getBank();
			getCardNo[i]=cards.get(i).getCardNo();
			getBankNo[i]=cards.get(i).getId();
		}
		getUpData(0);
	}
	private void showDialog(){
		 View view = View.inflate(context, R.layout.jl_dialog_select_banktwo, null);
		 tv_banks =(ListView) view.findViewById(R.id.lv_banks);
		 initDialog();
		 final Dialog dialog = new AlertDialog.Builder(context).create();
		 // The view is set after show() because AlertDialog installs its own content when first
		 // shown, which would replace a view set earlier.
		 dialog.show();
		 dialog.setContentView(view);
		 tv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				dialog.cancel();
				// The tapped row's position indexes the same parallel arrays that the adapter was
				// built from.
				getUpData(position);
			}
		});
	}
	/**
	 * Records the chosen index for withdrawals() and shows the same "bank:***last four" text as
	 * the allin case.
	 */
	final void getUpData(int position){
		midflag=position;
		StringBuffer getBankMsg=new StringBuffer();
		getBankMsg.append(getBankName[position]).append(":").append("***").append(getCardNo[position].substring(getCardNo[position].length()-4));
		inputMsg.setText(getBankMsg.toString());
	}
	
	private void initDialog(){
		tv_banks.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, getBankName));
	}
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_withdrawals, null);
		ViewUtils.inject(this, view);
		initAnimation();
		progress = view.findViewById(R.id.ll_withdrawals_loading);
		initTitle();
		return view;
	}

	private void initTitle() {
		title.setText("提现");
		
	}

	/**
	 * Example: allin statuses [0, 1, 1] set flag to 1 and return true; an empty list or no status
	 * 1 returns false and leaves flag unchanged.
	 */
	private boolean determineStatue() {
		boolean flag1 = false;
		for (int i = 0; i < cards.size(); i++) {
			BankCard card=cards.get(i);
			if (card.getAllinStatus() == 1) {
				flag = i;
				flag1 = true;
				break;
			}
		}
		return flag1;
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		select_card.setOnClickListener(this);
		// 监听键盘状态
		KeyboardLayout mKbdLayout = (KeyboardLayout) view.findViewById(R.id.kbl_withdrawals);
		mKbdLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// Only state -2 triggers the fee request; other states are ignored.
				switch (state) {
				// 键盘收起时计算手续费
				case -2:
					 String money = et_money.getText().toString().trim();
					 if (TextUtils.isEmpty(money)) {
						 PromptManager.showToastCentre(context, "请输入提现金额");
					 } else {
						 BigDecimal big = BigDecimal.valueOf(BoundRechargeOneFragment.parseMoney(money));
						 // compareTo gives -1 only below 3, so "2.99" is rejected and "3" passes. An amount
						 // that does not parse, such as ".", counts as 0.
						 if (big.compareTo(BigDecimal.valueOf(3))== -1) {
							 PromptManager.showToastCentre(context, "提现金额不能少于3元");
						 } else {
						 	// The amount is sent exactly as typed, inside a single-quoted
						 	// JSON-like string.
						 	String param = "{'money':'"+ money + "','userId':'"+App.getInstance().getCurUser().getId()+"','op':'tixian'}";
						 	getData("calculateFeeRequestHandler", param);
						 }
					 }
					break;
				default:
					break;
				}
			}
		});
		// Strips every character found in digits, here only the space, from the password.
		cashPassword.addTextChangedListener(new TextWatcher() {
			private String tmp = "";
			private String digits = " ";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end after each change, including the setText in
				// afterTextChanged.
				cashPassword.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				this.tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// setText re-enters this watcher, and beforeTextChanged then records the text
				// being replaced; the pass whose text equals it does nothing, so the recursion
				// ends.
				if (!str.equals(tmp)) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < str.toString().length(); i++) {
						if (digits.indexOf(s.charAt(i)) < 0) {
							sb.append(s.charAt(i));
						}
					}
					tmp = sb.toString();
					cashPassword.setText(tmp);
				}
			}
		});
		et_money.addTextChangedListener(new TextWatcher() {

			private String digits = " ";
			private String tmp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				et_money.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				this.tmp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 金额一改，旧的手续费作废，等新金额的手续费回来再提现
				deduct.setText("");
				account.setText("");
				String str = s.toString();
				if (!str.equals(this.tmp)) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(s.charAt(i)) < 0)
							sb.append(s.charAt(i));
					}
					this.tmp = sb.toString();
					// Cuts the amount to two decimals: for "12.345" the point is at 2, 2+3=5 < 6,
					// so it becomes "12.34" and is written back.
					if (this.tmp.contains(".")) {
						int length = this.tmp.indexOf(".");
						if (length + 3 < this.tmp.length()) {
							this.tmp = this.tmp.substring(0, length + 3);
							et_money.setText(this.tmp);
							et_money.setSelection(this.tmp.length());
						}
					}
				}
			}
		});
		confirm.setOnClickListener(this);
	}

	@Override
	public void processData(String json) {
		ResponseProto response = GsonUtils.json2Bean(json,ResponseProto.class);
		String msg = response.getResultMsg();
		// The reply is routed by its method name, so one handler serves both the fee request and
		// the withdrawal request.
		if ("SUCCESS".equals(response.getResultCode())) {
			if ("calculateFeeRequestHandler".equals(response.getMethod())) {
				String obj=response.getResult();
				// A SUCCESS fee reply without a result leaves the labels empty and feeBean as it
				// was, so withdrawals() will not send.
				if (obj != null) {
					feeBean = GsonUtils.json2Bean(obj,CalculateFeeBean.class);
					deduct.setText(feeBean.getFee()+"元");
					account.setText(feeBean.getMoney()+"元");
				}
			} else if ("withdrawRequestHandler".equals(response.getMethod())) {
				shwodialog();
				PromptManager.closeProgressDialog();
			}

		} else {
			// Any failure, fee or withdrawal, shows the server message and closes the progress
			// dialog that withdrawals() may have opened.
			PromptManager.showToastCentre(context, msg);
			PromptManager.closeProgressDialog();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.rl_withdrawals_select_card:
			showDialog();
			break;
		// The checks run in order: blank amount, amount below 3, blank password, password pattern;
		// withdrawals() runs only if all four pass.
		case R.id.button_withdrawales_confirm:
			if(StringUtils.isBlank(et_money.getText().toString().trim())){
				PromptManager.showToastCentre(context, "请输入提现金额");
			}else{
				BigDecimal money=BigDecimal.valueOf(BoundRechargeOneFragment.parseMoney(et_money.getText().toString().trim()));
				if (money.compareTo(BigDecimal.valueOf(3))== -1) {
					PromptManager.showToastCentre(context, "提现金额不能少于3元");
				}else if(StringUtils.isBlank(cashPassword.getText().toString().trim())){
					PromptManager.showToastCentre(context, "请输入交易密码");
				}else{
					Pattern pattern = Pattern.compile(Constants.PASSWROD_PATTERN);
					boolean matches = pattern.matcher(cashPassword.getText().toString().trim()).matches();
					if (matches) {
						withdrawals();
					} else {
						PromptManager.showToast(context, "密码为6至16位字母和数字组合");
					}
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Re-requests the fee and sends the withdrawal only when the deduct label already has text.
	 * processData sets it together with feeBean, and editing the amount clears it, so the fee and
	 * money sent (feeBean's) are those of the amount on screen.
	 */
	private void withdrawals() {
		// An empty id means no card was put at the selected index.
		if (TextUtils.isEmpty(getBankNo[midflag])) {
			PromptManager.showToast(context, "请选择银行卡");
		} else {
			String money = et_money.getText().toString().trim();
			if (!TextUtils.isEmpty(money)) {
				String param = "{'money':'"+ money + "','userId':'"+App.getInstance().getCurUser().getId()+"','op':'tixian'}";
				getData("calculateFeeRequestHandler", param);
			}
			if (!TextUtils.isEmpty(deduct.getText().toString().trim())) {
				if (TextUtils.isEmpty(cashPassword.getText().toString().trim())) {
					PromptManager.showToast(context, "请输入交易密码");
				} else {
					// The fee and money come from feeBean, the server's quote, and not from the
					// amount field.
					String param2 = "{'userId':'"+App.getInstance().getCurUser().getId()+"','bankCardId':'"
								+getBankNo[midflag]+"','fee':'"
								+feeBean.getFee()+"','money':'"
								+feeBean.getMoney()+"','cashPassword':'"
								+cashPassword.getText().toString().trim()+"'}";
					getData("withdrawRequestHandler", param2);
					// processData closes this dialog on withdrawal success or on any failure
					// reply.
					PromptManager.showProgressDialog(context, "正在加载...");
				}
			}
		}

	}
	/**
	 * Both animations rotate the arrow about its centre in 200 ms, and fillAfter keeps the final
	 * angle after they end.
	 */
	private void initAnimation() {
		animation = new RotateAnimation(0, -270, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	private void startAnim() {
		img_arrow.startAnimation(animation);
	}

	/**
	 * The window is built once and reused. Its height is the first row's measured height times the
	 * card count, so 48 px rows and 3 cards give 144 px.
	 */
	private void showPop() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(context);
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							img_arrow.startAnimation(reverseAnimation);
						}
					});
			popupWindow.setWidth(inputMsg.getWidth());
			popupWindow.setAnimationStyle(R.style.popstyle);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			View itemView = lv.getAdapter().getView(0, null, lv);
			itemView.measure(0, 0);
			int height = itemView.getMeasuredHeight();
			popupWindow.setHeight(height * cards.size());
			// A background drawable is set so that touches outside the window dismiss it, which
			// then plays the reverse arrow animation.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setContentView(lv);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

		popupWindow.showAsDropDown(inputMsg, 0, 0);

	}

	/**
	 * Shown after a successful withdrawal; its confirm button pops this fragment off the back
	 * stack.
	 */
	protected void shwodialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("提现成功").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.popBackStack();
					}
				});
		builder.create().show();
	}
}
