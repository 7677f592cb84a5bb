/*
 * Serves as the SDK entry point that games call. init stores the Activity and channel id on the
 * singleton and the app id in a static field, initialises Fb and Gp, and builds the internal login
 * hook. It also reports the first install once and requests the key and sync config. Every login
 * entry point passes that hook on, and on success the hook fetches bind info before
 * notifyCpLoginCallback turns the result into a UserInfo for the listener set by setLoginCallback.
 * The pay entry points first run PayTools.preparePay and stop on any nonzero result. init must
 * come before login and payment calls, because those use mActivity and APPID.
 */
package com.jalvovio.kuramasdk.sdktools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.BandListener;
import com.jalvovio.kuramasdk.kuramacallbacks.GoogleSubsCallback;
import com.jalvovio.kuramasdk.kuramacallbacks.LoginListener;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.kuramacallbacks.payListener;
import com.jalvovio.kuramasdk.pays.gp.GooglePay;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginBindTools;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramasdk.thirdnow.google.Gp;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class kuramaImpl {

    /**
     * Created lazily by getInstance and cleared by destroy. APPID is static and so survives
     * destroy, while mActivity, CHANNEL_ID and the listeners belong to the instance and are lost.
     */
    private static kuramaImpl mInstance;
    private static final String TAG = kuramaImpl.class.getSimpleName();

    private static String APPID = null;

    /**
     * Uses double-checked locking on the class, and logs the instance hash code on every call.
     */
    public static kuramaImpl getInstance() {

        if (mInstance == null) {
            synchronized (kuramaImpl.class) {
                if (mInstance == null) {
                    mInstance = new kuramaImpl();
                }
            }
        }
        BasicUtil.log(TAG, "egsdkimpl-------------mInstance的hashcode:" + mInstance.hashCode());
        return mInstance;
    }

    public String CHANNEL_ID ;

    private LoginListener mCPLoginListener;

    private OurUseCallback.LoginCallback mLoginCallbackHook;

    private Activity mActivity;

    public UserMsg getUserInfo() {
        return LoginTools.getInstance().getUserInfo();
    }

    public Activity getContext() {
        return mActivity;
    }

    public String getAppId() {
        return APPID;
    }

    /**
     * Because mInstance is nulled, the next getInstance builds a fresh object with no Activity or
     * listeners, so init and setLoginCallback must run again.
     */
    void destroy() {
        SbaBase.getInstance().destroy();
        mInstance = null;
        Fb.getInstance().onDestroy();
    }

    public void onStop() {
        Gp.getInstance().onStop();
    }

    public void onStart() {
        Gp.getInstance().onStart();
    }

    public void init(final Activity activity, String appid, String channelId) {
        // 计数自增
        int count = PerfenceTools.getAdCount(activity);
        count++;
        // The ad counter in preferences goes up by one on every init call, not only on the first.
        PerfenceTools.setAdCount(activity, count);
        APPID = appid;
        mActivity = activity;
        CHANNEL_ID= channelId;

        BasicUtil.getDeviceAdidByInit(mActivity);

        Fb.getInstance().init(mActivity);

        // The hook handles result codes in three ways. Code 0 fetches bind info and then reports
        // success. Code 3 clears auto login and reports. Any other code clears auto login, starts
        // login again, and then reports the failure.
        mLoginCallbackHook = new OurUseCallback.LoginCallback() {

            @Override
            public void onLoginResult(int notice, UserMsg userMsg) {

                DialogTools.dissmissLoading(mActivity);

                if (notice == 0) {
                    // 自动登录标识设置为true
                    LoginTools.getInstance().setAutoLogin(true);
                    boolean isRegisted = true;
                    if (userMsg != null) {
                        isRegisted = userMsg.isRegistEvent;
                    }
                    // 处理登陆后旧设备ID换成adid
                    LoginBindTools.getInstance().chOldDeviceId2AdId(userMsg, mActivity);
                    // 处理登陆后游客登陆计数
                    LoginBindTools.getInstance().countGuestLogin(userMsg, mActivity);

                    // On success the CP listener is called only after the bind info request
                    // answers, so the UserInfo it gets can list the bound types. A failed bind
                    // request only shows a toast.
                    DialogTools.showLoading(mActivity);
                    IntentWorkUtils.getInstance().doGetBindInfo(new OurUseCallback.BindInfoCallback() {
                        @Override
                        public void onBindInfoResult(int notice, BindInfo mBindInfo) {
                            BasicUtil.log(TAG, "bind info ..." + notice);
                            DialogTools.dissmissLoading(mActivity);
                            if (notice == 0) {
                                // Stored on LoginBindTools, where notifyCpLoginCallback reads it.
                                // It is replaced only on success, so after a failed request the
                                // previously stored bind info stays in place.
                                LoginBindTools.getInstance().mBindInfo = mBindInfo;
                            } else {
                                DialogTools.showToast(mActivity,
                                        StateCodeUtil
                                                .getStringByCode(mActivity, notice));
                            }
                            // The login itself succeeded, whatever the bind info answered.
                            notifyCpLoginCallback(EnumCode.CODE_SUCCESS, userMsg);
                        }
                    });
            } else if (notice == 3) {
                // Unlike the default branch, code 3 does not reopen the login flow.
                LoginTools.getInstance().setAutoLogin(false);
                notifyCpLoginCallback(notice, userMsg);
            } else {
                // 自动登录标识设置为false
                LoginTools.getInstance().setAutoLogin(false);
                // The login flow is restarted before the CP listener hears the failure code.
                kuramaImpl.getInstance().login();
                notifyCpLoginCallback(notice, userMsg);
            }
        }
    };
    // 用来统计应用安装
        if (TextUtils.isEmpty(PerfenceTools.isFireEvent(mActivity, "app_install"))) {
        IntentWorkUtils.getInstance().postEvent("app_install", "", APPID);
        PerfenceTools.fireEvent(mActivity, "app_install", "app_install");
    }

        // Both config requests use the CHANNEL_ID and APPID that were just assigned above.
        IntentWorkUtils.getInstance().doGetGoogleKey(CHANNEL_ID, APPID, mActivity);
        IntentWorkUtils.getInstance().doGetSyncCfg(CHANNEL_ID, APPID, mActivity);

    Gp.getInstance().init(activity);
}

    /**
     * When no CP listener is set, nothing is done at all, not even the welcome display. For
     * thirdAccountType "2", thirdNickName is filled from Fb's last user, and for "4" from Gp's;
     * any other type leaves it unchanged. msg is changed in place.
     */
    private void notifyCpLoginCallback(int notice, UserMsg msg) {
        if (mCPLoginListener != null) {
            if (msg != null && msg.thirdAccountType != null) {
                if (msg.thirdAccountType.contentEquals("2")) {
                    msg.thirdNickName = Fb.getInstance().mLastUser == null ? null : Fb.getInstance().mLastUser.Name;
                } else if (msg.thirdAccountType.contentEquals("4")) {
                    msg.thirdNickName = Gp.getInstance().mLastUser == null ? null : Gp.getInstance().mLastUser.Name;
                }
            }
            SbaBase.getInstance().showWelcome(notice, msg);
            UserInfo userInfo = getCPUserInfo(msg, LoginBindTools.getInstance().mBindInfo);
            mCPLoginListener.onLoginResult(notice, userInfo);
        }
    }

                void setLoginCallback(LoginListener callback) {
        mCPLoginListener = callback;
    }

    /**
     * Reports CODE_CANCEL with a null user, and only when a CP listener is set.
     */
    public void setUserCancelCallback() {
        if (mCPLoginListener != null) {
            mCPLoginListener.onLoginResult(EnumCode.CODE_CANCEL, null);
        }
    }

                    /**
                     * All the quick-login paths pass the same hook, so their results are handled
                     * exactly like a normal login.
                     */
                    public void loginFastDevice() {
        IntentWorkUtils.getInstance().loginFastDeviceInternal(mLoginCallbackHook);
    }

    /**
     * Fb快捷登录
     */
                    public void loginFastFb() {
        IntentWorkUtils.getInstance().loginFastFbInternal(mLoginCallbackHook);
    }

    /**
     * gp快捷登录
     */
                    public void loginFastGoogle() {
        IntentWorkUtils.getInstance().loginFastGoogle(mLoginCallbackHook);
    }

                    /**
                     * Only logs and returns when init has not yet set mActivity, and no callback
                     * fires in that case.
                     */
                    public void login() {
        if (mActivity == null) {
            BasicUtil.log("initError", "mActivity null");
            return;
        }
        LoginTools.getInstance().login(mLoginCallbackHook);
    }


                    /**
                     * Logs out first and then opens a new login, whose result goes through the
                     * same hook.
                     */
                    void switchAccount() {
        LoginTools.getInstance().logOut();
        login();
    }

                    /**
                     * When no user is logged in, a toast from the string resource
                     * "you_not_login_mu" is shown instead. Otherwise the user is logged out and
                     * auto login is cleared.
                     */
                    void logOut() {
        if (!LoginTools.getInstance().isLogined()) {
            DialogTools.showToast(mActivity, mActivity.getResources().getString(mActivity.getResources().getIdentifier("you_not_login_mu", "string", mActivity.getPackageName())));
        } else {
            LoginTools.getInstance().doLogout();
            // 自动登录标识符设置为false
            LoginTools.getInstance().setAutoLogin(false);
        }
    }


    /**
     * The listener is passed to SbaBase.checkIsBind only when a user is logged in. Otherwise a
     * toast is shown and the listener is never called.
     */
    void bindingUser(String bindType, final BandListener listener) {
        if (!LoginTools.getInstance().isLogined()) {
            DialogTools.showToast(mActivity, ResUtils.getString(mActivity, "you_not_login_mu"));
        } else {
            SbaBase.getInstance().checkIsBind(bindType, listener);
        }
    }


                                        /**
                                         * checkWhichPay picks the payment route. cpGooglepay and
                                         * cpOfficialpay below skip that choice and force a single
                                         * route after the same preparePay check.
                                         */
                                        public void pay(Map<String, String> mPayInfo, payListener payCallBack) {

        int ret = PayTools.getInstance().preparePay(mPayInfo, payCallBack);

        if (ret!=0) {
            return;
        }

        //判断使用哪个支付
        PayTools.getInstance().checkWhichPay(mPayInfo,payCallBack);

    }

    public void cpGooglepay(Map<String, String> mPayInfo, payListener payCallBack) {

        int ret = PayTools.getInstance().preparePay(mPayInfo, payCallBack);

        if (ret!=0) {
            return;
        }

        PayTools.getInstance().payGoogle();
    }

    public void cpOfficialpay(Map<String, String> mPayInfo, payListener payCallBack) {
        int ret = PayTools.getInstance().preparePay(mPayInfo, payCallBack);

        if (ret!=0) {
            return;
        }
        PayTools.getInstance().getThirdPayConfigOfficialPay(mActivity);
    }

    /**
     * Forwards the Activity to Fb and Gp only. This class's own mActivity still holds the one
     * given to init.
     */
    public void setActivity(Activity activity) {

        Fb.getInstance().setActivity(activity);
        Gp.getInstance().setActivity(activity);
    }

    public void onCreate(Bundle bundle) {

        Fb.getInstance().onCreate(bundle);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result is forwarded to both Fb and Gp, and no request-code filtering is done here.
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
        Gp.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    void onSaveInstanceState(Bundle outState) {
        Fb.getInstance().onSaveInstanceState(outState);
    }

    /**
     * 激活google pay
     */
    public void setRoleMessage(Map<String, String> map) {
        // The role map is stored first, then the "inapp" connection is started. getGoogleSubs
        // below starts a "subs" connection instead.
        GooglePay.getInstance().setRoleMessage(map);
        GooglePay.getInstance().initializeAndConncection(mActivity, "inapp");
    }

    /**
     * @des 暴露google订阅的商品的接口
     */
    public void getGoogleSubs(GoogleSubsCallback callback) {
        GooglePay.getInstance().setmGoogleSubsCallback(callback);
        GooglePay.getInstance().initializeAndConncection(mActivity, "subs");
    }

    /**
     * 获取CP期望的客户端用户信息的封装类
     *
     * @param msg     登录成功以后返回的信息
     */
    public UserInfo getCPUserInfo(UserMsg msg, BindInfo binInfo) {
        // Fields stay unset when msg is null. Bind keys map "0" to "EG", "2" to "FB" and "4" to
        // "GP", and other keys are skipped. For example, the keys {"0", "4"} give ["EG", "GP"], in
        // the map's iteration order. With an empty bind map, bound_type_list is not assigned.
        UserInfo mUserInfo = new UserInfo();
        if (null != msg) {
            mUserInfo.cp_uid = msg.uid;
            mUserInfo.cp_token = msg.token;
            mUserInfo.is_email_bound = msg.emailBand;
            mUserInfo.is_account_bound = msg.isAccountBand;
        }
        if (null != binInfo) {
            Map<String, String> mMap = binInfo.getMaps();
            Set<String> keys = mMap.keySet();
            if (mMap.size() > 0) {
                mUserInfo.bound_type_list = new ArrayList<>();
                for (String key : keys) {
                    if (key.equals("0")) {
                        mUserInfo.bound_type_list.add("EG");
                    } else if (key.equals("2")) {
                        mUserInfo.bound_type_list.add("FB");
                    } else if (key.equals("4")) {
                        mUserInfo.bound_type_list.add("GP");
                    }
                }
            }
        }
        return mUserInfo;
    }
}
