/*
 * Form for adding a bank card: it shows the user's masked real name and ID number, a bank picker
 * and a card-number field. initData requests the investor details, initView requests the supported
 * banks, and processData fills the masked labels and turns the bank map's keys into arrayString
 * for the picker. On save, parityData checks the inputs, and saveBankCard builds a JSON body from
 * the bank name, the bank number looked up in the same map and the card number. postData sends it
 * as a POST to XYApi.PUBLIC_URL through loadData, and processRespontData returns to the previous
 * screen on success.
 */
package com.galrolin.huax.fragment.home.bankcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.RealNameBean;
import com.galrolin.huax.net.NetUtil;
import com.galrolin.huax.net.protocal.RequestProto;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;
import java.util.Set;

/**
 * 绑定银行卡
 *
 */
public class BindingBankCardFragment extends BaseFragment {

	@ViewInject(R.id.imgbtn_left)
	private ImageButton buttonLeft;
	@ViewInject(R.id.txt_title)
	private TextView title;
	@ViewInject(R.id.save_bank_card)
	private Button saveBankCard;
	@ViewInject(R.id.cardno)
	private EditText cardno;
	@ViewInject(R.id.realname)
	private TextView realname;
	@ViewInject(R.id.idCard)
	private TextView idCard;
	@ViewInject(R.id.banks)
	TextView bank;
	/**
	 * Set again each time showDialog inflates a new picker layout.
	 */
	private ListView tv_banks;
	String banksStr;
	String cardnoStr;
	/**
	 * Maps each supported bank name to its bank number. Its keys fill the picker, and saveBankCard
	 * looks the number up by the chosen name.
	 */
	private Map<String, String> json2Bean;
	/**
	 * Bank names in the map's key order, and null until the supported-bank response arrives.
	 */
	String[] arrayString;
	/**
	 * Raw body of the latest add-card response.
	 */
	public String jsonResult;
	private RealNameBean realNameBean; //实名认证
	/**
	 * A field initializer, so a current user must already exist when the fragment is constructed.
	 */
	String jsonValue = "{'userId':'"+ App.getInstance().getCurUser().getId() +"'}";

	@Override
	public void initData() {
		getData("investorPermissionRequestHandler", jsonValue);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.jl_binding_bank_card, null);
		ViewUtils.inject(this, view);
		progress = (View) view.findViewById(R.id.pb_binding_bank_card);
		initTitle();

		// The supported-bank list is requested as soon as the view is built, with op binding.
		String value = "{'userId':'" + App.getInstance().getCurUser().getId() + "','op':'binding'}";
		getData("getSupportBankRequestHandle", value);
		return view;
	}
	/**
	 * 设置标题
	 */
	public void initTitle() {
		title.setText("添加银行卡");
		setListener();
	}

	public void setListener(){
		buttonLeft.setOnClickListener(this);
		bank.setOnClickListener(this);
		saveBankCard.setOnClickListener(this);
	}
	@Override
	public void processData(String jsonResult){
		ResponseProto obj=GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		String method = obj.getMethod();
		if("investorPermissionRequestHandler".equals(method)){
			if ("SUCCESS".equals(obj.getResultCode())) {
				String result = obj.getResult();
				System.out.println(result);
				realNameBean = GsonUtils.json2Bean(result, RealNameBean.class);
				// Only the first character of the real name stays, followed by "**". An
				// 18-character ID shows its first 2 characters, eight asterisks and its last 4.
				realname.setText(realNameBean.getRealname().substring(0,1)+"**");
				int idCardLength=realNameBean.getIdCard().length();
				idCard.setText(realNameBean.getIdCard().substring(0,2)+"********"+realNameBean.getIdCard().substring(idCardLength-4,idCardLength));
			}
		}else if("getSupportBankRequestHandle".equals(method)){
			System.out.println(jsonResult);
			if ("SUCCESS"
					.equals(obj.getResultCode())) {
				String result = obj.getResult();
				System.out.println(result);
				// Gson parses the result into a Map, whose keys become the bank names.
				json2Bean = GsonUtils.json2Bean(result, Map.class);
				disposaData(json2Bean);
			} else {
				// On failure the message is only printed, and the picker stays empty.
				System.out.println(obj.getResultMsg());
			}
		}
	}

	private void showDialog() {
        View view = View.inflate(context, R.layout.jl_dialog_select_bank, null);
        tv_banks = (ListView) view.findViewById(R.id.lv_banks);
        initDialog();

        
        // setContentView comes after show(), once the dialog window exists, and it replaces the
        // default AlertDialog layout.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        
        tv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes arrayString, the same array the adapter was built from.
				System.out.println("你选择的是银行为："+arrayString[position]);
				dialog.cancel();
				bank.setText(arrayString[position]);
			}
		});
    }

	private void initDialog() {
		// If the bank list has not arrived yet, the picker opens with no rows.
		if (arrayString == null) {
			arrayString = new String[0];
		}
		tv_banks.setAdapter(
    				new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, arrayString) 
            	); 
	}
	
	/**
	 * 调用网络请求后返回的数据解析数据
	 * @param jsonResult
	 */
	public void processResult(String jsonResult) {
		ResponseProto obj=GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		System.out.println(jsonResult);
		if ("SUCCESS"
				.equals(obj.getResultCode())) {
			String result = obj.getResult();
			System.out.println(result);
			// Same handling as the supported-bank branch of processData: the map's keys replace
			// arrayString.
			json2Bean = GsonUtils.json2Bean(result, Map.class);

			disposaData(json2Bean);
		} else {
			System.out.println(obj.getResultMsg());
		}
	}
	
	/**
	 * 处理解析json的数据
	 * @param json2Bean 
	 */
	private void disposaData(Map<String, String> json2Bean) {
		
		 // The array is sized to the map and filled in keySet order, so a map of 3 banks gives
		 // exactly 3 names.
		 arrayString = new String[json2Bean.size()];
		 int i=0;
		Set<String> keySet = json2Bean.keySet();
		for (String string : keySet) {
			arrayString[i]=string;
			i++;
		}
	}
	
	/**
	 * 请求公共方法
	 * @param method
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		// A null params argument is replaced by an empty RequestParams.
		if(params == null){
			params = new RequestParams();
		}
		httpUtils.send(method, url, params, callBack);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imgbtn_left:
			manager.popBackStack();
			break;
		case R.id.banks:
			showDialog();
			break;
		case R.id.save_bank_card:
			saveBankCard();
			break;
		default:
			break;
		}
	}

	private void saveBankCard() {
		if (parityData()) {
			// The progress dialog opens only after validation passes, and postData's
			// network-failure paths or processRespontData close it.
			PromptManager.showProgressDialog(context, "正在加载...");
			JsonObject request = new JsonObject();
			request.addProperty("userId", String.valueOf(App.getInstance().getCurUser().getId()));
			request.addProperty("bank", banksStr);
			// If the chosen name is not a key, String.valueOf sends the text "null".
			request.addProperty("bankNo", String.valueOf(json2Bean.get(banksStr)));
			request.addProperty("cardNo", cardnoStr);
			String value = request.toString();
			postData("addBankCardRequestHandler", value);
		}
	}

	/**
	 * 校验已选择银行并已输入银行卡号
	 */
	private boolean parityData() {
		boolean flag = false;
		// The bank is checked first, and the card number is read and checked only once a bank is
		// chosen.
		banksStr = bank.getText().toString().trim();
		if (TextUtils.isEmpty(banksStr)) {
			PromptManager.showToastCentre(context, "请选择银行！");
		} else {
			cardnoStr = cardno.getText().toString().trim();
			if (TextUtils.isEmpty(cardnoStr)) {
				PromptManager.showToastCentre(context, "请输入银行卡号！");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 请求网络保存添加的银行卡
	 * 
	 * @param method
	 * @param value
	 */
	public void postData(String method, String value) {
		// When there is no network, it closes the dialog saveBankCard opened and shows a toast.
		if (NetUtil.checkNet(context)) {
			RequestProto reqP = new RequestProto();
			reqP.setMethod(method);
			reqP.setValue(value);
			RequestParams params = new RequestParams();
			params.addBodyParameter("method", reqP.getMethod());
			// deviceId, requestId and sign come from RequestProto, and only method and value are
			// set here.
			params.addBodyParameter("deviceId", reqP.getDeviceId());
			params.addBodyParameter("requestId", reqP.getRequestId());
			params.addBodyParameter("sign", reqP.getSign());
			params.addBodyParameter("value",reqP.getValue());
	
			RequestCallBack<String> back = new RequestCallBack<String>() {
	
				@Override
				public void onSuccess(ResponseInfo<String> res) {
					jsonResult = res.result;
					if (jsonResult != null) {
						processRespontData(jsonResult);
					} else {
						PromptManager.closeProgressDialog();
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					// Every HTTP failure is reported as a timeout.
					PromptManager.showToastCentre(context, "请求超时！");
				}
	
				@Override
				public void onStart() {
					super.onStart();
				}
			};
	
			loadData(HttpRequest.HttpMethod.POST, XYApi.PUBLIC_URL, params, back);
		} else {
			PromptManager.closeProgressDialog();
			PromptManager.showToastCentre(context, "当前无网络");
		}
	}

	public void processRespontData(String jsonResult) {
		ResponseProto obj=GsonUtils.json2Bean(jsonResult, ResponseProto.class);
		System.out.println(jsonResult);
		if ("SUCCESS".equals(obj.getResultCode())) {
			PromptManager.closeProgressDialog();
			PromptManager.showToastCentre(context, "绑定成功");
			// On success the form is popped, returning to the previous screen.
			manager.popBackStack();
		} else {
			// On failure the form stays open with its input, so the user can retry.
			Log.i("---------", String.valueOf(obj.getResultMsg()));
			PromptManager.showToastCentre(context, obj.getResultMsg());
			PromptManager.closeProgressDialog();
		}
	}

}
