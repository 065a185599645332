/*
 * Holds app-wide static values (channel identifiers, response codes and validation regexes) and
 * helpers that read the channel and version name from the installed package. getChannel reads the
 * manifest meta-data key TD_CHANNEL_ID and overwrites the shared CHANNEL field, so later readers
 * of CHANNEL see the result of the most recent call. initChannel builds Channel objects and
 * appends them to a private list that nothing else in this class reads. Every field is static and
 * non-final, so all callers share them and any of them can be reassigned at run time.
 */
package com.galrolin.huax.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * Starts empty at class load and is filled only by initChannel, which appends without clearing
     * it first.
     */
    private static List<Channel> channelList = new ArrayList<Channel>();

    /**
     * Thirty platform identifiers, indices 0 to 29. Index 0 supplies the default CHANNEL, and it
     * is the only index read in this class. The same strings appear as the platform values passed
     * in initChannel.
     */
    private static String[] CHANNEL_NAME = {
            //默认渠道
            "android_local",//0"本地下载市场
            // 安智市场
            "android_anzhi",//1
            // 豌豆荚
            "android_wandoujia",//2
            // 小米应用超市
            "android_xiaomi",//3
            // 360手机助手
            "android_360",//4
            // 安卓市场
            "android_hiapk",//5
            // 机锋市场
            "android_gfan",//6
            // 淘宝手机助手
            "android_taobao",//7
            // PP助手
            "android_uc",//8
            // 百度
            "android_baidu",//9
            // 腾讯
            "android_qq",//10
            // 91手机助手
            "android_91",//11
            // vivo
            "android_vivo",//12
            // N多网
            "android_nduoa",//13
            // 木蚂蚁
            "android_mumayi",//14
            // 优亿市场
            "android_eoemarket",//15
            // 网易
            "android_163",//16
            // 3g安卓市场
            "android_3g",//17
            // 应用汇
            "android_appchina",//18
            // 搜狐
            "android_sohu",//19
            // 历趣
            "android_liqucn",//20
            // 搜狗助手
            "android_sogou",//21
            //联想
            "android_lenovomm",//22
            //oppo
            "android_oppo",//23
            //华为
            "android_huawei",//24
            //三星
            "android_samsungapps",//25
            //魅族
            "android_meizu",//26
            //中国移动
            "android_10086",//27
            //中国联通
            "android_wo",//28
            //中国电信
            "android_189"//29

    };
    /**
     * Default channel before getChannel runs. getChannel replaces it only when the meta-data key
     * is present, so otherwise it keeps this default or whatever value a caller last assigned.
     */
    public static String CHANNEL = CHANNEL_NAME[0];

    /**
     * Kept as four-character strings, so they must be compared as text; parsing them as numbers
     * would turn them into 0 and 1.
     */
    public static String FY_RSP_CODE_SUCCESS = "0000";

    public static String FY_RSP_CODE_CANCEL = "0001";

    /**
     * Six to sixteen letters or digits. The two lookaheads reject strings made only of digits or
     * only of letters, so both kinds must appear: "abc123" passes, "123456" and "abcdef" fail, and
     * "abc_123" fails on the underscore.
     */
    public static String PASSWROD_PATTERN = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
    /**
     * Eleven digits: 13, 17 or 18 followed by any digit, or 15 followed by any digit except 4,
     * then eight more digits. "13812345678" passes and "15412345678" fails.
     */
    public static String MOBILE_PATTERN = "^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
    /**
     * Has no ^ or $ anchors, so whether it must match the whole input depends on how it is
     * applied; String.matches requires a full match. As a full match it accepts 15 characters (14
     * digits then one letter or digit) or 18 characters (17 digits then one letter or digit).
     */
    public static String IDNO_PATTERN = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
    /**
     * Five to sixteen letters, digits or underscores, unanchored like IDNO_PATTERN.
     */
    public static String USERNAME = "[a-zA-Z0-9_]{5,16}";
    /**
     * A leading letter followed by five to sixteen letters, digits or underscores, so six to
     * seventeen characters in all; "a12345" passes and "1abcde" fails on its first character.
     */
    public static String TIUJIAN = "[a-zA-Z][A-Za-z0-9_]{5,16}";

    // 得到渠道
    public static String getChannel(Context context) {

        try {

            // The GET_META_DATA flag is needed because without it the returned ApplicationInfo
            // carries no meta-data bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields null here, which leaves CHANNEL unchanged, so the method
            // returns the previous value.
            if (appInfo.metaData.getString("TD_CHANNEL_ID") != null) {
                CHANNEL = appInfo.metaData.getString("TD_CHANNEL_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found is only logged; the method still returns the current
            // CHANNEL.
            e.printStackTrace();
        }

        return CHANNEL;
    }

    // 获取版本名称
    public static String getVersionName(Context context) {
        // Any exception is swallowed and null is returned, so callers must handle null.
        try {
            String packageName = context.getPackageName();
            // Flag 0 fetches the basic PackageInfo, which already includes versionName;
            // versionName comes from the manifest and can itself be null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Creates thirty Channel objects and appends them to channelList. The setter calls in between
     * pass IDs A000 and A010 to A038, display names, URLs and platform strings taken from the
     * CHANNEL_NAME set. Each further call appends thirty more objects, because the list is never
     * cleared.
     */
    public static void initChannel() {

        Channel c1 = new Channel();
        c1.setChannelID("A000");
        c1.setChannelName("本地下载市场");
        c1.setChannelURL("http://http://www.lender-app.example");
        c1.setPlatform("android_anzhi");

        Channel c2 = new Channel();
        c1.setChannelID("A010");
        c1.setChannelName("安智市场");
        c1.setChannelURL("http://dev.anzhi.com/index.php");
        c1.setPlatform("android_anzhi");

        Channel c3 = new Channel();
        c1.setChannelID("A011");
        c1.setChannelName("豌豆荚");
        c1.setChannelURL("http://developer.wandoujia.com/");
        c1.setPlatform("android_wandoujia");

        Channel c4 = new Channel();
        c1.setChannelID("A012");
        c1.setChannelName("小米应用超市");
        c1.setChannelURL("http://developer.xiaomi.com");
        c1.setPlatform("android_xiaomi");

        Channel c5 = new Channel();
        c1.setChannelID("A013");
        c1.setChannelName("360手机助手");
        c1.setChannelURL("http://dev.app.360.cn/dev/index");
        c1.setPlatform("android_360");

        Channel c6 = new Channel();
        c1.setChannelID("A014");
        c1.setChannelName("安卓市场");
        c1.setChannelURL("http://dev.apk.hiapk.com/");
        c1.setPlatform("android_hiapk");

        Channel c7 = new Channel();
        c1.setChannelID("A015");
        c1.setChannelName("机锋市场");
        c1.setChannelURL("http://dev.gfan.com/");
        c1.setPlatform("android_gfan");

        Channel c8 = new Channel();
        c1.setChannelID("A016");
        c1.setChannelName("淘宝手机助手");
        c1.setChannelURL("http://app.taobao.com/");
        c1.setPlatform("android_taobao");

        Channel c9 = new Channel();
        c1.setChannelID("A017");
        c1.setChannelName("PP助手");
        c1.setChannelURL("http://open.apps.uc.cn/toLogin?from=tb");
        c1.setPlatform("android_uc");

        Channel c10 = new Channel();
        c1.setChannelID("A018");
        c1.setChannelName("百度");
        c1.setChannelURL("http://developer.baidu.com/user/reg");
        c1.setPlatform("android_baidu");

        Channel c11 = new Channel();
        c1.setChannelID("A019");
        c1.setChannelName("腾讯");
        c1.setChannelURL("http://open.qq.com/shareholder");
        c1.setPlatform("android_qq");

        Channel c12 = new Channel();
        c1.setChannelID("A020");
        c1.setChannelName("91手机助手");
        c1.setChannelURL("http://market.sj.91.com/Default.aspx");
        c1.setPlatform("android_91");

        Channel c13 = new Channel();
        c1.setChannelID("A021");
        c1.setChannelName("vivo");
        c1.setChannelURL("https://developer.vivo.com.cn/developer/r/information/developerRegister");
        c1.setPlatform("android_vivo");

        Channel c14 = new Channel();
        c1.setChannelID("A022");
        c1.setChannelName("N多网");
        c1.setChannelURL("http://www.nduoa.com/developer");
        c1.setPlatform("android_nduoa");

        Channel c15 = new Channel();
        c1.setChannelID("A023");
        c1.setChannelName("木蚂蚁");
        c1.setChannelURL("http://dev.mumayi.com/index/index");
        c1.setPlatform("android_mumayi");

        Channel c16 = new Channel();
        c1.setChannelID("A024");
        c1.setChannelName("优亿市场");
        c1.setChannelURL("http://dev.eoemarket.com/index.php?s=/Login/login");
        c1.setPlatform("android_eoemarket");

        Channel c17 = new Channel();
        c1.setChannelID("A025");
        c1.setChannelName("网易");
        c1.setChannelURL("http://m.163.com/dev/");
        c1.setPlatform("android_163");

        Channel c18 = new Channel();
        c1.setChannelID("A026");
        c1.setChannelName("3g安卓市场");
        c1.setChannelURL("http://dev.3g.cn/index.aspx");
        c1.setPlatform("android_3g");

        Channel c19 = new Channel();
        c1.setChannelID("A027");
        c1.setChannelName("应用汇");
        c1.setChannelURL("http://dev.appchina.com/market/dev/index.action");
        c1.setPlatform("android_appchina");

        Channel c20 = new Channel();
        c1.setChannelID("A028");
        c1.setChannelName("搜狐");
        c1.setChannelURL("http://admin.app.sohu.com/platform/auth/index/login");
        c1.setPlatform("android_sohu");

        Channel c21 = new Channel();
        c1.setChannelID("A029");
        c1.setChannelName("历趣");
        c1.setChannelURL("http://dev.liqucn.com");
        c1.setPlatform("android_liqucn");

        Channel c22 = new Channel();
        c1.setChannelID("A030");
        c1.setChannelName("搜狗助手");
        c1.setChannelURL("http://zhushou.sogou.com/open");
        c1.setPlatform("android_sogou");

        Channel c23 = new Channel();
        c1.setChannelID("A031");
        c1.setChannelName("联想");
        c1.setChannelURL("http://developer.lenovomm.com/developer/");
        c1.setPlatform("android_lenovomm");

        Channel c24 = new Channel();
        c1.setChannelID("A032");
        c1.setChannelName("oppo");
        c1.setChannelURL("http://dev.store.nearme.com.cn/user/user_login");
        c1.setPlatform("android_oppo");

        Channel c25 = new Channel();
        c1.setChannelID("A033");
        c1.setChannelName("华为");
        c1.setChannelURL("http://developer.huawei.com");
        c1.setPlatform("android_huawei");

        Channel c26 = new Channel();
        c1.setChannelID("A034");
        c1.setChannelName("三星");
        c1.setChannelURL("http://seller.samsungapps.com/login/signIn.as?returnURL=/main/sellerMain.as&ssoCheck=fail");
        c1.setPlatform("android_samsungapps");

        Channel c27 = new Channel();
        c1.setChannelID("A035");
        c1.setChannelName("魅族");
        c1.setChannelURL("http://developer.meizu.com/");
        c1.setPlatform("android_meizu");

        Channel c28 = new Channel();
        c1.setChannelID("A036");
        c1.setChannelName("中国移动");
        c1.setChannelURL("http://dev.10086.cn/");
        c1.setPlatform("android_10086");

        Channel c29 = new Channel();
        c1.setChannelID("A037");
        c1.setChannelName("中国联通");
        c1.setChannelURL("http://store.wo.com.cn/");
        c1.setPlatform("android_wo");

        Channel c30 = new Channel();
        c1.setChannelID("A038");
        c1.setChannelName("中国电信");
        c1.setChannelURL("http://ap.189store.com/Home/APLogin");
        c1.setPlatform("android_189");


        // Appends in creation order, c1 first and c30 last, so list index i holds the object from
        // variable c(i+1).
        channelList.add(c1);
        channelList.add(c2);
        channelList.add(c3);
        channelList.add(c4);
        channelList.add(c5);
        channelList.add(c6);
        channelList.add(c7);
        channelList.add(c8);
        channelList.add(c9);
        channelList.add(c10);
        channelList.add(c11);
        channelList.add(c12);
        channelList.add(c13);
        channelList.add(c14);
        channelList.add(c15);
        channelList.add(c16);
        channelList.add(c17);
        channelList.add(c18);
        channelList.add(c19);
        channelList.add(c20);
        channelList.add(c21);
        channelList.add(c22);
        channelList.add(c23);
        channelList.add(c24);
        channelList.add(c25);
        channelList.add(c26);
        channelList.add(c27);
        channelList.add(c28);
        channelList.add(c29);
        channelList.add(c30);
    }
}
