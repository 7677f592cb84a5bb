/*
 * Shows the user center as a web page in the WebView inherited from BaseWebActivity, and closes
 * straight away when LoginTools holds no user message. onCreate loads centerUrl(), installs
 * kuramaWebChromeClient for file choosing and CenterWebClient for page events. After each page
 * finishes, CenterWebClient sets isFirst by checking the URL path against indexarray. The back key
 * reads isFirst to either step back in the WebView or close the activity. onActivityResult hands
 * file chooser results to whichever pending ValueCallback matches the request code.
 */
package com.jalvovio.kuramasdk.activitysnow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.OurWebClient;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaWebChromeClient;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用户中心，使用H5展示
 */
public class PersonalCenterActivity extends BaseWebActivity {

    private static final String TAG = PersonalCenterActivity.class.getSimpleName();
    /**
     * True while the last finished page has an index path (see isDirect); it starts true, so
     * pressing back before any page finishes closes the activity.
     */
    private Boolean isFirst = true;
    /**
     * Both request codes go to kuramaWebChromeClient, and onActivityResult uses them to pick which
     * callback gets the chosen file.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private PersonalCenterActivity mInstance;
    /**
     * Exact paths that isDirect treats as index pages.
     */
    private String[] indexarray = StringConfigs.indexarray;

    /**
     * Single-URI callback for FILECHOOSER_RESULTCODE; it is read and cleared in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * URI-array callback for REQUEST_SELECT_FILE; it is read and cleared in onActivityResult.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a non-index page, back steps through WebView history; on an index page it closes the
        // activity. Both cases consume the event, and other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFirst) {
                webView.goBack();
                return true;
            } else if (isFirst) {
                mInstance.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void webViewGoBack() {
        webView.goBack();
    }

    public void webViewReload() {
        webView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are handled only on API 21 and up; on lower versions neither callback is called.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // The parsed array may be null, and it is passed on as is.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(results);
                // Clearing the callback after delivery means the null check above ignores any
                // later result for this request code.
                uploadMessage = null;
            } else if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = null;
                // Only a successful result with an intent yields a URI; a cancel delivers null,
                // which still completes the callback.
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Any other request code only shows an upload failure toast.
                DialogTools.showToast(mInstance, ResUtils.getString(mInstance, "upload_file_falie_mu"));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;

        // The title is set before the login check, so it is set even when the activity finishes at
        // once.
        titleView.setText(ResUtils.getString(mInstance, "user_center_header_mu"));
        // With no user message, finish and return before any URL is loaded or any client is
        // installed.
        if (LoginTools.getInstance().mUserMsg == null) {
            finish();
            return;
        }
        String url = centerUrl();
        BasicUtil.log(TAG, TAG + "-----" + url);
        // Marks the payment type as "center"; h5PayActivity sets "h5" instead.
        SbaBase.getInstance().setPaymentType("center");
        this.webView.setWebChromeClient(new kuramaWebChromeClient(mInstance,FILECHOOSER_RESULTCODE,REQUEST_SELECT_FILE));
        this.webView.setWebViewClient(new CenterWebClient(progressBar, mInstance));
        this.webView.loadUrl(url);
    }

    private class CenterWebClient extends OurWebClient {
        private ProgressBar mProgressBar = null;

        private CenterWebClient(ProgressBar bar, Activity activity) {
            super(activity);
            this.mProgressBar = bar;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar.getVisibility() != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
            BasicUtil.log(TAG, "url = " + url);
            // Example: a path equal to an indexarray entry sets isFirst true, so back closes; any
            // other path sets it false, so back navigates.
            if (isDirect(url)) {
                isCenterIndex();
            } else {
                isCenterOtherPage();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            BasicUtil.log(TAG, "center url==" + url);
            // The header is hidden on pages whose URL contains the substring derived from
            // EG_HOST_CENTER_MAIN_URL, and shown on all others.
            if (url.contains(BasicUtil.getsubString(StringConfigs.EG_HOST_CENTER_MAIN_URL))) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void isCenterIndex() {
        isFirst = true;
        BasicUtil.log(TAG, "isCenterIndex");
    }

    private void isCenterOtherPage() {
        isFirst = false;
        BasicUtil.log(TAG, "isCenterOtherPage");
    }

    private boolean isDirect(String url) {
        URL mURL = null;
        try {
            mURL = new URL(url);
            String path = mURL.getPath();
            for (String index : indexarray) {
                if (index.equals(path)) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
