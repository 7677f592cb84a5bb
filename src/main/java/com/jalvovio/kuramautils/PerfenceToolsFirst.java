/*
 * Stores and reads SDK state as string values in named SharedPreferences files. Generic helpers
 * take a file name and key, while the fixed helpers pick the file and key for config, order ids,
 * advertiser ids, counters, the first-open flag and per-count bind times. Every write is committed
 * synchronously. Reads can use the SDK singleton's context when the caller passes null.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalvovio.kuramasdk.sdktools.kuramaImpl;

import java.util.Map;

public class PerfenceToolsFirst {
  private static final String TAG = PerfenceToolsFirst.class.getSimpleName();
	
	/**
	 * The context must be non-null here, since there is no fallback. Key and value are logged
	 * after the commit.
	 */
	public static void saveByPref(Context context, String key, String val,String PrefName){
		context.getSharedPreferences(PrefName, Context.MODE_PRIVATE).edit().putString(key, val).commit();
		BasicUtil.log(TAG, "savePref: " + key + ":" + val);
	}
	
	/**
	 * Fallback order is the caller's context, then the singleton's context, then the default
	 * itself. The stored value is fetched once for logging and again for the return.
	 */
	public static String getStrByPref(Context context, String key, String defAdvId,String PrefName){
		if (context == null){
			context = kuramaImpl.getInstance().getContext();
		}
		if (context == null){
			return defAdvId;
		}
		SharedPreferences pref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
		BasicUtil.log(TAG, "getPref: " + key + ":" + pref.getString(key, defAdvId));
		return pref.getString(key, defAdvId);
	}
	
	/**
	 * An empty stored string returns the default without parsing. Otherwise the text, which is "0"
	 * when nothing is stored and the default is 0, goes to BasicUtil.getIntFromString.
	 */
	public static int getIntByPref(Activity activity, String key, int defAdCount,String PrefName){
		String count = getStrByPref(activity, key, defAdCount + "",PrefName);
		if(count != null && count.length() > 0){
			return BasicUtil.getIntFromString(count, defAdCount);
		}else{
			return defAdCount;
		}
	}
	
	/**
	 * 获取对应的PrefName下的所有记录
	 * @param context
	 * @param prefName
	 * @return
	 */
	public static Map<String,?> getMapByPref(Context context, String prefName) {
		// Gives back all keys with their values from the file.
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getAll();
	}
	
	/**
	 * 清除对应的PrefName下的所有记录
	 * @param context
	 * @param prefName
	 */
	public static void clearFileByPref(Context context, String prefName) {
		SharedPreferences sp = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
		BasicUtil.log(TAG, "clearPrefs sharedpref");
		// Erases all keys in the file at once.
		sp.edit().clear().commit();
	}
	
	/**
	 * 根据key和prefName删除对应的记录
	 * @param context
	 * @param prefName
	 * @param key
	 */
	public static void removeKeyByPref(Context context, String prefName, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
		BasicUtil.log(TAG, "removePrefs sharedpref");
		// Deletes only the one key.
		sp.edit().remove(key).commit();
	}
	
	public static void saveCfg(Activity activity, String key, String val){
		// Writes into the shared config file, which fireEvent also uses.
		saveByPref(activity, key, val,StringConfigs.EG_PREF_CFG);
	}
	
	public static String getCfgParams(Activity activity, String key, String defAdvId){
		return getStrByPref(activity, key, defAdvId,StringConfigs.EG_PREF_CFG);
	}
	
	public static String getCfgGoogleKey(Activity activity){
		// Defaults to null rather than an empty string.
		return getCfgParams(activity, "googleKey", null);
	}
	
	public static String getCfgThirdPay(Activity activity){
		return getCfgParams(activity, "thirdpay", "no");
	}
	
	public static void saveOrderId(Activity activity, String val){
		saveByPref(activity, "order_id", val,StringConfigs.EG_PREF_ORDER_ID);
	}
	
	public static String getOrderid(Activity activity){
		return getStrByPref(activity, "order_id", "",StringConfigs.EG_PREF_ORDER_ID);
	}
	
	public static void fireEvent(Activity activity, String eventName, String eventValue){
		// Event flags live in the config file under the raw event name.
		saveByPref(activity, eventName, eventValue,StringConfigs.EG_PREF_CFG);
	}
	
	public static String isFireEvent(Activity activity, String eventName){
		return getStrByPref(activity, eventName, "",StringConfigs.EG_PREF_CFG);
	}
	
	public static void setAdvId(Activity activity, String key, String val){
		saveByPref(activity, key, val,StringConfigs.EG_PREF_ADV_ID);
	}
	
	/**
	 * 根据key从adv_id表中删除记录
	 * @param context
	 * @param key
	 */
	public static void removeAdvKey(Context context, String key) {
		removeKeyByPref(context, StringConfigs.EG_PREF_ADV_ID, key);
	}
	
	/**
	 * 获取adv_id表中所有的记录
	 * @param activity
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getAdvAllKey(Activity activity) {
		// The unchecked cast relies on the file holding only strings, as the putString calls here
		// produce.
		return (Map<String, String>) getMapByPref(activity, StringConfigs.EG_PREF_ADV_ID);
	}
	
	public static void setAdCount(Activity activity, int val){
		// Counters are saved as decimal text and read back through getIntByPref.
		saveByPref(activity, "sdk_ad_count", String.valueOf(val),StringConfigs.EG_PREF_SDK_COUNT);
	}
	
	public static int getAdCount(Activity activity){
		return getIntByPref(activity, "sdk_ad_count", 0, StringConfigs.EG_PREF_SDK_COUNT);
	}
	
	public static String getAdServerTimes(Activity activity){
		return getCfgParams(activity, "ad_times", "3");
	}
	
	public static String getAdisInReview(Activity activity){
		return getCfgParams(activity, "in_review", "no");
	}
	
	public static void saveStrFirst(Context context, String val){
		saveByPref(context, "no_first_opend", val,StringConfigs.EG_PREF_ISFIRST);
	}
	
	public static String readStrFirst(Context context){
		// Yields "nofirst" when no value has been saved yet.
		return getStrByPref(context, "no_first_opend", "nofirst",StringConfigs.EG_PREF_ISFIRST);
	}
	
	public static void setGuestLoginCount(Activity activity, int val){
		saveByPref(activity, "sdk_guest_login_count", String.valueOf(val),StringConfigs.EG_PREF_SDK_COUNT);
	}
	
	public static int getGuestLoginCount(Activity activity){
		return getIntByPref(activity, "sdk_guest_login_count", 0, StringConfigs.EG_PREF_SDK_COUNT);
	}
	
	public static String getGuestServerTimes(Activity activity){
		// Reads the "bind_times" config value as text, defaulting to "3".
		return getCfgParams(activity, "bind_times", "3");
	}

  public static void SaveOsOderId(Activity activity, String key, String val){
    saveByPref(activity, key, val,StringConfigs.EG_PREF_OS_ORDERID);
  }
  
  public static void removeOsOrderidKey(Context context, String key) {
    removeKeyByPref(context, StringConfigs.EG_PREF_OS_ORDERID, key);
  }
  
  @SuppressWarnings("unchecked")
  public static Map<String, String> getOsOrderidAllKey(Activity activity) {
    return (Map<String, String>) getMapByPref(activity, StringConfigs.EG_PREF_OS_ORDERID);
  }
  
  //按绑定次数记录当前时间
  public static void saveBindTimes(Activity activity,int times){
    long curTime = DateTools.getCurrentUnixTimestamp();
    // Builds the key as count plus "bind_time", so times 1 gives "1bind_time". The value is the
    // current Unix timestamp as text.
    saveByPref(activity, times + "bind_time", String.valueOf(curTime),StringConfigs.EG_PREF_BIND_TIME);
  }

  
  /**
   * 从pref文件中读取bind_time，默认创建时间为0
   * @param acitvity
   * @param times
   * @return
   */
  public static long getBindTime(Activity acitvity,int times){
    // Reads "0" when absent, giving 0. Non-numeric text throws NumberFormatException.
    return Long.valueOf(getStrByPref(acitvity, times + "bind_time", "0", StringConfigs.EG_PREF_BIND_TIME));
  }
}
