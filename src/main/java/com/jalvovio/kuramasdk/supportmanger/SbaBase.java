/*
 * Singleton helper for the SDK's screens and account-binding checks. Every show method except
 * showPayviewByBack and showWelcome launches FragsAllActivity with an "Action" extra naming the
 * screen, using the activity held by kuramaImpl. checkIsBind stores the BandListener that
 * notifyBindFinalResult later uses. Within this class, notifyBindFinalResult is called only after
 * a successful email check. The class also tracks open activities for killProgress, configures
 * WebViews with a JavaScript bridge and shows the welcome toast after login.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.jalvovio.kuramasdk.activitysnow.BaseActivity;
import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.BandListener;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class SbaBase {

    private static String TAG = SbaBase.class.getSimpleName();
    private static SbaBase mInstance = null;
    /**
     * Holds the activities added until they are destroyed or killProgress finishes them.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    public boolean isOldGame = false;

    public static int showPerDialog = -1;
    public static AlertDialog cpResumeDialog = null;
    private BandListener mBindCallback;
    List<String> mSaveAdvList;
    UserMsg mUserMsg;
    private String paymentType = "";

    /**
     * Creates the instance on the first call, so all callers share its activity list, bind
     * listener and payment type.
     */
    public static SbaBase getInstance() {
        if (mInstance == null) {
            mInstance = new SbaBase();
        }
        return mInstance;
    }

    /**
     * Adding the same activity twice is ignored, so killProgress finishes each activity once.
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);//把当前Activity添加到集合中
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 遍历所有Activity并finish
    public void killProgress() {
        // Finishes every recorded activity and empties the list.
        for (Activity activity : activityList) {
            // The list is cleared after the loop rather than inside it, so the iteration never
            // modifies the list it walks. Null entries are skipped.
            if (activity != null)
                activity.finish();
        }
        activityList.clear();
    }

    /**
     * If kuramaImpl holds no activity, nothing is shown and the caller is not told. Otherwise the
     * action string selects the screen FragsAllActivity builds.
     */
    public void showUIByAction(String action) {
        Activity context = kuramaImpl.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FragsAllActivity.class);
        intent.putExtra("Action", action);
        context.startActivity(intent);

    }

    public void showLoginEntryView() {
        showUIByAction("Loginentry");
    }

    /**
     * "GooglePay" is the payment-method choice screen that PayTools and PayToolsFirst open.
     */
    void showChoosePayway() {
        showUIByAction("GooglePay");
    }


    private void showBindEGAccount() {
        showUIByAction("BindAll");
    }

    private void showBindEGAccFormEmail() {
        showUIByAction("BindAccount");
    }

    private void showBindEmail() {
        showUIByAction("BindEmail");
    }

    void showBindTips() {
        showUIByAction("BindTips");
    }


    /**
     * Putting the constant first makes a null config count as "not yes". In that case the activity
     * is finished instead of the choice dialog being rebuilt.
     */
    public void showPayviewByBack(Activity context) {
        if ("yes".equals(PerfenceTools.getCfgThirdPay(context))) {
            FragsAllActivity.getInstance().createFragmentForDialog("GooglePay");
        } else {
            context.finish();
        }
    }


    /**
     * Enables JavaScript, DOM storage and zoom, caches in the Facebook SDK's application cache
     * directory and exposes a JsPlugin to page scripts as "eg_user". File access is allowed, but
     * file URLs may not read other file or universal origins.
     */
    public void webViewSettings(WebView webView, BaseActivity context) {
        webView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            ///Android 5.0+ 后，WebView不允许同时加载https及http混合的内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        String appCachePath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(true);

        webView.addJavascriptInterface(new JsPlugin(context), "eg_user");
    }

    public void destroy() {
        mUserMsg = null;
    }
    /**
     * 展示欢迎界面
     */
    public void showWelcome(int statusCode, UserMsg msg) {
        // Only status 0 shows a toast, and msg must then be non-null. For example, with a null
        // name and a thirdNickName of "Kai", the text is "Kai," followed by the localized welcome
        // string.
        if (statusCode == 0) {
            Activity context = kuramaImpl.getInstance().getContext();
            String name = null;
            if (msg.name != null) {
                name = msg.name;
            } else if (msg.thirdNickName != null) {
                name = msg.thirdNickName;
            } else {
                name = ResUtils.getString(context, "guest_welcome_you_welcome_lianshu");
            }
            DialogTools.showToast(context, name + "," + ResUtils.getString(context, "guge_welcome_you_welcome"));
        }

    }

    public void setPaymentType(String type) {
        paymentType = type;
    }

    /**
     * Returns the value last passed to setPaymentType, or "" if none was set.
     */
    String getPaymentType() {
        return paymentType;
    }


    /**
     * The listener is saved before branching so later results can reach it. The test is
     * "bindAccount".endsWith(action), so any suffix such as "Account" also takes the account
     * branch, and a null action throws NullPointerException.
     */
    public void checkIsBind(String action, BandListener bindCallback) {
        this.mBindCallback = bindCallback;
        UserMsg userInfo = kuramaImpl.getInstance().getUserInfo();
        Activity context = kuramaImpl.getInstance().getContext();
        if ("bindAccount".endsWith(action)) {
            isBindAccount();
        } else {
            checIsBandEmail(userInfo, context);
        }

    }

    /**
     * A null user does nothing. An unbound account gets a toast, sets both LoginTools bind flags
     * and opens the "BindAccount" screen instead of checking email.
     */
    private void checIsBandEmail(UserMsg mInfo, Activity context) {
        if (mInfo != null) {
            if (mInfo.isBindAcc()) {
                isBindEmail(mInfo, context);
            } else {
                DialogTools.showToast(context, ResUtils.getString(context, "please_band_email_before_mu"));
                LoginTools.getInstance().isGameBindEG = true;
                LoginTools.getInstance().isGameBind = true;
                showBindEGAccFormEmail();
            }
        }
    }

    private void isBindEmail(final UserMsg mInfo, final Activity context) {
        IntentWorkUtils.getInstance().doGetBindEmail(new IntentWorkUtils.EGNetCallBack() {
            @Override
            public void onResult(int statusCode, IntentWorkUtils.NetworkResult result) {
                // Status 2016 opens the email binding screen, and other failures show a toast. In
                // both cases no bind result is delivered. Success marks the user's email as bound
                // and reports code 4.
                if (statusCode != 0) {
                    if (statusCode != 2016) {
                        DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, statusCode));
                    } else {
                        showBindEmail();
                    }
                } else {
                    mInfo.emailBand = true;
                    notifyBindFinalResult(4, mInfo);
                }

            }

        });
    }

    /**
     * The flag is set before the "BindAll" screen opens so that LoginTools can see a bind is in
     * progress.
     */
    private void isBindAccount() {
        LoginTools.getInstance().isGameBind = true;
        showBindEGAccount();
    }


    /**
     * Converts msg into a UserInfo using the stored bind info from LoginBindTools. A null msg
     * passes a null info, and the result is dropped if no listener was stored by checkIsBind.
     */
    public void notifyBindFinalResult(int result, UserMsg msg) {
        BasicUtil.log(TAG, "notifyBindFinalResult:" + result);
        BindInfo bindInfo = LoginBindTools.getInstance().mBindInfo;
        UserInfo info = null;
        if (msg != null) {
            info = kuramaImpl.getInstance().getCPUserInfo(msg, bindInfo);
        }
        if (mBindCallback != null) {
            mBindCallback.onBindResult(result, info);
        }
    }

    public boolean getIsOldGame() {
        return isOldGame;
    }


}
