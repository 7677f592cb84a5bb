/*
 * Builds parameter maps for the SDK's account, binding, payment, config and event endpoints and
 * sends them with HTTPTools, mostly inside Runnables given to kuramaSyncTask.runAsyncParallel.
 * Most methods read the current UserMsg, app id and CHANNEL_ID from kuramaImpl, then either sign
 * the map themselves with BasicUtil.getMd5Sign or pass it through addDeveiceIdAndSign, which adds
 * device_id before signing. JsonParserTools turns each reply into a NetworkResult, UserMsg or
 * BindInfo, which reaches an EGNetCallBack or LoginCallback from inside the background Runnable.
 * Login flows also write the parsed user into LoginTools' shared mUserMsg, and the Facebook and
 * Google flows first log in through Fb or Gp before calling the server.
 */
package com.jalvovio.kuramasdk.supportmanger;

import static com.jalvovio.kuramasdk.supportmanger.HTTPTools.Method.GET;
import static com.jalvovio.kuramasdk.supportmanger.HTTPTools.Method.POST;
import static com.jalvovio.kuramautils.Contents.GOOGLE_EG_NOTIFY;
import static com.jalvovio.kuramautils.Contents.HOST_BIND_EMAIL_URL;
import static com.jalvovio.kuramautils.Contents.HOST_GET_EMAIL_URL;
import static com.jalvovio.kuramautils.Contents.HOST_GET_GENE_URL;
import static com.jalvovio.kuramautils.Contents.HOST_GET_GOOGLE_ORDERID_URL;
import static com.jalvovio.kuramautils.Contents.HOST_GET_ORDERID_URL;
import static com.jalvovio.kuramautils.Contents.HOST_GET_THIRD_PAY_USER;
import static com.jalvovio.kuramautils.Contents.HOST_OLCFG_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_BIND_THIRD_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_GET_BIND_INFO_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_HOST_BINDING_REGIST;
import static com.jalvovio.kuramautils.Contents.LOGIN_HOST_FAST_DEVICE_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_HOST_FAST_LOGIN_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_HOST_FB_FAST_LOGIN_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_HOST_LOGIN_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_HOST_REG_URL;
import static com.jalvovio.kuramautils.Contents.LOGIN_REMOVE_BIND_URL;
import static com.jalvovio.kuramautils.Contents.PUT_EVENT_INSERT;
import static com.jalvovio.kuramautils.Contents.PUT_EVENT_ONCREATE;
import static com.jalvovio.kuramautils.Contents.SDK_VER;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback.LoginCallback;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.HTTPTools.Method;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils.NetworkResult;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramasdk.thirdnow.google.Gp;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.Contents;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.JsonParserTools;
import com.jalvovio.kuramautils.StateCodeUtil;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaFileTools;
import com.jalvovio.kuramautils.kuramaSyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 网络工作相关辅助类
 * 
 */
public class IntentWorkUtilsFirst {
	
	/**
	 * Lazily created shared instance; the class has no instance fields, so all behaviour comes
	 * from kuramaImpl, LoginTools, PayTools and the parameters.
	 */
	private static IntentWorkUtilsFirst mInstance;

	/**
	 * Log tag taken from the class's simple name and used by every BasicUtil.log call here.
	 */
	private static String TAG = IntentWorkUtilsFirst.class.getSimpleName();

	private static String[] reasons = { "please check your network",
			"server is error" };

	public static String egpoint = "-100";

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static IntentWorkUtilsFirst getInstance() {
		if (null == mInstance)
			mInstance = new IntentWorkUtilsFirst();
		return mInstance;
	}
	
	/**
	 * 实现网络通用请求
	 * @param method 请求方式 get or post
	 * @param url 请求url
	 * @param params 参数
	 * @param callback 返回对象
	 */
	public void doReqForEGNetCall(final Method method, final String url, final Map<String, String> params, final EGNetCallBack callback) {
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			
			@Override
			public void run() {
				// The reply text is kept in json only so it can be logged; the parsed result is
				// what reaches the callback.
				String json = null;
				NetworkResult result = null;
				// GET requests carry params in the query string built by pingGetUrl, while POST
				// sends them as the body; each branch uses its own parser (parserGetResult or
				// parserPostJson).
				if (method == Method.GET) {
					json = HTTPTools.doGet(HTTPTools.pingGetUrl(url, params));
					result = JsonParserTools.parserGetResult(json);
				} else if (method == Method.POST) {
					json = HTTPTools.doPost(url, params);
					result = JsonParserTools.parserPostJson(json);
				}
				
				BasicUtil.log(TAG, "doReqForEGNetCall " + url + " " + json);
				// If method is neither GET nor POST, or the parser returns null, result stays null
				// and the callback is never invoked, so the caller gets no reply at all.
				if (callback != null && result != null)
					callback.onResult(result.code, result);
			}
		});
		
	}
	/**
	 * 获取指定url的Image
	 * @param url
	 * @param callback
	 */
	public void dogetImageforUrl(final String url, final EGImageCallBack callback) {
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				// The callback gets whatever getBitmapforUrl returns, including null, so receivers
				// must handle a missing bitmap.
				Bitmap bitmap = HTTPTools.getBitmapforUrl(url);
				BasicUtil.log(TAG, "doReqForEGNetCall " + url + " " + bitmap);
				if (callback != null)
					callback.onResult(bitmap);
			}
		});
	}
	
	/**
	 * Receives the downloaded image from dogetImageforUrl's background Runnable.
	 */
	public interface EGImageCallBack {
		void onResult(Bitmap bitmap);
	}
	
	/**
	 * 对接口请求添加DeveiceId和Sign
	 * @param method
	 * @param url
	 * @param params
	 * @param callback
	 */
	public void doReqForEGNetCallWithDeviceId(final Method method, final String url, final Map<String, String> params, final EGNetCallBack callback) {
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			
			@Override
			public void run() {
				// Adding device_id and sign inside the Runnable, before the request is built,
				// keeps the advertising-id lookup off the calling thread; this mutates the
				// caller's map in place.
				addDeveiceIdAndSign(params);
				String json = null;
				NetworkResult result = null;
				if (method == Method.GET) {
					json = HTTPTools.doGet(HTTPTools.pingGetUrl(url, params));
					result = JsonParserTools.parserGetResult(json);
				} else if (method == Method.POST) {
					json = HTTPTools.doPost(url, params);
					result = JsonParserTools.parserPostJson(json);
				}
				
				BasicUtil.log(TAG, "doReqForEGNetCall " + url + " " + json);
				if (callback != null && result != null)
					callback.onResult(result.code, result);
			}
		});
		
	}
	
	
	/**
	 * 添加发送请求时安全设备认证all
	 * @param map
	 */
	private void addDeveiceIdAndSign(Map<String, String> map) {
		// The Activity from kuramaImpl is only used to look up the advertising id.
		Activity context = kuramaImpl.getInstance().getContext();
		try {
			// device_id has to go in before sign, because getMd5Sign is computed over the map as
			// it stands; a key added after signing would not be covered.
			map.put("device_id", BasicUtil.getAdvertiseIdInThread(context));
			// A NullPointerException from either call is caught and printed, leaving the map
			// without sign or device_id, and the request still goes ahead.
			map.put("sign", BasicUtil.getMd5Sign(map));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取充值时需要的订单号，初始化数据部分放在这边
	 * 
	 * @param orderType
	 * @param back
	 */
	public void doGetPurchaseOrderId(String orderType, EGNetCallBack back) {

		BasicUtil.log(TAG, "doGetPurchaseOrderId ......");
		// The pay fields come from PayTools.mPayInfo, which must be filled before this call; the
		// user may be null, in which case uid, cp_uid and access_token are left out.
		UserMsg user = kuramaImpl.getInstance().getUserInfo();
		Map<String, String> info = PayTools.getInstance().mPayInfo;
		Map<String, String> newInfo = new HashMap<String, String>();

		if (user != null) {
			newInfo.put("uid", user.longUid);
			newInfo.put("cp_uid",user.uid );
		}

		// With no pay info the method returns silently and back is never called.
		if (info == null) {
			return;
		}
		newInfo.put("order_type", orderType);

		newInfo.put("goods_count", "1");
		newInfo.put("app_id", kuramaImpl.getInstance().getAppId());
		newInfo.put("app_platform_id", kuramaImpl.getInstance().CHANNEL_ID);
		newInfo.put("os", "android ");
		// 手机类型
		newInfo.put("phone_model", BasicUtil.getLocalInfo());

		newInfo.put("pay_description", info.get("pay_description"));
		newInfo.put("server_id", info.get("server_id"));
		newInfo.put("role_id", info.get("role_id"));
		
		// weight defaults to "0" when the pay info has no value or an empty one, e.g. weight "" is
		// sent as "0" and "5" as "5".
		if(!TextUtils.isEmpty(info.get("weight"))){
			newInfo.put("weight", info.get("weight"));
		}else{
			newInfo.put("weight", "0");
		}
		
		newInfo.put("goods_id", info.get("goods_id"));
		newInfo.put("notify_cp_url", info.get("notify_cp_url"));
		// The token is read again through getUserInfo() rather than from user.
		if (user != null) {
			newInfo.put("access_token", kuramaImpl.getInstance().getUserInfo().token);
		}


		// orderType is compared with == against string literals, so the Google order URL is used
		// only when the caller passes that same "1" literal object; every other case, including
		// "6" and "7", posts to HOST_GET_ORDERID_URL.
		if (orderType == "1") {
			doReqForEGNetCallWithDeviceId(POST, HOST_GET_GOOGLE_ORDERID_URL, newInfo,
					back);

		} else if (orderType == "6" || orderType == "7") {
			doReqForEGNetCallWithDeviceId(POST, HOST_GET_ORDERID_URL, newInfo,
					back);
		} else {
			doReqForEGNetCallWithDeviceId(POST, HOST_GET_ORDERID_URL, newInfo,
					back);
		}

	}

	/**
	 * 通过显示的注册
	 * 
	 * @param username
	 * @param password
	 * @param back
	 */
	public void doRegister(String username,String password, EGNetCallBack back) {
		BasicUtil.log(TAG, "doRegister .....");

		// Creates a new account, so no uid or access_token is sent; addDeveiceIdAndSign then adds
		// device_id and sign in the background.
		Map<String, String> data = new HashMap<String, String>();
		data.put("username", username);
		data.put("password", password);
		data.put("os", "android");
		data.put("phone_pattern", "android");
		data.put("platform_id", kuramaImpl.getInstance().CHANNEL_ID);
		data.put("app_id", kuramaImpl.getInstance().getAppId());
		// 手机类型
		data.put("phone_model", BasicUtil.getLocalInfo());
		doReqForEGNetCallWithDeviceId(POST, LOGIN_HOST_REG_URL, data, back);

	}

	/**
	 * 通用的注册(当显性注册)
	 * 
	 * @param username
	 * @param password
	 * @param back
	 */
	public void doBindingRegister(String username, String password,
			EGNetCallBack back) {
		BasicUtil.log(TAG, "doBindingRegister .....");

		UserMsg user = kuramaImpl.getInstance().getUserInfo();

		Map<String, String> data = new HashMap<String, String>();
		data.put("username", username);
		data.put("password", password);

		// Unlike doRegister, this sends the current user's uid and access_token when one is logged
		// in, tying the username and password to that account.
		if (user != null) {
			data.put("uid", user.longUid);
			data.put("access_token", user.token);
		}

		data.put("platform_id", kuramaImpl.getInstance().CHANNEL_ID);
		data.put("os", "android");
		data.put("phone_pattern", "android");
		data.put("app_id", kuramaImpl.getInstance().getAppId());

		data.put("phone_model", BasicUtil.getLocalInfo());

		doReqForEGNetCallWithDeviceId(POST, LOGIN_HOST_BINDING_REGIST, data,
				back);

	}

	/**
	 * 获取绑定的email
	 * 
	 * @param back
	 * 
	 */
	public void doGetBindEmail(EGNetCallBack back) {
		BasicUtil.log(TAG, "doGetBindEmail .....");
		UserMsg user = kuramaImpl.getInstance().getUserInfo();

		// Without a logged-in user the map is empty and the sign covers no keys.
		Map<String, String> data = new HashMap<String, String>();
		if (user != null) {
			data.put("uid", user.longUid);
		}
		// Signed here because doReqForEGNetCall adds no device_id or sign.
		data.put("sign", BasicUtil.getMd5Sign(data));
		doReqForEGNetCall(GET, HOST_GET_EMAIL_URL, data, back);

	}

	/**
	 * 绑定邮箱用户
	 * 
	 * @param email
	 * @param back
	 */
	public void doBindingEmail(String email, EGNetCallBack back) {

		BasicUtil.log(TAG, "doBindingEmail .....");
		UserMsg user = kuramaImpl.getInstance().getUserInfo();

		Map<String, String> data = new HashMap<String, String>();
		if (user != null) {
			data.put("uid", user.longUid);
		}
		data.put("email", email);
		data.put("app_id", kuramaImpl.getInstance().getAppId());
		// sign covers uid, email and app_id only.
		data.put("sign", BasicUtil.getMd5Sign(data));
		doReqForEGNetCall(POST, HOST_BIND_EMAIL_URL, data, back);

	}

	/**
	 * 通用的注册(当隐性注册)
	 * 
	 * @param third_uid
	 * @param third_type
	 * @param third_name
	 * @param silent
	 * @param callback
	 */
	public void doFastRegister(final String third_uid, final String third_type,
			final String third_name, final boolean silent,
			final LoginCallback callback) {
		BasicUtil.log(TAG, "doFastRegister third_uid=" + third_uid
				+ " third_type=" + third_type + " third_name=" + third_name);
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				// The whole map is built on the worker thread, so getLocalInfo and the
				// advertising-id lookup in addDeveiceIdAndSign never run on the caller's thread.
				Map<String, String> data = new HashMap<String, String>();
				data.put("third_id", third_uid);
				data.put("third_name", third_name);
				data.put("third_type", third_type);
				data.put("app_id", kuramaImpl.getInstance().getAppId());
				data.put("phone_model", BasicUtil.getLocalInfo());
				data.put("sdk_ver", SDK_VER);
				data.put("client_plat", "android");
				data.put("app_channel", kuramaImpl.getInstance().CHANNEL_ID);

				addDeveiceIdAndSign(data);

				String json = HTTPTools.doPost(LOGIN_HOST_FAST_LOGIN_URL, data);
				BasicUtil.log(TAG, "doFastRegister "
						+ LOGIN_HOST_FAST_LOGIN_URL + " " + json);
				// The third-party id and type are copied onto the parsed user so later binding and
				// payment code can read which account this session came from.
				UserMsg user = JsonParserTools.parserLoginJson(json);
				user.thirdUid = third_uid;
				user.thirdAccountType = third_type;
				// 临时登录
				user.isSlient = silent;
				// A silent login leaves LoginTools.mUserMsg unchanged; a non-silent one stores the
				// user whatever its code, unlike doLogin, which stores it only on code 0.
				if (!user.isSlient) {
					// 保存登录中正常登陆信息
					LoginTools.getInstance().mUserMsg = user;
				}

				if (callback != null) {
					callback.onLoginResult(user.code, user);
				}
			}
		});

	}

	/**
	 * Logs in with a name and password on a worker thread; mUserMsg ends up holding the user on
	 * code 0 and null on any other code, and the callback always gets the parsed code.
	 */
	public void doLogin(final String username,final String new_pwd, final LoginCallback callback) {
		BasicUtil.log(TAG, "doLogin .....");
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				Map<String, String> data = new HashMap<String, String>();
				data.put("login_name", username);
				data.put("password", new_pwd);
				data.put("app_id", kuramaImpl.getInstance().getAppId());
				data.put("phone_model", BasicUtil.getLocalInfo());
				data.put("sdk_ver", SDK_VER);
				data.put("client_plat", "android");
				data.put("app_channel", kuramaImpl.getInstance().CHANNEL_ID);

				addDeveiceIdAndSign(data);

				String json = HTTPTools.doPost(LOGIN_HOST_LOGIN_URL, data);
				BasicUtil.log(TAG, "doLogin " + LOGIN_HOST_LOGIN_URL + " " + json);
				UserMsg user = JsonParserTools.parserLoginJson(json);
				user.isSlient = false;
				LoginTools.getInstance().mUserMsg = user.code == 0 ? user
						: null;
				if (callback != null) {
					callback.onLoginResult(user.code, user);
				}
			}
		});

	}

	/**
	 * 通过DeviceId启动游戏，缺省是默认通过DeviceId进行登录， 但是需要对通用重启进行原始数据对接
	 * 
	 * @param callback
	 */
	public void loginFastDeviceInternal(final LoginCallback callback) {
		// The previous session is cleared first, so a failed device login leaves no stale user in
		// LoginTools.
		LoginTools.getInstance().mUserMsg = null;
		final Context context = kuramaImpl.getInstance().getContext();
		
		// oldDeviceId is the id saved by an earlier session; newDeviceId is the saved advertising
		// id, and isGetAdidDone reports whether the advertising-id lookup has finished.
		String oldDeviceId = LoginTools.getInstance().getExistSaveDeviseId(
				context);
		String newDeviceId = BasicUtil.getAdvertiseIdBySave(context);
		boolean adidStste = BasicUtil.isGetAdidDone();
		
		// Only when neither id is known and the lookup has finished does the server generate one;
		// e.g. old "" , new "" and done true takes this branch, while new "abc" goes straight to
		// doFastDeviceLogin.
		if (TextUtils.isEmpty(oldDeviceId)
				&& TextUtils.isEmpty(newDeviceId) && adidStste) {
			// The generated id comes back in result.result, is saved under EG_SDK_ADID so later
			// launches find it, and is then used as the new id with no old id.
			getInstance().getFaseLoginGenneId(new EGNetCallBack() {

				@Override
				public void onResult(int code, NetworkResult result) {
					if (code == 0 && result != null) {
						kuramaFileTools.saveString(context,
								StringConfigs.EG_SDK_ADID, result.result);
						getInstance().doFastDeviceLogin(null, result.result, callback);
					} else {
						// On failure the loading dialog is closed and a toast built from the code
						// is shown before the callback gets the code and a null user.
						DialogTools.dissmissLoading((Activity)context);
						DialogTools.showToast((Activity)context, StateCodeUtil.getStringByCode((Activity)context ,code));
						callback.onLoginResult(code, null);
					}
				}
			});
		} else {
			// doFastDeviceLogin checks ids only against null, so an empty string passed here is
			// still sent as old_device_id or new_device_id.
			getInstance().doFastDeviceLogin(oldDeviceId, newDeviceId, callback);
		}

	}

	/**
	 * 快速DeviceId登录行为
	 * 
	 * @param oldDeviceId
	 * @param newDeviceid
	 * @param callback
	 */
	private void doFastDeviceLogin(final String oldDeviceId, final String newDeviceid,
			final LoginCallback callback) {
		BasicUtil.log(TAG, "doFastDeviceLogin ....." + oldDeviceId + " new " + newDeviceid);
		// Signs the map itself instead of going through addDeveiceIdAndSign, so no device_id key
		// is added; the ids travel as old_device_id and new_device_id.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {

				kuramaImpl gameImpl = kuramaImpl.getInstance();
				Map<String, String> data = new HashMap<String, String>();
				data.put("app_id", gameImpl.getAppId());
				data.put("phone_model", BasicUtil.getLocalInfo());
				data.put("sdk_ver", SDK_VER);
				data.put("client_plat", "android");
				data.put("app_channel", gameImpl.CHANNEL_ID);
				if (oldDeviceId != null) {
					data.put("old_device_id", oldDeviceId);
				}
				String newAdId = newDeviceid;
				// With no new id given, a second lookup through getAdvertiseIdByFastLogin is
				// tried, and its value is sent only if non-empty.
				if (newAdId != null) {
					data.put("new_device_id", newAdId);
				} else {
					newAdId = BasicUtil.getAdvertiseIdByFastLogin(kuramaImpl
							.getInstance().getContext());
					if (!TextUtils.isEmpty(newAdId)) {
						data.put("new_device_id", newAdId);
					}
				}

				// sign must come after all ids are added so it covers them.
				data.put("sign", BasicUtil.getMd5Sign(data));

				String json = HTTPTools.doPost(LOGIN_HOST_FAST_DEVICE_URL, data);
				BasicUtil.log(TAG, "doFastDeviceLogin "
						+ LOGIN_HOST_FAST_DEVICE_URL + " " + json);
				UserMsg user = JsonParserTools.parserLoginJson(json);
				// 需要将DeviceId保存为第三方ID
				if (oldDeviceId != null) {
					user.thirdUid = oldDeviceId;
				}
				if (newAdId != null) {
					user.thirdUid = newAdId;
				}

				// Type "1" marks a device-id account; "2" marks Facebook and "4" Google elsewhere
				// in this class.
				user.thirdAccountType = "1";
				user.isSlient = false;
				LoginTools.getInstance().mUserMsg = user;

				if (callback != null) {
					callback.onLoginResult(user.code, user);
				}
			}
		});

	}
	
	/**
	 * 获取google的第三方支付用户
	 * @param callback
	 */
	public void getThirdpayUser(final EGNetCallBack callback) {
		BasicUtil.log(TAG, "getThirdpayUser ......");

		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {

				kuramaImpl gameImpl = kuramaImpl.getInstance();
				UserMsg user = kuramaImpl.getInstance().getUserInfo();
				Map<String, String> data = new HashMap<String, String>();
				
				// Reads user.longUid and user.uid directly and goods_id from PayTools.mPayInfo, so
				// a user and pay info must exist before this runs.
				data.put("uid", user.longUid);
				data.put("cp_uid", user.uid);
				data.put("app_id", gameImpl.getAppId());
				data.put("platform", "android");
				data.put("language", BasicUtil.getLanguage(kuramaImpl
						.getInstance().getContext()));
				data.put("goods_id",
						PayTools.getInstance().mPayInfo.get("goods_id"));
				// role_vip is optional and sent only when non-empty, so the sign covers it only
				// then.
				String roleVip = PayTools.getInstance().mPayInfo.get("role_vip");

				if (!TextUtils.isEmpty(roleVip)) {
					data.put("role_vip", roleVip);
				}

				data.put("sign", BasicUtil.getMd5Sign(data));

				String json = HTTPTools.doPost(HOST_GET_THIRD_PAY_USER, data);
				BasicUtil.log(TAG, "getThirdpayUser "
						+ HOST_GET_THIRD_PAY_USER + " " + json);
				// The POST reply is parsed with parserGetResult, not parserPostJson as
				// doReqForEGNetCall uses for POST.
				NetworkResult result = JsonParserTools.parserGetResult(json);
				if (callback != null && result != null)
					callback.onResult(result.code, result);
			}
		});

	}

	/**
	 * 此处必须使用外层的监听
	 * @param tmpLoginCallback
	 */
	public void loginFastFbInternal(final LoginCallback tmpLoginCallback) {
		// Clears the stored user before the Facebook dialog so a failure leaves no old session
		// behind.
		LoginTools.getInstance().mUserMsg = null;
		Fb.getInstance().login(false, new Fb.LoginCallback() {
			@Override
			public void onLoginResult(Fb.FbUserInfo userInfo, int errCode) {
				BasicUtil.log(TAG, "loginFb result:" + errCode);
				// Success needs error code 0, a user object and a non-empty token read from
				// Fb.FbUserInfo's static getter, not from the userInfo instance.
				if (errCode == 0 && userInfo != null
						&& Fb.FbUserInfo.getBtoken() != null
						&& Fb.FbUserInfo.getBtoken().length() > 0) {
					String uid = Fb.FbUserInfo.getBtoken();
					// The token is sent as third_id and FbId as fb_id, with the static Name as the
					// display name.
					doFbRegister(uid, Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name,
							tmpLoginCallback);
					
				} else {
					// Every failure, including an empty token, is reported as EnumCode.CODE_FAIL
					// with a null user.
					tmpLoginCallback.onLoginResult(EnumCode.CODE_FAIL, null);
				}
			}
		});
	}
	
	/**
	 * Registers or logs in a Facebook account on a worker thread, adding device_id and sign
	 * through addDeveiceIdAndSign.
	 */
	private void doFbRegister(final String third_uid, final String fb_id,
			final String third_name, final LoginCallback callback) {
		BasicUtil.log(TAG,
				"doFbRegister third_uid=" + third_uid + " third_name="
						+ third_name);

		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				Map<String, String> data = new HashMap<String, String>();
				data.put("third_id", third_uid);
				data.put("third_name", third_name);
				data.put("fb_id", fb_id);
				data.put("client_plat", "android");
				data.put("app_channel", kuramaImpl.getInstance().CHANNEL_ID);
				data.put("sdk_ver", SDK_VER);
				data.put("app_id", kuramaImpl.getInstance().getAppId());
				data.put("phone_model", BasicUtil.getLocalInfo());

				addDeveiceIdAndSign(data);

				String json = HTTPTools.doPost(LOGIN_HOST_FB_FAST_LOGIN_URL,
						data);
				BasicUtil.log(TAG, "doFbRegister "
						+ LOGIN_HOST_FB_FAST_LOGIN_URL + " " + json);
				UserMsg user = JsonParserTools.parserLoginJson(json);
				user.thirdUid = third_uid;
				// Stores the user in LoginTools whatever its code, and always non-silent.
				user.thirdAccountType = "2";// 2-fb
				user.isSlient = false;
				LoginTools.getInstance().mUserMsg = user;

				if (callback != null) {
					callback.onLoginResult(user.code, user);
				}
			}
		});
	}

	/**
	 * 弹出google的登录框，并进行注册，回一个ok码来吧 其中user的thirdUid是第三方的ID，比如google的ID
	 */
	public void loginFastGoogle(final LoginCallback tmpLoginCallback) {

		BasicUtil.log(TAG, "loginFastGoogle....");
		LoginTools.getInstance().mUserMsg = null;
		kuramaImpl.getInstance().getContext();
		
		// Google login mirrors the Facebook flow but registers through doFastRegister with type
		// "4".
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo googleUserInfo, int errCode) {
				if (errCode == 0 && googleUserInfo != null
						&& googleUserInfo.getId() != null
						&& googleUserInfo.getId().length() > 0) {
					// 默认使用google的ID进行登录
					String uid = googleUserInfo.getId();
					String idToken = googleUserInfo.getIdtoken();
					BasicUtil.log(TAG, "uid = " + uid + "idtoken = " + idToken);
					// The Google id becomes third_id; the id token is only logged, not sent to the
					// server.
					doFastRegister(uid, "4", Gp.GpUserInfo.Name, false,
							tmpLoginCallback);
				} else {
					tmpLoginCallback.onLoginResult(EnumCode.CODE_FAIL, null);
				}

			}
		});
	}

	/**
	 * Runs the POST on the caller's thread and returns parserGGJson's verdict, so it must be
	 * called off Android's main thread, where network calls are refused.
	 */
	public boolean handleGGPayByServer(Purchase purchase, Map<String, String> ggInfo,
			String order, Activity mActivity) {
		// Sends the purchase's original JSON and signature with the SDK order id so the server can
		// check the Google Play purchase.
		UserMsg user = kuramaImpl.getInstance().getUserInfo();
		Map<String, String> data = new HashMap<String, String>();

		data.put("signed_data", purchase.getOriginalJson());
		data.put("eg_order_id", order);
		data.put("google_signature", purchase.getSignature());
		data.put("app_id", kuramaImpl.getInstance().getAppId());
		data.put("os", "android ");

		data.put("phone_model", BasicUtil.getLocalInfo());

		if (user != null) {
			data.put("uid", user.longUid);
			data.put("cp_uid", user.uid);
			data.put("access_token", user.token);
		}

		if (ggInfo != null) {

			// Role and server details are added only when ggInfo is non-null and order equals "0";
			// order must be non-null whenever ggInfo is, since equals is called on it.
			if (order.equals("0")) {
				data.put("player_role_id", ggInfo.get("role_id"));
				data.put("player_role_level", ggInfo.get("role_level"));
				data.put("player_server_id", ggInfo.get("server_id"));
				data.put("server_id", ggInfo.get("server_id"));
				data.put("player_role_name", ggInfo.get("role_name"));
			}

		}

		data.put("platform_id", kuramaImpl.getInstance().CHANNEL_ID);

		// addDeveiceIdAndSign runs last so sign covers every field added above.
		addDeveiceIdAndSign(data);
		String json = HTTPTools.doPost(GOOGLE_EG_NOTIFY, data);

		BasicUtil.log(TAG,
				"handleGGPayByServer获取得数据是 .... " + GOOGLE_EG_NOTIFY + "---->"
						+ json);

		// parserGGJson gets the Activity along with the reply, and its boolean is this method's
		// result.
		return JsonParserTools.parserGGJson(json, mActivity);
	}

	
	/**
	 * 获取配置本地化参数
	 * 
	 * @param platform_id
	 * @param appId
	 * @param mActivity
	 */
	public void doGetSyncCfg(final String platform_id, final String appId, final Activity mActivity) {

		// Fire-and-forget: there is no callback, and the reply goes straight to parserSyncCfg with
		// the Activity.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {

				Map<String, String> data = new HashMap<String, String>();

				data.put("app_id", appId);
				data.put("platform_id", platform_id);
				// version is fixed at "1" and device_id is sent as an empty string; both are part
				// of the signed map.
				data.put("version", "1");
				data.put("os", "android");
				data.put("device_id", "");
				data.put("sign", BasicUtil.getMd5Sign(data));

				String json = HTTPTools.doPost(HOST_OLCFG_URL, data);
				BasicUtil.log(TAG, "syncCfg " + HOST_OLCFG_URL + " " + json);
				JsonParserTools.parserSyncCfg(json, mActivity);
			}
		});

	}

	/**
	 * 发送事件
	 * @param event_name
	 * @param event_value
	 * @param appId
	 */
	public void postEvent(final String event_name, final String event_value,
			final String appId) {

		// Posts an analytics event in the background; the reply is only logged.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {

				Map<String, String> data = new HashMap<String, String>();

				data.put("app_id", appId);
				data.put("event_name", event_name);
				// 只传值，可不传值
				if (!TextUtils.isEmpty(event_value)) {
					data.put("event_value", event_value);
				}

				data.put("phone_type", "android");
				data.put("sign", BasicUtil.getMd5Sign(data));

				String json = HTTPTools.doPost(PUT_EVENT_INSERT, data);
				BasicUtil.log(TAG, "syncCfg " + PUT_EVENT_INSERT + " " + json);
			}
		});
	}
	
	/**
	 * post 创角事件
	 * @param event_name
	 * @param event_value
	 * @param appId
	 */
	public void postOnCreate(final String event_name, final String event_value,
			final String appId) {

		// Same as postEvent but adds phone_model and posts to PUT_EVENT_ONCREATE; the reply is
		// only logged.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {

				Map<String, String> data = new HashMap<String, String>();

				data.put("app_id", appId);
				data.put("phone_model", BasicUtil.getLocalInfo());
				data.put("event_name", event_name);
				// 只传值，可不传值
				if (!TextUtils.isEmpty(event_value)) {
					data.put("event_value", event_value);
				}

				data.put("phone_type", "android");
				data.put("sign", BasicUtil.getMd5Sign(data));

				String json = HTTPTools.doPost(PUT_EVENT_ONCREATE, data);
				BasicUtil.log(TAG, "syncCfg " + PUT_EVENT_ONCREATE + " " + json);
			}
		});
	}
	/**
	 * 本地化谷歌密钥
	 * 
	 * @param platform_id
	 * @param appId
	 * @param mActivity
	 */
	public void doGetGoogleKey(final String platform_id, final String appId,
			final Activity mActivity) {

		// Fetches the Google key with a GET whose query string carries the signed map;
		// parserGoogleKeyJson handles the reply with the Activity.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				Map<String, String> data = new HashMap<String, String>();

				data.put("platform_id", platform_id);
				data.put("device_id", "");
				data.put("app_id", appId);
				data.put("sign", BasicUtil.getMd5Sign(data));

				String newUrl = HTTPTools.pingGetUrl(
						Contents.HOST_GET_GOOGLE_KEY_URL, data);
				String json = HTTPTools.doGet(newUrl);
				BasicUtil.log(TAG, "syncGetKey " + newUrl + " GoogleKey json "
						+ json);

				JsonParserTools.parserGoogleKeyJson(json, mActivity);

			}
		});

	}

	/**
	 * 获取绑定列表
	 * 
	 * @param callback
	 */
	public void doGetBindInfo(final OurUseCallback.BindInfoCallback callback) {
		// Fetches the account's bindings and caches them in LoginBindTools only when the code is
		// 0, setting the cache to null on any other code.
		BasicUtil.log(TAG, "doGetBindInfo....");

		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				UserMsg user = kuramaImpl.getInstance().getUserInfo();
				Map<String, String> data = new HashMap<String, String>();

				if (user != null) {
					data.put("uid", user.longUid);
				}
				data.put("sign", BasicUtil.getMd5Sign(data));

				String json = HTTPTools.doGet(HTTPTools.pingGetUrl(LOGIN_GET_BIND_INFO_URL,
						data));
				BasicUtil.log(TAG, "doGetBindInfo.." + LOGIN_GET_BIND_INFO_URL
						+ "result " + json);
				BindInfo mBindInfo = JsonParserTools.parseBindInfoJson(json);
				// parseBindInfoJson's result is used without a null check, so it must return an
				// object even for a failed reply.
				LoginBindTools.getInstance().mBindInfo = mBindInfo.getCode() == 0 ? mBindInfo
						: null;

				if (callback != null) {
					callback.onBindInfoResult(mBindInfo.getCode(), mBindInfo);
				}
			}
		});
	}

	/**
	 * 取消第三方绑定
	 * @param third_type
	 * @param back
	 */
	public void doRemoveThirdBind(String third_type, EGNetCallBack back){
		// Runs synchronously up to doReqForEGNetCall, which sends in the background; sign covers
		// uid (if any) and third_type.
		Map<String, String> data = new HashMap<String, String>();

		UserMsg user = kuramaImpl.getInstance().getUserInfo();
		if (user != null) {
			data.put("uid", user.longUid);
		}
		data.put("third_type", third_type);
		data.put("sign", BasicUtil.getMd5Sign(data));
		doReqForEGNetCall(POST, LOGIN_REMOVE_BIND_URL, data, back);
	}
	
	/**
	 * 第三方绑定
	 * @param third_id
	 * @param third_type
	 * @param third_name
	 * @param back
	 */
	private void doThirdBind(String third_id, String third_type, String third_name, EGNetCallBack back){
		// Shared by doBindFb (type "2") and doBindGp (type "4"), using the same type codes as the
		// login flows.
		Map<String, String> data = new HashMap<String, String>();

		UserMsg user = kuramaImpl.getInstance().getUserInfo();
		if (user != null) {
			data.put("uid", user.longUid);
		}
		data.put("third_id", third_id);
		data.put("third_type", third_type);
		data.put("third_name", third_name);
		data.put("sign", BasicUtil.getMd5Sign(data));
		doReqForEGNetCall(POST, LOGIN_BIND_THIRD_URL, data, back);
	}
	
	/**
	 * fb 绑定
	 * @param callback
	 */
	public void doBindFb(final EGNetCallBack callback){
		kuramaImpl.getInstance().getContext();
		
		// Reuses the Facebook login dialog only to get the token, then binds it to the current
		// account instead of logging in.
		Fb.getInstance().login(false, new Fb.LoginCallback() {
			@Override
			public void onLoginResult(Fb.FbUserInfo userInfo, int errCode) {
				BasicUtil.log(TAG, "loginFb result:" + errCode);
				if (errCode == 0 && userInfo != null
						&& Fb.FbUserInfo.getBtoken() != null
						&& Fb.FbUserInfo.getBtoken().length() > 0) {
					String uid = Fb.FbUserInfo.getBtoken();//第三方ID
					doThirdBind(uid, "2", Fb.FbUserInfo.Name, callback);
				} else {
					// Failure reports code 2 and a null result; the callback is used without a
					// null check, so it must be non-null.
					callback.onResult(2, null);
				}
			}
		});
	}
	
	/**
	 * google 绑定
	 * @param tmpCallback
	 */
	public void doBindGp(final EGNetCallBack tmpCallback){
		BasicUtil.log(TAG, "loginFastGoogle....");
		// Same check as loginFastGoogle, but the Google id is bound to the current account through
		// doThirdBind.
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo googleUserInfo, int errCode) {
				if (errCode == 0 && googleUserInfo != null
						&& googleUserInfo.getId() != null
						&& googleUserInfo.getId().length() > 0) {
					String uid = googleUserInfo.getId();//google id
					String idToken = googleUserInfo.getIdtoken();//idtoken
					BasicUtil.log(TAG, "uid = " + uid + "idtoken = " + idToken);
					doThirdBind(uid, "4", Gp.GpUserInfo.Name, tmpCallback);
				} else {
					// Failure reports code 2 and a null result.
					tmpCallback.onResult(2, null);
				}

			}
		});
	}
	
	
	/**
	 * 请求发送速登密钥
	 * @param back
	 */
	public void getFaseLoginGenneId(EGNetCallBack back){
		// Asks the server to generate a device id for loginFastDeviceInternal; the id comes back
		// in the NetworkResult's result field.
		BasicUtil.log(TAG, "getFaseLoginGenneId .....");
		
		HashMap<String, String> data = new HashMap<String, String>();
		// The map is empty, so the sign is computed over no keys and is the only parameter sent.
		data.put("sign", BasicUtil.getMd5Sign(data));
		doReqForEGNetCall(POST, HOST_GET_GENE_URL, data, back);
	}
	
	
	/**
	 * code equals result.code when the reply is parsed, and the bind failures above pass 2 with a
	 * null result.
	 */
	public interface EGNetCallBack {
		void onResult(int code, NetworkResult result);
	}
}
