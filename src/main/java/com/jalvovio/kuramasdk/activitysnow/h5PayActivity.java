/*
 * Hosts a payment flow in a WebView, and the back key always closes it. The "pay_type" intent
 * extra picks the mode: when present, the activity loads "pay_url" with multi-window support and
 * routes popups into the main WebView; when absent, it loads h5WebUrl(). Both modes set the
 * SbaBase payment type to "h5" and use H5WebClient. That client toggles the progress bar and
 * header, and when a finished URL matches the checkout success page it reports the result to
 * PayTools' listener and closes.
 */
package com.jalvovio.kuramasdk.activitysnow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.OurWebClient;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StringConfigs;

public class h5PayActivity extends BaseWebActivity {

    private static final String TAG = h5PayActivity.class.getSimpleName();
    private h5PayActivity instance;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity outright, without using WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            instance.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent urlIntent = getIntent();
        // The branch depends only on whether the extra is present, not on its value.
        if (urlIntent.getStringExtra("pay_type") != null) {
            String payUrl = urlIntent.getStringExtra("pay_url");
            // This branch uses a fixed English title, while the other branch reads a resource
            // string.
            this.titleView.setText("Official pay");
            SbaBase.getInstance().setPaymentType("h5");
            BasicUtil.log(TAG, "webUrl = " + payUrl);
            this.webView.setWebViewClient(new H5WebClient(progressBar, instance));
            // Both settings are needed for script-opened windows to reach onCreateWindow below.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持多窗口
            webView.getSettings().setSupportMultipleWindows(true); //设置多窗口
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    BasicUtil.log(TAG,"windows open");
                    // The new WebView is not added to any layout here; its client forwards each
                    // URL it would load into the activity's main webView, so popups open in place.
                    WebView newWebView = new WebView(view.getContext());
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // This webView is the activity field, not the view parameter of this
                            // callback.
                            webView.loadUrl(url);
                            return true;
                        }
                    });
                    // Handing the new WebView through the transport and sending resultMsg
                    // completes window creation; returning true tells WebView that a window was
                    // made.
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            });
            this.webView.loadUrl(payUrl);
        } else {
            this.titleView.setText(ResUtils.getString(instance, "h5pay_header_title_guge"));
            String webUrl = h5WebUrl();
            SbaBase.getInstance().setPaymentType("h5");
            BasicUtil.log(TAG, "webUrl = " + webUrl);
            this.webView.setWebViewClient(new H5WebClient(progressBar, instance));
            this.webView.loadUrl(webUrl);
        }
    }

    private class H5WebClient extends OurWebClient {
        private ProgressBar mProgressBar = null;

        public H5WebClient(ProgressBar bar, Activity activity) {
            super(activity);
            this.mProgressBar = bar;
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            BasicUtil.log(TAG, "-------url-----" + str);
            mProgressBar.setVisibility(View.VISIBLE);
            // Uses the same header rule as the user center: hide on the center main URL substring,
            // otherwise show.
            if (str.contains(BasicUtil.getsubString(StringConfigs.EG_HOST_CENTER_MAIN_URL))) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            if (mProgressBar.getVisibility() != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
            // Only a finished URL containing the checkout success page is checked. "status=100"
            // reports CODE_SUCCESS and anything else reports CODE_FAIL. The activity finishes only
            // when a listener is registered; with none, the result is dropped and the page stays
            // open.
            if (str.contains("https://checkout.example/success.php")) {
                if (str.contains("status=100")) {
                    if (PayTools.getInstance().mPayListener != null) {
                        PayTools.getInstance().mPayListener.onPayResult(EnumCode.CODE_SUCCESS);
                        h5PayActivity.this.finish();
                    }
                } else {
                    if (PayTools.getInstance().mPayListener != null) {
                        PayTools.getInstance().mPayListener.onPayResult(EnumCode.CODE_FAIL);
                        h5PayActivity.this.finish();
                    }
                }
            }
        }

    }
}
