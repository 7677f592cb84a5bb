/*
 * Stores and reads string values by key in named Android SharedPreferences files, committing each
 * write synchronously and logging reads and writes through BasicUtil. The generic methods take the
 * preference file name as an argument. The helpers below them fix the file to a StringConfigs
 * constant, and often the key too, so config flags, order ids, ad ids, counters and bind
 * timestamps sit in separate files. Every value is kept as a string: ints and longs are turned
 * into text with String.valueOf on write and parsed back on read. Only getStrByPref, and the
 * readers built on it, fall back to the kuramaImpl singleton's context when handed a null context.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalvovio.kuramasdk.sdktools.kuramaImpl;

import java.util.Map;

/**
 * sp操作工具类
 *
 */

public class PerfenceUtilsSecond {
    /**
     * Log tag passed to every BasicUtil.log call; it is the class's simple name.
     */
    private static final String TAG = PerfenceUtilsSecond.class.getSimpleName();

    /**
     * 保存字符串数据到preference
     */
    public static void saveByPref(Context context, String key, String value, String pref_name) {
        SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // commit() writes to disk before returning, so a read made right after this call sees the
        // new value.
        preferences.edit().putString(key, value).commit();
        BasicUtil.log(TAG, "savePref: " + key + ":" + value);
    }

    /**
     * 从preference中读取字符串数据
     */
    public static String getStrByPref(Context context, String key, String defValue, String pref_name) {
        // A null context is replaced by the context held by the kuramaImpl singleton; if that is
        // null too, defValue comes back without opening any preference file.
        if (context == null) {
            context = kuramaImpl.getInstance().getContext();
        }
        if (context == null) {
            return defValue;
        }
        SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // The value is read once for the log line and again for the return, so both show the same
        // stored entry or defValue.
        BasicUtil.log(TAG, "getPref: " + key + ":" + preferences.getString(key, defValue));
        return preferences.getString(key, defValue);
    }

    public static int getIntByPref(Activity activity, String key, int defaultVal, String pref_name) {
        // The default goes in as decimal text so that a missing key comes back as that same
        // number, e.g. defaultVal 0 is passed as "0" and parsed back to 0.
        String valStr = getStrByPref(activity, key, defaultVal + "", pref_name);
        // A stored empty string skips parsing and yields defaultVal; any other text goes to
        // BasicUtil.getIntFromString along with defaultVal.
        if (valStr != null && valStr.length() > 0) {
            return (BasicUtil.getIntFromString(valStr, defaultVal));
        }
        return defaultVal;
    }

    /**
     * 获取保存在preference中的所有key文件内容
     */

    public static Map<String, ?> getMapByPref(Context context, String pref_name) {
        SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Returns every entry in the file; values may be of any type the file was written with.
        return preferences.getAll();
    }


    /**
     * 清空preference文件内容
     */

    public static void clearFileByPref(Context context, String pref_name) {
        SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        BasicUtil.log(TAG, "clearPrefs sharedpref");
        // Removes every key in the named file, not just the ones this class wrote.
        preferences.edit().clear().commit();
    }

    /** 删除preference文件中key对应的值 **/

    public static void removeKeyByPref(Context context, String pref_name, String key) {
        SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        BasicUtil.log(TAG, "removePrefs sharedpref");
        preferences.edit().remove(key).commit();
    }

    /** ==============================上面是通用方法，下面是针对各个配置文件的各字段存取操作================================**/
    /**
     * 保存各个参数到cfg文件
     **/
    public static void saveCfg(Activity activity, String key, String value) {
        // The cfg file is also written by fireEvent, so config keys and event keys share one
        // namespace and an equal key overwrites the other.
        saveByPref(activity, key, value, StringConfigs.EG_PREF_CFG);
    }

    public static String getCfgParams(Activity activity, String key, String defValue) {
        return getStrByPref(activity, key, defValue, StringConfigs.EG_PREF_CFG);
    }

    /**
     * 获取谷歌key
     **/
    public static String getCfgGoogleKey(Activity activity) {
        // A null default means callers get null when no Google key has been saved.
        return getCfgParams(activity, "googleKey", null);
    }

    /**
     * 获取是否开启第三方支付
     **/
    public static String getCfgThirdPay(Activity activity) {
        // Reads "no" until some other value has been saved under "thirdpay".
        return getCfgParams(activity, "thirdpay", "no");
    }

    /**
     * 保存订单号到order_id文件
     **/
    public static void saveOrderId(Activity activity, String value) {
        // The key is fixed, so each save replaces the previous order id instead of adding to it.
        saveByPref(activity, "order_id", value, StringConfigs.EG_PREF_ORDER_ID);
    }

    public static String getOrderid(Activity activity) {
        // Returns "" when no order id was ever saved.
        return getStrByPref(activity, "order_id", "", StringConfigs.EG_PREF_ORDER_ID);
    }

    /**
     * 保存事件
     */
    public static void fireEvent(Activity activity, String key, String value) {
        // Same write path as saveCfg; an event is recorded only as a key/value pair in the cfg
        // file.
        saveByPref(activity, key, value, StringConfigs.EG_PREF_CFG);
    }

    /**
     * 判断某个事件是否触发过
     **/
    public static String isFireEvent(Activity activity, String key) {
        // Returns the stored text or "" if the event was never saved, so callers test the string
        // rather than a boolean.
        return getStrByPref(activity, key, "", StringConfigs.EG_PREF_CFG);

    }

    /** ==============================上面是shared配置，下面是补充shared配置操作，包括广告，绑定时效操作================================**/

    /**
     * 保存广告id
     **/
    public static void setAdvId(Activity activity, String key, String value) {
        saveByPref(activity, key, value, StringConfigs.EG_PREF_ADV_ID);
    }

    /**
     * 删除某一个广告Key
     */
    public static void removeAdvKey(Context activity, String key) {
        // Takes a Context rather than an Activity, so it can be called where no Activity is at
        // hand.
        removeKeyByPref(activity, StringConfigs.EG_PREF_ADV_ID, key);
    }

    /**
     * 获取所有的广告key
     */
    public static Map<String, String> getAdvAllKey(Activity activity) {
        // The cast is unchecked; it matches the file as long as only string writers such as
        // setAdvId store into it.
        Map<String, String> map = (Map<String, String>) getMapByPref(activity, StringConfigs.EG_PREF_ADV_ID);
        return map;
    }


    /**
     * 设置广告展示次数
     **/
    public static void setAdCount(Activity activity, int count) {
        // The ad count and the guest login count share the EG_PREF_SDK_COUNT file under different
        // keys.
        saveByPref(activity, "sdk_ad_count", String.valueOf(count), StringConfigs.EG_PREF_SDK_COUNT);
    }

    /**
     * 获取广告展示次数---本地已累计的
     **/
    public static int getAdCount(Activity activity) {
        // Reads 0 when no ad count has been stored yet.
        return getIntByPref(activity, "sdk_ad_count", 0, StringConfigs.EG_PREF_SDK_COUNT);
    }

    public static String getAdServerTimes(Activity activity) {
        // Returns "3" as text when "ad_times" is missing from the cfg file; parsing is left to the
        // caller.
        return getCfgParams(activity, "ad_times", "3");
    }


    /**
     * 获取广告是否在审核中
     **/
    public static String getAdisInReview(Activity activity) {
        return getCfgParams(activity, "in_review", "no");
    }

    public static void saveStrFirst(Context context, String string) {
        // Stored in its own EG_PREF_ISFIRST file under the key "no_first_opend".
        saveByPref(context, "no_first_opend", string, StringConfigs.EG_PREF_ISFIRST);
    }

    public static String readStrFirst(Context context) {
        // Reads "nofirst" until saveStrFirst has stored a value; a null context takes the
        // singleton fallback in getStrByPref.
        return getStrByPref(context, "no_first_opend", "nofirst", StringConfigs.EG_PREF_ISFIRST);
    }

    /**
     * 设置游客登录次数
     **/
    public static void setGuestLoginCount(Activity activity, int count) {
        saveByPref(activity, "sdk_guest_login_count", String.valueOf(count), StringConfigs.EG_PREF_SDK_COUNT);
    }

    /**
     * 获取游客登录次数
     **/
    public static int getGuestLoginCount(Activity activity) {
        return getIntByPref(activity, "sdk_guest_login_count", 0, StringConfigs.EG_PREF_SDK_COUNT);
    }

    public static String getGuestServerTimes(Activity activity) {
        // Returns "3" as text when "bind_times" is absent from the cfg file.
        return getCfgParams(activity, "bind_times", "3");
    }

    /**
     * 保存订单号到os_orderid文件
     **/
    public static void SaveOsOderId(Activity activity, String key, String value) {
        // Unlike saveOrderId, the caller chooses the key, so many order ids can coexist in the
        // os_orderid file.
        saveByPref(activity, key, value, StringConfigs.EG_PREF_OS_ORDERID);
    }

    public static void removeOsOrderidKey(Context activity, String key) {
        removeKeyByPref(activity, StringConfigs.EG_PREF_OS_ORDERID, key);
    }

    /**
     * 获取所有的订单key
     */
    public static Map<String, String> getOsOrderidAllKey(Activity activity) {
        // Same unchecked cast as getAdvAllKey; it holds while only strings are written to this
        // file.
        Map<String, String> map = (Map<String, String>) getMapByPref(activity, StringConfigs.EG_PREF_OS_ORDERID);
        return map;
    }

    public static void saveBindTimes(Activity activity, int bindTimes) {
        // The key is the bind count with "bind_time" appended, e.g. bindTimes 2 gives
        // "2bind_time", so each bind round keeps its own timestamp.
        long current = DateTools.getCurrentUnixTimestamp();
        saveByPref(activity, (bindTimes) + "bind_time", String.valueOf(current), StringConfigs.EG_PREF_BIND_TIME);
    }

    public static long getBindTime(Activity activity, int bindTimes) {
        String key = bindTimes + "bind_time";
        // A key never saved reads as "0" and returns 0; text that is not a whole number makes
        // Long.valueOf throw NumberFormatException.
        return Long.valueOf(getStrByPref(activity, key, "0", StringConfigs.EG_PREF_BIND_TIME));
    }


}
