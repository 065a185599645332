/*
 * Builds a home-page screen listing investment projects in six sections (newbie, experience,
 * ticket, loan, personal-loan and car-loan), each a title TextView plus a ListView. initView
 * inflates the layout and injects the annotated views, initData requests the project data through
 * getData, and setListener wires each list's row clicks to open a detail fragment. processData
 * takes a response string, fills each section's list field from one JSON object, and shows or
 * hides the section. Each list field is shared between processData, which builds the adapter from
 * it, and the click listener, which reads the tapped row back from it.
 */
package com.galrolin.huax.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.adapter.CarTicketAdapter;
import com.galrolin.huax.adapter.MyListAdapter;
import com.galrolin.huax.adapter.PersonalTicketAdapter;
import com.galrolin.huax.adapter.ProjectExperienceListAdapter;
import com.galrolin.huax.adapter.ProjectNewbieListAdapter;
import com.galrolin.huax.adapter.ProjectTicketListAdapter;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.ProjectItem;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.fragment.CarProjectDetailFrament;
import com.galrolin.huax.fragment.PersonalProjectDetailFrament;
import com.galrolin.huax.fragment.ProjectDetailFragment;
import com.galrolin.huax.fragment.ProjectExperienceDetailFragment;
import com.galrolin.huax.fragment.ProjectNewbieDetailFragment;
import com.galrolin.huax.fragment.ProjectTicketDetailFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目列表页
 * 
 */

public class ProjectPager extends BasePager {
	/**
	 * Scrolled back to the top once a successful response has been processed.
	 */
	@ViewInject(R.id.sv_project)
	private ScrollView sv_project;
	// 项目list
	@ViewInject(R.id.lv_newbie)
	private ListView lv_newbie; // 新手列表
	@ViewInject(R.id.lv_experience)
	private ListView lv_experience; // 体验列表
	@ViewInject(R.id.lv_ticket)
	private ListView lv_ticket; // 票据列表
	@ViewInject(R.id.lv_loan)
	private ListView lv_loan;// 贷款列表
	@ViewInject(R.id.lv_personal)
	private ListView lv_personal; // 个人抵押贷款列表
	@ViewInject(R.id.lv_car)
	private ListView lv_car; // 车投贷列表
	/**
	 * Each list is the same instance handed to its adapter, so a row position in the ListView
	 * indexes straight into it; processData replaces these references and never edits them in
	 * place.
	 */
	List<ProjectItem> newbieList = new ArrayList<ProjectItem>();
	List<ProjectItem> experienceList = new ArrayList<ProjectItem>();
	List<ProjectItem> ticketList = new ArrayList<ProjectItem>();
	List<ProjectItem> loanList = new ArrayList<ProjectItem>();
	List<ProjectItem> personalList = new ArrayList<ProjectItem>();
	List<ProjectItem> carList = new ArrayList<ProjectItem>();
	private MyListAdapter projectAdapter;
	private ProjectNewbieListAdapter projectNewbieListAdapter;
	private ProjectExperienceListAdapter projectExperienceListAdapter;
	private ProjectTicketListAdapter projectTicketListAdapter;
	private PersonalTicketAdapter personalticketAdapter;
	private CarTicketAdapter carticketAdapter;
	// 相关文本框
	@ViewInject(R.id.tv_newbie)
	private TextView tv_newbie;
	@ViewInject(R.id.tv_experience)
	private TextView tv_experience;
	@ViewInject(R.id.tv_ticket)
	private TextView tv_ticket;
	@ViewInject(R.id.tv_loan)
	private TextView tv_loan;
	@ViewInject(R.id.tv_personal)
	private TextView tv_personal;
	@ViewInject(R.id.tv_car)
	private TextView tv_car;

	@ViewInject(R.id.rl_all)
	private RelativeLayout rl_all;
	private String method;
	private String jsonValue;

	public ProjectPager(Context context) {
		super(context);
	}

	/**
	 * 动态计算listview高
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, so the current layout height is left alone.
		if (listAdapter == null) {
			return;
		}

		// Sums every row's measured height so the list can be sized to show all rows at once
		// instead of scrolling by itself.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A fresh row view is built for each position and measured with a width of at most the
			// list's width; the height spec 0 is MeasureSpec UNSPECIFIED, so each row reports its
			// full natural height.
			listItem.measure(
					View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
							View.MeasureSpec.AT_MOST), 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers only sit between rows, hence count minus one; for example three rows of 100 px
		// with a 2 px divider give 300 + 2 * 2 = 304 px. processData calls this only for non-empty
		// lists, so the divider term is never negative.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void initView() {
		// The views must be injected before setListener or processData touch any of the annotated
		// fields.
		view = View.inflate(context, R.layout.jl_project, null);
		ViewUtils.inject(this, view);
	}

	@Override
	public void initData() {
		// 请求项目数据
		method = "loanNewRequestHandler";
		// With no logged-in user the request body stays an empty JSON object; otherwise it carries
		// the user's id.
		User user = App.getInstance().getCurUser();
		String jsonData = "{}";
		if (user != null) {
			jsonData = "{'userId':'" + user.getId() + "'}";
		}
		getData(method, jsonData);
		// The loading dialog opened here is closed at the end of processData on both the success
		// and the failure path.
		PromptManager.showProgressDialog(context, "正在加载");
	}

	@Override
	public void setListener() {
		// All six listeners follow one pattern: take the tapped row from the matching list field,
		// put it in a Bundle under the key "detail", and ask MainActivity to switch to that
		// section's detail fragment with its own tag.
		lv_newbie.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid for newbieList because the adapter shown in lv_newbie was
				// built from this same list instance.
				ProjectItem detail = newbieList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				((MainActivity) context).switchFragment(manager, "HOME",
						ProjectNewbieDetailFragment.class, "PROJECTNEWBIEDETAIL",
						bundle, true);

			}
		});
		lv_experience.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ProjectItem detail = experienceList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				((MainActivity) context).switchFragment(manager, "HOME",
						ProjectExperienceDetailFragment.class, "PROJECTEXPERIENCEDETAIL",
						bundle, true);
				
			}
		});
		lv_ticket.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ProjectItem detail = ticketList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				((MainActivity) context).switchFragment(manager, "HOME",
						ProjectTicketDetailFragment.class, "PROJECTTICKETDETAIL",
						bundle, true);
				
			}
		});
		lv_loan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProjectItem detail = loanList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				((MainActivity) context).switchFragment(manager, "HOME",
						ProjectDetailFragment.class, "PROJECTDETAIL",
						bundle, true);

			}
		});
		lv_personal.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProjectItem detail = personalList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				((MainActivity) context).switchFragment(manager, "HOME",
						PersonalProjectDetailFrament.class, "PERSONALPROJECTDETAIL",
						bundle, true);

			}
		});
		lv_car.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProjectItem detail = carList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				((MainActivity) context).switchFragment(manager, "HOME",
						CarProjectDetailFrament.class, "CARPROJECTDETAIL",
						bundle, true);
			}
		});

	}

	@Override
	public void processData(String jsonValue) {
		// The response is an envelope whose result code decides the path; the payload itself sits
		// in the result field as a JSON string.
		ResponseProto proto = GsonUtils.json2Bean(jsonValue,
				ResponseProto.class);
		if ("SUCCESS".equals(proto.getResultCode())) {
			// The parameter is reused to hold the inner payload from here on.
			jsonValue = proto.getResult();
			System.out.println(jsonValue);
			if (jsonValue != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonValue);
					// A key that is missing or null is skipped entirely, so that section keeps its
					// previous list, adapter and visibility; a key holding an empty array hides
					// the section.
					if(!jsonObject.isNull("newbieList")){
						Gson gson = new Gson();
						// The TypeToken captures the generic type List<ProjectItem>, which Gson
						// needs to build a typed list from the array.
						Type type = new TypeToken<List<ProjectItem>>() {
						}.getType();
						newbieList = gson.fromJson(
								jsonObject.getString("newbieList"), type);
						// Gson can return null, so both null and empty lead to hiding the title
						// and the list.
						if (newbieList != null && newbieList.size() > 0) {
							tv_newbie.setVisibility(View.VISIBLE);
							lv_newbie.setVisibility(View.VISIBLE);
							projectNewbieListAdapter = new ProjectNewbieListAdapter(context, newbieList);
							lv_newbie.setAdapter(projectNewbieListAdapter);
							// Runs after setAdapter because the height helper measures rows
							// through the list's current adapter.
							setListViewHeightBasedOnChildren(lv_newbie);
						} else {
							tv_newbie.setVisibility(View.GONE);
							lv_newbie.setVisibility(View.GONE);
						}
					}
					
					// Same handling as the newbie section, with the experience adapter and views.
					if(!jsonObject.isNull("experienceList")){
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProjectItem>>() {
						}.getType();
						experienceList = gson.fromJson(
								jsonObject.getString("experienceList"), type);
						if (experienceList != null && experienceList.size() > 0) {
							tv_experience.setVisibility(View.VISIBLE);
							lv_experience.setVisibility(View.VISIBLE);
							projectExperienceListAdapter = new ProjectExperienceListAdapter(context, experienceList);
							lv_experience.setAdapter(projectExperienceListAdapter);
							setListViewHeightBasedOnChildren(lv_experience);
						} else {
							tv_experience.setVisibility(View.GONE);
							lv_experience.setVisibility(View.GONE);
						}
					}
					// Same handling for the ticket section.
					if(!jsonObject.isNull("ticketList")){
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProjectItem>>() {
						}.getType();
						ticketList = gson.fromJson(
								jsonObject.getString("ticketList"), type);
						if (ticketList != null && ticketList.size() > 0) {
							tv_ticket.setVisibility(View.VISIBLE);
							lv_ticket.setVisibility(View.VISIBLE);
							projectTicketListAdapter = new ProjectTicketListAdapter(context, ticketList);
							lv_ticket.setAdapter(projectTicketListAdapter);
							setListViewHeightBasedOnChildren(lv_ticket);
						} else {
							tv_ticket.setVisibility(View.GONE);
							lv_ticket.setVisibility(View.GONE);
						}
					}
					// Same handling for the loan section, which uses MyListAdapter and opens
					// ProjectDetailFragment on click.
					if(!jsonObject.isNull("loanList")){
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProjectItem>>() {
						}.getType();
						loanList = gson.fromJson(
								jsonObject.getString("loanList"), type);
						if (loanList != null && loanList.size() > 0) {
							tv_loan.setVisibility(View.VISIBLE);
							lv_loan.setVisibility(View.VISIBLE);
							projectAdapter = new MyListAdapter(context, loanList);
							lv_loan.setAdapter(projectAdapter);
							setListViewHeightBasedOnChildren(lv_loan);
						} else {
							tv_loan.setVisibility(View.GONE);
							lv_loan.setVisibility(View.GONE);
						}

					}
					// The JSON key here is personalLoanList while the field is personalList.
					if(!jsonObject.isNull("personalLoanList")){
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProjectItem>>() {
						}.getType();
						personalList = gson.fromJson(
								jsonObject.getString("personalLoanList"), type);
						if (personalList != null && personalList.size() > 0) {
							tv_personal.setVisibility(View.VISIBLE);
							lv_personal.setVisibility(View.VISIBLE);
							personalticketAdapter = new PersonalTicketAdapter(context, personalList);
							lv_personal.setAdapter(personalticketAdapter);
							setListViewHeightBasedOnChildren(lv_personal);
						} else {
							tv_personal.setVisibility(View.GONE);
							lv_personal.setVisibility(View.GONE);
						}

					}
					// The JSON key here is carLoanList while the field is carList.
					if(!jsonObject.isNull("carLoanList")){
						Gson gson = new Gson();
						Type type = new TypeToken<List<ProjectItem>>() {
						}.getType();
						carList = gson.fromJson(
								jsonObject.getString("carLoanList"), type);
						if (carList != null && carList.size() > 0) {
							tv_car.setVisibility(View.VISIBLE);
							lv_car.setVisibility(View.VISIBLE);
							carticketAdapter = new CarTicketAdapter(context, carList);
							lv_car.setAdapter(carticketAdapter);
							setListViewHeightBasedOnChildren(lv_car);
						} else {
							tv_car.setVisibility(View.GONE);
							lv_car.setVisibility(View.GONE);
						}

					}
					// Requests a redraw of the container after the section heights and
					// visibilities above have changed.
					rl_all.invalidate();
				} catch (JSONException e) {
					// A JSON error stops the remaining sections, but sections already handled keep
					// their new state and the scroll below still runs.
					PromptManager.showToastCentre(context, "数据异常");
				}
				// Returns the page to the top after the sections are rebuilt or on a parse error;
				// it is skipped when the payload is null.
				sv_project.smoothScrollTo(0, 0);
			}
		} else {
			// A non-success code shows the server's message and leaves every section as it was.
			PromptManager.showToastCentre(context, proto.getResultMsg());
		}
		// Runs on every path through this method, pairing with the dialog shown in initData.
		PromptManager.closeProgressDialog();
	}

	/**
	 * Left empty, so this page makes no title change.
	 */
	@Override
	public void changeTitle() {
	}

	/**
	 * Left empty; the shown views get only item-click listeners from setListener.
	 */
	@Override
	public void onClick(View v) {
	}

}
