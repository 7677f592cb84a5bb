/*
 * Builds form parameters for the SDK's login, registration, account-binding, order, Google payment
 * check, remote config and event endpoints, sends them through HTTPTools and turns the JSON reply
 * into a NetworkResult, UserMsg or BindInfo for a callback. Most public methods hand the request
 * to kuramaSyncTask.runAsyncParallel, so the HTTP call and the callback both run on a worker
 * thread; handleGGPayByServer runs inline instead and must be called off the main thread. Many
 * requests read the current user from kuramaImpl.getUserInfo() and the pending purchase from
 * PayTools.mPayInfo. The login paths write their outcome into LoginTools.mUserMsg, and
 * doGetBindInfo writes into LoginBindTools.mBindInfo. Signed requests put "sign" last so the MD5
 * signature covers every other parameter.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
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

public class IntentWorkUtils {
	
	static private String TAG = IntentWorkUtils.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static IntentWorkUtils mInstance = null;

	public static String egpoint = "-100";
	
	public static IntentWorkUtils getInstance() {
		if (mInstance == null) {
			mInstance = new IntentWorkUtils();
		}
		return mInstance;
	}

	// 网络错误和服务器错误的提示信息
	private static String reasons[] = { "please check your network",
			"server is error" };

	/**
	 * Result holder passed to EGNetCallBack. A fresh instance starts with the network-error code
	 * -200. networkErr restores that code with reasons[0]; serverErr sets -1 with reasons[1].
	 */
	public static class NetworkResult {
		public int code = -200;
		public String result;

		public void networkErr() {
			code = -200;
			result = reasons[0];
		}

		public void serverErr() {
			code = -1;
			result = reasons[1];
		}
	}
	
	/**
	 * In this class, code is always the same value as result.code. The bind helpers are the
	 * exception: on a failed third-party login they pass code 2 with a null result.
	 */
	static public interface EGNetCallBack {
		public void onResult(int code, NetworkResult result);
	}
	
	static public interface EGImageCallBack {
		public void onResult(final Bitmap bitmap);
	}

	// --------------------------------------------------------------------------------
	// 最基础的网络请求接口,在工作线程中进行网络请求,回调也在工作线程中执行
	// --------------------------------------------------------------------------------

	public void doReqForEGNetCall(final HTTPTools.Method method, final String url,
			final Map<String, String> params, final IntentWorkUtils.EGNetCallBack callBack) {

		// Only GET and POST produce a result. With any other method value, result stays null and
		// the callback is skipped, as it is when the parser returns null. The callback runs on the
		// worker thread.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				NetworkResult result = null;
				String text = null;
				if (method == HTTPTools.Method.GET) {
					// For GET, the params are folded into the URL by pingGetUrl. For POST, they
					// are sent as the request body by doPost.
					text = HTTPTools.doGet(HTTPTools.pingGetUrl(url, params));
					result = JsonParserTools.parserGetResult(text);
				} else if (method == HTTPTools.Method.POST) {

					text = HTTPTools.doPost(url, params);
					result = JsonParserTools.parserPostJson(text);
				}

				BasicUtil.log(TAG, "doReqForEGNetCall " + url + " " + text);

				// callBack
				if (callBack != null && result != null) {
					callBack.onResult(result.code, result);
				}

			}

		});

	}
	
	/**
	 * Downloads a bitmap on a worker thread. It calls back whenever callBack is non-null, even
	 * when getBitmapforUrl returned no image, so the receiver must handle a null bitmap.
	 */
	public void dogetImageforUrl(final String url, final EGImageCallBack callBack) {

		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				final Bitmap image = HTTPTools
						.getBitmapforUrl(url);
			
				BasicUtil.log(TAG, "doReqForEGNetCall " + url + " " + image);

				// callBack
				if (callBack != null) {
					callBack.onResult(image);
				}

			}

		});

	}
	
	/**
	 * 与doReqForEGNetCall相同,但请求前会在参数中加入设备号和签名
	 */
	public void doReqForEGNetCallWithDeviceId(final HTTPTools.Method method, final String url,
			final Map<String, String> params,
			final EGNetCallBack callBack) {

		// Same flow as doReqForEGNetCall, except that addDeveiceIdAndSign runs first on the worker
		// thread. It writes device_id and sign straight into the caller's params map, so that map
		// is changed after this call returns.
		kuramaSyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				// 添加device_id和sign
				IntentWorkUtils.this.addDeveiceIdAndSign(params);

				NetworkResult result = null;
				String text = null;
				if (method == HTTPTools.Method.GET) {
					text = HTTPTools
							.doGet(HTTPTools.pingGetUrl(url, params));
					result = JsonParserTools.parserGetResult(text);
				} else if (method == HTTPTools.Method.POST) {

					text = HTTPTools.doPost(url, params);
					result = JsonParserTools.parserPostJson(text);
				}

				BasicUtil.log(TAG, "doReqForEGNetCall " + url + " " + text);

				// callBack
				if ( callBack != null && result != null) {
					callBack.onResult(result.code, result);
				}

			}

		});

	}

	/**
	 * device_id is put before sign so the MD5 signature covers it. If a NullPointerException is
	 * thrown while the advertising id is fetched, the catch skips both puts and the request goes
	 * out with neither key. A null params map is caught the same way.
	 */
	private void addDeveiceIdAndSign(Map<String, String> params) {
		Activity context = kuramaImpl.getInstance()
				.getContext();
		try{
			params.put("device_id", BasicUtil.getAdvertiseIdInThread(context));
			params.put("sign", BasicUtil.getMd5Sign(params));
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/*
	 * 获取订单号
	 */
	public void doGetPurchaseOrderId(String type, final EGNetCallBack orderIdCallBack) {

		BasicUtil.log(TAG, "doGetPurchaseOrderId ......");
		
		UserMsg mMsg = kuramaImpl.getInstance().getUserInfo();
		Map<String, String> payInfo = PayTools.getInstance().mPayInfo;

		Map<String, String> params = new HashMap<String, String>();
		if(mMsg!=null){
			params.put("uid", mMsg.longUid);
			params.put("cp_uid", mMsg.uid);
		}
		
		if (payInfo == null) {
			return;
		}
		
		params.put("order_type", type);

		params.put("goods_count", "1");

		params.put("app_id", kuramaImpl.getInstance().getAppId());

		params.put("app_platform_id", kuramaImpl.getInstance().CHANNEL_ID);
		
		// os 系统类型 如：android/ios
		params.put("os", "android ");

		params.put("phone_model", BasicUtil.getLocalInfo());

		// 订单描述
		params.put("pay_description", payInfo.get("pay_description"));

		// 区号
		params.put("server_id", payInfo.get("server_id"));

		// 角色ID
		params.put("role_id", payInfo.get("role_id"));

		// 权重,未设置时为0
		if (!TextUtils.isEmpty(payInfo.get("weight"))) {
			params.put("weight", payInfo.get("weight"));
		} else {
			params.put("weight", "0");
		}

		// 平台商品id
		params.put("goods_id", payInfo.get("goods_id"));

		// 通知CP地址
		params.put("notify_cp_url", payInfo.get("notify_cp_url"));

		if (mMsg != null) {
			params.put("access_token", kuramaImpl
					.getInstance().getUserInfo().token);
		}

		// Only type "1" goes to the Google order-id URL. Both remaining branches post to
		// HOST_GET_ORDERID_URL, so for example type "6", "7" or "3" all reach the same endpoint.
		if ("1".equals(type)) {
			doReqForEGNetCallWithDeviceId(HTTPTools.Method.POST,
					Contents.HOST_GET_GOOGLE_ORDERID_URL, params, orderIdCallBack);

		} else if (type == "6" || type == "7") {
			doReqForEGNetCallWithDeviceId(HTTPTools.Method.POST,
					Contents.HOST_GET_ORDERID_URL, params, orderIdCallBack);

		} else {
			doReqForEGNetCallWithDeviceId(HTTPTools.Method.POST,
					Contents.HOST_GET_ORDERID_URL, params, orderIdCallBack);
		}
	}

	/**
	 * Registers a new username and password account. The device id and signature are added later
	 * on the worker thread by doReqForEGNetCallWithDeviceId.
	 */
	public void doRegister(final String  username, final String password,final EGNetCallBack
	 orderIdCallBack) {

			BasicUtil.log(TAG, "doRegister .....");

			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("password", password);
			params.put("os", "android");
			params.put("phone_pattern", "android");
			params.put("platform_id", kuramaImpl.getInstance().CHANNEL_ID);
			params.put("app_id", kuramaImpl.getInstance().getAppId());

			params.put("phone_model", BasicUtil.getLocalInfo());


			doReqForEGNetCallWithDeviceId(HTTPTools.Method.POST,
					Contents.LOGIN_HOST_REG_URL, params, orderIdCallBack);

	}


	/**
	 * Same parameters as doRegister, plus the current user's uid and access_token when a user
	 * exists. The request goes to the binding-registration URL so the new credentials attach to
	 * that account.
	 */
	public void doBindingRegister(final String  username, final String password,final EGNetCallBack
	 orderIdCallBack) {

			BasicUtil.log(TAG, "doBindingRegister .....");

		UserMsg msg = kuramaImpl.getInstance().getUserInfo();

		 Map<String, String> params = new HashMap<String, String>();
		 params.put("username", username);
		 params.put("password", password);
		 if(msg!=null){
			 params.put("uid", msg.longUid);
			 params.put("access_token",msg.token);
		 }

		params.put("platform_id", kuramaImpl.getInstance().CHANNEL_ID);
		 params.put("os", "android");
		 params.put("phone_pattern", "android");
		 params.put("app_id", kuramaImpl.getInstance().getAppId());
		 params.put("phone_model", BasicUtil.getLocalInfo());

		 doReqForEGNetCallWithDeviceId(HTTPTools.Method.POST,
				Contents.LOGIN_HOST_BINDING_REGIST, params, orderIdCallBack);

	}

	/**
	 * doReqForEGNetCall adds no signature, so sign is computed here. With no logged-in user, the
	 * map is empty when signed and sign is the only parameter sent.
	 */
	public void doGetBindEmail( final EGNetCallBack
	 orderIdCallBack) {

			BasicUtil.log(TAG, "doGetBindEmail .....");

		 UserMsg msg = kuramaImpl.getInstance().getUserInfo();

		 Map<String, String> params = new HashMap<String, String>();

		 if(msg!=null){
			 params.put("uid", msg.longUid);
		 }
		 params.put("sign", BasicUtil.getMd5Sign(params));

			doReqForEGNetCall(HTTPTools.Method.GET,
					Contents.HOST_GET_EMAIL_URL, params, orderIdCallBack);

	}

	/**
	 * Signs uid (if present), email and app_id, then posts them through the unsigned path. No
	 * device_id is added.
	 */
	public void doBindingEmail(final String  email, final EGNetCallBack
	 orderIdCallBack) {

			BasicUtil.log(TAG, "doBindingEmail .....");

		 UserMsg msg = kuramaImpl.getInstance().getUserInfo();

		 Map<String, String> params = new HashMap<String, String>();
		 if(msg!=null){
			 params.put("uid", msg.longUid);
		 }
		 params.put("email", email);
		 params.put("app_id", kuramaImpl.getInstance().getAppId());
		 params.put("sign", BasicUtil.getMd5Sign(params));

		doReqForEGNetCall(HTTPTools.Method.POST,
				Contents.HOST_BIND_EMAIL_URL, params, orderIdCallBack);

	}

	/**
	 * 第三方账号快速注册,在工作线程中执行
	 */
	public void doFastRegister(final String third_uid, final String third_type, final String third_name, final boolean isSlient, final OurUseCallback.LoginCallback callback) {
		BasicUtil.log(
				TAG,
				"doFastRegister third_uid=" + third_uid + " third_type="
						+ third_type + " third_name=" + third_name);
		// Signs in with a third-party identity. third_uid is sent as third_id, and Google login
		// passes third_type "4". The parsed UserMsg is tagged with the third-party id, type and
		// silent flag before it is stored or returned.
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				/* 第三方的uid,标识当前用户的字符串 */
				params.put("third_id", third_uid);

				/* 第三方的用户昵称 */
				params.put("third_name", third_name);

				/* 第三方类型(4：google登陆) */
				params.put("third_type", third_type);

				/* 游戏ID */
				params.put("app_id", kuramaImpl.getInstance().getAppId());
				/* 手机标识符 */
				params.put("phone_model", BasicUtil.getLocalInfo());
				/* 指当前SDK的版本号 */
				params.put("sdk_ver", Contents.SDK_VER);
				/* 客户端平台（android/ios/pc） */
				params.put("client_plat", "android");
				/* 所属渠道id */
				params.put("app_channel", kuramaImpl.getInstance().CHANNEL_ID);

				IntentWorkUtils.this.addDeveiceIdAndSign(params);

				String text = HTTPTools.doPost(
						Contents.LOGIN_HOST_FAST_LOGIN_URL, params);
				BasicUtil.log(TAG,
						"doFastRegister " + Contents.LOGIN_HOST_FAST_LOGIN_URL
								+ " " + text);

				UserMsg msg = JsonParserTools.parserLoginJson(text);
				msg.thirdUid = third_uid;
				msg.thirdAccountType = third_type;
				msg.isSlient = isSlient;

				// A silent registration does not replace LoginTools.mUserMsg. It only reaches the
				// callback.
				if (!isSlient) {
					LoginTools.getInstance().mUserMsg = msg;
				}
				// callBack
				if (callback != null) {
					callback.onLoginResult(msg.code, msg);
				}

			}

		});

	}

	/**
	 * Logs in with a name and password on a worker thread. The callback receives the parsed
	 * UserMsg whatever its code.
	 */
	public void doLogin( final String  username, final String newPwd,final OurUseCallback.LoginCallback callback) {
		BasicUtil.log(
				TAG,
				"doLogin .....");
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				/* 登录名 */
				params.put("login_name", username);

				/* 密码 */
				params.put("password", newPwd);

				/* 游戏ID */
				params.put("app_id", kuramaImpl.getInstance().getAppId());
				/* 手机标识符 */
				params.put("phone_model", BasicUtil.getLocalInfo());
				/* 指当前SDK的版本号 */
				params.put("sdk_ver", Contents.SDK_VER);
				/* 客户端平台（android/ios/pc） */
				params.put("client_plat", "android");
				/* 所属渠道id */
				params.put("app_channel",
						kuramaImpl.getInstance().CHANNEL_ID);

				IntentWorkUtils.this.addDeveiceIdAndSign(params);

				String text = HTTPTools.doPost(Contents.LOGIN_HOST_LOGIN_URL,
						params);
				BasicUtil.log(TAG,
						"doLogin " + Contents.LOGIN_HOST_LOGIN_URL
								+ " " + text);

				UserMsg msg = JsonParserTools.parserLoginJson(text);
				msg.isSlient = false;
				// mUserMsg is kept only when the server code is 0. Any other code clears it to
				// null.
				LoginTools.getInstance().mUserMsg = msg.code ==0? msg : null;
				// callBack
				if (callback != null) {
					callback.onLoginResult(msg.code, msg);
				}

			}

		});

	}

	/**
	 * Dereferences the current UserMsg and PayTools.mPayInfo without checks, so a user must be
	 * logged in and pay info set before calling. role_vip is sent only when non-empty. The reply
	 * is parsed with parserGetResult even though the request is a POST.
	 */
	public void getThirdpayUser(final EGNetCallBack callback) {
		BasicUtil.log(
				TAG,
				"getThirdpayUser ......");
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				kuramaImpl kuramaImpl = com.jalvovio.kuramasdk.sdktools.kuramaImpl.getInstance();
				
				UserMsg userMsg = kuramaImpl.getUserInfo();
				
				params.put("uid", userMsg.longUid);
				params.put("cp_uid", userMsg.uid);

				/* 游戏ID */
				params.put("app_id", kuramaImpl.getAppId());
				
				/* 客户端系统*/
				params.put("platform", "android");
				/* 客户端语言 */
				params.put("language", BasicUtil.getLanguage(kuramaImpl.getContext()));
				
				/* 平台商品id */
				params.put("goods_id", PayTools.getInstance().mPayInfo.get("goods_id"));
				
				/* 角色vip,为空时不传 */
				String role_vip = PayTools.getInstance().mPayInfo.get("role_vip");
				
				if(!TextUtils.isEmpty(role_vip)){
					params.put("role_vip",role_vip);
				}

				/* 签名 */
				params.put("sign",BasicUtil.getMd5Sign(params));

				String text = HTTPTools.doPost(Contents.HOST_GET_THIRD_PAY_USER,
						params);
				BasicUtil.log(TAG,
						"getThirdpayUser " + Contents.HOST_GET_THIRD_PAY_USER
								+ " " + text);

				NetworkResult result = JsonParserTools.parserGetResult(text);

				// callBack
				if (callback != null && result != null) {
					callback.onResult(result.code, result);
				}

			}

		});

	}

	/**
	 * Device-based login. mUserMsg is cleared first, so a failed attempt leaves no previous user
	 * behind.
	 */
	public void loginFastDeviceInternal(final OurUseCallback.LoginCallback callback) {
		LoginTools.getInstance().mUserMsg = null;
		final Context context = kuramaImpl.getInstance()
				.getContext();

		String oldDeviceid = LoginTools.getInstance().getExistSaveDeviseId(context);
		String mLocalId = BasicUtil.getAdvertiseIdBySave(context);
		boolean isDoGetAdidEnd = BasicUtil.isGetAdidDone();
		// A server-generated id is fetched only when there is no saved old device id, no saved
		// advertising id, and the advertising-id lookup has finished. For example, "" and "" with
		// the lookup done fetches a new id, saves it under EG_SDK_ADID, then logs in with a null
		// old id. The same empty values with the lookup still running go straight to
		// doFastDeviceLogin.
		if (TextUtils.isEmpty(oldDeviceid) && TextUtils.isEmpty(mLocalId) && isDoGetAdidEnd) {
			IntentWorkUtils.getInstance().getFaseLoginGenneId(new EGNetCallBack() {

				@Override
				public void onResult(int code, NetworkResult result) {
					// The failure branch dismisses the loading dialog and shows a toast for the
					// code, casting the context to Activity. It then reports the code with a null
					// UserMsg.
					if (code != 0 || result == null) {
						DialogTools.dissmissLoading((Activity)context);
						DialogTools.showToast((Activity)context, StateCodeUtil.getStringByCode((Activity)context, code));
						callback.onLoginResult(code, null);
					} else {
						kuramaFileTools.saveString(context, StringConfigs.EG_SDK_ADID, result.result);
						IntentWorkUtils.getInstance().doFastDeviceLogin(null, result.result, callback);
					}
				}
			});
		} else {
			IntentWorkUtils.getInstance().doFastDeviceLogin(oldDeviceid, mLocalId, callback);
		}
	}
	
	/**
	 * old_device_id is sent only when non-null. new_device_id comes from mLocalId when that is
	 * non-null, even if it is empty. Otherwise it comes from getAdvertiseIdByFastLogin, and only
	 * when that value is non-empty.
	 */
	private void doFastDeviceLogin(final String oldDeviceid, final String mLocalId, final OurUseCallback.LoginCallback callback) {
		BasicUtil.log(TAG, "doFastDeviceLogin ....." + oldDeviceid + " new " + mLocalId);
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				kuramaImpl instance =kuramaImpl.getInstance();
				Map<String, String> params = new HashMap<String, String>();

				/* 游戏ID */
				params.put("app_id", instance.getAppId());
				/* 手机标识符 */
				params.put("phone_model", BasicUtil.getLocalInfo());
				/* 指当前SDK的版本号 */
				params.put("sdk_ver", Contents.SDK_VER);
				/* 客户端平台（android/ios/pc） */
				params.put("client_plat", "android");
				/* 所属渠道id */
				params.put("app_channel", instance.CHANNEL_ID);

				if(oldDeviceid != null) {
					params.put("old_device_id", oldDeviceid);
				}

				String deviceId = mLocalId;
				if(deviceId != null) {
					params.put("new_device_id", deviceId);
				} else {
					deviceId = BasicUtil.getAdvertiseIdByFastLogin(kuramaImpl.getInstance()
									.getContext());
					if(!TextUtils.isEmpty(deviceId)) {
						params.put("new_device_id", deviceId);
					}
				}
				params.put("sign", BasicUtil.getMd5Sign(params));
				
				
				String text = HTTPTools.doPost(Contents.LOGIN_HOST_FAST_DEVICE_URL, params);
				BasicUtil.log(TAG, "doFastDeviceLogin " + Contents.LOGIN_HOST_FAST_DEVICE_URL + " " + text);
				
				UserMsg msg = JsonParserTools.parserLoginJson(text);
				// thirdUid starts as the old id and is then overwritten by any non-null deviceId.
				// For example, old "A" with mLocalId "B" stores "B", while old "A" with a null
				// fallback id keeps "A". The account type "1" marks a device login.
				if(oldDeviceid != null) {
					msg.thirdUid = oldDeviceid;
				}
				// 新设备号优先
				if(deviceId != null) {
					msg.thirdUid = deviceId;
				}
				msg.thirdAccountType = "1";
				msg.isSlient = false;
				// Unlike doLogin, the parsed message is stored even when the code is not 0.
				LoginTools.getInstance().mUserMsg = msg;
				if (callback != null) {
					callback.onLoginResult(msg.code, msg);
				}
			}
		});
	}


	/**
	 * Facebook登录,成功后用Facebook账号进行快速注册
	 */
	public void loginFastFbInternal(final OurUseCallback.LoginCallback tmpLoginCallback) {
		// Clears mUserMsg, then logs in to Facebook. Registration continues only when the code is
		// 0, info is non-null and the static token from FbUserInfo.getBtoken() is non-empty. Any
		// other outcome reports EnumCode.CODE_FAIL with a null UserMsg.
		LoginTools.getInstance().mUserMsg = null;
		Fb.getInstance()
				.login(false, new Fb.LoginCallback() {
					@Override
					public void onLoginResult(Fb.FbUserInfo info, int code) {
						BasicUtil.log(TAG, "loginFb result:" + code);

						if (0 == code && null != info
								&& null != Fb.FbUserInfo.getBtoken() && Fb.FbUserInfo.getBtoken().length() > 0) {
							String uid = Fb.FbUserInfo.getBtoken();

							doFbRegister(uid,
									Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name,
									tmpLoginCallback);

						} else {
							tmpLoginCallback.onLoginResult(EnumCode.CODE_FAIL, null);
						}
					}
				});
	}

	/**
	 * Facebook账号快速注册,在工作线程中执行
	 */
	private void doFbRegister(final String third_uid,
			final String fb_id, final String third_name, final OurUseCallback.LoginCallback callback) {
		BasicUtil.log(
				TAG,
				"doFbRegister third_uid=" + third_uid  + " third_name=" + third_name);
		// Posts the Facebook token as third_id, together with fb_id and the display name. The
		// result is tagged with account type "2" and always stored in LoginTools.mUserMsg,
		// whatever its code.
		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				/* 第三方的帐号 */
				params.put("third_id", third_uid);

				/* 第三方的用户昵称 */
				params.put("third_name", third_name);
				
				/* fb_id */
				params.put("fb_id", fb_id);

				/* 客户端平台 */
				params.put("client_plat", "android");
				
				/* 渠道号 */
				params.put("app_channel", kuramaImpl.getInstance().CHANNEL_ID);
				
				/* SDK版本号 */
				params.put("sdk_ver", Contents.SDK_VER);

				/* 游戏ID */
				params.put("app_id", kuramaImpl.getInstance().getAppId());
				/* 手机标识符 */
				params.put("phone_model", BasicUtil.getLocalInfo());

				IntentWorkUtils.this.addDeveiceIdAndSign(params);

				String text = HTTPTools.doPost(Contents.LOGIN_HOST_FB_FAST_LOGIN_URL,
						params);
				BasicUtil.log(TAG,
						"doFbRegister " + Contents.LOGIN_HOST_FB_FAST_LOGIN_URL
								+ " " + text);

				UserMsg msg = JsonParserTools.parserLoginJson(text);
				msg.thirdUid = third_uid;
				msg.thirdAccountType = "2";
				msg.isSlient = false;

				LoginTools.getInstance().mUserMsg = msg;
				// callBack
				if (callback != null) {
					callback.onLoginResult(msg.code, msg);
				}

			}

		});

	}

	
	public void loginFastGoogle(
			 final OurUseCallback.LoginCallback tmpLoginCallback) {

		BasicUtil.log(TAG,"loginFastGoogle....");
		// Google login mirrors the Facebook flow. It requires a non-empty account id, then calls
		// doFastRegister with type "4" and isSlient false, so the result is stored in mUserMsg.
		LoginTools.getInstance().mUserMsg = null;
		Context context = kuramaImpl.getInstance().getContext();
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {

			@Override
			public void OnLoginResult(Gp.GpUserInfo info, int code) {
				
				if (0 == code && null != info
						&& null != info.getId() && info.getId().length() > 0) {
					
					String uid = info.getId();
					BasicUtil.log(TAG, "uid = "+uid);
					doFastRegister(uid , "4",Gp.GpUserInfo.Name,false, tmpLoginCallback);
					
				} else {
					tmpLoginCallback.onLoginResult(EnumCode.CODE_FAIL, null);
				}
			}
		});
	}
	
	
	/**
	 * 将Google支付结果发送到服务器校验
	 * 
	 * 此方法需放到线程中
	 */
	public boolean handleGGPayByServer(Purchase purchase,
			Map<String, String> mUpdat, String egOrderId, Activity mContext) {
	
		// Runs the HTTP post on the calling thread and returns parserGGJson's verdict on the
		// reply. egOrderId must be non-null because equals is called on it.
		UserMsg msg = kuramaImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("signed_data",purchase.getOriginalJson());
		
		params.put("eg_order_id", egOrderId);
		
		params.put("google_signature", purchase.getSignature());

		params.put("app_id", kuramaImpl.getInstance().getAppId());
		
		params.put("os", "android ");

		params.put("phone_model", BasicUtil.getLocalInfo());
		
		if(msg!=null){
			params.put("uid", msg.longUid);
			params.put("cp_uid", msg.uid);
			params.put("access_token", msg.token);
		}
		
		//CP 没有传递订单号的时候才需要调用下面内容
		if (mUpdat != null&&egOrderId.equals("0")) {
			params.put("player_role_id", mUpdat.get("role_id"));
			params.put("player_role_level", mUpdat.get("role_level"));
			params.put("player_server_id", mUpdat.get("server_id"));
			params.put("server_id", mUpdat.get("server_id"));
			params.put("player_role_name", mUpdat.get("role_name"));
		
		}

		params.put("platform_id",
				kuramaImpl.getInstance().CHANNEL_ID);

		// Called after every other put, so device_id and sign cover the full parameter set.
		addDeveiceIdAndSign(params);

		String text = HTTPTools.doPost(Contents.GOOGLE_EG_NOTIFY, params);

		BasicUtil.log(
				TAG, "handleGGPayByServer获取得数据是 .... " + Contents.GOOGLE_EG_NOTIFY + "---->"+ text);

		return JsonParserTools.parserGGJson(text,mContext);
	}


/**
 * Fetches online config on a worker thread and passes the reply to parserSyncCfg with the
 * activity. There is no callback. device_id is sent as an empty string and is still part of the
 * signed set.
 */
public void doGetSyncCfg(final String platform_id,final String appId,final Activity mActivity){

	kuramaSyncTask.runAsyncParallel(new Runnable() {
		@Override
		public void run() {

			Map<String, String> params = new HashMap<String, String>();
			params.put("app_id", appId);
			params.put("platform_id",platform_id);
			params.put("version", "1");
			params.put("os", "android");
			params.put("device_id", "");

			params.put("sign", BasicUtil.getMd5Sign(params));

			String result = HTTPTools.doPost(Contents.HOST_OLCFG_URL, params);

			BasicUtil.log(TAG, "syncCfg " + Contents.HOST_OLCFG_URL + " " + result);


			JsonParserTools.parserSyncCfg(result,mActivity);
		}


	});
}

	/**
	 * Fire-and-forget event post. event_value is left out when null or empty. The reply is only
	 * logged.
	 */
	public void postEvent(final String event_name,final String event_value,final String appId){

		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("app_id", appId);
				params.put("event_name", event_name);
				if (!TextUtils.isEmpty(event_value)){
					params.put("event_value", event_value);
				}

				params.put("phone_type", "android");

				params.put("sign", BasicUtil.getMd5Sign(params));

				String result = HTTPTools.doPost(Contents.PUT_EVENT_INSERT, params);

				BasicUtil.log(TAG, "syncCfg " + Contents.PUT_EVENT_INSERT + " " + result);

			}


		});
	}

	/**
	 * Same as postEvent but also sends phone_model, and it posts to the on-create event URL.
	 */
	public void postOnCreate(final String event_name,final String event_value,final String appId){

		kuramaSyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("app_id", appId);
				params.put("phone_model", BasicUtil.getLocalInfo());
				params.put("event_name", event_name);
				if (!TextUtils.isEmpty(event_value)){
					params.put("event_value", event_value);
				}

				params.put("phone_type", "android");

				String sign = BasicUtil.getMd5Sign(params);
				params.put("sign", sign);

				String result = HTTPTools.doPost(Contents.PUT_EVENT_ONCREATE, params);

				BasicUtil.log(TAG, "syncCfg " + Contents.PUT_EVENT_ONCREATE + " " + result);

			}


		});
	}

/**
 * Signed GET whose parameters, sign included, travel in the query string built by pingGetUrl. The
 * reply goes to parserGoogleKeyJson, with no callback.
 */
public void doGetGoogleKey(final String platform_id,final String appId,final Activity mActivity){

		kuramaSyncTask.runAsyncParallel(new Runnable() {
				@Override
				public void run() {

						Map<String, String> params = new HashMap<String, String>();
						params.put("platform_id",platform_id);
						params.put("device_id", "");
						params.put("app_id", appId);
						params.put("sign", BasicUtil.getMd5Sign(params));

						String url = HTTPTools.pingGetUrl(Contents.HOST_GET_GOOGLE_KEY_URL, params);
						String text = HTTPTools.doGet(url);

						BasicUtil.log(TAG, "syncGetKey " + url + " GoogleKey json " + text);

						JsonParserTools.parserGoogleKeyJson(text, mActivity);
				}


		});
}
	/**
	 * Stores the parsed BindInfo in LoginBindTools.mBindInfo only when its code is 0, and clears
	 * it to null otherwise. The callback gets the info either way. parseBindInfoJson's result is
	 * dereferenced, so it must not be null.
	 */
	public void doGetBindInfo(final OurUseCallback.BindInfoCallback callback) {

			BasicUtil.log(TAG, "doGetBindInfo....");
			kuramaSyncTask.runAsyncParallel(new Runnable() {
				@Override
				public void run() {
					UserMsg userMsg = kuramaImpl.getInstance().getUserInfo();
					Map<String, String> params = new HashMap<String, String>();
					if(userMsg!=null){
						params.put("uid", userMsg.longUid);
					}

					params.put("sign", BasicUtil.getMd5Sign(params));

					String url = HTTPTools.pingGetUrl(Contents.LOGIN_GET_BIND_INFO_URL, params);
					String text = HTTPTools.doGet(url);

					BasicUtil.log(TAG, "doGetBindInfo.." + Contents.LOGIN_GET_BIND_INFO_URL + "result "+text);

					final BindInfo info = JsonParserTools.parseBindInfoJson(text);
					LoginBindTools.getInstance().mBindInfo = info.getCode() == 0 ?info:null;

					if (callback != null) {
						callback.onBindInfoResult(info.getCode(), info);
					}
				}


			});

	}

	/**
	 * Builds and signs the map on the calling thread. Only the request itself runs on a worker
	 * thread, through the unsigned doReqForEGNetCall path.
	 */
	public void doRemoveThirdBind( String third_type, EGNetCallBack callback) {


			Map<String, String> params = new HashMap<String, String>();

		UserMsg userMsg = kuramaImpl.getInstance().getUserInfo();

					if(userMsg!=null){
						params.put("uid", userMsg.longUid);
					}

			params.put("third_type", third_type);

			params.put("sign", BasicUtil.getMd5Sign(params));

		doReqForEGNetCall(
					HTTPTools.Method.POST,
					Contents.LOGIN_REMOVE_BIND_URL,
					params, callback);

	}

	/**
	 * Links a third-party identity to the current uid. third_type is "2" for Facebook and "4" for
	 * Google in the callers below.
	 */
	private void doThirdBind( String third_id,String third_type,String third_name,EGNetCallBack callback) {

			Map<String, String> params = new HashMap<String, String>();

		UserMsg userMsg = kuramaImpl.getInstance().getUserInfo();

					if(userMsg!=null){
						params.put("uid", userMsg.longUid);
					}

			params.put("third_id", third_id);

			params.put("third_type", third_type);

			params.put("third_name", third_name);

			params.put("sign", BasicUtil.getMd5Sign(params));

			doReqForEGNetCall(
					HTTPTools.Method.POST,
					Contents.LOGIN_BIND_THIRD_URL,
					params, callback);

	}

	/**
	 * Binds the Facebook token to the current account under type "2". callback must be non-null
	 * because the failure branch calls it directly with code 2 and a null result.
	 */
	public void doBindFb(final EGNetCallBack callback) {
		Context context = kuramaImpl.getInstance().getContext();
		Fb.getInstance()
				.login(false, new Fb.LoginCallback() {
					@Override
					public void onLoginResult(Fb.FbUserInfo info, int code) {
						BasicUtil.log(TAG, "loginFb result:" + code);
						if (0 == code && null != info
								&& null != Fb.FbUserInfo.getBtoken() && Fb.FbUserInfo.getBtoken().length() > 0) {
							String uid = Fb.FbUserInfo.getBtoken();

							doThirdBind(
									uid,
									"2",
									Fb.FbUserInfo.Name,
										 callback);

						} else {
							callback.onResult(2, null);
						}
					}
				});


	}


	/**
	 * Binds the Google account id under type "4". As with doBindFb, a failed Google login calls
	 * back with code 2 and a null result.
	 */
	public void doBindGp(final EGNetCallBack tmpCallback) {
		BasicUtil.log(TAG,"loginFastGoogle....");
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {

			@Override
			public void OnLoginResult(Gp.GpUserInfo info, int code) {

				if (0 == code && null != info
						&& null != info.getId() && info.getId().length() > 0) {

					String uid = info.getId();
					BasicUtil.log(TAG, "uid = " + uid);

					doThirdBind(
							uid,
							"4",
							Gp.GpUserInfo.Name,
							tmpCallback);


				} else {
					tmpCallback.onResult(2, null);
				}
			}});
	}

	/**
	 * Asks the server for a generated device id. The map is signed while still empty, so sign is
	 * the only parameter posted.
	 */
	public void getFaseLoginGenneId (EGNetCallBack callback){
		BasicUtil.log(TAG,"getFaseLoginGenneId .....");
		Map<String, String> params = new HashMap<String, String>();

		params.put("sign", BasicUtil.getMd5Sign(params));

		doReqForEGNetCall(
				HTTPTools.Method.POST,
				Contents.HOST_GET_GENE_URL,
				params, callback);

	}
}
