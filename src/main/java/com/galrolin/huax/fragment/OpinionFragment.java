/*
 * Collects free-text feedback, caps it at 200 characters with a live remaining-count label, and
 * allows one submission per 24 hours using a timestamp kept in shared preferences under
 * "datebefor". A button click compares the current time with that stored time. If a submission is
 * allowed and the trimmed text is not empty, getTextData builds a single-quoted JSON-like
 * parameter and sends it through the base class getData as "adviceInfoRequestHandler". processData
 * handles the reply, and only a SUCCESS result stores a new timestamp, clears the box and leaves
 * the screen.
 */
package com.galrolin.huax.fragment;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OpinionFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton imgbtn_left;

	@ViewInject(R.id.rl_button)
	private RelativeLayout rl_button;
	
	@ViewInject(R.id.ed_content)
	EditText ed_content;
	@ViewInject(R.id.txt_content)
	TextView txt_content;
	
	private User curUser;
	
	private Long dateafter;
	private Long datebefor;

	final int MAX_LENGTH = 200; //限制输入的字数为200个
	
	/**
	 * Remaining character count, recomputed in onTextChanged and printed into txt_content by the
	 * before and after callbacks.
	 */
	int length = MAX_LENGTH;

	@Override
	public void initData() {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.jl_more2_opinion, null);
		ViewUtils.inject(this, view);
		setListener();

		return view;
	}

	private void setListener() {
		imgbtn_left.setOnClickListener(this);
		rl_button.setOnClickListener(this);
		ed_content.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgbtn_left: // 返回箭头
			manager.popBackStack();
			break;
		case R.id.rl_button: //按钮
			dateafter = (Long) System.currentTimeMillis();
			// The stored time defaults to the current time, so when no feedback has ever succeeded
			// the difference is exactly 0 and the first branch lets the submission through.
			datebefor = SharedPreferencesUtils.getLong(context, "datebefor",dateafter);
			if (dateafter - datebefor == 0) {
				if (ed_content.getText().toString().trim().length()>0) {
					getTextData();
				}else {
					PromptManager.showToastCentre(context, "请输入内容。");
				}
			}else if(dateafter - datebefor > 86400000L){
				if (ed_content.getText().toString().trim().length()>0) {
					getTextData();
				}else {
					PromptManager.showToastCentre(context, "请输入内容。");
				}
			}else{
				PromptManager.showToastCentre(context, "24小时内只能反馈1条意见。");
			}
			break;
		}
	}
	
	/**
	 * 提交意见反馈
	 */
	private void getTextData() {
		//转义反斜杠和单引号，避免破坏请求参数
		String content = ed_content.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
		//判断是否登陆
		curUser = App.getInstance().getCurUser();
		String param = "";
		if (curUser != null) {
			//用户登陆成功
			param = "{'platform':android,'userId':'"+curUser.getId()+"'," +
					"'content':'"+ content +
					"','mobileModel':'"+ Build.MODEL +"'}";
		} else {
			//用户没有登陆
			param = "{'platform':android," +
					"'content':'"+ content +
					"','mobileModel':'"+ Build.MODEL +"'}";
		}
		getData("adviceInfoRequestHandler", param);
	}
	
	/**
	 * 获取数据成功回调
	 */
	@Override
	public void processData(String jsondata) {
		ResponseProto response = GsonUtils.json2Bean(jsondata, ResponseProto.class);
		String res = response.getResultCode();
		if ("SUCCESS".equals(res)) {
			PromptManager.showToastCentre(context, "意见反馈成功！");
			//存储提交信息成功的时间
			Long datebefor = (Long) System.currentTimeMillis();
			SharedPreferencesUtils.saveLong(context, "datebefor", datebefor);
			ed_content.setText("");
			manager.popBackStack();
		} else {
			String msg = response.getResultMsg();
			PromptManager.showToastCentre(context, msg);
		}
		// Closes the progress dialog whichever result came back.
		PromptManager.closeProgressDialog();
	}
	
	/**
	 * editText根据限制字数剩余字数
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			  // Computed from the untrimmed text, so it can briefly go negative; pasting up to 205
			  // characters gives -5 until the cut below runs.
			  length = MAX_LENGTH - ed_content.getText().length();
			      Editable editable = ed_content.getText();  
				  int len = editable.length();
				  if(len > MAX_LENGTH)
			      {  
			         int selEndIndex = Selection.getSelectionEnd(editable);  
			       String str = editable.toString();  
			       //截取新字符串   
			         String newStr  = str.substring(0,MAX_LENGTH);  
			         // Replacing the text re-enters this watcher; the nested call sees exactly 200
			         // characters, skips the cut and sets length to 0.
			         ed_content.setText(newStr);  
			         editable = ed_content.getText();  
			         //新字符串的长度   
			         int newLen = editable.length(); 
			         // Keeps the cursor inside the shortened text: a cursor at 205 of 205 moves to
			         // 200, while one at 50 stays at 50.
			         if(selEndIndex > newLen)
			         {  
			             selEndIndex = editable.length();  
			         }
			         //设置新光标所在的位置
			         Selection.setSelection(editable, selEndIndex);
			       }  
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			// beforeTextChanged shows the count from the previous edit, and afterTextChanged then
			// shows the value just computed in onTextChanged.
			txt_content.setText(length+"");
		}

		@Override
		public void afterTextChanged(Editable s) {
			txt_content.setText(length+"");
		}
	};
}
