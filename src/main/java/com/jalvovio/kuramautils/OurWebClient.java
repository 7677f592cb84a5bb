package com.jalvovio.kuramautils;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK's web screens: an SSL error asks the user whether to go on.
 */
public class OurWebClient extends WebViewClient {

    private Activity mActivity;

    public OurWebClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DialogTools.showSslErroDialog(mActivity, handler);
    }
}
