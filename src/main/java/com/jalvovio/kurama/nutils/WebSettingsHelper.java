/*
 * Applies one fixed set of WebView settings covering JavaScript, zoom, file and DOM storage
 * access, geolocation, viewport fitting, media autoplay and mixed content. Several groups apply
 * only when the matching LogicTools flag returns true. Those that need newer APIs also require a
 * high enough device SDK level.
 */
package com.jalvovio.kurama.nutils;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.jalvovio.kurama.ntools.LogicTools;

public class WebSettingsHelper
{
    public static void setting(WebSettings setting){
        if(LogicTools.GetBoolT_1()){
            setting.setJavaScriptEnabled(true); // 启用JS脚本
            setting.setJavaScriptCanOpenWindowsAutomatically(true); // 设置自动打开Windows
            setting.setSupportMultipleWindows(false);
        }
        setting.setSupportZoom(true);// 设置可以支持缩放
        setting.setBuiltInZoomControls(true); // 设置出现缩放工具
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        if(LogicTools.GetBoolT_5())
            setting.setDisplayZoomControls(false);
        if(LogicTools.GetBoolT_2()){
            setting.setAllowFileAccess(true); // 允许访问文件
            setting.setDomStorageEnabled(true);
            setting.setGeolocationEnabled(true); // 启用地理定位
        }
        //设置自适应屏幕，两者合用
        setting.setLoadWithOverviewMode(true); // 设置是否以概览模式加载页面
        setting.setUseWideViewPort(true);
        // A value of 100 keeps page text at its CSS size regardless of the system font scale.
        setting.setTextZoom(100);

        if(LogicTools.GetBoolT_6() && Build.VERSION.SDK_INT>17){
            setting.setMediaPlaybackRequiresUserGesture(false); //设置视频播放不需要用户手势触发
        }
        if(LogicTools.GetBoolT_6() && Build.VERSION.SDK_INT>=16){
            setting.setAllowFileAccessFromFileURLs(false); //设置是否允许通过 file url 加载的 Javascript 读取其他的本地文件
            setting.setAllowUniversalAccessFromFileURLs(false); //设置是否允许通过 file url 加载的 Javascript 可以访问其他的源(包括http、https等源)
        }
        if (LogicTools.GetBoolT_4() && Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance();
        }
        if(LogicTools.GetBoolT_4() && Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
        {
            // Compatibility mode lets an https page load some http subresources, such as images,
            // instead of blocking all of them.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

}
