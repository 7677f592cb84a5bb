/*
 * Bridges a web page running in a WebView to a game SDK and to Facebook and AppsFlyer tracking.
 * attachHost stores the host activity and WebView, fills callableMethods with page command names
 * mapped to handler methods, and starts the SDK. ToCallFunc then passes each incoming JsonParams
 * to JsBridge.callMethod, which works from that map. Most handlers post their SDK work to the UI
 * thread and return an empty string at once. Results reach the page later as JSON sent with
 * JsBridge.sendToJs and tagged by a "cmd" field such as onLoginSuccess or onBindAccount. Lifecycle
 * events, saved state and activity results reach the SDK through dispatchLifecycle, saveState and
 * handleActivityResult.
 */
package com.jalvovio.kurama.ncore;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.jalvovio.kurama.H6muonc;
import com.jalvovio.kurama.ntools.LogicTools;
import com.jalvovio.kurama.ntools.Tools;
import com.jalvovio.kurama.nutils.JsBridge;
import com.jalvovio.kurama.nutils.JsonParams;
import com.jalvovio.kuramasdk.bean.UserInfo;
import com.jalvovio.kuramasdk.kuramacallbacks.BandListener;
import com.jalvovio.kuramasdk.kuramacallbacks.LoginListener;
import com.jalvovio.kuramasdk.kuramacallbacks.payListener;
import com.jalvovio.kuramasdk.sdktools.kuramaSdk;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramautils.EnumCode;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Ppsd3y9x {

    /**
     * Game id passed to the SDK's init.
     */
    public static final String gameId = "2053";

    public static Ppsd3y9x instance;

    /**
     * Channel id passed to the SDK's init together with gameId.
     */
    private String channelId = "104";

    /**
     * Settings key whose stored value marks that install tracking has already run; an empty value
     * means this is the first launch.
     */
    private static final String FIRST_APP_KEY = "first_app";

    protected H6muonc webHost;

    protected WebView webView;

    /**
     * Null until attachHost runs, so ToCallFunc must not be called before attachHost.
     */
    private Map<String,Method> callableMethods;

    /**
     * Looks up the handler for the page's command in callableMethods and returns whatever
     * JsBridge.callMethod produces for it.
     */
    public String ToCallFunc(JsonParams params){

        return JsBridge.callMethod(this,callableMethods,params);

    }

    /**
     * The map is created before registration fills it. The SDK starts last, because its login
     * callback and the tracking that follows use webHost.
     */
    public void attachHost(H6muonc host, WebView webView,final Bundle savedInstanceState) {

        this.webHost = host;

        this.webView = webView;

        this.callableMethods = new HashMap();

        this.registerCallableMethods();

        this.initSdk(savedInstanceState);

    }

    // Maps the command names sent from the web page to the methods of this class that handle them.
    private void registerCallableMethods() {
        // Each entry pairs a page command name with the method of this class that handles it, for
        // example "OnCreateRole" with onCreateRole. Renaming a handler method means changing its
        // entry here.
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"logout","logout");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"onCustomEvent","onCustomEvent");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"exit","exit");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"onEnterGame","onEnterGame");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"onRechargeSuccess","onRechargeSuccess");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"doFeed","doFeed");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"onRoleLvlUp","onRoleLvlUp");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"doBindAccount","doBindAccount");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"doThirdPay","doThirdPay");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"login","login");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"OnCreateRole","onCreateRole");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"onTutorial","onTutorial");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"doPay","doPay");
        JsBridge.registerMethod("com.jalvovio.kurama.ncore.Ppsd3y9x",callableMethods,"doOpenCenter","doOpenCenter");
    }

    /**
     * Works in two steps: the name becomes a token, and the token selects the SDK call. An unknown
     * name keeps -1 and does nothing. "onDestroy" maps to 4, which calls nothing.
     */
    public void dispatchLifecycle(String cycleFunc) {

        int __dispatcherToken = -1;

        switch (cycleFunc) {
            case "onStart":
                __dispatcherToken = 0;
                break;
            case "onResume":
                __dispatcherToken = 1;
                break;
            case "onPause":
                __dispatcherToken = 2;
                break;
            case "onStop":
                __dispatcherToken = 3;
                break;
            case "onDestroy":
                __dispatcherToken = 4;
                break;
        }

        switch (__dispatcherToken) {
            case 0:
                kuramaSdk.getInstance().onStart();
                break;
            case 1:
                kuramaSdk.getInstance().onResume();
                break;
            case 2:
                kuramaSdk.getInstance().onPause();
                break;
            case 3:
                kuramaSdk.getInstance().onStop();
                break;
            case 4:

                break;
        }

    }

    /**
     * Starts AppsFlyer tracking for the given application with the dev key supplied by Tools.
     */
    public void startAppsFlyer(Application appContext) {
        AppsFlyerLib.getInstance().startTracking(appContext, Tools.AF_DEV_KEY());
    }

    public void saveState(Bundle bundle) {
        kuramaSdk.getInstance().onSaveInstanceState(bundle);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        kuramaSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The login callback is set before init, so it is in place for any result the SDK reports.
     */
    protected final void initSdk(final Bundle savedInstanceState) {

        kuramaSdk.getInstance().setLoginCallback(new LoginListener() {
            @Override
            public void onLoginResult(int code, final UserInfo userInfo) {
                // A success sends onLoginSuccess with the user's fields and hides the bars, a
                // logout code tells the page, and any other code is ignored.
                if(code == EnumCode.CODE_SUCCESS) {
                    final JsonParams params = new JsonParams();
                    params.put("cmd", "onLoginSuccess");
                    sendUserInfo(userInfo, params);
                    webHost.hideBars();
                }
                else if(code == EnumCode.CODE_USER_LOGOUT)
                {
                    notifyLogout();
                }
            }
        });

        kuramaSdk.getInstance().init(webHost, gameId, channelId, savedInstanceState);

        // Runs on every attach, so the open event is logged on each launch that reaches this
        // point.
        trackInstallAndOpen();

    }

    /**
     * The install events fire only on the first launch; the open events fire each time their check
     * passes.
     */
    protected void trackInstallAndOpen() {

        if (LogicTools.GetBoolT_2())
        if (this.isFirstApp(false)) {
            // The marker is saved before the events are logged, so a later launch no longer counts
            // as the first one.
            this.webHost.saveSetting(FIRST_APP_KEY, "1");
            final String APP_INSTALL_MARK = Tools.APP_INSTALL();
            this.logFacebookEvent(APP_INSTALL_MARK);
            final String AF_INSTALL = Tools.AF_APP_INSTALL();
            this.logAppsFlyerEvent(AF_INSTALL);
        }

        if ((LogicTools.GetTrue() || LogicTools.GetBoolT_3())) {
            final String APP_OPEN_MARK = Tools.APP_OPEN();
            this.logFacebookEvent(APP_OPEN_MARK);
            final String AF_OPEN = Tools.AF_APP_OPEN();
            this.logAppsFlyerEvent(AF_OPEN);
        }

    }

    /**
     * Example: a stored value of "" has length 0 and gives true, while "1" has length 1 and gives
     * false. The only caller passes false, so the adjustment is skipped.
     */
    private boolean isFirstApp(boolean doNothing) {
        String temp = "";
        temp = this.webHost.getSetting(FIRST_APP_KEY, "");
        int s = temp.length();
        if (doNothing) {
            int token = LogicTools.Get0(s);
            s += token;
        }
        boolean isFirst = s <= 0;
        return isFirst;
    }

    public void doNothing(JsonParams params) {
        if (LogicTools.GetBoolT_2()) {
        } else {
            webHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Sends the named event to Facebook and writes a debug log line, but only when the check
     * passes.
     */
    private void logFacebookEvent(String eventStr) {
        if (LogicTools.GetBoolT_3()) {
            JsBridge.logDebug("fb  logger  eventStr" + eventStr);
            Fb.getInstance().logEvent(eventStr);
        }

    }

    public String doOpenCenter(final JsonParams params) {
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                kuramaSdk.getInstance().openUCenter();
            }
        });
        return "";
    }

    /**
     * Sends the named event to AppsFlyer with an empty value map, using the host activity as
     * context.
     */
    private void logAppsFlyerEvent(String eventName) {
        JsBridge.logDebug("Trigger AppsFlyer :" + eventName);

        if (LogicTools.GetBoolT_1())
            AppsFlyerLib.getInstance().trackEvent(this.webHost, eventName, new HashMap());

    }

    /**
     * Maps page fields to the SDK's pay keys, for example "ext" becomes "pay_description".
     * goods_type is always "inapp". Keys in a block whose check fails are left out.
     */
    private Map<String, String> buildPayParams(JsonParams params) {

        Map<String, String> payParams = new HashMap<>();

        if (LogicTools.GetBoolT_4()) {
            payParams.put("goods_id", params.getString("goods_id"));
            payParams.put("goods_name", params.getString("goods_name"));
            payParams.put("role_id", params.getString("role_id"));
            payParams.put("role_level", params.getString("role_level"));
        }
        if (LogicTools.GetBoolT_5()) {
            payParams.put("server_id", params.getString("server_id"));
            payParams.put("pay_description", params.getString("ext"));
        }
        if (LogicTools.GetBoolT_1()) {
            payParams.put("notify_cp_url", params.getString("notify_cp_url"));
        }
        payParams.put("role_vip", params.getString("role_vip"));
        payParams.put("goods_type", "inapp");


        return payParams;
    }

    public String exit(JsonParams params) {
        return "";
    }

    /**
     * Sends {"cmd":"onLoginOut"} to the page on the UI thread when the check passes.
     */
    private void notifyLogout() {
        final JsonParams params = new JsonParams();
        params.put("cmd", "onLoginOut");

        if (LogicTools.Get1(1) < 1) {
            params.put("cmd241", "onLo234g1");
            params.put("cm4234d2", "onL111og2");
        } else {
            this.webHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsBridge.sendToJs(params, webView);
                }
            });
        }

    }

    public String onCreateRole(JsonParams params) {
        return "";
    }

    /**
     * Passes the page's "level" to Facebook on the UI thread; unlike the other handlers it returns
     * null.
     */
    public String onRoleLvlUp(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int level = p.getInt("level");
                JsBridge.logDebug("fb  logger  level" + level);
                Fb.getInstance().loggerLevel(level);
            }
        });
        return null;
    }

    /**
     * The Facebook tutorial event is logged on the calling thread; only the debug line goes
     * through the UI thread.
     */
    public String onTutorial(JsonParams params) {
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsBridge.logDebug("fb  logger  tutorial");
            }
        });
        Fb.getInstance().loggerTutorial();
        return "";
    }

    /**
     * "market" picks the target: "FB" goes to Facebook, "AF" to AppsFlyer, and any other value is
     * ignored.
     */
    public String onCustomEvent(JsonParams params) {

        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = p.getString("event");
                String thirdName = p.getString("market");
                if (thirdName.equals("FB"))
                    logFacebookEvent(name);
                else if (thirdName.equals("AF"))
                    logAppsFlyerEvent(name);
            }
        });
        return "";
    }

    /**
     * Shares the page's "url" through Facebook under the key "Url"; the feed result code is
     * ignored.
     */
    public String doFeed(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> feedParams = new HashMap<>();
                String url = p.getString("url");
                feedParams.put("Url", url);
                Fb.getInstance().feed(feedParams, new Fb.FeedCallback() {
                    @Override
                    public void onFeedResult(int code) {
                    }
                });
            }
        });
        return "";
    }

    /**
     * Starts a Google Play purchase with the built pay params. The pay result is ignored, so the
     * page hears nothing back from this call.
     */
    public String doPay(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                kuramaSdk.getInstance().cpGooglepay(buildPayParams(p), new payListener() {
                    @Override
                    public void onPayResult(int code) {
                    }
                });
            }
        });
        return "";
    }

    /**
     * Same as doPay but through the SDK's official pay path, with the same params and the result
     * likewise ignored.
     */
    public String doThirdPay(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                kuramaSdk.getInstance().cpOfficialpay(buildPayParams(p), new payListener() {
                    @Override
                    public void onPayResult(int code) {
                    }
                });
            }
        });
        return "";
    }

    /**
     * Forwards every bind result as onBindAccount, whatever its code; nothing is sent when the
     * user info is null.
     */
    public String doBindAccount(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = p.getString("type");
                kuramaSdk.getInstance().bindingUser(type, new BandListener() {
                    @Override
                    public void onBindResult(int code, UserInfo userInfo) {
                        final JsonParams params = new JsonParams();
                        params.put("cmd", "onBindAccount");
                        sendUserInfo(userInfo, params);
                    }
                });
            }
        });
        return "";
    }

    /**
     * Only starts the SDK login; the result arrives through the login callback set in initSdk.
     */
    public String login(JsonParams params) {
        JsBridge.logDebug("to login at once ");
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                kuramaSdk.getInstance().login();
            }
        });
        return "";
    }

    /**
     * Asks the SDK to switch account on the UI thread.
     */
    public String logout(JsonParams params) {
        JsBridge.logDebug("to logout at once ");
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                kuramaSdk.getInstance().switchAccount();
            }
        });
        return "";
    }

    /**
     * Renames the page's role fields to SDK keys, for example zoneId becomes server_id, and sends
     * them as a TreeMap, which keeps the keys sorted.
     */
    public String onEnterGame(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String roleId = p.getString("roleId");
                String name = p.getString("roleName");
                String serverId = p.getString("zoneId");
                int level = p.getInt("roleLvl");

                TreeMap<String, String> roleInfo = new TreeMap<>();
                if (LogicTools.GetBoolT_1()) {
                    roleInfo.put("role_id", roleId);
                }
                if (LogicTools.GetBoolT_2()) {
                    roleInfo.put("server_id", serverId);
                    roleInfo.put("role_name", name);
                    roleInfo.put("role_level", String.valueOf(level));
                }

                kuramaSdk.getInstance().setRoleMessage(roleInfo);
            }
        });
        return "";
    }

    /**
     * Reports the purchase to Facebook and as an AppsFlyer "purchase" event. A null goods_name
     * becomes "default" for both the content type and the content id.
     */
    public String onRechargeSuccess(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double money = p.getDouble("cost");
                String currency = p.getString("currency");
                String productName = p.getString("goods_name");
                if (productName == null)
                    productName = "default";
                JsBridge.logDebug("money:" + money + " currency:" + currency);
                Fb.getInstance().logPurchase(money, currency);

                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("af_revenue", money);
                eventParams.put("af_content_type", productName);
                eventParams.put("af_content_id", productName);
                eventParams.put("af_currency", currency);

                AppsFlyerLib.getInstance().trackEvent(webHost.getApplicationContext(), "purchase", eventParams);
            }
        });
        return "";
    }


    /**
     * Unlike doBindAccount, this sends the plain string "bindSuccess" and does so only for a
     * success or email-bound code.
     */
    public String bindAccountAndNotify(JsonParams params) {
        final JsonParams p = params;
        this.webHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String type = p.getString("type");
                kuramaSdk.getInstance().bindingUser(type, new BandListener() {
                    @Override
                    public void onBindResult(int code, final UserInfo userInfo) {
                        if (code == EnumCode.BIND_EMAIL_SUCESS || code == EnumCode.CODE_SUCCESS) {
                            JsBridge.sendToJs("bindSuccess", webView);
                        }
                    }
                });
            }
        });
        return "";
    }

    /**
     * Adds plat_uid and the bind flags as "1" or "0" to the caller's params and sends them on the
     * UI thread. A null userInfo sends nothing, so the caller's cmd never reaches the page.
     */
    protected void sendUserInfo(UserInfo userInfo, final JsonParams params) {
        if (userInfo != null) {

            params.put("plat_uid", userInfo.cp_uid);
            params.put("isBindAccount", userInfo.is_account_bound ? "1" : "0");
            params.put("isBindEmail", userInfo.is_email_bound ? "1" : "0");
            this.webHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsBridge.sendToJs(params, webView);
                }
            });
        }
    }
}
