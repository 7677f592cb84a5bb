/*
 * Turns JSON text returned by the server into result objects (network results, user data, purchase
 * data, bind info, order states), and turns maps into JSON text to send. Most parsers follow one
 * pattern: a null string or the literal "Disconnet" becomes an error value first, then the "code"
 * field is read, and only code 0 goes on into the "result" object. A parse failure becomes an
 * error code or is logged. Several parsers also write shared state as a side effect: the PayTools
 * singleton's mPayInfo map and paylist, IntentWorkUtils.egpoint, and saved config entries via
 * PerfenceTools.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.PurchaseType;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.PayTools;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserTools {

    private static String TAG = JsonParserTools.class.getSimpleName();
    /**
     * Config key under which getGoogleKey saves the key string sent by the server.
     */
    public static final String GOOGLE_KEY = "googleKey";
    public static final String ORDER_ID = "orderId";


    /**
     * A null reply gives serverErr and the "Disconnet" marker gives networkErr. On code 0,
     * re.result holds the last of orderId, review and android_id that is present, because each
     * later check overwrites it. A nonzero code puts the server's reason text into re.result. Any
     * exception, such as bad JSON or a missing "code" or "reason", ends in serverErr.
     */
    public static IntentWorkUtils.NetworkResult parserPostJson(String json){
		IntentWorkUtils.NetworkResult re = new IntentWorkUtils.NetworkResult();
    	if (json == null) {
    		re.serverErr();
    		return re;
    	}
    	if ("Disconnet".equals(json)) {
    		re.networkErr();
    		return re;
    	}
		try {
			JSONObject jot = new JSONObject(json);
            // -1 is passed to str2Int as the default. Every nonzero code goes down the reason
            // branch.
            re.code = BasicUtil.str2Int(jot.getString("code"), -1);
            if (re.code == 0) {
                if (jot.has("result")) {
                    JSONObject resultObject = jot.getJSONObject("result");
                    if(resultObject.has("orderId")){
                        re.result = resultObject.getString("orderId");
                        // The price is stored only alongside an orderId. A price in a reply
                        // without an orderId is ignored.
                        if(resultObject.has("price"))
                            PayTools.getInstance().mPayInfo.put("goods_price", resultObject.getString("price"));
                    }
                    // Example: result {"orderId":"A1","review":"1"} leaves re.result as "1". The
                    // order id is still lost even though the price was saved.
                    if(resultObject.has("review"))
                        re.result=resultObject.getString("review");
                    if(resultObject.has("android_id"))
                    	re.result=resultObject.getString("android_id");
                }
            } else {
                // If a failing reply has no "reason", getString throws and the catch turns the
                // result into serverErr.
                re.result = jot.getString("reason");
            }
		} catch (Exception e) {
			re.serverErr();
		}
    	return re;
    }
	
    /**
     * Has no return value; the only effect is saving the key when code is 0. Integer.valueOf
     * throws on a non-numeric code, and that exception, like a missing field, is caught and only
     * logged.
     */
    public static void parserGoogleKeyJson(String json,Activity activity){
    	
        try {
            JSONObject jot = new JSONObject(json);
            int code = Integer.valueOf(jot.getString("code"));
            if (code == 0) {
                getGoogleKey(activity,jot);
            } else {
                BasicUtil.log(TAG, "google key get fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasicUtil.log(TAG, "google key get fail");
        }
    }
    
    /**
     * Throws JSONException when "result" or "key" is missing, and the caller catches it. An empty
     * key is not saved, so any earlier saved value stays.
     */
    private static void getGoogleKey(Activity activity,JSONObject results) throws JSONException{
    	String keyStr = null;
        JSONObject resObj = results.getJSONObject("result");
        keyStr = resObj.getString("key");
        if (!TextUtils.isEmpty(keyStr))
            PerfenceTools.saveCfg(activity, GOOGLE_KEY,keyStr);
    }
    

    /**
     * Uses the same guards as parserPostJson. On code 0, re.result ends as the last present of
     * egPoint, price, times and third_pay, in that order. Example: {"egPoint":"10","price":"4.99"}
     * gives re.result "4.99", while egpoint keeps "10".
     */
    public static IntentWorkUtils.NetworkResult parserGetResult(String json) {
		IntentWorkUtils.NetworkResult re = new IntentWorkUtils.NetworkResult();
		if (json == null) {
    		re.serverErr();
    		return re;
    	}
    	if ("Disconnet".equals(json)) {
    		re.networkErr();
    		return re;
    	}
		try {
			JSONObject jot = new JSONObject(json);
            re.code = BasicUtil.str2Int(jot.getString("code"), -1);
            if (re.code == 0) {
                if (jot.has("result")) {
                JSONObject resultObject = jot.getJSONObject("result");
                if (resultObject.has("egPoint")){
                    re.result = resultObject.getString("egPoint");
                    // The point value is also copied into shared static state, so later readers
                    // see it even after another field overwrites re.result.
                    IntentWorkUtils.egpoint = re.result;
                }
                if (resultObject.has("price"))
                {
                    re.result = resultObject.getString("price");
                    PayTools.getInstance().mPayInfo.put("server_price",re.result);
                }
                if (resultObject.has("times"))
                	re.result = resultObject.getString("times");
                if (resultObject.has("third_pay"))
                    re.result = resultObject.getString("third_pay");
                // These pay-info entries are stored without touching re.result.
                if(resultObject.has("weight")){
                    PayTools.getInstance().mPayInfo.put("weight", resultObject.getString("weight"));
                }
                if(resultObject.has("pre_goods_price")){
                    PayTools.getInstance().mPayInfo.put("pre_goods_price", resultObject.getString("pre_goods_price"));
                }
                if(resultObject.has("pre_goods_name")){
                    PayTools.getInstance().mPayInfo.put("pre_goods_name", resultObject.getString("pre_goods_name"));
                }
                if(resultObject.has("paylist")){
                    // The raw list text is stored before parsing, so it is kept even when the text
                    // is "not" or the parse below throws.
                    PayTools.getInstance().mPayInfo.put("payliststr", resultObject.getString("paylist"));
                    String paystr = resultObject.getString("paylist");
                    // The literal "not" means there is no list, and PayTools.paylist is left as it
                    // was.
                    if(!paystr.equals("not")){
                    	ArrayList<PurchaseType> purchaseTypes = new ArrayList<PurchaseType>();
	                    // The value is parsed again as JSON array text. Each item needs all six
	                    // fields; a missing one throws and the whole reply becomes serverErr.
	                    JSONArray jsa = new JSONArray(paystr);
	                    for(int i=0;i<jsa.length();i++){
	                        JSONObject item = jsa.getJSONObject(i);
	                        PurchaseType purchaseType = new PurchaseType(
	                                    item.getInt("paytype_id"),
	                                    item.getString("icon"),
	                                    item.getString("name"),
	                                    item.getInt("app_id"),
	                                    item.getInt("priority"),
	                                    item.getDouble("sale"));
	                        purchaseTypes.add(purchaseType);
	                    }
	                    // The list is logged before and after sorting so the effect of the sort
	                    // shows in the log.
	                    for(PurchaseType pt :purchaseTypes){
	                        BasicUtil.log("EGsdk",pt.toString());
	                    }
                    	// Example: priorities 3, 1, 2 come out as 1, 2, 3, so the smallest
                    	// priority number is first.
                    	Collections.sort(purchaseTypes,new Comparator<PurchaseType>() {
	                        public int compare(PurchaseType lhs, PurchaseType rhs) {
	                            // Ascending by priority; equal priorities keep their order.
	                            return lhs.priority>rhs.priority?1:lhs.priority<rhs.priority?-1:0;
	                        }
	                    });
                    	for(PurchaseType pt :purchaseTypes){
	                        BasicUtil.log("EGsdk",pt.toString());
	                    }
	                    // The shared list is replaced only after every item has parsed and the
	                    // list is sorted.
	                    PayTools.getInstance().paylist =purchaseTypes;
                    }
                }
                }
            } else {
                re.result = jot.getString("reason");
            }
		} catch (Exception e) {
			re.serverErr();
		}
		return re;
	}



    /**
     * Saves each paramKey/paramValue pair from result.paramInfoList as config, skipping pairs
     * whose key or decoded value is empty. Every exception is swallowed silently, and pairs saved
     * before a failure stay saved.
     */
    public static void parserSyncCfg(String json, Activity activity){
        try {
            JSONObject jot = new JSONObject(json);
            int code = jot.getInt("code");
            if (code == 0) {
                JSONArray array = jot.getJSONObject("result").getJSONArray("paramInfoList");
                if (array != null && array.length() > 0) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject item = array.getJSONObject(i);
                        String key = item.getString("paramKey");
                        // URLDecoder turns "+" into a space and "%xx" escapes into UTF-8 bytes, so
                        // "a%20b" becomes "a b". A malformed escape throws, and the catch stops
                        // the loop there.
                        String value = URLDecoder.decode(item.getString("paramValue"),"UTF-8");
                        if (key != null && value != null && key.length() > 0 && value.length() > 0) {
                            PerfenceTools.saveCfg(activity, key, value);
                        }
                    }
                } else {
                    BasicUtil.log(TAG, "parseCfg pairs null");
                }
            } else {
                BasicUtil.log(TAG, "parseCfg code " + code);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * The message is cleared first, so every early return carries only a code: -200 for
     * "Disconnet", the server code when it is nonzero, or -1 after any exception.
     */
    public static UserMsg parserLoginJson(String json){
    	UserMsg userMsg = new UserMsg();
    	userMsg.clear();
    	
    	if ("Disconnet".equals(json)) {
    		userMsg.code = -200;
    		return userMsg;
    	}
		try {
			JSONObject jot = new JSONObject(json);
			userMsg.code = BasicUtil.str2Int(jot.getString("code"), -1);
			if (userMsg.code != 0) return userMsg; 
				
			// Every userinfo field except username is required. A missing one throws, and the
			// catch clears the message and sets code -1.
			JSONObject result = jot.getJSONObject("result");
			
			JSONObject userinfo = result.getJSONObject("userinfo");
			String isBindEmail = userinfo.getString("isBindEmail");//已绑定邮箱的值1
			String isBindEgAccount = userinfo.getString("isBindEgAccount");//已绑定账号的值1
			String isRegistEvent = userinfo.getString("isRegistEvent"); //领取新玩家奖励传値为1，否则为0
			String isVisitor = userinfo.getString("isVisitor");//临时用户
			String uid = userinfo.getString("shortUid");
			String uukey = userinfo.getString("uid");
			String name = null;
			if (userinfo.has("username"))
				name =userinfo.getString("username");
			String token = userinfo.getString("accessToken");
			
			
			// Fields are filled only when shortUid is non-empty. Otherwise code 0 comes back with
			// the cleared fields.
			if (uid != null && uid.length() > 0) {
				// An empty username is stored as null, not as "".
				userMsg.name = TextUtils.isEmpty(name) ? null : name;
				userMsg.longUid = uukey;
				userMsg.uid = uid;
				userMsg.token = token;
				// Each flag is true only for the exact text "1". For example, "1" gives true,
				// while "0" or "true" give false.
				userMsg.emailBand = (isBindEmail!=null&&isBindEmail.contentEquals("1"))? true:false;
				userMsg.isAccountBand = (isBindEgAccount!=null&&isBindEgAccount.contentEquals("1"))? true:false;
				userMsg.isRegistEvent = (isRegistEvent!=null&&isRegistEvent.contentEquals("1"))? true:false;
				userMsg.isVisitor = (isVisitor!=null&&isVisitor.contentEquals("1"))? true:false;
			}
		} catch (Exception e) {
			userMsg.clear();
			userMsg.code = -1;
		}
    	return userMsg;
    }
    
    /**
     * Reads three goods fields from a nested object under result. It follows the same code rules
     * as parserLoginJson: -200 for "Disconnet", the nonzero server code as it is, and -1 with
     * cleared fields on any exception.
     */
    public static PayTools.Purchase parserPurchaseJson(String json){
		PayTools.Purchase pur = new PayTools.Purchase();
		pur.clear();

		if ("Disconnet".equals(json)) {
			pur.code = -200;
			return pur;
		}

		try {
			JSONObject jot = new JSONObject(json);
			pur.code = BasicUtil.str2Int(jot.getString("code"), -1);

			if (pur.code != 0)
				return pur;

			JSONObject result = jot.getJSONObject("result");
			JSONObject oneStoreGood = result.getJSONObject("oneStoreGood");

			String egGoodsId = oneStoreGood.getString("egGoodsId");
			String oneStoreGoodsId = oneStoreGood.getString("oneStoreGoodsId");
			String oneStoreGoodsTitle = oneStoreGood
					.getString("oneStoreGoodsTitle");

			pur.mEGGoodsId = egGoodsId;
			pur.mPID = oneStoreGoodsId;
			pur.mPName = oneStoreGoodsTitle;

		} catch (Exception e) {
			pur.clear();
			pur.code = -1;
		}
    	return pur;
    }


    /**
     * Returns true only for code 0. A nonzero code shows a toast with the message for that code
     * and returns false. An empty string or bad JSON returns false without a toast.
     */
    public static boolean parserGGJson(String str, Activity activity){
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jot = new JSONObject(str);
                int code = BasicUtil.str2Int(jot.getString("code"), -1);

                if (code == 0) {
                    return true;
                }else {
                    DialogTools.showToast(activity, StateCodeUtil.getStringByCode(activity, code));
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Sets code -1 for a null or empty string and -200 for "Disconnet". On code 0, every key of
     * result.bind_info is copied into the BindInfo map, with non-string values read through
     * getString.
     */
    public static BindInfo parseBindInfoJson(String str) {
        BindInfo mInfo = new BindInfo();
        Map<String, String> map = mInfo.getMaps();
        if (str == null || "".equals(str)) {
            mInfo.setCode(-1);
            return mInfo;
        }
        if ("Disconnet".equals(str)) {
            mInfo.setCode(-200);
            return mInfo;
        }
        try {
            JSONObject jot = new JSONObject(str);
            int code = BasicUtil.str2Int(jot.getString("code"), -1);
            mInfo.setCode(code);
            if (code != 0) {
                return mInfo;
            }
            // A reply with code 0 but no "result" returns code 0 with an empty map. A missing
            // bind_info throws, which sets code -1.
            if (jot.has("result")) {
                JSONObject resultObject = jot.getJSONObject("result");
                JSONObject bind_infoObj = resultObject.getJSONObject("bind_info");
                if (bind_infoObj != null) {
                    Iterator<String> keys = bind_infoObj.keys();
                    while(keys.hasNext()) {
                        String k = keys.next();
                        String value = bind_infoObj.getString(k);
                        map.put(k, value);
                    }
                    mInfo.setMaps(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mInfo.setCode(-1);
        }
        return mInfo;
    }


    /**
     * Only the keys are sent and the values are ignored. Example: {"A1":"x","B2":"y"} gives
     * ["A1","B2"], in the map's iteration order.
     */
    public static String jsonFromOrderId(Map<String,String> maps){
        JSONArray ja = new JSONArray();
        for(String k:maps.keySet()){
            ja.put(k);
        }
        BasicUtil.log(TAG,"jsonFromOrderId..."+ja.toString());
        return ja.toString();
    }
    /**
     * Returns an empty map for a null, empty or "Disconnet" reply, a nonzero code, or a parse
     * error. Otherwise each order id maps to true only when its status text is exactly "50".
     * Example: {"A1":"50","B2":"10"} gives A1 true and B2 false.
     */
    public static Map<String,Boolean> parseCheckOrderJson(String str) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        if ("Disconnet".equals(str) || str == null || "".equals(str) || TextUtils.isEmpty(str)) {
            return map;
        }
        try {
            JSONObject jot = new JSONObject(str);
            int code = BasicUtil.str2Int(jot.getString("code"), -1);
            if (code == 0) {
                JSONObject resultObject = jot.getJSONObject("result");
                JSONObject order_statusObj = resultObject.getJSONObject("order_status");
                if (order_statusObj != null) {
                    Iterator<String> keys = order_statusObj.keys();
                    while(keys.hasNext()) {
                        String k = keys.next();
                        String value = order_statusObj.getString(k);
                        map.put(k, value != null && "50".equals(value) ? true : false);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Each entry is put on its own. When JSONObject rejects a value, such as a non-finite number,
     * the error is logged and only that key is left out. A null value also leaves its key out.
     */
    public static String parseMapJSON(Map<String,Object> params) {
        JSONObject root = new JSONObject();
        for(String key : params.keySet()) {
            try {
                root.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return root.toString();
    }
    
}
