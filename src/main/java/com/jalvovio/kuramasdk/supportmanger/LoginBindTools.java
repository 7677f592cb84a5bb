/*
 * Handles the follow-up to a device (guest) login. loginGuest asks IntentWorkUtils for a device
 * login and stores the returned thirdUid as the device id, both in saved storage and in memory. It
 * then branches on the returned UserMsg: a plain visitor either sees bind tips or goes straight to
 * fast device login, depending on two saved counters. A guest already bound to an account has its
 * bind info fetched and shown in a dialog. The singleton's isGameGuestLogin flag is the state
 * shared across these calls.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.app.Activity;

import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaFileTools;

import java.util.Map;

public class LoginBindTools {
    private static final String TAG = LoginBindTools.class.getSimpleName();
    private static LoginBindTools mInstance;
    /**
     * Set to true when the guest login returns a non-visitor (already bound) user, and cleared in
     * removeBindAcc when the server answers 2029.
     */
    public boolean isGameGuestLogin = false;
    public BindInfo mBindInfo;

    public static LoginBindTools getInstance() {
        if (mInstance == null) {
            mInstance = new LoginBindTools();
        }
        return mInstance;
    }

    //展示消息分或者是直接自动登录
    private void showTipsOrLoginAuto(Activity mActivity) {
        boolean showBindTips = isShowBindTips(mActivity);

        if (showBindTips) {
            SbaBase.getInstance().showBindTips();
        } else {
            kuramaImpl.getInstance().loginFastDevice();
        }
    }

    /**
     * Tips are shown only when the guest login count is strictly greater than the saved server
     * times. For example, a count of 3 against "2" gives true, and 2 against "2" gives false.
     * Integer.valueOf throws NumberFormatException if the saved value is not numeric.
     */
    public boolean isShowBindTips(Activity mActivity) {
        int guestLoginCount = PerfenceTools.getGuestLoginCount(mActivity);
        Integer guestServiceCount = Integer.valueOf(PerfenceTools.getGuestServerTimes(mActivity));
        return guestLoginCount > guestServiceCount;
    }

    //快速游客登录次数增1
    public void countGuestLogin(UserMsg mUserMsg, Activity mActivity) {
        if (isGuestLogin(mUserMsg)) {
            PerfenceTools.setGuestLoginCount(mActivity, PerfenceTools.getGuestLoginCount(mActivity) + 1);
        }
    }

    //保存新的id进本地
    public void chOldDeviceId2AdId(UserMsg mUserMsg, Activity mActivity) {
        // Both writes are needed: saveString stores the id on the device, and updateFileByKey
        // changes the in-memory copy, so later reads from either place see the same id.
        if (isGuestLogin(mUserMsg)) {
            String thirdUid = mUserMsg.thirdUid;
            kuramaFileTools.saveString(mActivity, StringConfigs.EG_SDK_DEVICEID, thirdUid);  //保存新的ID进入手机
            kuramaFileTools.updateFileByKey(StringConfigs.EG_SDK_DEVICEID, thirdUid);  //更新修改的值进内存
        }
    }

    private boolean isGuestLogin(UserMsg mUserMsg) {
        // A null account type counts as not a guest rather than throwing.
        return (mUserMsg.thirdAccountType == null ? false : mUserMsg.thirdAccountType.equals("1"));
    }

    //显示游客绑定弹窗
    public void showGuestBoundDialog(Activity context) {
        BasicUtil.log(TAG, "guest is bound....");
        IntentWorkUtils.getInstance().doGetBindInfo(new OurUseCallback.BindInfoCallback() {
            @Override
            public void onBindInfoResult(int code, BindInfo bindInfo) {
                BasicUtil.log(TAG, "bind info ..." + code);
                DialogTools.dissmissLoading(context);
                if (code == 0) {
                    Map<String, String> maps = bindInfo.getMaps();
                    showTipsDialogByType(maps, context);
                } else {
                    DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, code));
                }
            }
        });
    }

    /**
     * Keys are tried in priority order "0", then "2", then "4". Only "0" formats its value into
     * the text. A map with none of these keys keeps the account text unformatted. A null map skips
     * the dialog and logs in as a fast device guest instead.
     */
    private void showTipsDialogByType(Map<String, String> maps, Activity context) {
        String content = ResUtils.getString(context, "login_guest_bound_dialog_content_account_mu");
        if (maps != null) {
            if (maps.containsKey("0")) {
                content = String.format(ResUtils.getString(context, "login_guest_bound_dialog_content_account_mu"), maps.get("0"));
            } else if (!maps.containsKey("0") && maps.containsKey("2")) {
                content = ResUtils.getString(context, "guest_bound_dialog_content_facebook_lainshu");
            } else if (!maps.containsKey("0") && !maps.containsKey("2") && maps.containsKey("4")) {
                content = ResUtils.getString(context, "guge_google_guest_bound_dialog_content_gp");
            }
            DialogTools.showTipsGuestBound(context, content);
        } else {  //取消默认进游客模式
            kuramaImpl.getInstance().loginFastDevice();
        }
    }

    //快速登录游客
    private void fastDevicesLoginByAuto(UserMsg mUserMsg) {
        // Takes the current context from kuramaImpl, because this runs inside a network callback
        // with no activity argument.
        Activity context = kuramaImpl.getInstance().getContext();
        if (mUserMsg.isVisitor()) {  //是游客则展示或者自动登录，反之游客被绑定
            showTipsOrLoginAuto(context);
        } else {
            // The flag is set before the dialog request, so it is already true while the bind info
            // is still loading.
            isGameGuestLogin = true;
            showGuestBoundDialog(context);
        }
    }

    //登录快速游客
    public void loginGuest() {
        // The loading dialog shown by the caller, for example LoginTools' auto-login, is dismissed
        // here when the result arrives.
        final Activity context = kuramaImpl.getInstance().getContext();

        IntentWorkUtils.getInstance().loginFastDeviceInternal(new OurUseCallback.LoginCallback() {
            @Override
            public void onLoginResult(int code, UserMsg mUserMsg) {
                DialogTools.dissmissLoading(context);
                if (code == 0) {
                    String thirdUid = mUserMsg.thirdUid;
                    kuramaFileTools.saveString(context, StringConfigs.EG_SDK_DEVICEID, thirdUid);  //保存新的ID进入手机
                    kuramaFileTools.updateFileByKey(StringConfigs.EG_SDK_DEVICEID, thirdUid);  //更新修改的值进内存
                    //判断是展示登录费增还是直接登录游客
                    fastDevicesLoginByAuto(mUserMsg);
                } else if (code == 2) {
                    DialogTools.showToast(context, ResUtils.getString(context, "login_failure_please_try_again_mu"));
                } else {  //异常
                    // For any other code, auto-login is switched off before kuramaImpl.login()
                    // runs again, so the next attempt shows the login choice instead of repeating
                    // this guest login.
                    LoginTools.getInstance().setAutoLogin(false);
                    kuramaImpl.getInstance().login();
                    DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, code));
                }

            }
        });
    }


    public void removeBindAcc(final Activity context, int type) {
        DialogTools.showLoading(context);
        // The account type is sent to the server as a string, for example 2 becomes "2".
        IntentWorkUtils.getInstance().doRemoveThirdBind("" + type, new IntentWorkUtils.EGNetCallBack() {
            @Override
            public void onResult(int code, IntentWorkUtils.NetworkResult nr) {
                DialogTools.dissmissLoading(context);
                if (code == 0) {
                    DialogTools.showToast(context, ResUtils.getString(context, "remove_bind_third_success_mu"));
                } else if (code == 2029) {
                    isGameGuestLogin = false;
                    DialogTools.showToast(context, ResUtils.getString(context, "remove_bind_dialog_tips_when_remove_mu"));
                } else {
                    DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, code));
                }
            }
        });
    }
}
