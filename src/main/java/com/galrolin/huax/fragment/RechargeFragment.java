/*
 * Runs the account recharge screen: it shows the user's balance, offers or displays a bank card,
 * checks the amount typed and sends a chain of server calls through getData, with every reply
 * arriving in processData and dispatched by its method name. On load it asks for the balance and
 * the number of bound cards; a count of 0 leads to a list of supported banks to pick from,
 * otherwise the first bound card is shown masked and locked. Confirming asks for the fee, and the
 * fee reply sends the allinpay order request, whose reply is handed on for payment. A second path
 * through the FyPay SDK fetches an order number, pays, then reports success to the server. Fields
 * such as flag, midNum, midflag, bankCardId, feeBean and rechargeBean carry state between these
 * asynchronous steps, so each step relies on an earlier reply having filled them.
 */
package com.galrolin.huax.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fuiou.pay.FyPay;
import com.fuiou.pay.FyPayCallBack;
import com.fuiou.pay.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.bean.CalculateFeeBean;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.RechargeBean;
import com.galrolin.huax.bean.rechangebean;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.custom.KeyboardLayout;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PaaCreator;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 充值界面
 */
public class RechargeFragment extends BaseFragment{
    @ViewInject(R.id.imgbtn_left)
    public  ImageButton buttonLeft;
    @ViewInject(R.id.txt_title)
    public TextView title;
    @ViewInject(R.id.et_recharge_number)
    private EditText bankNum;
    @ViewInject(R.id.et_recharge_money)
    private EditText et_money;
    @ViewInject(R.id.banks)
    public TextView banks;
    @ViewInject(R.id.rl_choice_bank)
    private  RelativeLayout choseBankcard;
    @ViewInject(R.id.img_chose_bankcard)
    private ImageView img_chose_bankcard;
    @ViewInject(R.id.textView_recharge_total)
    private TextView recharge_total;
    @ViewInject(R.id.button_recharge_confirm)
    private Button confirm;
    @ViewInject(R.id.kbl_withdrawals)
    private KeyboardLayout keyLayout;
    /**
     * List view inside the bank-picker dialog, created anew each time showDialog runs.
     */
    private ListView tv_banks;
    /**
     * Supported banks as returned by the server, bank name as key and bank id as value.
     */
    private Map<String,String> bankInfo;
    /**
     * Card number sent with the recharge; checkout fills it from the bound card or from the input
     * field.
     */
    private String cardnoStr;
    private  String number;
    /**
     * Bank names, kept index-parallel with bankCardId so a list position picks the matching id.
     */
    String [] bankCardName;
    private String [] bankCardId;
    private CalculateFeeBean feeBean;
    private RechargeBean rechargeBean;
    /**
     * Number of bound cards from bankCardCountRequestHandler; 0 means the user picks from
     * supported banks, anything else means a bound card is shown.
     */
    private int flag;
    private List<BankCard> bandCard=new ArrayList<BankCard>();
    /**
     * Set to 1 by getCardNo when a masked bound card is shown, so checkout reads the full number
     * from bandCard instead of the masked text; reset to 0 when the supported-bank list arrives.
     */
    private int midNum;
    private CenterBean center;
    /**
     * Position chosen in the bank dialog, used as the index into bankCardId when the order is
     * built.
     */
    int midflag;
    public View initView(LayoutInflater inflater) {
        view=inflater.inflate(R.layout.jl_recharge,null);
        // Fills the @ViewInject fields from the inflated view; initTitle and setListener need
        // them, so this must run first.
        ViewUtils.inject(this,view);
        progress = (ProgressBar) view.findViewById(R.id.pb_login);
        initTitle();
        // The FyPay SDK is initialised here so that FyPay.pay can be called later in
        // fyRechargeNow.
        FyPay.init(context);
        FyPay.setDev(true);//设置测试状态

        return view;
    }

    public void initData() {
        // Balance and bound-card count are requested together; the loading dialog is closed only
        // when the centerHandler reply comes in.
        getData("centerHandler","{'userId':'"+ App.getInstance().getCurUser().getId()+"'}");
        PromptManager.showProgressDialog(context,"正在加载...");
        activationBank();
    }

    /**
     * 获取绑卡
     */
    private void getactivationBank() {
        getData("bankCardRequestHandler","{'userId':'"+ App.getInstance().getCurUser().getId()+"','op':'queryAllinPay'}");
    }


    /**
     * 获取绑定银行卡数量
     */
    private void activationBank() {
        getData("bankCardCountRequestHandler","{'userId':'"+ App.getInstance().getCurUser().getId()+"','op':'allin'}");
    }

    /**
     * 获取支持的银行
     */
    private void getBankList(){
        getData("getSupportBankRequestHandle","{'platform':'android','fromFlag':'1','op':'recharge'}");
    }

    /**
     * 解析银行信息
     */
    private void disposaData(Map<String,String> bankInfo) {
        // Both arrays are sized from the map and filled in one pass over its keys, so name i and
        // id i always belong to the same entry.
        bankCardId = new String[bankInfo.size()];
        bankCardName = new String[bankInfo.size()];
        Set<String> keys = bankInfo.keySet();
        int i = 0;
        for (String key : keys) {
            bankCardId[i] = bankInfo.get(key);
            bankCardName[i] = key;
            i++;
        }

    }

    /**
     * 初始化标题
     */
    private void  initTitle(){
        title.setText("充值");
        setListener();

    }

    /**
     * 设置监听
     */
    private  void setListener(){
        buttonLeft.setOnClickListener(this);
        confirm.setOnClickListener(this);
        choseBankcard.setOnClickListener(this);
    }

    /**
     * 业务返回
     * @param data
     */
    @Override
    public void processData(String data) {
        // Every reply carries the handler name in getMethod, which decides which branch handles it
        // below.
        System.out.println(data);
        ResponseProto responseProto = GsonUtils.json2Bean(data, ResponseProto.class);
        String  message=responseProto.getResultMsg();
        // Gives the failure toast a text when the server sends no message.
        if (message==null){
            message="繁忙";
        }
        if ("SUCCESS".equals(responseProto.getResultCode())){
            if ("calculateFeeRequestHandler".equals(responseProto.getMethod())) {//获取费率
                String result=responseProto.getResult();
                System.out.println(result);
                if (result!=null){//返回不为空时
                    feeBean=GsonUtils.json2Bean(result, CalculateFeeBean.class);
                    // The fee reply goes straight on to the allinpay order request, so confirming
                    // runs query, then this branch, then rechargeNow.
                    rechargeNow();
                }
            }else if ("centerHandler".equals(responseProto.getMethod())){
                //用户中心
                String result=responseProto.getResult();
                if (result!=null){
                    center=GsonUtils.json2Bean(result, CenterBean.class);
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Formats the balance to two decimals before the comma grouping, e.g. 1234.5
                    // becomes "1234.50".
                    BigDecimal decimal = new BigDecimal(center.getBalcance());
                    String balance = df.format(decimal);
                    balance = NumberUtil.displayWithComma(balance);
                    recharge_total.setText(balance);
                }
                PromptManager.closeProgressDialog();
            }else if ("bankCardCountRequestHandler".equals(responseProto.getMethod())){//绑定银行卡数量
                String result=responseProto.getResult();
                if (result!=null){
                    // A non-numeric count would make parseInt throw NumberFormatException here.
                    flag= Integer.parseInt(result);
                    if (flag==0){//未绑定银行卡
                           getBankList();
                    }else{
                        getactivationBank();
                        // With a card already bound, the chooser arrow is hidden because onClick
                        // no longer opens the bank list.
                        img_chose_bankcard.setVisibility(View.INVISIBLE);

                    }
                }
            }else if ("fuioupayRechargeRequestHandler".equals(responseProto.getMethod())) {//富友充值订单
                String result=responseProto.getResult();
                System.out.println(result);
                if (result!=null){//返回不为空时
                    rechargeBean=GsonUtils.json2Bean(result,RechargeBean.class);
                    fyRechargeNow();
                }
            }else if ("fuioupayRechargeSuccessRequestHandler".equals(responseProto.getMethod())) {//富友充值成功
                String result=responseProto.getResult();
                System.out.println(result);
                if (result!=null){//返回不为空时
                    Log.i("fuioupayRechargeSuccessRequestHandler返回值：", result);
                    PromptManager.showToastCentre(context,result);
                    progress.setVisibility(View.GONE);
                }
            }else if ("getSupportBankRequestHandle".equals(responseProto.getMethod())){//获取银行卡信息返回
                String result=responseProto.getResult();
                if (result!=null){
                    // Storing the map and rebuilding the arrays lets showDialog list the names;
                    // midNum 0 makes checkout read the typed card number.
                    bankInfo=GsonUtils.json2Bean(result,Map.class);
                    disposaData(bankInfo);
                    midNum=0;
                }
            }else if ("bankCardRequestHandler".equals(responseProto.getMethod())){
                //获取绑定的银行卡
                String result=responseProto.getResult();
                if (result!=null){
                    // Only the first bound card is used; an empty list would make get(0) throw.
                    bandCard = new Gson().fromJson(result,new TypeToken<List<BankCard>>() {}.getType());
                    // For a bound card the id array holds just that card's id, replacing any
                    // supported-bank ids.
                    bankCardId=new String[1];
                    banks.setText(bandCard.get(0).getBank());
                    bankNum.setText(getCardNo(0));
                    bankCardId[midflag]=bandCard.get(0).getId();
                    // The field shows a masked number, so it is locked to keep the user from
                    // editing text that is never sent.
                    bankNum.setFocusable(false);
                    bankNum.setEnabled(false);
                    bankNum.setTextColor(Color.BLACK);

                }
            }else if ("allinpayRechargeRequestHandler".equals(responseProto.getMethod())){
                //通联支付
                String result=responseProto.getResult();
                if (result!=null){
                    System.out.println(result);
                   rechangebean cz = GsonUtils.json2Bean(result,rechangebean.class);
                    // The order fields from the server are passed in this fixed order to
                    // PaaCreator.randomPaa to build the payment JSON.
                    JSONObject jsonO = PaaCreator.randomPaa(
                           cz.inputCharset,
                            cz.receiveUrl,
                            cz.version,
                            cz.signType,
                            cz.merchantId,
                            cz.orderNo,
                            cz.orderAmount,
                            cz.orderCurrency,
                            cz.orderDatetime,
                            cz.productName,
                            cz.payType,
                            cz.ext1,
                            cz.cardNo);
                    System.out.println(jsonO.toString());
                    // The cast requires the hosting context to be a MainActivity; afterwards the
                    // fragment pops itself off the back stack.
                    com.a.a.a_2.a((MainActivity)context, jsonO.toString(), "00");
                    manager.popBackStack();

                }
            }
            // Runs after any successful reply, including handler names not matched above, so the
            // spinner never stays on.
            progress.setVisibility(View.GONE);
        }else {
            PromptManager.showToastCentre(context,message);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * 请求富友充值
     */
    private void fyRechargeNow() {
        Bundle extras=new Bundle();
        extras.putString("orderNo", rechargeBean.getOrderNo());//订单号
        extras.putString("mobileNo","");//手机号#非必填
        // The mac is derived from the order just received, so rechargeBean must be set before this
        // call.
        String s0 = getMac();
        extras.putString("mac",s0+"");
        FyPay.pay(context,extras,new FyPayCallBack(){
            @Override
            public void onPayComplete(String rspCode, String rspDesc, Bundle result) {
                Log.e("fypay","rspCode===" + rspCode);
                Log.e("fypay","rspDesc===" + rspDesc);
                Log.i("fypay","arg2====="+result);
                // Only the success code leads to payRechargeSuccess, which reports the paid order
                // back to the server.
                if(rspCode.equals(Constants.FY_RSP_CODE_SUCCESS)){//交易成功
                    payRechargeSuccess(result);
                }else{
                    rspCode.equals(Constants.FY_RSP_CODE_CANCEL);
                }
            }
        });

    }

    /**
     * 请求富友充值成功
     * @param bundle
     */
    final void payRechargeSuccess(Bundle bundle){
        // The rechargeId and orderNo tie this success report to the order fetched by getOrderNo.
        String params="{\"rechargeId\":\"" + rechargeBean.getRechargeId() + "\",\"userId\":\"" + App.getInstance().getCurUser().getId()
                + "\",\"orderId\":\"" + rechargeBean.getOrderNo() + "\",\"type\":\"success\"}";
        progress.setVisibility(View.VISIBLE);
        getData("fuioupayRechargeSuccessRequestHandler",params);
    }

    /**
     * mac参数获取
     * @return
     */
    private String getMac(){
        // The key is "|" + orderNo + "|" + merchantId, e.g. order "A1" and merchant "M9" give
        // "|A1|M9", whose MD5 is returned in lower case.
        String macKey = "|" + rechargeBean.getOrderNo() +"|" +rechargeBean.getMerchantId();
        String macStr = EncryptUtils.md5Encrypt(macKey);
        return macStr.toLowerCase();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_left:
                manager.popBackStack();
                break;
            case R.id.button_recharge_confirm:
                // The fee request is sent only when all input checks pass.
                if (checkout()){
                    query();
                }
                break;
            case R.id.rl_choice_bank:
                // With no bound card the user picks from the supported banks; otherwise the row is
                // disabled so the shown card stays fixed.
                if (flag==0){
                  showDialog();
                }else{
                  choseBankcard.setEnabled(false);
                }

                break;
        }
    }

    /**
     * 校验输入
     * @return
     */
    private boolean checkout(){
        // The checks run in order and stop at the first failure, each with its own toast.
        String bank=banks.getText().toString().trim();
        // When a bound card is shown the full number comes from bandCard, because the field holds
        // only the masked form.
        if (midNum==1){
            cardnoStr= bandCard.get(0).getCardNo();
        }else{
             cardnoStr=bankNum.getText().toString().trim();
        }
         number = et_money.getText().toString().trim();
        if (TextUtils.isEmpty(bank)){
            PromptManager.showToastCentre(context,"请选择银行!");
            return false;
        }else if (TextUtils.isEmpty(cardnoStr)){
            PromptManager.showToastCentre(context,"请输入您的银行卡号!");
            return false;
        }else if (TextUtils.isEmpty(number)){
            PromptManager.showToastCentre(context,"请输入您的充值金额!");
            return false;
        }else if (Double.parseDouble(number)<=0){
            PromptManager.showToastCentre(context,"请输入正确金额！");
            return false;
        }else if (!isNumeric(number)){
            PromptManager.showToastCentre(context,"请输入整数金额！");
            return false;
        }
        return true;
    }

    /**
     * 卡号脱敏显示
     * @param i
     */
    private String  getCardNo(int i){
        // Keeps the first four and last four digits, e.g. "1234567890123456" becomes "1234****
        // ****3456"; numbers shorter than four characters make substring throw.
        StringBuffer  bank=new StringBuffer();
        String cardNo=bandCard.get(i).getCardNo();
        StringBuffer guide = bank.append(cardNo.substring(0, 4)).append("**** ****")
                .append(cardNo.substring(cardNo.length() - 4));
        // Marks that a masked bound card is on screen, which changes where checkout reads the card
        // number.
        midNum=1;
        return guide.toString();
    }

    /**
     * 获取费率
     */
    private  void  query(){
        // number was set by checkout just before, so this request always uses the amount that
        // passed validation.
        String params="{'money':'"+number+"','userId':'"+App.getInstance().getCurUser()
                .getId()+"','op':'chongzhi'}";
        progress.setVisibility(View.VISIBLE);
        getData("calculateFeeRequestHandler",params);
    }

    private  void showDialog(){
        // Nothing happens until the supported-bank list has arrived and disposaData has filled the
        // names.
        if (bankCardName==null){
            return;
        }
        View view=View.inflate(context,R.layout.jl_dialog_select_bank,null);
        tv_banks = (ListView) view.findViewById(R.id.lv_banks);
        initDialog();
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(view);
        tv_banks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen position is kept in midflag so rechargeNow later sends bankCardId at
                // that same index.
                dialog.cancel();
               banks.setText(bankCardName[position]);
               midflag=position;
            }
        });


    }

    private void  initDialog(){
        tv_banks.setAdapter(new ArrayAdapter(context,android.R.layout.simple_list_item_1,bankCardName));

    }

    /**
     * 通联充值
     */
    final void rechargeNow(){
        // JSONObject.quote escapes each value and wraps it in double quotes, so card numbers and
        // amounts are embedded as JSON strings.
        getData("allinpayRechargeRequestHandler","{\"userId\":"+JSONObject.quote(String.valueOf(App.getInstance()
                .getCurUser().getId()))+",\"actualMoney\":"+JSONObject.quote(String.valueOf(feeBean.getMoney()))
                +",\"fee\":"+JSONObject.quote(String.valueOf(feeBean.getFee()))
                +",\"bankCardNo\":"+JSONObject.quote(String.valueOf(cardnoStr))
                +",\"bank\":"+JSONObject.quote(String.valueOf(bankCardId[midflag]))+"}");

    }

    /**
     * 富友获取订单号
     */
    final  void getOrderNo(){
        // The amount is cut to a whole number, e.g. "100.75" becomes 100, before being sent as
        // actualMoney.
        Integer r=(int)Double.parseDouble(feeBean.getMoney());
        getData("fuioupayRechargeRequestHandler","{'userId':'"+App.getInstance()
                .getCurUser().getId()+"','fee':'"+feeBean
                .getFee()+"','actualMoney':'"+r+"'," +
                "}");

    }

    //判断一个字符串是不是正整数
    public static boolean isNumeric(String str){
        // Accepts only a nonzero first digit followed by digits, so "10" passes while "0", "01"
        // and "1.0" fail.
        Pattern pattern = Pattern.compile("[1-9][0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 选择充值入口
     */
    private void showSkipSelectCZDialog(){
        // The negative button starts the allinpay order directly; the positive one first fetches a
        // FyPay order number.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("请选择充值入口")
                .setNegativeButton("通联", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       rechargeNow();
                    }
                })
                .setPositiveButton("富友", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       getOrderNo();
                    }
                });
        builder.create().show();

    }
}
