/*
 * Binds ProjectItem records to rows for newbie projects, choosing which controls are visible from
 * the project's status text and formatting its rate and term. The tender button runs a gate: with
 * no current user it offers login, and without the cached real-name flag it offers verification.
 * Otherwise it opens a progress dialog, and getData posts an isNewbieUserHandler request. The
 * response passes through loadData's callback into processData, which either opens InvestFragment
 * for the project or shows an error dialog. The context must be a MainActivity, and the jsonResult
 * field keeps the body of the last non-null response.
 */
package com.galrolin.huax.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.InvestFragment;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.net.NetUtil;
import com.galrolin.huax.net.protocal.RequestProto;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectNewbieListAdapter extends BaseAdapter {

	List<ProjectItem> projects;
	Context mContext;
	/**
	 * Overwritten by each successful response in getData; processData receives the parsed result
	 * as a parameter and does not read this field.
	 */
	String jsonResult;

	public ProjectNewbieListAdapter(Context context, List<ProjectItem> projects) {
		super();
		this.projects = projects;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow records when the list changes.
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored as their tag, skipping the view lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.ji_project_newbie_item, null);
			holder = new ViewHolder();
			holder.project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.project_status = (ImageView) convertView
					.findViewById(R.id.img_project_status);
			holder.project_ratenum = (TextView) convertView
					.findViewById(R.id.tv_project_ratenum);
			holder.project_deadlinenum = (TextView) convertView
					.findViewById(R.id.tv_project_deadlinenum);
			holder.project_tender = (ImageButton) convertView
					.findViewById(R.id.btn_project_tender);
			holder.project_loan_info_type = (ImageView) convertView
					.findViewById(R.id.img_loan_info_type);
			holder.project_rate = (TextView) convertView
			.findViewById(R.id.tv_project_rate);
			holder.project_deadline = (TextView) convertView
					.findViewById(R.id.tv_project_deadline);
			holder.project_publishTime = (TextView) convertView
			.findViewById(R.id.btn_project_publishTime);
			
			convertView.setTag(holder);
		}
		
		ProjectItem data = projects.get(position);

		holder.project_name.setText(data.name);
		String staus = data.status;
		Log.i("staus:", String.valueOf(staus));
		// Each branch sets the visibility of the tender button, status image and publish-time
		// label, because a recycled row may still carry the state of a project it showed earlier.
		// Only the "筹款中" branch leaves the tender button visible.
		if ("筹款中".equals(staus)) {
			holder.project_tender.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_status.setVisibility(View.INVISIBLE);
			holder.project_publishTime.setVisibility(View.INVISIBLE);
		} else if ("等待复核".equals(staus)) {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_publishTime.setVisibility(View.INVISIBLE);
			holder.project_status.setImageResource(R.drawable.project_nobuy);
		} else if ("还款中".equals(staus)) {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_publishTime.setVisibility(View.INVISIBLE);
			holder.project_status.setImageResource(R.drawable.project_payback);
		}else if("预筹款中".equals(staus)){
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_publishTime.setVisibility(View.VISIBLE);
			holder.project_status.setImageResource(R.drawable.project_payback);
			holder.project_publishTime.setText(data.publishTime+"抢购");
			
		} else {
			holder.project_tender.setVisibility(View.INVISIBLE);
			holder.project_status.setVisibility(View.VISIBLE);
			holder.project_publishTime.setVisibility(View.INVISIBLE);
			holder.project_status.setImageResource(R.drawable.project_finished);
		}
		// Every row in this adapter gets the xinshou badge background, whatever its status.
		holder.project_loan_info_type.setVisibility(View.VISIBLE);
		holder.project_loan_info_type.setBackgroundResource(R.drawable.xinshou);
		@SuppressWarnings("unused")
		int progress = (int) data.jd;
		
		// rate is a fraction shown with one decimal: 0.1 becomes 10.0 and displays "10.0%".
		double rateF = data.rate * 100;
		DecimalFormat df = new DecimalFormat("0.0");
		String rateS = df.format(rateF);
		holder.project_ratenum.setText(rateS+"%");
		
		// Only the exact unit "day" gives the 天 suffix; any other value, null included, is shown
		// in months, so deadline 3 displays "3个月".
		if ("day".equals(data.repayTimeUnit)) {
			holder.project_deadlinenum.setText(data.deadline+"天");
		} else {
			holder.project_deadlinenum.setText(data.deadline+"个月");
		}
		
		String investNumStr = data.investNum;
		if (investNumStr!=null&&!"".equals(investNumStr)&&"null".equals(investNumStr)) {
		}
		
		holder.project_tender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String projectId = projects.get(position).id;
				// The user is read at click time, so logging in or out after binding is honoured
				// without rebinding the row.
				User user = App.getInstance().getCurUser();
				if (user != null) {
					boolean isReal = SharedPreferencesUtils.getBoolean(mContext, "ISREALNAME_CACHE", false);
					if (isReal) {
						String json = "{'userId':'" + user.getId() + "'}";
						// The dialog opened here is closed by getData on a result code, a null
						// body, an HTTP failure or a missing network.
						PromptManager.showProgressDialog(mContext, "正在加载");
						getData("isNewbieUserHandler", json, position);
					} else {
						showSkipDialog("未实名认证"+ "\n是否跳转到实名认证？", RealVerifyFragment.class, "REALVERIFY");
					}
				} else {
					showSkipDialog("您尚未登录"+ "\n是否登陆？", LoginFragment.class, "LOGIN");
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		TextView project_name;
		ImageView project_status;
		TextView project_ratenum;
		TextView project_deadlinenum;
		ImageButton project_tender;
		ImageView project_loan_info_type;
		TextView project_rate;
		TextView project_deadline;
		TextView project_publishTime;
	}
	
	/**
	 * Wraps method and value in a RequestProto, which supplies deviceId, requestId and sign, and
	 * posts all five as form fields to XYApi.PUBLIC_URL. Without a network connection, it closes
	 * the progress dialog and shows a toast instead of sending. position is carried unchanged to
	 * processData so that the right project is opened.
	 */
	public void getData(String method, final String ids, final int position) {
		if (NetUtil.checkNet(mContext)) {
			RequestProto requestProto = new RequestProto();
			requestProto.setMethod(method);
			requestProto.setValue(ids);

			RequestParams params = new RequestParams();
			params.addBodyParameter("method", requestProto.getMethod());
			params.addBodyParameter("deviceId", requestProto.getDeviceId());
			params.addBodyParameter("requestId", requestProto.getRequestId());
			params.addBodyParameter("sign", requestProto.getSign());
			params.addBodyParameter("value", requestProto.getValue());

			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							jsonResult = response.result;
							// A null body closes the dialog and shows an error toast; a result
							// code other than SUCCESS only closes the dialog.
							if (jsonResult != null) {
								ResponseProto responseProto = GsonUtils
										.json2Bean(jsonResult,
												ResponseProto.class);
								// Only the exact code "SUCCESS" passes the result string on;
								// processData then decides from that string alone.
								if ("SUCCESS".equals(responseProto
										.getResultCode())) {
									processData(responseProto.getResult(), position);
								} else {
									PromptManager.closeProgressDialog();
								}
								PromptManager.closeProgressDialog();
								Log.e("======position=======", position+"");
							} else {
								PromptManager.closeProgressDialog();
								PromptManager.showToastCentre(mContext, "处理异常");
							}
						}

						// A transport failure only closes the progress dialog and shows the user
						// no message.
						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
						}

						@Override
						public void onStart() {
							super.onStart();
						}
					});
		} else {
			PromptManager.closeProgressDialog();
			PromptManager.showToastCentre(mContext, "当前无网络");
		}
	}
	
	/**
	 * The result must be exactly the string "true" to proceed; any other value, null included,
	 * shows the error dialog. On success, InvestFragment gets the project id under "itemId", read
	 * again from the list by position.
	 */
	public void processData(String jsonResult, int position) {
		if ("true".equals(jsonResult)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("itemId", projects.get(position).id);
			((MainActivity) mContext).switchFragment(((MainActivity) mContext).getSupportFragmentManager(), "HOME", InvestFragment.class, "INVEST", bundle, true);
		} else {
			showErrorDialog("已经参加过投标的用户\n不能参加新手标投标");
		}
	}
	
	/**
	 * A null params is replaced by an empty set, and a new HttpUtils is built for each call, with
	 * the callback handed straight to its send.
	 */
	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		if (params == null) {
			params = new RequestParams();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(method, url, params, callBack);
	}
	
	/**
	 * Two-button prompt: cancel does nothing, and confirm switches MainActivity to the given
	 * fragment class and tag with no arguments.
	 */
	final void showSkipDialog(String msg, final Class<? extends Fragment> clazz, final String tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((MainActivity) mContext).switchFragment(((MainActivity) mContext).getSupportFragmentManager(), "HOME", clazz, tag, null, true);
							}
						});
		builder.create().show();
	}
	
	/**
	 * Single-button notice whose confirm button only dismisses it.
	 */
	private void showErrorDialog(String msg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		builder.create().show();
	}
}
