package com.jalvovio.kuramautils;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the SDK's web screens: a page with an SSL error is not loaded, and the user is told.
 */
public class OurWebClient extends WebViewClient {

    /**
     * The dialog for an SSL error shows on this activity.
     */
    private Activity mActivity;

    public OurWebClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so what happens to the handler is left to the dialog.
        DialogTools.showSslErroDialog(mActivity, handler);
    }
}
