/*
 * Shows a logged-in user's account balances and routes the withdraw and voucher taps to other
 * screens. The balance data first comes from the "center" fragment argument. It is requested again
 * from "centerHandler" each time the fragment is shown after being hidden. The withdraw button
 * sends a "bankCardRequestHandler" query. processData reads that reply and opens the withdrawal,
 * real-name verification or bind-card screen, or shows a toast. The reply is keyed by the method
 * name it carries, and both requests share the `center` field.
 */
package com.galrolin.huax.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.home.bankcard.BindingBankCardFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 余额管理
 */
public class BalanceFragment extends BaseFragment {

	@ViewInject(R.id.textView_project_balance)
	private TextView total;// 账户总额
	@ViewInject(R.id.textView_balance_available)
	private TextView available;// 可用余额
	@ViewInject(R.id.textView_balance_frozen)
	private TextView frozen;// 冻结资金
	@ViewInject(R.id.button_balance_withdrawals)
	private Button withdrawals;// 提现
	@ViewInject(R.id.textView_balance_principal)
	private TextView principal;// 待收本金
	@ViewInject(R.id.textView_balance_rate)
	private TextView rate;// 待收利息
	@ViewInject(R.id.textView_experience)
	private TextView experience;// 体验金
	@ViewInject(R.id.textView_ticket)
	private TextView ticket;// 券
	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.rl_ticket)
	private RelativeLayout rl_ticket;
	/**
	 * Holds the latest balance snapshot. It starts as the argument bean and is replaced by each
	 * successful centerHandler reply, so the withdrawal screen always gets the most recent
	 * available balance.
	 */
	private CenterBean center;

	@Override
	public void initData() {
		// The fragment must be created with a Bundle that holds a serializable CenterBean under
		// "center". There is no null check before initDataDetail reads it.
		center = (CenterBean) getArguments().getSerializable("center");
		initDataDetail();
	}

	private void initDataDetail() {
		// Each amount string is parsed as a BigDecimal and formatted to exactly two decimals with
		// DecimalFormat's default HALF_EVEN rounding, so "1234.5" becomes "1234.50" before comma
		// grouping. A non-numeric string makes the BigDecimal constructor throw
		// NumberFormatException.
		String mySumValue = new DecimalFormat("0.00")
				.format(new BigDecimal(center.getMySum()));
		mySumValue = NumberUtil.displayWithComma(mySumValue);
		total.setText(mySumValue + "元");// 账户总额
		String balcanceValue = new DecimalFormat("0.00")
				.format(new BigDecimal(center.getBalcance()));
		balcanceValue = NumberUtil.displayWithComma(balcanceValue);
		available.setText(balcanceValue + "元");// 可用余额
		String frozenValud = new DecimalFormat("0.00")
				.format(new BigDecimal(center.getFrozen()));
		frozenValud = NumberUtil.displayWithComma(frozenValud);
		frozen.setText(frozenValud + "元");// 冻结资金
		String dsbjValue = new DecimalFormat("0.00")
				.format(new BigDecimal(center.getDsbj()));
		dsbjValue = NumberUtil.displayWithComma(dsbjValue);
		principal.setText(dsbjValue + "元");// 待收本金
		String dslxValud = new DecimalFormat("0.00")
				.format(new BigDecimal(center.getDslx()));
		dslxValud = NumberUtil.displayWithComma(dslxValud);
		rate.setText(dslxValud + "元");// 待收利息
		// Unlike the five amounts above, the experience and voucher values skip the two-decimal
		// step and go to displayWithComma as the raw strings from the bean.
		String experienceValue = NumberUtil.displayWithComma(center
				.getExperience());
		experience.setText(experienceValue + "元");
		String ticketValue = NumberUtil.displayWithComma(center.getTicket());
		ticket.setText(ticketValue + "元");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_balance, null);
		// Injection must run before initTitle and setListener, because the annotated view fields
		// stay null until ViewUtils fills them from the inflated layout.
		ViewUtils.inject(this, view);
		initTitle();
		return view;
	}

	private void initTitle() {
		title.setText("余额管理");
		setListener();
	}

	private void setListener() {
		buttonLeft.setOnClickListener(this);
		withdrawals.setOnClickListener(this);
		rl_ticket.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a reveal triggers a refresh. The first display relies on the argument bean from
		// initData, and hiding the fragment sends no request.
		if (!hidden) {
			updateData();
		}
	}

	private void updateData() {
		String userId = App.getInstance().getCurUser().getId();
		// The body is a single-quoted JSON-like string. Its reply comes back through processData
		// under the method "centerHandler".
		getData("centerHandler", "{'userId':'" + userId + "'}");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// Back pops this fragment off the shared fragment manager instead of finishing the
			// activity.
			manager.popBackStack();
			break;
		case R.id.button_balance_withdrawals:
			verifyStatus();
			break;
		case R.id.rl_ticket:
			goTicketRecord();
			break;
		}

	}

	private void goTicketRecord() {
		((MainActivity) context).switchFragment(manager, "BALANCE",
				TicketRecordFragment.class, "TICKETRECORD", null,
				true);
	}

	/**
	 * 验证绑定状态
	 */
	private void verifyStatus() {
		// Withdrawal first asks the server for the user's bank cards ("op":"query"). The decision
		// to navigate is made later in processData from that reply's result code.
		String userId = App.getInstance().getCurUser().getId();
		getData("bankCardRequestHandler", "{'userId':'" + userId
				+ "','op':'query'}");
	}

	@Override
	public void processData(String data) {
		ResponseProto response = GsonUtils.json2Bean(data, ResponseProto.class);
		String method = response.getMethod();
		// A centerHandler reply that is not SUCCESS, or whose result is null, is ignored, so the
		// previous figures stay on screen.
		if ("centerHandler".equals(method)) {
			if ("SUCCESS".equals(response.getResultCode())) {
				String result = response.getResult();
				if (result != null) {
					center = GsonUtils.json2Bean(result, CenterBean.class);
					initDataDetail();
				}
			}
		} else {
			// Every other method lands here, so the NO_INVESTOR and error branches below apply to
			// any non-centerHandler reply, not only the card query.
			if ("SUCCESS".equals(response.getResultCode())) {
				if ("bankCardRequestHandler".equals(method)) {
					String result = response.getResult();
					if (result != null) {
						Bundle arg = new Bundle();
						arg.putString("cards", result);
						// The card list JSON is passed through unparsed, along with the available
						// balance from the current `center`.
						arg.putString("available", center.getBalcance());
						((MainActivity) context).switchFragment(manager,
								"BALANCE",
								WithdrawalsFragment.class,
								"WITHDRAWALS", arg, true);
					}
				}
			} else if ("NO_INVESTOR".equals(response
					.getResultCode())) {
				((MainActivity) context).switchFragment(manager,
						"BALANCE", RealVerifyFragment.class,
						"REALVERIFY", null, true);
			} else {
				// The missing-card case is detected by an exact match on the server's message
				// text. Any other message is shown as a centred toast.
				if ("该用户不存在银行卡".equals(response.getResultMsg())) {
					showSkipBindingBandCardDialog();
				} else {
					PromptManager.showToastCentre(context,
							response.getResultMsg());
				}
			}
		}
	}

	private void showSkipBindingBandCardDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
		customBuilder.setMessage("未绑定银行卡\n是否跳转到绑定银行卡？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((MainActivity) context).switchFragment(
										manager, "BALANCE",
										BindingBankCardFragment.class,
										"BINDINGBANKCARD", null,
										true);
							}
						});
		// Confirming opens the bind-card screen on the back stack under "BALANCE", and cancelling
		// does nothing.
		customBuilder.create().show();
	}
}
