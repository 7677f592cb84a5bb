/*
 * Base screen for the SDK's web pages. It inflates a layout by resource name and binds a header
 * with back and close buttons, a title, a WebView and a progress bar. It then hands the WebView
 * and this activity to SbaBase for setup. Subclasses call centerUrl or h5WebUrl to build the
 * user-center or payment page address from BasicUtil parameters. The view fields stay null until
 * onCreate runs.
 */
package com.jalvovio.kuramasdk.activitysnow;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovio.kuramasdk.supportmanger.HTTPTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.Contents;
import com.jalvovio.kuramautils.ResUtils;

import java.util.HashMap;
import java.util.TimeZone;

public class BaseWebActivity extends BaseActivity {
    protected BaseWebActivity mInstance;

    protected RelativeLayout headerLayout;
    protected ImageButton backButton;
    protected TextView titleView;
    protected ImageButton closeButton;
    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//可以去顶部title标题
        setContentView(ResUtils.getLayoutId(this, "layout_web_personcenter"));
        // mInstance has to be set before the getView calls below, because getView resolves ids and
        // views through it.
        mInstance = this;

        backButton = (ImageButton) getView("imgbtn_personal_center_header_back_mu");
        headerLayout = (RelativeLayout) getView("rela_personal_center_header_mu");
        titleView = (TextView) getView("tv_personal_centertitle_mu");
        closeButton = (ImageButton) getView("img_personal_centerclose_img_mu");
        webView = (WebView) getView("webview_personal_center_mu");
        progressBar = (ProgressBar) getView("progressbar_personal_center_mu");

        // If any view lookup returned null, attaching its listener here throws
        // NullPointerException.
        initListeners();

        SbaBase.getInstance().webViewSettings(webView, mInstance);
    }

    /**
     * Finds a view through its resource name, resolved by ResUtils, instead of a compiled R id.
     */
    private View getView(String tag) {
        int id = ResUtils.getViewId(mInstance, tag);
        View view = mInstance.findViewById(id);
        return view;
    }

    private void initViews() {

    }

    private void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the WebView's history first and closes the screen only when no
                // earlier page remains.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Close finishes at once, whatever the WebView history holds.
                if (mInstance != null) {
                    mInstance.finish();
                }

            }
        });
    }

    protected String centerUrl() {
        HashMap<String, String> params = BasicUtil.getWebUrl("yes", mInstance);
        // Gives the short standard-time name of the default zone, ignoring daylight time, for
        // example "GMT+08:00".
        String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        params.put("displayName", timeZone);
        String web_center = Contents.CENTER_HOST_USER_CENTER_URL;
        web_center = HTTPTools.pingGetUrl(web_center, params);
        return web_center;
    }


    protected String h5WebUrl() {
        // Differs from centerUrl in passing "no" to getWebUrl, adding no time zone and starting
        // from the payment host constant.
        HashMap<String, String> params = BasicUtil.getWebUrl("no", mInstance);
        String paylist_url = Contents.CENTER_HOST_H5_PAY_URL;
        paylist_url = HTTPTools.pingGetUrl(paylist_url, params);
        return paylist_url;
    }


}
