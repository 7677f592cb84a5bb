/*
 * Static helpers that show toasts, a loading dialog built from named resources, confirmation
 * alerts and an SSL-error prompt for an Activity, plus a call that hides the navigation bar.
 * Several entry points return early when the Activity is null, finishing or destroyed. The toast,
 * loading and guest-tip helpers post their UI work through runOnUiThread, so they may be called
 * off the main thread. Loading dialogs share static state: showLoading stores the newest dialog in
 * mDialog and appends it to list, and one dissmissLoading call closes and forgets every loading
 * dialog still tracked.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovio.kuramasdk.supportmanger.LoginBindTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;

import java.util.ArrayList;
import java.util.ListIterator;

public class DialogTools {
    //等待对话框类
    private static Dialog mDialog;
    private static final String TAG = DialogTools.class.getSimpleName();
    public static void showToastById(Activity context,int stringId){
        if (context == null)
            return;
        // Resolves the string resource before delegating; an unknown id makes getString throw here
        // rather than being caught.
        showToast(context,context.getResources().getString(stringId));
    }
    public static void showToast(final Activity context,final String info){
        if (context == null)
            return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 显示登录框，文字自定义
     * */
    private static ArrayList<Dialog> list = new ArrayList<Dialog>();
    public static void showLoading(final Activity mActivity,final String dialogString,final boolean cancelable){
        if(isActivityFinished(mActivity)) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Style, layout and view id are looked up by name at runtime, so the host app must
                // ship resources named EGThemeDialog, eg_progress_dialog and progress_tv_guge;
                // getIdentifier returns 0 for a missing name.
                int styleId = mActivity.getResources().getIdentifier("EGThemeDialog", "style",
                        mActivity.getPackageName());
                mDialog = new Dialog(mActivity, styleId);

                BasicUtil.log(TAG, "------------------" + mDialog.toString());
                mDialog.setContentView(mActivity.getResources().getIdentifier("eg_progress_dialog", "layout",
                        mActivity.getPackageName()));
                TextView progress_tv = (TextView)mDialog.findViewById(mActivity.getResources().getIdentifier(
                        "progress_tv_guge", "id", mActivity.getPackageName()));
                // The layout must contain the progress_tv_guge view, otherwise findViewById
                // returns null and this call throws on the UI thread.
                progress_tv.setText(dialogString);
                progress_tv.setTextColor(Color.WHITE);
                mDialog.setCancelable(cancelable);
                // Recorded before show so dissmissLoading can still close it after mDialog has
                // moved on to a newer dialog.
                list.add(mDialog);
                mDialog.show();
            }
        });




    }

    static boolean isActivityFinished(Activity mActivity) {
        // Also true for a null Activity, so callers use it as the single guard before touching the
        // Activity.
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * 显示登录框，自定义显示信息
     * */
    public static void showLoading(Activity mActivity,String s){
        if (isActivityFinished(mActivity))
            return;
        // Caller-supplied text, and the dialog can be cancelled with the back key.
        showLoading(mActivity,s,true);
    }
    /**
     * 显示登录框，文本文字默认 正在登录中
     * */
    public static void showLoading(Activity mActivity){
        if (isActivityFinished(mActivity))
            return;
        // Default text comes from the string resource named islogin_loading_now_guge, looked up
        // through ResUtils.
        showLoading(mActivity, ResUtils.getString(mActivity, "islogin_loading_now_guge"));
    }
    public static void dissmissLoading(Activity activity){
        if (isActivityFinished(activity))
            return;
        try {
            BasicUtil.log(TAG, "-----------dismiss-------" + mDialog);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the newest dialog first and drops it from list, then sweeps whatever
                    // remains.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        list.remove(mDialog);
                    }
                    mDialog = null;
                    // 关闭资源
                    if (list.size() > 0) {
                        // The iterator's own remove lets the list shrink while it is walked; every
                        // entry is removed, showing or not, so list ends empty. Example: after two
                        // showLoading calls mDialog is the second dialog, closed above, and this
                        // loop closes the first.
                        ListIterator<Dialog> listIterator = list.listIterator();
                        while (listIterator.hasNext()) {
                            Dialog dialog = listIterator.next();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            listIterator.remove();
                        }
                    }
                }
            });
        }catch(Exception e){ }

    }
    private static void showAlertDialog(final Activity activity, String message,
                                        final boolean isFinishActivity){
        if(isActivityFinished(activity)) return;
        builddialog(activity,"Theme.AppCompat.Light.Dialog.Alert")
                .setMessage(message)
                .setPositiveButton(ResUtils.getString(activity,"alter_tips_confirm_mu"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // With isFinishActivity the confirm button also finishes the
                                // Activity, as showGooglePlayConnectFail asks; showRmBindTips
                                // passes false and only the dialog closes.
                                if (isFinishActivity){
                                    BasicUtil.log(TAG, "know the google play acc not availe...");
                                    activity.finish();
                                }else{
                                    BasicUtil.log(TAG, "know the remove bound tips...");
                                }

                            }
                        }).create().show();



    }
    private static AlertDialog.Builder builddialog(Activity context,String stylename){
        // Turns stylename into a style id through ResUtils and builds the AlertDialog with that
        // theme.
        return new AlertDialog.Builder(context,ResUtils.getStyleId(context, stylename));
    }
    public static void hideBottomUiMenu(Activity context) {
        // 隐藏虚拟按键
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
			// api
			View v = context.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			View decorView = context.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 0x00001000;
			decorView.setSystemUiVisibility(uiOptions);
		}
    }
    /**
     * 无法连接到谷歌服务器
     * */
    public static void showGooglePlayConnectFail(Activity activity) {

        showAlertDialog(activity, ResUtils.getString(activity,
                "not_connect_google_service_mu"), true);
    }
    public static void showRmBindTips(Activity activity) {
        showAlertDialog(activity, ResUtils.getString(activity,
                "remove_bind_dialog_tips_when_remove_mu"), false);
    }
    public static void showTipsGuestBound(final Activity activity,final String message) {
        if (isActivityFinished(activity))
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builddialog(activity,"Theme.AppCompat.Light.Dialog.Alert")
                        .setMessage(message)
                        .setPositiveButton(ResUtils.getString(activity,
                                        "alter_tips_confirm_mu"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // 如果是匿名内登录
                                        if (LoginBindTools.getInstance().isGameGuestLogin) {
                                            SbaBase.getInstance().showLoginEntryView();
                                        } else {
                                            dialog.dismiss();
                                        }

                                    }
                                })

                        .create().show();
            }
        });

    }
    /**
     * Built without the finishing check or a UI-thread post, so the caller must invoke it on the
     * main thread with a live Activity and a non-null handler.
     */
    public static void showSslErroDialog(final Activity activity, final SslErrorHandler mHandler){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(ResUtils.getString(activity, "ssl_error_msg_when_mu"));
        builder.setPositiveButton(ResUtils.getString(activity,
                "ssl_error_msg_when_continue_mu"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Both buttons end by calling cancel on the handler.
                        mHandler.cancel();

                    }
                });
        builder.setNegativeButton(ResUtils.getString(activity,
                "guge_permission_dilog_nag_cancel_nag_onece"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mHandler.cancel();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // A back press yields a down and an up event; acting only on the up event handles
                // it once, cancelling the handler, closing the dialog and returning true to
                // consume it, while every other key falls through to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    mHandler.cancel();
                    dialog.dismiss();


                    return true;
                } else
                    return false;
            }
        });
        builder.create().show();
    }
}
