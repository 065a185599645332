/*
 * Confirms the reserved phone number for a bank card passed in as the "bankcard" argument and
 * starts a quick-pay authorization request for it. initData fills the card number, bank and phone
 * views from that card. A confirm click validates the views, builds a JSON request and sends it
 * through getData under a handler name. processData takes the reply and, on success, forwards the
 * returned bank card id and token, the sent JSON and the phone to
 * QuickPayBindingBankCardTwoFragment. The json field carries the request text from the send step
 * to the reply step.
 */
package com.galrolin.huax.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolin.huax.App;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BaseFragment;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.fragment.home.bankcard.QuickPayBindingBankCardTwoFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.CommonUtil;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 第三方支付激活绑定银行卡page1
 */
public class ActivationBankCardOneFragment extends BaseFragment{

    @ViewInject(R.id.txt_title)
    public TextView title;
    @ViewInject(R.id.tv_phone)
    public TextView tv_phone;
    @ViewInject(R.id.imgbtn_left)
    public ImageButton buttonLeft;
    @ViewInject(R.id.iv2)
    public ImageView iv2;
    @ViewInject(R.id.cardno)
    public TextView cardno;
    @ViewInject(R.id.banks)
    public TextView banks;
    @ViewInject(R.id.phone)
    public EditText phone;
    @ViewInject(R.id.button_recharge_confirm)
    private Button confirm;

    /**
     * Read from the arguments in initData; setDate and getJsonValue dereference it, so the
     * argument must be present.
     */
    BankCard bankCard;
    /**
     * Request text from the latest confirm click, kept so processData can hand it to the next
     * page.
     */
    String json;

    @Override
    public void initData() {
        bankCard=(BankCard)getArguments().getSerializable("bankcard");
        setDate();

    }

    @Override
    public void processData(String response) {
        ResponseProto responseProto = GsonUtils.json2Bean(response, ResponseProto.class);
        // Only replies tagged with this handler name are handled here; any other reply still
        // reaches the dialog close below.
        if ("quickPayIndAuthRequestHandlerImpl".equals(responseProto.getMethod())) {
            if ("SUCCESS".equals(responseProto.getResultCode())) {

                String result = responseProto.getResult();
                Map<String, String> resultMap = new HashMap<String, String>();
                // The result string is parsed as a flat map, and bankCardId and token are null
                // when the reply lacks them.
                resultMap = GsonUtils.json2Bean(result, resultMap.getClass());

                Bundle data = new Bundle();
                data.putString("bankCardId", resultMap.get("bankCardId"));
                data.putString("token", resultMap.get("token"));
                data.putString("json", json);
                // The phone is read from the edit field at reply time, so an edit made while
                // waiting would differ from the phone in the sent JSON.
                data.putString("phoneNum", phone.getText().toString().trim());

                ((MainActivity) context).switchFragment(manager, "ACTIVATIONBANKCARDONE", QuickPayBindingBankCardTwoFragment.class, "QuickPayBindingBankCardTwo", data, true);

            } else {

                PromptManager.showToastCentre(context, responseProto.getResultMsg());

            }

        }
        // Runs for every reply, matched or not, and closes the dialog opened in payDynAuth.
        PromptManager.closeProgressDialog();
    }

    public void setDate()
    {
        // Only the phone view is an EditText, so the user may change the reserved number while
        // card and bank stay as passed in.
        cardno.setText(bankCard.getCardNo());
        banks.setText(bankCard.getBank());
        String  s=bankCard.getPhoneNO();
        phone.setText(s);
    }


    private String getCardNo(String cardNo) {
        StringBuffer sb = new StringBuffer();
        sb.append(cardNo.substring(0, 3));
        sb.append("**** ****");
        sb.append(cardNo.substring(cardNo.length() - 4));
        return sb.toString();
    }
    @Override
    public View initView(LayoutInflater inflater) {
            View convertView = inflater.inflate(R.layout.jl_activation_bankcard_one, null);
        view = convertView;
        ViewUtils.inject(this, view);

        initTitle();
        setListener();
        return view;
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void initTitle() {
        title.setText("激活");

    }

    @Override
    public void onClick(View v) {
        // 过滤重复点击
        if(!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    manager.popBackStack();
                    break;
                case R.id.button_recharge_confirm:
                    // checkout shows a toast for the first empty field and returns false, so no
                    // request is sent.
                    if (checkout()) {
                        payDynAuth();
                    }
                    break;
            }
        }
    }

    private void payDynAuth() {
        json = getJsonValue();


        getData("quickPayIndAuthRequestHandlerImpl", json);

        // The dialog is opened after the request is issued and is closed in processData.
        PromptManager.showProgressDialog(context, "正在加载...");
    }

    private String getJsonValue() {

        String cardNumber = bankCard.getCardNo();
        String bankName =bankCard.getBank();
        String phoneNumber =phone.getText().toString().trim();
        String bankNo = bankCard.getBankNo();

        // Card number and bank code come from the passed card, while the phone comes from the edit
        // field. The user id is read from the current user, so a logged-in user is assumed.
        String json = "{'userId':'" + App.getInstance().getCurUser().getId() + "','phoneNum':'" + phoneNumber + "','bankNo':'" + bankNo + "','cardNo':'" + cardNumber + "'}";
        return json;
    }
    private Boolean checkout() {

        // Checks run in the order card number, bank, phone, and only the first empty one is
        // reported. For example, an empty bank and an empty phone show only the bank message.
        Boolean isCheck = false;
        String cardId =cardno.getText().toString().trim();
        String bankName =banks.getText().toString().trim();
        String phoneNumber =phone.getText().toString().trim();


        if (TextUtils.isEmpty(cardId)) {
            PromptManager.showToastCentre(context, "请输入您的银行卡号!");
        } else if (TextUtils.isEmpty(bankName)) {
            PromptManager.showToastCentre(context, "请选择银行!");
        } else if (TextUtils.isEmpty(phoneNumber)) {
            PromptManager.showToastCentre(context, "请输入您的银行卡预留手机号!");
        }else {
            isCheck = true;
        }
        return isCheck;
    }

}
