/*
 * Static helpers for an SDK client: they resolve and cache the device advertising id, check login,
 * register and e-mail input, build web request parameters and their signatures, compute MD5 hex
 * digests, look for installed packages and read manifest metadata. The advertising id methods
 * share two stored values through kuramaFileTools: the saved id and an int flag that is 1 once a
 * lookup through Google Play services has returned without an exception. getDeviceAdidByInit fills
 * that cache on a background thread, so later callers such as getWebUrl can read the saved id
 * instead of querying again.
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

public class BasicUtilFirst {
    /**
     * Log tag used by the logging calls in this class.
     */
    private static String TAG = BasicUtilFirst.class.getSimpleName();
    /**
     * Parameter keys put into the map built by getWebUrl.
     */
    public final static String APP_ID = "app_id";

    public final static String PHONE_PATTERN = "phone_pattern";

    public final static String UID = "uid";

    public final static String TOKEN = "token";

    public static final String OS = "os";

    public static final String LANG = "lang";

    public static final String IS_CENTER = "isCenter";

    public static final String SHOW_HEADER = "show_header";

    public static final String DEVICE_ID = "device_id";

    public static final String APP_PLATFORM_ID = "app_platform_id";

    public static final String ANDROID = "android";

    /**
     * Writes only when Contents.islog is true, at info level, with a fixed prefix before the
     * value.
     */
    public static void log(String TAG, String value) {
        if (Contents.islog) {
            Log.i(TAG, "Juno------" + value);
        }
    }

    /**
     * Returns defaultValue for null, empty or non-numeric text, since Integer.parseInt throws and
     * the catch swallows it; for example, "12a" with default 0 gives 0.
     */
    static int getIntFromString(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 转成int
     *
     * @param value        源字符串
     * @param defaultValue 转换错误时的默认值
     * @return
     */
    public static int str2Int(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A saved id is returned at once. With no saved id and the done flag set, it starts a network
     * request whose callback saves the result later, while this call still returns the empty saved
     * value. With the flag unset, it queries Google Play services on the calling thread.
     */
    public static String getAdvertiseIdInThread(final Context context) {
        String adid = getAdvertiseIdBySave(context);
        if (TextUtils.isEmpty(adid)) {
            if (isGetAdidDone()) {
                IntentWorkUtils.getInstance().getFaseLoginGenneId(new IntentWorkUtils.EGNetCallBack() {
                    @Override
                    public void onResult(int statusCode, IntentWorkUtils.NetworkResult result) {
                        if (statusCode == 0 && result != null) {
                            kuramaFileTools.saveString(context, StringConfigs.EG_SDK_ADID, result.result);
                        }
                    }
                });
            } else {
                adid = getAdvertiseAsy(context);
            }
        }
        return adid;
    }

    /**
     * Returns the saved id, or else queries Google Play services on the calling thread, which also
     * saves the result and sets the done flag.
     */
    public static String getAdvertiseIdByFastLogin(Context context) {
        String adid = BasicUtilFirst.getAdvertiseIdBySave(context);
        if (TextUtils.isEmpty(adid)) {
            adid = getAdvertiseAsy(context);
        }
        return adid;
    }

    /**
     * get adid at init
     *
     * @param context
     */
    public static void getDeviceAdidByInit(final Context context) {
        String adid = BasicUtilFirst.getAdvertiseIdBySave(context);
        if (!TextUtils.isEmpty(adid)) {
            return;
        }
        try {
            // getAdvertisingIdInfo blocks and is not allowed on the main thread, so the lookup
            // runs on its own thread and this method returns before the id is saved.
            Thread getAdid = new Thread(new Runnable() {
                @Override
                public void run() {
                    getAdvertiseAsy(context);
                }
            });
            getAdid.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从Google Play服务获取adid并保存
     *
     * @param context
     * @return
     */
    private static String getAdvertiseAsy(Context context) {
        String adid = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(context.getApplicationContext());
            if (adInfo != null) {
                adid = adInfo.getId();
                saveAdvertiseId(context, adid);
            }
            // Reached even when adInfo is null, so the flag records that the call finished, not
            // that an id was saved.
            setGetAdidDone(true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return adid;
    }

    /**
     * Returns "" only when the read throws a NullPointerException; otherwise it returns whatever
     * kuramaFileTools.readString gives.
     */
    public static String getAdvertiseIdBySave(Context context) {
        String sadid = "";
        try {
            sadid = kuramaFileTools.readString(context, StringConfigs.EG_SDK_ADID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return sadid;
    }

    public static void saveAdvertiseId(Context context, String aaid) {
        kuramaFileTools.saveString(context, StringConfigs.EG_SDK_ADID, aaid);
    }

    public static boolean isGetAdidDone() {
        // Reads through the context held by kuramaImpl rather than one passed in, so that instance
        // must already have its context; 1 means done and any other stored value means not done.
        return kuramaFileTools.readInt(kuramaImpl.getInstance().getContext(), StringConfigs.EF_SDK_IS_ADID_DONE, 0) == 1;
    }

    public static void setGetAdidDone(boolean getAdidDone) {
        log(TAG, "setGetAdidDone " + getAdidDone);
        kuramaFileTools.saveInt(kuramaImpl.getInstance().getContext(), StringConfigs.EF_SDK_IS_ADID_DONE, getAdidDone ? 1 : 0);
    }


    /**
     * Builds language and country from the current locale, for example "en-US"; with no country it
     * gives "en-".
     */
    public static String getLanguage(Activity activity) {
        StringBuilder sb = new StringBuilder();
        Locale locale = activity.getResources().getConfiguration().locale;
        sb.append(locale.getLanguage().toLowerCase());
        sb.append("-").append(locale.getCountry().toUpperCase());
        return sb.toString();
    }

    public static String intToIp(int i) {

        return ((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF)
                + "." + (i & 0xFF);
    }

    /**
     * Device model and OS release joined by a comma.
     */
    public static String getLocalInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL);
        sb.append(",").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Keys are sorted and pairs with a null or empty value are skipped, so {b=2, a=1, c=""}
     * becomes "a=1&b=2" before signing with Contents.SIGN_APPKEY.
     */
    public static String getMd5Sign(Map<String, String> pamas) {
        List<String> keys = new ArrayList<String>(pamas.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (TextUtils.isEmpty(pamas.get(key))) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(pamas.get(key));
        }
        return SignUtils.sign(content.toString(), Contents.SIGN_APPKEY);
    }

    /**
     * Returns a message text on the first failed rule, or null when all pass: the name must be 2
     * to 30 characters, then the password goes through checkPwd.
     */
    public static String checkLoginNamePwd(Activity activity, String uname, String password) {
        if (TextUtils.isEmpty(uname)) {
            return ResUtils.getString(activity, "guge_please_input_username");
        } else if (uname.length() < 2) {
            return ResUtils.getString(activity, "lianshu_user_name_short_618");
        } else if (uname.length() > 30) {
            return ResUtils.getString(activity, "lianshu_user_hint_name_long_618");
        }
        return checkPwd(activity, password);
    }

    public static String checkPwd(Activity activity, String password) {
        if (TextUtils.isEmpty(password)) {
            return ResUtils.getString(activity, "guge_please_input_password_now");
        } else if (password.length() >= 3 && password.length() <= 30) {
            return null;
        }
        return ResUtils.getString(activity, "guge_input_pwd_not_true");
    }

    /**
     * Checks run in this order: empty name, empty password, name length 6 to 18, password length 6
     * to 18, then letters and digits only in the name. The first failure decides the message, and
     * null means valid.
     */
    public static String checkRegisterPwd(Activity activity, String uname, String password) {
        String str = "^[a-zA-Z0-9]+$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(uname);
        if (TextUtils.isEmpty(uname)) {
            return ResUtils.getString(activity, "guge_please_input_username");
        } else if (TextUtils.isEmpty(password)) {
            return ResUtils.getString(activity, "guge_please_input_password_now");
        } else if (uname.length() < 6) {
            return ResUtils.getString(activity, "lianshu_user_name_short_618");
        } else if (uname.length() > 18) {
            return ResUtils.getString(activity, "lianshu_user_hint_name_long_618");
        } else if (password.length() < 6) {
            return ResUtils.getString(activity, "lianshu_user_hint_pwd_short_618");
        } else if (password.length() > 18) {
            return ResUtils.getString(activity, "lianshu_user_hint_pwd_long_618");
        } else if (!m.matches()) {
            return ResUtils.getString(activity, "guge_user_hint_name_confirm_num");
        } else {
            return null;
        }


    }

    /**
     * The name must be 3 to 30 characters; then the e-mail is checked.
     */
    public static String checkFindPwdAccEmail(Activity activity, String uname, String email) {
        if (TextUtils.isEmpty(uname)) {
            return ResUtils.getString(activity, "guge_str_phone_chgpwd");
        } else if (uname.length() < 3 || uname.length() > 30) {
            return ResUtils.getString(activity, "lianshu_str_phone_chgpwd_tip");
        }
        return checkEmail(activity, email);
    }

    public static String checkEmail(Activity activity, String email) {
        String str = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(email);


        if (!TextUtils.isEmpty(email) && (matcher.matches())) {
            return null;
        }
        return ResUtils.getString(activity, "guge_email_chgpwd_tip_2");
    }

    /**
     * Scans every installed package and keeps looping after a match; the result is true if any
     * package name equals the argument.
     */
    private static boolean isAppExist(Activity activity,
                                      String app_pack_name) {
        boolean bl = false;
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (PackageInfo pi : pinfo) {
            if (app_pack_name.equals(pi.packageName)) {
                bl = true;
            }
        }
        return bl;
    }

    /**
     * Looks for the package "com.android.vending".
     */
    public static boolean isGoogleExist(Activity activity) {
        return isAppExist(activity, "com.android.vending");
    }

    /**
     * 判断是否安装oneStore+ A000Z00040
     *
     * @param activity
     * @return
     */
    public static boolean is1storeExist(Activity activity) {
        return isAppExist(activity, "com.skt.skaf.A000Z00040");
    }

    /**
     * Returns a 32-character lower-case hex string of the UTF-8 bytes.
     */
    public static String md5(String content) {
        final byte[] unencodedHashBytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            unencodedHashBytes = md.digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(unencodedHashBytes.length * 2);
        for (byte unencodedHashByte : unencodedHashBytes) {
            int b = unencodedHashByte & 0xFF;
            // Pads bytes below 0x10 with a zero, so 0x0A gives "0a" and each byte always takes two
            // characters.
            if (b < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }

    /**
     * TreeMap orders the keys, so with {b=2, a=1} and md5Pwd "k" the hashed text is "a=1&b=2k".
     * With an empty map nothing is cut off and only md5Pwd is hashed.
     */
    public static String md5Sign(TreeMap<String, String> param, String md5Pwd) {

        if (param == null) {
            return null;
        }

        // 参数拼接
        StringBuffer sb = new StringBuffer();
        for (String key : param.keySet()) {
            sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(param.get(key));
        }
        // 只打印参数，不打印秘钥
        log(TAG, "before sign-----" + (sb.length() > 0 ? sb.substring(1) : ""));
        sb.append(md5Pwd);

        // 去掉最前面一个&，然后转md5

        return BasicUtilFirst.md5(sb.toString().substring(param.isEmpty() ? 0 : 1));
    }

    /**
     * Looks for one fixed package name.
     */
    public static boolean isFbExist(Activity activity) {
        return isAppExist(activity, "com.facebook.katana");
    }

    public static String getsubString(String arr) {
        String addr = arr.substring(arr.indexOf("//"), arr.indexOf("/", arr.indexOf("//") + 2));
        BasicUtilFirst.log(TAG, addr);
        return addr;
    }


    /**
     * Keeps the first copy of each element in its original order, comparing with equals, so [a, b,
     * a, c] gives [a, b, c]; the input list is left as it is.
     */
    public static List removeDuplicate(List list) {
        List listTemp = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (!listTemp.contains(list.get(i))) {
                listTemp.add(list.get(i));
            }
        }
        return listTemp;
    }

    public static Map<String, String> getKeyByUrl(String action) {

        Map<String, String> mURLRequest = new HashMap<String, String>();
        String[] URLParts = action.split("[?]");
        // Input with no "?" or more than one "?" splits into a count other than 2, and so does
        // input ending in "?", because split drops trailing empty parts; each of these gives an
        // empty map, as does a blank query.
        if (URLParts.length != 2 || "".equals(URLParts[1].trim())) {
            return mURLRequest;
        }
        String[] params = URLParts[1].split("&");
        int len = params != null ? params.length : 0;
        if (params == null || len == 0) {
            return mURLRequest;
        }
        String[] keyvalue = null;
        for (int i = 0; i < len; i++) {
            // A pair without a value ("a=" or "a") is kept with an empty value. With "a=b=c"
            // only "b" is kept. Repeated keys keep the last value.
            keyvalue = params[i].split("=");
            mURLRequest.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : "");
        }

        return mURLRequest;
    }

    /**
     * 拼接参数
     *
     * @param isCenter
     * @param activity
     * @return
     */
    public static HashMap<String, String> getWebUrl(String isCenter, Activity activity) {
        UserMsg msg = LoginTools.getInstance().getUserInfo();
        HashMap<String, String> paramss = new HashMap<String, String>();
        kuramaImpl app = kuramaImpl.getInstance();
        String mUID;
        String mToken;
        if (msg != null) {
            mToken = HTTPTools.URLEncode(msg.token);
            mUID = msg.longUid;
            paramss.put(UID, mUID);
            paramss.put(TOKEN, mToken);
            paramss.put(DEVICE_ID, getAdvertiseIdBySave(activity));
        } else {
            paramss.put(UID, null);
            paramss.put(TOKEN, null);
            paramss.put(DEVICE_ID, null);
        }
        paramss.put(APP_ID, app.getAppId());
        paramss.put(PHONE_PATTERN, getLocalInfo());
        paramss.put(APP_PLATFORM_ID, app.CHANNEL_ID);
        paramss.put(OS, ANDROID);
        paramss.put(LANG, getLanguage(activity));
        paramss.put(IS_CENTER, isCenter);
        paramss.put(SHOW_HEADER, "1");
        return paramss;
    }

    /**
     * Gives false when the package lookup fails, when the app has no metadata bundle (the
     * NullPointerException is caught), or when the key is absent.
     */
    public static boolean getMetaDataBool(Context context, String name) {
        try {
            ApplicationInfo setting = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return setting.metaData.getBoolean(name, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives "" only when an exception is caught; a missing key with a present bundle gives null
     * from Bundle.getString.
     */
    public static String getmetadatastr(Context context, String name) {
        String g = "";
        try {
            ApplicationInfo setting = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            g = setting.metaData.getString(name);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return g;
    }

    /**
     * * ArrayList中是否包含某种商品
     *
     * @param list
     * @param type_id
     * @return 所在下标，不包含时返回-1
     */
    public static int isContainsId(ArrayList<PurchaseType> list, int type_id) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTypeId() == type_id) {
                return i;
            }
        }
        return -1;
    }
}
