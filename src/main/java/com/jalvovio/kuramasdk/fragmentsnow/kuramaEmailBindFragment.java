/*
 * Shows a local HTML page in a WebView for binding an email address and bridges its JavaScript to
 * native code. The page calls the object exposed as android. bindemail validates the address,
 * shows a loading dialog and sends the bind request, and BindEmailCallback handles the reply. That
 * callback hides the dialog and either toasts the error text for the code, or toasts success and
 * finishes the activity. close finishes the activity and reports a bind result of 1 to SbaBase.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

public class kuramaEmailBindFragment extends BaseFragment {

    private WebView webview;

    private Activity mActivity;

    private View view;

    private static String TAG               = kuramaEmailBindFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Captured before initWebView, because the bridge methods later use it to check the email
        // and to finish the screen.
        mActivity = getActivity();
        view = View.inflate(context, ResUtils.getLayoutId(context,"layout_fragment_band_email"),null);
        webview = (WebView) view.findViewById(ResUtils.getViewId(context,"webview_band_email"));
        initWebView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 绑定邮箱回调
     */
    private IntentWorkUtils.EGNetCallBack BindEmailCallback = new IntentWorkUtils.EGNetCallBack() {

        @Override
        public void onResult(final int code, IntentWorkUtils.NetworkResult result) {
            DialogTools.dissmissLoading(context);
            if (code != 0) {
                DialogTools.showToast(context,
                        StateCodeUtil.getStringByCode(context, code));
            } else {
                DialogTools.showToast(context,
                        ResUtils.getString(mActivity, "email_fire_success_mu"));
                // Closing the activity is the only way this screen ends after a successful bind;
                // errors leave it open so the user can try again.
                mActivity.finish();
            }

        }
    };

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // JavaScript must be on for the page to call the jsInterface methods.
        webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDomStorageEnabled(true);
        // The cache path comes from the Facebook SDK's application context, so that SDK has to be
        // initialised before this view is built.
        String appCachePath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        // Exposed under the name android, so the page calls window.android.bindemail(...) and
        // window.android.close().
        webview.addJavascriptInterface(new jsInterface(), "android");
        // The current language is passed to the page as the lang query parameter.
        webview.loadUrl("file:///android_asset/web/bindEmail.html?lang=" + BasicUtil.getLanguage(context));
    }

    /**
     * 和页面JS交互
     */
    public class jsInterface {
        /**
         * Called from the page's JavaScript through the WebView bridge, not from a native click
         * handler.
         */
        @JavascriptInterface
        public void bindemail(String email) {
            // Trimming first means leading or trailing spaces typed on the page are neither
            // rejected nor sent to the server.
            email = email.trim();
            // checkEmail returns a message when the address is rejected and null when it passes.
            // On rejection nothing is sent and no loading dialog appears.
            String mess = BasicUtil.checkEmail(mActivity, email);
            if (mess != null) {
                DialogTools.showToast(context, mess);
                return;
            }
            DialogTools.showLoading(context);
            IntentWorkUtils.getInstance().doBindingEmail(email, BindEmailCallback);
        }

        @JavascriptInterface
        public void close() {
            mActivity.finish();
            // The activity is finished first, then SbaBase is told the bind flow ended with code 1
            // and no data.
            SbaBase.getInstance().notifyBindFinalResult(1, null);
        }
    }
}
