/*
 * First page of the cash-password recovery flow, which collects an ID card number, a phone number
 * and an SMS code. Get-code validates the ID card and phone, disables the button and sends
 * smsRequestHandler. A SUCCESS reply stores the user id on the host FindCashPasswordFragment,
 * keeps the returned phone and starts a 60-second countdown through CountdownTask and
 * CountdownHandler. Next validates all three fields and sends cashPwdFindHandler, and a SUCCESS
 * reply moves the host's ViewPager to page index 1.
 */
package com.galrolin.huax.fragment.findcashpassword;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrolin.huax.App;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.fragment.FindCashPasswordFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.Constants;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.RegexUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindCashPwdOne extends BasePager {
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * this pager. CountdownTask posts its ticks here from the Timer thread.
     */
    Handler mHandler = new CountdownHandler(this);
    /**
     * Seconds left in the resend countdown. It is set to 60 on each successful SMS request and
     * lowered by CountdownTask.
     */
    int mCount;
    /**
     * A new Timer is created per successful SMS request, and CountdownHandler cancels it when the
     * count reaches zero.
     */
    Timer mTimer;
    @ViewInject(R.id.et_findpwd_idcard)
    EditText et_idcard;
    @ViewInject(R.id.et_findpwd_phonenum)
    EditText et_phonenum;
    @ViewInject(R.id.btn_findpwd_getCode)
    Button btn_getCode;
    @ViewInject(R.id.et_findpwd_code)
    private EditText et_code;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    private String userId;
    private String idCard;
    private String phoneNumber;
    private User curUser;
    private String method;

    public FindCashPwdOne(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        view = View.inflate(context, R.layout.jl_findcashpwd_one, null);
        ViewUtils.inject(this, view);
        // The current user's id is sent with both requests and handed to the host fragment.
        curUser = App.getInstance().getCurUser();
        userId = curUser.getId();
    }

    @Override
    public void initData() {

    }

    @Override
    public void changeTitle() {

    }

    @Override
    public void setListener() {
        et_idcard.setOnClickListener(this);
        et_phonenum.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        /** 设置获取焦点改变监听 */
        et_idcard.setOnFocusChangeListener(new IdCardFocusListener(this));
        et_phonenum.setOnFocusChangeListener(new PhoneFocusListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_findpwd_idcard:
                et_phonenum.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.et_findpwd_phonenum:
                et_phonenum.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case R.id.btn_findpwd_getCode:
                getVerifyCode();
                break;
            case R.id.btn_next:
                compareCode();
                break;
            default:
                break;
        }
    }

    private void compareCode() {
        // 身份证验证
        idCard = et_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idCard)) {
            PromptManager.showToastCentre(context, "请输入您的身份证号码");
            setFocus(et_idcard);
            return;
        } else if (!RegexUtil.isID_Card(idCard)) {
            PromptManager.showToastCentre(context, "请输入合法的身份证号");
            return;
        }
        // 电话号码验证
        String phone = et_phonenum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            PromptManager.showToastCentre(context, "请输入您的手机号");
            setFocus(et_phonenum);
            return;
        } else if (!Pattern.compile(Constants.MOBILE_PATTERN).matcher(phone).matches()) {
            PromptManager.showToastCentre(context, "请输入正确的手机号");
            setFocus(et_phonenum);
            return;
        }
        //验证码验证
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            PromptManager.showToastCentre(context, "请输入验证码");
            setFocus(et_code);
            return;
        } else if (code.length() != 6) {
            PromptManager.showToastCentre(context, "验证码必须是6位数字");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("idCard", idCard);
            // The phone sent is phoneNumber, the value returned by the last successful
            // smsRequestHandler reply, not the text typed in the phone field.
            json.put("phone", phoneNumber);
            json.put("code", code);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getData("cashPwdFindHandler", json.toString());
    }

    /**
     * Making the field focusable in touch mode first lets requestFocus succeed while the screen is
     * in touch mode.
     */
    private void setFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestFocusFromTouch();
    }

    /**
     * The ID card is checked here only for emptiness; its format is checked on focus loss and on
     * next. The phone is then checked for emptiness and against MOBILE_PATTERN.
     */
    private void getVerifyCode() {
        idCard = et_idcard.getText().toString().trim();
        String phone = et_phonenum.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            PromptManager.showToastCentre(context, "请输入您的身份证号");
            setFocus(et_idcard);
        } else if (TextUtils.isEmpty(phone)) {
            PromptManager.showToastCentre(context, "请输入您的手机号");
            setFocus(et_phonenum);
        } else if (Pattern.compile(Constants.MOBILE_PATTERN).matcher(phone).matches()) {
            JSONObject json = new JSONObject();
            try {
                json.put("idCard", idCard);
                json.put("phone", phone);
                json.put("op", "cashzhaohui");
                json.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The button is disabled before the request so repeated taps send no further SMS
            // requests. processData re-enables it on failure, and CountdownHandler re-enables it
            // when the countdown ends.
            btn_getCode.setEnabled(false);
            getData("smsRequestHandler", json.toString());
        } else {
            PromptManager.showToast(context, "请输入正确的手机号");
            setFocus(et_phonenum);
        }
    }

    @Override
    public void processData(String result) {
        // With a null result nothing changes, so a get-code button disabled by a pending request
        // stays disabled.
        if (result != null) {
            ResponseProto proto = GsonUtils.json2Bean(result,
                    ResponseProto.class);
            method = proto.getMethod();
            if ("smsRequestHandler".equals(method)) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    String strResult = proto.getResult();
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(strResult);
                        // The host fragment is found by the FINDCASHPSW tag. Storing userId there
                        // lets FindCashPwdTwo read it back when it builds its request.
                        FindCashPasswordFragment frag = (FindCashPasswordFragment) manager
                                .findFragmentByTag("FINDCASHPSW");
                        frag.setUserId(userId);
                        // The reply's phone is kept for the cashPwdFindHandler request in
                        // compareCode.
                        phoneNumber = jsonObj.getString("phone");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The gray background and 60秒后重试 mark the button as waiting. CountdownHandler
                    // restores its text, color and enabled state when the count reaches zero.
                    btn_getCode.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    btn_getCode.setText("60秒后重试");
                    mCount = 60;
                    mTimer = new Timer();
                    // The first tick comes after one second and then one every second, so the
                    // count goes 59, 58 and so on, reaching 0 about 60 seconds later.
                    mTimer.schedule(new CountdownTask(this), 1000, 1000);
                } else {
                    // A failed SMS request re-enables the button at once, with no countdown.
                    btn_getCode.setEnabled(true);
                    String msg = proto.getResultMsg();
                    PromptManager.showToastCentre(context, msg);
                }
            } else if ("cashPwdFindHandler".equals(method)) {
                if ("SUCCESS".equals(proto.getResultCode())) {
                    FindCashPasswordFragment frag = (FindCashPasswordFragment) manager
                            .findFragmentByTag("FINDCASHPSW");
                    // SUCCESS advances the host's ViewPager to index 1; any other result only
                    // shows the server's resultMsg.
                    frag.getViewPager().setCurrentItem(1);
                } else {
                    String msg = proto.getResultMsg();
                    PromptManager.showToastCentre(context, msg);
                }
            }
        }
    }
}
