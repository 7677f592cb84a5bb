/*
 * Static helpers that fetch and cache the advertising ID, check login, registration and email
 * input, build MD5 signatures over parameters, parse URL query strings and assemble the parameter
 * map for web pages. The advertising-ID methods share two values stored through kuramaFileTools:
 * the saved ID under StringConfigs.EG_SDK_ADID, and a 0/1 flag under EF_SDK_IS_ADID_DONE.
 * getAdvertiseAsy sets that flag whenever its lookup returns without an exception.
 * getDeviceAdidByInit fills the saved ID on a background thread at start-up.
 * getAdvertiseIdInThread, getAdvertiseIdByFastLogin and getWebUrl read the saved ID first. The
 * check methods return a localized message for the first failed rule, or null when the input
 * passes.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jalvovio.kuramasdk.bean.PurchaseType;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.HTTPTools;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要存放一些static 小方法的class
 */
public class BasicUtil {
    /**
     * Key names for the map that getWebUrl builds; OS is always paired with the ANDROID value.
     */
    public static final String APP_ID = "app_id";
    public static final String PHONE_PATTERN = "phone_pattern";
    public static final String APP_PLATFORM_ID = "app_platform_id";
    public static final String ANDROID = "android";
    public static final String OS = "os";
    public static final String LANG = "lang";
    public static final String IS_CENTER = "isCenter";
    public static final String SHOW_HEADER = "show_header";
    public static final String DEVICE_ID = "device_id";
    public static final String UID = "uid";
    public static final String TOKEN = "token";

    private static String TAG= BasicUtil.class.getSimpleName();
    /**
     * @param tag   日志标签
     * @param value 方法里的值
     */
    public static void log(String tag, String value) {
        // Output is written only while Contents.islog is true, and each message gets a fixed
        // prefix so the SDK's lines can be filtered.
        if (Contents.islog) {
            Log.i(tag, "Aili------" + value);
        }
    }

    /**
     * Any parse failure returns defaultResult, including null input or surrounding spaces, because
     * parseInt does not trim; for example "12a" or " 5" both give the default.
     */
    static int getIntFromString(String data, int defaultResult) {
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            return defaultResult;
        }
    }

    /**
     * Works the same way as getIntFromString, but is public.
     */
    public static int str2Int(String symbol, int result) {
        try {
            return Integer.parseInt(symbol);
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * @param ctx 上下文
     *            获取adid，本地为空时重新获取并保存
     */
    public static String getAdvertiseIdInThread(final Context ctx) {
        // The saved value is tried first, so the slower lookups below run only while nothing has
        // been stored.
        String adid = getAdvertiseIdBySave(ctx);
        if (TextUtils.isEmpty(adid)) {
            // Once an earlier lookup has finished but left nothing saved, the ID is requested over
            // the network instead of asking the ad service again.
            if (isGetAdidDone()) {
                // 已获取过但本地仍为空时，从接口取adid并保存，本次直接返回空值
                IntentWorkUtils.getInstance().getFaseLoginGenneId(new IntentWorkUtils.EGNetCallBack() {
                    @Override
                    public void onResult(int statusCode, IntentWorkUtils.NetworkResult data) {
                        // Only a status of 0 with data present stores the result; any other
                        // response leaves the saved ID empty, so a later call takes this branch
                        // again.
                        if (statusCode == 0 && data != null) {
                            kuramaFileTools.saveString(ctx, StringConfigs.EG_SDK_ADID, data.result);
                        }
                    }
                });
            } else {
                // This is a blocking call, so this path must not run on the main thread.
                adid= getAdvertiseAsy(ctx);
            }
        }
        return adid;
    }
    /**
     * @param ctx 上下文
     *            优先读取本地保存的adid，为空则从谷歌广告服务获取
     */
    public static String getAdvertiseIdByFastLogin(final Context ctx) {
        // Unlike getAdvertiseIdInThread, this ignores the done flag and always falls back to the
        // blocking ad-service lookup, so it must be called off the main thread.
        String adid = getAdvertiseIdBySave(ctx);
        if (TextUtils.isEmpty(adid)) {
            adid=getAdvertiseAsy(ctx);
        }
        return adid;
    }

    /* *
     *
     * @param context 上下文
     * 在初始化的时候，优先判断adid有没有值，如果有就直接返回，如果没有就重新去获取下adid
     */
    public static void getDeviceAdidByInit(final Context context){
        // Returns at once when an ID is already saved, so the background lookup runs only while
        // the stored value is empty.
        if (!TextUtils.isEmpty(getAdvertiseIdBySave(context)))
            return;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                  getAdvertiseAsy(context);
                }
            }).start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *@param ctx  上下文
     *谷歌广告获取adid 同步阻塞方法，要在子线程里执行
     */
    private static String getAdvertiseAsy(Context ctx) {
        String adId=null;
        try {
            // The application context is passed, so the lookup does not hold on to an Activity.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx.getApplicationContext());
            if (adInfo != null) {
                adId = adInfo.getId();
                // A null ID is also passed to saveAdvertiseId here when the service returns info
                // without an ID.
                saveAdvertiseId(ctx, adId);
            }
            // The flag is set even when adInfo is null. None of the caught exceptions reach this
            // line, so a failed lookup leaves the flag as it was and returns null.
            setGetAdidDone(true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
        return  adId;
    }
    /**
     * @return adid
     */
    public static String getAdvertiseIdBySave(final Context ctx) {
        String advertiseId = "";
        try {
            // A NullPointerException, for example from a null context, is caught, and the method
            // then returns "".
            advertiseId = kuramaFileTools.readString(ctx, StringConfigs.EG_SDK_ADID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return advertiseId;
    }

    /**
     * @param ctx             context
     * @param advertiseIdvalue 保存advertiseid,
     */
    public static void saveAdvertiseId(final Context ctx, String advertiseIdvalue) {
        kuramaFileTools.saveString(ctx, StringConfigs.EG_SDK_ADID, advertiseIdvalue);
    }

    /**
     * 检测adid是否获取完成过
     *
     * @return
     */
    public static boolean isGetAdidDone() {
        // Reads through the context held by kuramaImpl's instance rather than a caller's, so that
        // instance must already have its context. Any value other than 1, including the default 0
        // when nothing is stored, counts as not done.
        int getAdid = kuramaFileTools.readInt(kuramaImpl.getInstance().getContext(), StringConfigs.EF_SDK_IS_ADID_DONE, 0);
        return getAdid == 1;
    }

    /**
     * 设置adid是否获取完成
     */
    public static void setGetAdidDone(boolean getAdid) {
        BasicUtil.log(TAG, "setGetAdidDone "+getAdid);
        // The boolean is stored as 1 or 0 to match the int read in isGetAdidDone.
        kuramaFileTools.saveInt(kuramaImpl.getInstance().getContext(), StringConfigs.EF_SDK_IS_ADID_DONE, getAdid ? 1 : 0);
    }

    /**
     * getLanguage
     *
     * @param activity activity
     * @return language
     */
    public static String getLanguage(Activity activity) {
        Locale locale = activity.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // The language is lower-cased and the country upper-cased, for example "zh" and "cn" give
        // "zh-CN". An empty country gives a trailing dash, such as "en-".
        return language.toLowerCase() + "-" + country.toUpperCase();
    }

    /**
     * 把ip段的数据转换成String字符串格式
     *
     * @param ip
     * @return
     */
    public static String intToIp(int ip) {
        return (ip >> 24 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * 获取当前机型和系统版本的值
     *
     * @return
     */

    public static String getLocalInfo() {
        String phonePattern = "";
        // Gives "model,release", for example "MODEL,13".
        phonePattern = Build.MODEL + "," + Build.VERSION.RELEASE;
        return phonePattern;
    }

    public static String getMd5Sign(Map<String, String> args) {
        // Sorting the keys makes the signed string independent of the map's iteration order.
        List<String> arrayList = new ArrayList<String>(args.keySet());
        Collections.sort(arrayList);
        String sign_src = "";
        for (String key : arrayList) {
            String value = args.get(key);
            // Keys with null or empty values are left out completely. For example {b=2, a=1, c=""}
            // becomes "a=1&b=2" before it is passed to SignUtils.sign with Contents.SIGN_APPKEY.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sign_src.length() > 0) {
                sign_src += "&";
            }
            sign_src += key + "=" + value;
        }
        return SignUtils.sign(sign_src,Contents.SIGN_APPKEY);
    }


    /**
     * 登陆验证
     *
     * @param v
     * @param pw
     * @return
     */

    public static String checkLoginNamePwd(Activity ctx, String v, String pw) {
        // The username must be 2 to 30 characters. Only after it passes is the password checked by
        // checkPwd.
        if (TextUtils.isEmpty(v)) {//为空
            return ResUtils.getString(ctx, "guge_please_input_username");//请输入用户名
        }
        if (v.length() < 2) {//少于2
            return ResUtils.getString(ctx, "lianshu_user_name_short_618");//太短了
        }
        if (v.length() > 30) {//大于三十
            return ResUtils.getString(ctx, "lianshu_user_hint_name_long_618");//太长了
        }
        return checkPwd(ctx, pw);
    }


    /**
     * 密码验证
     */

    public static String checkPwd(Activity ctx, String v) {
        if (TextUtils.isEmpty(v)) {//如果为空
            return ResUtils.getString(ctx, "guge_please_input_password_now");//请输入密码
        }
        // Valid passwords are 3 to 30 characters; null is returned when the password passes.
        if (v.length() < 3 || v.length() > 30) {//不到三位或者大于三十位
            return ResUtils.getString(ctx, "guge_input_pwd_not_true");//密码无效
        }
        return null;
    }

    /**
     * 注册验证
     *
     * 用正则表达式验证注册时的用户名
     */

    public static String checkRegisterPwd(Activity ctx, String n, String pw) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
        Matcher m = p.matcher(n);
        // The checks run in a fixed order: username empty, password empty, username length 6 to
        // 18, password length 6 to 18, and only then letters and digits. Only the first failure is
        // reported.
        if (TextUtils.isEmpty(n)) {//空
            return ResUtils.getString(ctx, "guge_please_input_username");//请输入用户名
        }
        if (TextUtils.isEmpty(pw)) {
            return ResUtils.getString(ctx, "guge_please_input_password_now");//请输入密码
        }
        if (n.length() < 6) {//太短
            return ResUtils.getString(ctx, "lianshu_user_name_short_618");//太短了
        }
        if (n.length() > 18) {//太长
            return ResUtils.getString(ctx, "lianshu_user_hint_name_long_618");//太长了
        }
        if (pw.length() < 6) {
            return ResUtils.getString(ctx, "lianshu_user_hint_pwd_short_618");
        }
        if (pw.length() > 18) {
            return ResUtils.getString(ctx, "lianshu_user_hint_pwd_long_618");
        }
        if (!m.matches()) {
            return ResUtils.getString(ctx, "guge_user_hint_name_confirm_num");
        }

        return null;
    }

    public static String checkFindPwdAccEmail(Activity ctx, String acc, String email) {

        if (TextUtils.isEmpty(acc)) {
            return ResUtils.getString(ctx, "guge_str_phone_chgpwd");
        }
        // The account must be 3 to 30 characters before the email is checked.
        if (acc.length() < 3 || acc.length() > 30) {
            return ResUtils.getString(ctx, "lianshu_str_phone_chgpwd_tip");
        }
        return checkEmail(ctx, email);
    }

    public static String checkEmail(Activity ctx, String e) {
        String str = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(e);
        if (TextUtils.isEmpty(e) || !m.matches()) {
            return ResUtils.getString(ctx, "guge_email_chgpwd_tip_2");
        }
        return null;
    }

    /**
     * @param packagename apk包名
     * @param ctx         上下文
     * @return 是否安装packageName 包名
     */
    private static boolean isAppExist(Activity ctx, String packagename) {
        PackageManager pm = ctx.getPackageManager();
        // Flag 0 lists packages with no extra details. The whole list is scanned, and the method
        // returns true if any package name equals the argument.
        List<PackageInfo> packinfos = pm.getInstalledPackages(0);
        boolean isGoogle = false;
        for (PackageInfo temp : packinfos) {
            String pname = temp.packageName;
            if (packagename.equals(pname)) {
                isGoogle = true;
            }
        }
        return isGoogle;
    }

    public static boolean isGoogleExist(Activity ctx) {
        // Checks whether the package name given here is installed.
        return isAppExist(ctx, "com.android.vending");
    }

    public static boolean is1storeExist(Activity a) {
        // Checks whether the package name given here is installed.
        return isAppExist(a, "com.skt.skaf.A000Z00040");
    }

    /**
     *计算md5
     *加密方法
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // The text is encoded as UTF-8 before hashing. Both checked exceptions are rethrown
            // unchecked, so callers do not have to handle them.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero so that each byte is two characters, for example
            // 0x0A becomes "0a". The result is always 32 lowercase hex characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * @param params
     * @param simple  拼接在参数后参与签名的密钥
     * @return
     */
    public static String md5Sign(TreeMap<String, String> params, String simple) {
        if (params == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // A TreeMap yields its keys in sorted order. A null value is appended as the text "null",
        // not skipped as in getMd5Sign.
        for (String key : params.keySet()) {
            buffer.append("&").append(key).append("=").append(params.get(key));
        }
        // 日志中只输出参数部分，不输出密钥
        log(TAG,"before sign-----" + (buffer.length() > 0 ? buffer.toString().substring(1) : ""));
        // The secret is appended with no separator; for example {a=1, b=2} with "k" is hashed as
        // "a=1&b=2k".
        buffer.append(simple);
        // The leading "&" is cut; with an empty map there is none, and the secret is signed alone.
        return md5(buffer.toString().substring(params.isEmpty() ? 0 : 1));
    }

    /**
     * @param a 上下文
     * @return 是否安装facebook
     */
    public static boolean isFbExist(Activity a) {
        // Checks whether the package name given here is installed.
        return isAppExist(a, "com.facebook.katana");
    }


    /**
     * @param str
     *
     * 截取url
     */
    public static String getsubString(String str) {
        log(TAG,str.substring(str.indexOf("//"), str.indexOf("/", str.indexOf("//") + 2)));
        // This takes the text from the first "//" up to the "/" that ends the host.
        return str.substring(str.indexOf("//"), str.indexOf("/", str.indexOf("//") + 2));
    }

    /**
     * @param arlList
     * @return 删除arraylist多个相同元素，单一元素保留
     */
    public static List removeDuplicate(List arlList) {
        // Order is kept and the first copy of each equal element stays, so [a, b, a, c, b] becomes
        // [a, b, c]. Each contains call scans the result list again.
        List listTemp = new ArrayList();
        for (int i = 0; i < arlList.size(); i++) {
            if (!listTemp.contains(arlList.get(i))) {
                listTemp.add(arlList.get(i));
            }
        }
        return listTemp;
    }

    public static Map<String, String> getKeyByUrl(String result) {
        Map<String, String> map = new HashMap<String, String>();

        String[] urlParts = result.split("[?]");
        String params = "";
        // Only a string with exactly one "?" and a non-blank part after it is parsed; otherwise
        // the map is empty. For example "x?a=1&b=2" gives {a=1, b=2}.
        if (urlParts.length == 2 && !"".equals(urlParts[1].trim())) {
            params = urlParts[1];
            String[] p = params.split("&");
            int len;
            if (p == null || (len = p.length) == 0) {
                return map;
            }

            for (int i = 0; i < len; i++) {
                // A pair without a value ("a=" or "a") is kept with an empty value. For a
                // repeated key the last value wins.
                String[] value = p[i].split("=");

                // Only the text between the first and second "=" is kept as the value, so "a=b=c"
                // maps a to "b".
                map.put(value[0], value.length > 1 ? value[1] : "");
            }
        }
        return map;
    }

    /**
     * @param path 路径
     *             获取网页链接带的参数
     */
    public static HashMap<String, String> getWebUrl(String path, Activity a) {
        UserMsg userInfo = LoginTools.getInstance().getUserInfo();
        HashMap<String, String> msg = new HashMap<>();
        kuramaImpl instance = kuramaImpl.getInstance();
        if (userInfo != null) {
            // The token is URL-encoded before it goes into the map, while uid is passed unchanged.
            String token = HTTPTools.URLEncode(userInfo.token);
            msg.put(UID, userInfo.longUid);
            msg.put(TOKEN, token);
            msg.put(DEVICE_ID, getAdvertiseIdBySave(a));
        } else {
            // Without a logged-in user the three keys are still present, but with null values.
            msg.put(UID, null);
            msg.put(TOKEN, null);
            msg.put(DEVICE_ID, null);
        }
        msg.put(APP_ID, instance.getAppId());
        msg.put(PHONE_PATTERN, getLocalInfo());
        msg.put(APP_PLATFORM_ID, instance.CHANNEL_ID);
        msg.put(OS, ANDROID);
        msg.put(LANG, BasicUtil.getLanguage(a));
        // The path argument is stored under the isCenter key. The fixed header value "1" follows.
        msg.put(IS_CENTER, path);
        msg.put(SHOW_HEADER, "1");
        return msg;
    }

    /* *
     *
     * @param context 上下文
     * @param key 键
     * @return 读取boolean类型值的meta-data
     */
    public static boolean getMetaDataBool(final Context context, String key){
        ApplicationInfo applicationInfo = null;
        boolean isSandbox=false;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the app has no meta-data, or the key is missing or is not a boolean, the method
            // returns false.
            isSandbox=applicationInfo.metaData.getBoolean(key,false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isSandbox;
    }
    public static String getmetadatastr(final Context context, String key) {
        ApplicationInfo applicationInfo = null;
        String isEuropeDomain = "";
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The method returns "" only when the lookup throws. If meta-data exists but has no
            // such key, Bundle.getString returns null.
            isEuropeDomain = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isEuropeDomain;
    }
    public static int isContainsId(ArrayList<PurchaseType> data,int typeId) {
        // Returns the index of the first entry whose type id matches, for example 1 when the id is
        // found at data[1] and data[0] does not match. It returns -1 when none match, including
        // for an empty list.
        for (int i=0;i<data.size();i++) {
            PurchaseType temp=data.get(i);
            if(temp.getTypeId()==typeId){
                return i;
            }
        }
        return -1;
    }

}
