/*
 * Runs the main login screen: a WebView shows a local login page whose JavaScript calls the
 * jsInterface bridge for account login, registration, guest login, and Facebook or Google login.
 * For account login and registration, the password arrives Base64-encoded, is decoded and
 * MD5-hashed, and is sent through IntentWorkUtils. Replies reach mLoginCallback or regNetCallback.
 * On success they close the activity and pass the user on; otherwise they toast the error text for
 * the code. Guest login saves the returned device id, then routes by visitor status. itemLogin
 * carries the account from login into its callback.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.AccountUserMgr;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginBindTools;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaFileTools;

import java.util.regex.Matcher;

public class kuramaLoginFragment extends BaseFragment {

    private static final String TAG = kuramaLoginFragment.class.getSimpleName();
    private WebView        webview;

    private Activity mActivity;

    private View           view;

    /**
     * Only "fast", "fb" and "gp" start a login in fastDoLoginByType; with the default "eg",
     * doLoginByType does nothing.
     */
    private String loginType  = "eg";

    /**
     * Set by reg so that regNetCallback can log in with the same account after registration;
     * regPwd holds the decoded password, not its hash.
     */
    private String regUsername;
    private String regPwd;

    /**
     * Built by login, then saved as the default account by mLoginCallback on success and cleared;
     * the code 2022 retry also reads it.
     */
    private AccountUserMgr.Account itemLogin;

    private long lastClick;

    private Matcher matter;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        view = View.inflate(context, ResUtils.getLayoutId(context,"layout_fragment_login_second"),null);
        webview = (WebView) view.findViewById(ResUtils.getViewId(context,"webview_second"));
        initWebView();
        return view;
    }

    private void initWebView() {
        webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDomStorageEnabled(true);
        String appCachePath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.addJavascriptInterface(new jsInterface(), "android");
        // Language and app id are passed to the page as the lang and app_id query parameters.
        webview.loadUrl("file:///android_asset/web/login.html?lang="
                + BasicUtil.getLanguage(context) + "&app_id="
                + kuramaImpl.getInstance().getAppId());
    }

    public class jsInterface {

        /**
         * After a successful register (code 0), the account logs in straight away with the MD5 of
         * regPwd. The loading dialog stays up until that login answers, and a failure at either
         * stage is toasted with the code's message.
         */
        private IntentWorkUtils.EGNetCallBack regNetCallback = new IntentWorkUtils.EGNetCallBack() {

            @Override
            public void onResult(int code, IntentWorkUtils.NetworkResult result) {
                if (code == 0) {
                    IntentWorkUtils.getInstance().doLogin(regUsername, BasicUtil.md5(regPwd), new OurUseCallback.LoginCallback() {
                        @Override
                        public void onLoginResult(int code, UserMsg msg) {
                            DialogTools.dissmissLoading(context);
                            if (code != 0) {
                                DialogTools.showToast(
                                        context,
                                        StateCodeUtil.getStringByCode(context, code));
                            } else {
                                context.finish();//完成注册登陆操作，关闭登陆注册窗口
                                // Receives the decoded password from regPwd, together with code 0
                                // and the logged-in user.
                                regAccDone(regUsername, regPwd, code, msg);
                            }
                        }
                    });
                } else {
                    DialogTools.dissmissLoading(context);
                    DialogTools.showToast(context,
                            StateCodeUtil.getStringByCode(context, code));
                }
            }
        };

        @JavascriptInterface
        public void login(String account, String pwd) {
            BasicUtil.log(TAG, "-----login----" + account);
            // Flag 0 is Base64.DEFAULT. The decoded text is hashed with MD5 below, so the request
            // carries the hash rather than the decoded password.
            String decPWD = new String(Base64.decode(pwd, 0));
            //保存登陆信息
            itemLogin = new AccountUserMgr.Account();
            itemLogin.account = account;
            // The hashed password is kept so the code 2022 branch can repeat the same request
            // without decoding again.
            itemLogin.new_pwd = BasicUtil.md5(decPWD);
            itemLogin.type = "0";
            DialogTools.showLoading(mActivity);
            IntentWorkUtils.getInstance().doLogin(account,
                    BasicUtil.md5(decPWD), mLoginCallback);

        }

        @JavascriptInterface
        public void reg(String username, String password) {
            BasicUtil.log(TAG, "-----reg----" + username);
            DialogTools.showLoading(context);
            // The password is decoded twice: once here to hash it for registration, and once to
            // keep in regPwd for the follow-up login.
            String enPwd = BasicUtil.md5(new String(Base64.decode(password, 0)));
            regUsername = username;
            regPwd = new String(Base64.decode(password, 0));
            IntentWorkUtils.getInstance().doRegister(username, enPwd, regNetCallback);
        }

        @JavascriptInterface
        public void loginguest() {
            BasicUtil.log(TAG, "-----loginguest----");
            // The three entry points below only forward to the fragment's own login methods; they
            // share the same log text.
            loginGuest();
        }

        @JavascriptInterface
        public void loginfb() {
            BasicUtil.log(TAG, "-----loginguest----");
            fbLogin();
        }

        @JavascriptInterface
        public void loginGoogle() {
            BasicUtil.log(TAG, "-----loginguest----");
            googleLogin();
        }
    }

    /**
     * Handles account login replies in three ways. Code 0 completes the login, code 2022 sends the
     * same login again, and any other code shows an error.
     */
    private OurUseCallback.LoginCallback mLoginCallback = new OurUseCallback.LoginCallback() {

        @Override
        public void onLoginResult(final int code, UserMsg msg) {
            BasicUtil.log(TAG, "loginInUI:code=" + code);
            if (code == 0) {
                // On success, the last login type becomes 0 and auto login is enabled before the
                // activity closes and LoginTools passes code and user on.
                DialogTools.dissmissLoading(context);
                LoginTools.getInstance().setLastLoginType(0);
                /**
                 * 登陆成功，设置自动登录为true
                 */
                LoginTools.getInstance().setAutoLogin(true);
                if (itemLogin != null) {
                    //记录上次登陆信息
                    AccountUserMgr.getInstance().addDefault(itemLogin);
                }
                // Cleared after saving, so a later reply cannot add the same account again.
                itemLogin = null;

                context.finish();

                LoginTools.getInstance().notifyLoginDone(code, msg);

            } else if (code == 2022) {
                // The same request is resent with the saved account and hashed password, reusing
                // this callback and keeping the loading dialog up. Each further 2022 reply repeats
                // this.
                LoginTools.getInstance().setLastLoginType(0);
                IntentWorkUtils.getInstance().doLogin(itemLogin.account,
                        itemLogin.new_pwd, mLoginCallback);
            } else {
                // For any other code, auto login is turned off and the code's message is toasted;
                // itemLogin is left as it was.
                LoginTools.getInstance().setAutoLogin(false);
                DialogTools.dissmissLoading(context);
                AccountUserMgr.getInstance().getDefault();
                DialogTools.showToast(context,
                        StateCodeUtil.getStringByCode(context, code));

            }
        }
    };

    private void doLoginByType() {

        // Every type except "eg" goes on to fastDoLoginByType.
        if (!"eg".equals(loginType)) {

            fastDoLoginByType();

        }
    }

    private void fastDoLoginByType() {
        // Maps "fast" to guest login, "fb" to Facebook and "gp" to Google; other values start
        // nothing.
        if ("fast".equals(loginType)) {
            fastLogin();
        } else if ("fb".equals(loginType)) {
            fbLogin();
        } else if ("gp".equals(loginType)) {
            googleLogin();
        }
    }

    /**
     * 快速登陆相关
     */
    private void fastLogin() {
        loginGuest();
    }

    /**
     * Device-based fast login. On success, the returned thirdUid is stored as the device id
     * through both saveString and updateFileByKey, then routed by visitor status. On failure, auto
     * login is disabled and kuramaImpl.login() is called again.
     */
    private void loginGuest() {
        DialogTools.showLoading(context);
        IntentWorkUtils.getInstance().loginFastDeviceInternal(new OurUseCallback.LoginCallback() {
            @Override
            public void onLoginResult(int errorCode, UserMsg userInfo) {
                if (errorCode == 0) {
                    String deviceId = userInfo.thirdUid;
                    kuramaFileTools.saveString(context, StringConfigs.EG_SDK_DEVICEID, deviceId);
                    kuramaFileTools.updateFileByKey(StringConfigs.EG_SDK_DEVICEID, deviceId);

                    //登陆成功，判断是否是游客登陆，并提示帐号绑定。
                    witchShowIsVisitor(userInfo);
                } else {
                    DialogTools.dissmissLoading(context);
                    LoginTools.getInstance().setAutoLogin(false);
                    kuramaImpl.getInstance().login();
                    // getActivity() returns null once the fragment is detached, so the error toast
                    // is skipped in that case.
                    if (getActivity() != null) {
                        DialogTools.showToast(context,
                                StateCodeUtil.getStringByCode(getActivity(), errorCode));
                    }

                }
            }
        });
    }

    /**
     * Visitors go on to the bind tips check; for other users isGameGuestLogin is cleared and the
     * already-bound dialog is shown.
     */
    private void witchShowIsVisitor(UserMsg userInfo){
        if(userInfo.isVisitor()){
            //是游客，判断是否需要弹出提示界面
            showBindTipsByFragment(context,userInfo);
        } else {
            //非游客，弹出已绑定提示
            LoginBindTools.getInstance().isGameGuestLogin = false;
            LoginBindTools.getInstance().showGuestBoundDialog(context);
        }
    }

    /**
     * Dismisses the loading dialog, then asks LoginBindTools whether tips should appear. If so, it
     * opens the BindTips dialog instead of notifying the game; otherwise it reports code 0 with
     * the user right away.
     */
    private void showBindTipsByFragment(Activity activity, UserMsg userInfo){
        DialogTools.dissmissLoading(activity);
        if(LoginBindTools.getInstance().isShowBindTips(activity)){
            //弹出游客绑定提示界面
            FragsAllActivity.getInstance().createFragmentForDialog("BindTips");
        } else {
            //通知游戏登陆成功
            notifyFastLoginByFragment(0, userInfo);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
