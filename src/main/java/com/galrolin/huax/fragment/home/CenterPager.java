/*
 * Builds the "my account" tab: it shows the signed-in user's masked name and ID card, income,
 * balance and account totals, an unread-letter badge and the gesture-lock state, and it sends each
 * tapped row to another fragment through MainActivity.switchFragment. initView inflates the layout
 * and injects the views, setListener points every clickable row at onClick, and initData sends
 * several getData requests, each named by a handler string. processData handles the responses and
 * picks a branch by the method name in each ResponseProto, so every name passed to getData needs a
 * matching branch there. The fields center, realNameBean and isRealName are filled by those
 * responses and later read by onClick, so what a tap does depends on which responses have already
 * arrived. Recharge runs as a chain: a card-count request, then a card-list request, then a
 * fragment chosen from that list.
 */
package com.galrolin.huax.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrolin.huax.App;
import com.galrolin.huax.CreateGesturePasswordActivity;
import com.galrolin.huax.MainActivity;
import com.galrolin.huax.R;
import com.galrolin.huax.base.BasePager;
import com.galrolin.huax.bean.BankCard;
import com.galrolin.huax.bean.CenterBean;
import com.galrolin.huax.bean.RealNameBean;
import com.galrolin.huax.bean.User;
import com.galrolin.huax.custom.CustomDialog;
import com.galrolin.huax.fragment.BalanceFragment;
import com.galrolin.huax.fragment.BoundRechargeOneFragment;
import com.galrolin.huax.fragment.CashPasswordFragment;
import com.galrolin.huax.fragment.CouponMangerFragment;
import com.galrolin.huax.fragment.FindCashPasswordFragment;
import com.galrolin.huax.fragment.FirstRechargeOneFragment;
import com.galrolin.huax.fragment.InformationFragment;
import com.galrolin.huax.fragment.InvestRecordFragment;
import com.galrolin.huax.fragment.LetterFragment;
import com.galrolin.huax.fragment.LoginFragment;
import com.galrolin.huax.fragment.NoticeFragment;
import com.galrolin.huax.fragment.RealVerifyDetailFragment;
import com.galrolin.huax.fragment.RealVerifyFragment;
import com.galrolin.huax.fragment.RechargeFragment;
import com.galrolin.huax.fragment.SignFragment;
import com.galrolin.huax.fragment.TradeRecordFragment;
import com.galrolin.huax.fragment.UpdateGestureFragment;
import com.galrolin.huax.fragment.home.bankcard.BankCardFragment;
import com.galrolin.huax.fragment.home.bankcard.BindingBankCardFragment;
import com.galrolin.huax.fragment.home.myTransfer.MyTransferFragment;
import com.galrolin.huax.net.protocal.ResponseProto;
import com.galrolin.huax.utils.GsonUtils;
import com.galrolin.huax.utils.NumberUtil;
import com.galrolin.huax.utils.PromptManager;
import com.galrolin.huax.utils.SharedPreferencesUtils;
import com.galrolin.huax.utils.XYApi;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.image.SmartImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户-页签
 */
public class CenterPager extends BasePager {
    /**
     * Every ViewInject field is filled by ViewUtils.inject in initView from the jl_center3 layout,
     * so these fields stay null until initView has run.
     */
    @ViewInject(R.id.img_center_portrait)
    private SmartImageView portrait;
    @ViewInject(R.id.tv_center_name)
    private TextView name;
    @ViewInject(R.id.tv_center_incomeNum)
    private TextView incomeNum;
    @ViewInject(R.id.rl_center_balance)
    private RelativeLayout balance;
    @ViewInject(R.id.tv_center_experience)
    private TextView experience;
    @ViewInject(R.id.tv_center_ticket)
    private TextView ticket;
    @ViewInject(R.id.tv_center_balanceNum)
    private TextView balanceNum;
    @ViewInject(R.id.tv_center_balanceall)
    private TextView balanceall;
    @ViewInject(R.id.tv_center_recharge)
    private TextView tv_recharge;
    @ViewInject(R.id.tv_center_investRecord)
    private TextView tv_center_investRecord;
    @ViewInject(R.id.tv_record)
    private TextView tv_record;
    @ViewInject(R.id.tv_center_creditassignment)
    private TextView tv_center_creditassignment;
    @ViewInject(R.id.tv_center_coupons)
    private TextView tv_center_coupons;
    @ViewInject(R.id.rl_center_realname)
    private RelativeLayout realname;
    @ViewInject(R.id.tv_center_balance)
    private TextView tv_center_balance;
    @ViewInject(R.id.tv_tb_num)
    private TextView tv_tb_num;
    @ViewInject(R.id.rl_center_binding_bankcard2)
    private RelativeLayout bankcard;
    @ViewInject(R.id.rl_information_cashpassword)
    private RelativeLayout cashpassword;
    @ViewInject(R.id.rl_information_findcashpassword)
    private RelativeLayout findcashpassword;
    @ViewInject(R.id.tv_center_status)
    private TextView center_statue;
    @ViewInject(R.id.image_arrow_realname)
    private ImageView img_arrow;
    @ViewInject(R.id.rl_notice)
    private RelativeLayout rl_notice;
    @ViewInject(R.id.rl_letter)
    private RelativeLayout rl_letter;
    @ViewInject(R.id.img_num)
    private ImageView img_num;
    @ViewInject(R.id.rl_center_gesture)
    private RelativeLayout gesture;
    @ViewInject(R.id.tv_more_gesture_description)
    private TextView gestureDescrip;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    /**
     * Snapshot of the account figures from the last successful centerHandler response; onClick and
     * recharge pass it under the key "center", and it stays null until that response arrives.
     */
    private CenterBean center;
    String pwdclear;
    private User curUser;
    /**
     * False by default and until an investorPermissionRequestHandler response succeeds; while
     * false, the recharge, bank-card and cash-password rows open showSkipRealnameDialog instead of
     * their pages.
     */
    private boolean isRealName;
    private int bankStatue;
    /**
     * Replaced on every successful bankCardRequestHandler response; only its first element is ever
     * inspected or passed on.
     */
    private List<BankCard> bandCards = new ArrayList<BankCard>();
    /**
     * Set from a successful real-name response and passed on to RealVerifyDetailFragment and
     * BankCardFragment, so those pages get null if they are opened before that response.
     */
    private RealNameBean realNameBean;
    /**
     * Credentials read from SharedPreferences in initData; login sends them, and a successful
     * login writes them back unchanged.
     */
    private String username;
    private String password;

    private AlertDialog alertDialog;

    public CenterPager(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflation has to come before ViewUtils.inject, because injection looks the annotated ids
        // up inside this view.
        view = View.inflate(context, R.layout.jl_center3, null);
        ViewUtils.inject(this, view);
        tv_sign.setVisibility(View.VISIBLE);
        // Runs after inflation because it searches view for the title bar; changeTitle later
        // writes into the title it stores.
        initTitle();
    }

    /**
     * Asks the server for the unread-letter count; the response's count decides in processData
     * whether the badge is shown.
     */
    private void LetterNum() {
        // 未登录时没有用户id
        if (curUser == null) {
            return;
        }
        // The JSON is built by string concatenation with single quotes, and the user id is
        // inserted as it is.
        getData("unreadMessageCountRequestHandler", "{'userId':'" + curUser.getId() + "'}");
    }

    /**
     * Hides the left title button on this tab and keeps a reference to the title text view for
     * changeTitle.
     */
    private void initTitle() {
        buttonLeft = (ImageButton) view.findViewById(R.id.imgbtn_left);
        buttonLeft.setVisibility(View.GONE);
        title = (TextView) view.findViewById(R.id.txt_title);
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public void initData() {
        //判断是否登录
        if (App.getInstance().getCurUser() != null) {
            // 取出保存的用户名和密码
            curUser = App.getInstance().getCurUser();
            // These fields have to be set before checkVerify, because login reads them rather than
            // values taken from curUser.
            username = SharedPreferencesUtils.getString(context, "username", null);
            password = SharedPreferencesUtils.getString(context, "password", null);
            // Sends the login again with the stored credentials; its response is handled in the
            // loginRequestHandler branch of processData.
            checkVerify(curUser);
            String photo = curUser.getPhoto();
            if (!TextUtils.isEmpty(photo)) {// 能够获取到头像
                // The stored photo value is appended to XYApi.BASE_URL, so it is treated as a path
                // relative to the server.
                portrait.setImageUrl(XYApi.BASE_URL + photo);
            } else {
                // 用默认图片给其赋值
                portrait.setImageResource(R.drawable.photo_logo01);
            }
            String username = curUser.getUsername();
            int length = username.length();
            // Keeps the first and last character and always puts exactly seven stars between them,
            // whatever the length; "zhangsan" (8 characters) becomes "z*******n", and a
            // one-character name shows that character twice.
            name.setText(username.substring(0, 1) + "*******" + username.substring(length - 1, length));// 用户名

            String param = "{'userId':'" + curUser.getId() + "'}";

            // Both requests carry the same userId parameter; their responses are told apart only
            // by the method name in processData.
            getData("centerHandler", param);// 请求网络提供数据
            getData("investorPermissionRequestHandler", param);// 判断用户是否实名认证

            // 检查手势是否开启
            checkGesture();

        } else {
            // 跳转到登陆页面
            ((MainActivity) context).switchFragment(((MainActivity) context)
                    .getSupportFragmentManager(), "HOME", LoginFragment.class,
                    "LOGIN", null, false);
        }
        // Runs in both branches; when no user has been set, LetterNum returns before sending
        // anything.
        LetterNum();
    }

    /**
     * Refreshes the session by logging in again with the username and password fields loaded in
     * initData.
     */
    public void checkVerify(User user) {
        login(username, password);
    }

    /**
     * The two labels written here also serve as the state read by the gesture case in onClick, so
     * the strings, including their two spaces, have to stay identical in both places.
     */
    public void checkGesture() {
        if (App.getInstance().getLockPatternUtils()
                .savedPatternExists()) {
            gestureDescrip.setText("已设置  点击修改");
        } else {
            gestureDescrip.setText("未设置  点击设置");
        }
    }


    // 登陆请求
    private void login(String username, String password) {
        // TextUtils.isEmpty is true for both null and "", so when no username or password was
        // saved, no login request is sent.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {//都不为空
            User user = new User(username, password);
            user.setLog(false);
            getData("loginRequestHandler", GsonUtils.bean2Json(user));// 请求登陆
        }
    }

    @Override
    public void onClick(View v) {
        // Every destination goes through MainActivity.switchFragment using the manager inherited
        // from BasePager and the "HOME" group, each with its own fragment tag.
        switch (v.getId()) {
            case R.id.rl_center_information:// 个人信息
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        InformationFragment.class, "INFORMATION", null, false);
                break;
            case R.id.rl_center_balance:// 账户余额
                // Passes the current account snapshot to the balance page under the key "center".
                Bundle bundle = new Bundle();
                bundle.putSerializable("center", center);
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        BalanceFragment.class, "BALANCE", bundle, true);
                break;
            case R.id.tv_center_investRecord:// 我投资的
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        InvestRecordFragment.class, "INVESTRECORD", null, true);
                break;
            case R.id.tv_center_coupons:// 优惠券管理
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        CouponMangerFragment.class, "CouponManger", null, true);
                break;
            case R.id.rl_center_realname:// 实名认证/实名认证详情
                // A verified user sees the details page with realNameBean; any other user is sent
                // to the verification form.
                if (isRealName) {// 实名认证详情
                    bundle = new Bundle();
                    bundle.putSerializable("realName", realNameBean);
                    ((MainActivity) context).switchFragment(this.manager,
                            "HOME", RealVerifyDetailFragment.class,
                            "REALVERIFYDETAIL", bundle, true);
                } else {// 实名认证
                    ((MainActivity) context).switchFragment(this.manager,
                            "HOME", RealVerifyFragment.class, "REALVERIFY",
                            null, true);
                }
                break;
            case R.id.rl_center_gesture:// 设置手势密码
                // Chooses the action by comparing the label text that checkGesture set: with no
                // pattern saved it starts CreateGesturePasswordActivity as its own activity, with
                // one saved it opens UpdateGestureFragment, and if the label matches neither
                // string nothing happens.
                if (gestureDescrip.getText().toString().equals("未设置  点击设置")) {
                    Intent intent = new Intent(context, CreateGesturePasswordActivity.class);
                    context.startActivity(intent);
                } else if (gestureDescrip.getText().toString().equals("已设置  点击修改")) {
                    ((MainActivity) context).switchFragment(this.manager, "HOME",
                            UpdateGestureFragment.class, "UPDATEGESTURE", null,
                            true);
                }
                break;

            case R.id.tv_center_recharge:// 充值
                // Recharge is only offered to verified users; everyone else gets the prompt to
                // verify.
                if (isRealName) {
                    recharge();
                } else {
                    showSkipRealnameDialog();
                }
                break;

            case R.id.tv_record:// 交易记录
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        TradeRecordFragment.class, "TRADERECORD", null, true);
                break;

            case R.id.tv_center_creditassignment:// 我的转让
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        MyTransferFragment.class, "MYTRANSFER", null, true);
                break;

            case R.id.rl_center_binding_bankcard2:// 绑定银行卡
                // Binding a card needs verification first; the real-name data is forwarded so the
                // card page has the holder's details.
                if (isRealName) {// 判断是否实名认证
                    bundle = new Bundle();
                    bundle.putSerializable("realName", realNameBean);
                    ((MainActivity) context).switchFragment(this.manager,
                            "HOME", BankCardFragment.class, "BANKCARD", bundle,
                            true);

                } else {
                    showSkipRealnameDialog();
                }
                break;

            case R.id.rl_information_cashpassword:// 设置提现密码
                // Setting and recovering the cash password are both gated on isRealName in the
                // same way as recharge.
                if (isRealName) {
                    // 跳转
                    ((MainActivity) context).switchFragment(this.manager,
                            "HOME", CashPasswordFragment.class, "CASHPASSWORD",
                            null, false);
                } else {
                    showSkipRealnameDialog();
                }
                break;

            case R.id.rl_information_findcashpassword:// 找回提现密码

                if (isRealName) {
                    // 跳转
                    ((MainActivity) context).switchFragment(this.manager,
                            "HOME", FindCashPasswordFragment.class,
                            "FINDCASHPSW", null, true);
                } else {
                    showSkipRealnameDialog();
                }
                break;
            case R.id.rl_notice:// 公告
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        NoticeFragment.class, "NOTICE", null, false);
                break;
            case R.id.rl_letter:// 信件
                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        LetterFragment.class, "LETTER", null, false);
                break;
            case R.id.tv_sign:// 签到

                ((MainActivity) context).switchFragment(this.manager, "HOME",
                        SignFragment.class, "SIGN", null, false);
                break;
        }
    }

    // 充值的
    private void recharge() {
        // A recharge way of "1" goes straight to RechargeFragment with the snapshot; any other
        // value, including null because "1".equals is the caller, starts the card-count request
        // chain.
        if ("1".equals(App.getInstance().getCurUser().getRechargeWay())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("center", center);
            ((MainActivity) context).switchFragment(this.manager, "HOME",
                    RechargeFragment.class, "RECHARGE", bundle, true);

        } else {
            getBankCardCount();
        }
    }

    // 绑定银行卡信息
    private void getTieBankList() {
        // The op value "queryQuickPay" is sent along with the userId so the server returns the
        // card list used to choose the recharge page.
        String param = "{'userId':'" + App.getInstance().getCurUser().getId() + "'," + "'op':'queryQuickPay'}";
        getData("bankCardRequestHandler", param);// 请求接口获取银行卡
    }

    // 绑定银行卡的数量
    private void getBankCardCount() {

        // First step of the card chain; its response in processData either requests the card list
        // or opens the first-recharge page.
        String param = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
        getData("bankCardCountRequestHandler", param);// 请求接口获取银行卡数目
    }

    @Override
    public void processData(String resultJson) {
        // 解析json数据
        ResponseProto rp = GsonUtils.json2Bean(resultJson, ResponseProto.class);
        // The method name chooses the branch; a name that matches no branch is ignored, because
        // there is no final else.
        String method = rp.getMethod();
        if ("loginRequestHandler".equals(method)) {
            // Only a SUCCESS result with a non-null body updates the saved credentials, the user
            // JSON and App's current user.
            if ("SUCCESS".equals(rp.getResultCode())) {
                String result = rp.getResult();
                if (result != null) {
                    User u = GsonUtils.json2Bean(result, User.class);
                    // 保存用户名到SharedPreferences
                    SharedPreferencesUtils.saveString(context, "username",
                            username);
                    // 保存密码到SharedPreferences
                    SharedPreferencesUtils.saveString(context, "password",
                            password);
                    // 保存用户到SharedPreferences
                    SharedPreferencesUtils.saveString(context, "user", result);
                    // Later steps such as recharge and getTieBankList read App's current user, so
                    // after this call they see the refreshed user data.
                    App.getInstance().setCurUser(u);
                }
            } else {// 失败执行的操作
                // 1、清空密码
                SharedPreferencesUtils.saveString(context, "password", null);
                PromptManager.showToastCentre(context, rp.getResultMsg());
                // 2、跳转到登陆
                ((MainActivity) context).switchFragment(manager, "HOME",
                        LoginFragment.class, "LOGIN", null, true);
            }

        } else if ("centerHandler".equals(method)) {
            if ("SUCCESS".equals(rp.getResultCode())) {
                String result = rp.getResult();
                if (result != null) {

                    // Kept in a field so that balance and recharge taps can pass it on.
                    center = GsonUtils.json2Bean(result, CenterBean.class);
                    //计算收益
                    String money = new DecimalFormat("0.00").format(new BigDecimal(center.getMyInvestsInterest()));
                    incomeNum.setText(NumberUtil.displayWithComma(money) + "元");
                    String money2 = new DecimalFormat("0.00").format(new BigDecimal(center.getBalcance()));
                    balanceNum.setText(NumberUtil.displayWithComma(money2));

                    // Experience money and tickets skip the two-decimal formatting step and go
                    // straight to displayWithComma.
                    String money3 = NumberUtil.displayWithComma(center.getExperience());
                    experience.setText(money3 + "元");// 体验金


                    String money4 = NumberUtil.displayWithComma(center.getTicket());
                    ticket.setText(money4 + "元");// 卡卷

                    // 账户总额
                    String money5 = new DecimalFormat("0.00").format(new BigDecimal(center.getMySum()));
                    balanceall.setText(NumberUtil.displayWithComma(money5) + "元");
                    // Stores the raw response JSON under CENTER_CACHE, not the formatted strings.
                    SharedPreferencesUtils.saveString(context, "CENTER_CACHE", result);

                }
            }
        } else if ("bankCardRequestHandler".equals(method)) {
            if ("SUCCESS".equals(rp.getResultCode())) {
                String result = rp.getResult();
                Log.i("==>", "result1=" + result);
                // 获取json数据的参数result
                if (result != null) {
                    // A TypeToken is needed because a plain class literal cannot carry the element
                    // type of the List to Gson.
                    bandCards = new Gson().fromJson(result,
                            new TypeToken<List<BankCard>>() {
                            }.getType());
                    // Only the first card decides: a quickStatus of 1 opens
                    // BoundRechargeOneFragment with that card, while an empty list or any other
                    // status opens FirstRechargeOneFragment; a null result opens nothing.
                    if (bandCards != null && !bandCards.isEmpty() && bandCards.get(0).getQuickStatus() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bandCards", bandCards.get(0));
                        ((MainActivity) context).switchFragment(manager, "HOME",
                                BoundRechargeOneFragment.class, "BOUNDRECHARGEONE", bundle, true);

                    } else {

                        ((MainActivity) context).switchFragment(manager, "HOME",
                                FirstRechargeOneFragment.class, "FIRSTRECHARGEONE", null, true);

                    }
                }
            }

        } else if ("investorPermissionRequestHandler".equals(method)) {
            if ("SUCCESS".equals(rp.getResultCode())) {
                String result = rp.getResult();
                System.out.println(result);
                // On success the user counts as verified, and the masked name and ID are shown in
                // the status row.
                realNameBean = GsonUtils.json2Bean(result, RealNameBean.class);
                String idCard = realNameBean.getIdCard();
                String fullName = realNameBean.getRealname();
                isRealName = true;
                String name1 = "";
                // Adds one star for each character after the first, so a three-character name gets
                // two stars.
                for (int i = 0; i < fullName.length() - 1; i++) {
                    name1 += "*";
                }

                int length = idCard.length();
                // Shows the first 2 and last 4 characters with eight stars between them, so an
                // 18-character ID shows 14 characters in total.
                String statueCardNum = idCard.substring(0, 2) + "********" + idCard.substring(length - 4, length);//设置显示身份证号

                // For a name "ABC", for example, this gives "A**(" followed by the masked ID and
                // ")".
                String centerName = fullName.substring(0, 1) + name1 + "(" + statueCardNum + ")";
                center_statue.setText(centerName);


            } else {// 没通过实名认证
                // A failed check turns the row into an entry point for verification and stores
                // false under ISREALNAME_CACHE.
                realname.setClickable(true);
                PromptManager.showToast(context, rp.getResultMsg());
                center_statue.setText("未认证");
                isRealName = false;
                img_arrow.setVisibility(View.VISIBLE);
                // 保存用户是否实名认证
                SharedPreferencesUtils.saveBoolean(context, "ISREALNAME_CACHE", isRealName);
            }
        } else if ("unreadMessageCountRequestHandler".equals(method)) {//获取未读信息数量
            if ("SUCCESS".equals(rp.getResultCode())) {
                String result = rp.getResult();
                // The string "0" hides both the number and its badge image; any other string, for
                // example "3", shows both and displays that text.
                if ("0".equals(result)) {
                    tv_tb_num.setVisibility(View.GONE);
                    img_num.setVisibility(View.GONE);
                } else {
                    img_num.setVisibility(View.VISIBLE);
                    tv_tb_num.setVisibility(View.VISIBLE);
                    tv_tb_num.setText(result);
                }

            }

        } else if ("bankCardCountRequestHandler".equals(method)) {//绑定银行卡的数量
            if ("SUCCESS".equals(rp.getResultCode())) {
                String result = rp.getResult();
                Log.i("==>", "result=" + result);
                // 获取json数据的参数result
                if (result != null && Integer.parseInt(result) > 0) {//有银行卡绑定
                    getTieBankList();
                } else {
                    //没有银行卡绑定
                    ((MainActivity) context).switchFragment(manager, "HOME",
                            FirstRechargeOneFragment.class, "FIRSTRECHARGEONE", null, true);
                }
            } else {
                //没有银行卡绑定
                ((MainActivity) context).switchFragment(manager, "HOME",
                        FirstRechargeOneFragment.class, "FIRSTRECHARGEONE", null, true);
            }
        }
    }

    @Override
    public void changeTitle() {
        // Relies on initTitle having stored title, so it needs initView to have run first.
        title.setText("我的账户");
    }

    @Override
    public void setListener() {
        // 添加点击事件监听
        balance.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        tv_center_investRecord.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        tv_center_creditassignment.setOnClickListener(this);
        tv_center_coupons.setOnClickListener(this);
        realname.setOnClickListener(this);
        gesture.setOnClickListener(this);
        bankcard.setOnClickListener(this);
        cashpassword.setOnClickListener(this);
        findcashpassword.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        rl_letter.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        // The personal-information row has no injected field, so it is looked up by id here.
        view.findViewById(R.id.rl_center_information).setOnClickListener(this);
    }

    /**
     * 显示跳转到实名认证页面的提示框
     */
    private void showSkipRealnameDialog() {
        // The cancel button's handler has an empty body; the confirm button opens
        // RealVerifyFragment through switchFragment.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("未实名认证\n是否跳转到实名认证？")
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                ((MainActivity) context).switchFragment(
                                        manager, "HOME", RealVerifyFragment.class,
                                        "REALVERIFY", null, true);
                            }
                        });
        builder.create().show();
    }

    /**
     * 显示跳转到绑定银行卡页面的提示框
     */
    private void showSkipBindingBandCardDialog() {
        // Same two-button prompt as showSkipRealnameDialog, but confirming opens
        // BindingBankCardFragment.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        builder.setMessage("未绑定银行卡\n是否跳转到绑定银行卡？").setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) context).switchFragment(
                                manager, "HOME", BindingBankCardFragment.class,
                                "BINDINGBANKCARD", null, true);
                    }
                });
        builder.create().show();
    }

}
