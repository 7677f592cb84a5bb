/*
 * Hosts the game page in a full-screen WebView and routes traffic between that page and one native
 * bridge. onCreate puts the WebView into the h22yv_center frame and exposes NativeInterface under
 * kuramaNative. It then attaches the bridge to this activity and view and starts AppsFlyer, and
 * only after that loads the game URL, so the bridge is ready before the page can call it. Page
 * calls arrive as JSON strings, which NativeInterface wraps in JsonParams and hands to the bridge.
 * Lifecycle events, activity results and saved state reach the same bridge after the superclass
 * has run, and saveSetting and getSetting keep strings in a private preferences file.
 */
package com.jalvovio.kurama;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jalvovio.kurama.ncore.Ppsd3y9x;
import com.jalvovio.kurama.nutils.JsonParams;
import com.jalvovio.kurama.nutils.WebSettingsHelper;

/**
 * The launcher: a full-screen web view hosting the game page, which talks to the native SDKs
 * through Ppsd3y9x.
 */
public class H6muonc extends FullscreenActivity {

    /**
     * Name of the private SharedPreferences file that saveSetting and getSetting both open, so a
     * value saved by one is read back by the other.
     */
    private static final String SETTINGS = "h6muonc_settings";

    /** The name under which the page finds the native side; native answers through jsBridge. */
    public static final String NATIVE_INTERFACE = "kuramaNative";

    /**
     * One bridge per activity: the page's calls, the lifecycle forwards, the activity results and
     * the saved state all reach this same instance.
     */
    private final Ppsd3y9x bridge = new Ppsd3y9x();

    /**
     * The object the page calls: it hands a JSON command to the bridge and returns the answer.
     */
    public class NativeInterface {
        /**
         * Without this annotation the page cannot see the method; WebView calls such methods on
         * its own background thread, not the main thread.
         */
        @JavascriptInterface
        public String ToCallFunc(String json) {
            JsonParams params = new JsonParams();
            params.putJson(json);
            // The string returned here is what the page's JavaScript call receives as its result.
            return bridge.ToCallFunc(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout center = (FrameLayout) findViewById(R.id.h22yv_center);
        WebView webView = new WebView(this);
        // Index 0 places the WebView beneath any other children already in the frame.
        center.addView(webView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettingsHelper.setting(webView.getSettings());
        // Registered before loadUrl, because WebView applies a new interface from the next page
        // load.
        webView.addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);

        bridge.attachHost(this, webView, savedInstanceState);
        bridge.startAppsFlyer(getApplication());
        SoftKeyboardAdjuster.assistActivity(this);

        webView.loadUrl(getString(R.string.game_url));
    }

    public void saveSetting(String key, String value) {
        // apply writes to disk in the background, but a getSetting call right afterwards already
        // sees the new value in memory.
        getSharedPreferences(SETTINGS, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getSetting(String key, String defaultValue) {
        SharedPreferences settings = getSharedPreferences(SETTINGS, MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle event is passed to the bridge by name, after the superclass has handled
        // it.
        bridge.dispatchLifecycle("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.dispatchLifecycle("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        bridge.dispatchLifecycle("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        bridge.dispatchLifecycle("onStop");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bridge adds its own entries here; the same bundle comes back to attachHost when the
        // activity is recreated.
        bridge.saveState(outState);
    }
}
