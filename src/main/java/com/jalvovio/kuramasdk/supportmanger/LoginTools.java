/*
 * Keeps the login state for the SDK. login() stores the caller's callback and reads a saved flag
 * (1 = auto). When the flag is set it replays the last saved login type; otherwise it shows the
 * login entry view. Saved-account auto-login reports through autoLoginCallback, which updates the
 * auto flag before notifyLoginDone passes the result on. mUserMsg holds the current user, and
 * logging out clears it and reports CODE_USER_LOGOUT to the stored callback.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvovio.kuramasdk.activitysnow.PersonalCenterActivity;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StringConfigs;
import com.jalvovio.kuramautils.kuramaFileTools;

public class LoginTools {
    private static final String TAG = LoginTools.class.getSimpleName();
    /**
     * These values match what setLastLoginType records and what autoLoginByType switches on.
     */
    public static final int EG_LOGIN_TYPE = 0;
    public static final int DEVICE_LOGIN_TYPE = 1;
    public static final int FB_LOGIN_TYPE = 2;
    public static final int GP_LOGIN_TYPE = 4;
    public static final int NO_LOGIN_TYPE = -1;

    // 用户信息
    public UserMsg mUserMsg;
    private static LoginTools mInstance;
    private OurUseCallback.ActCallBack mActCallBack;

    /**
     * Used for the saved-account path in loginEgAcc. Success turns auto-login on and any failure
     * turns it off. Code 2007 also deletes the stored default password before the result is passed
     * on.
     */
    private OurUseCallback.LoginCallback autoLoginCallback = new OurUseCallback.LoginCallback() {
        @Override
        public void onLoginResult(int code, UserMsg mUserMsg) {
            switch (code) {
                case 0:
                    setAutoLogin(true);
                    break;
                //清除自动更新json账号里的密码
                case 2007:
                    setAutoLogin(false);
                    AccountUserMgr.getInstance().delDefaultPwd();
                    break;
                default:
                    setAutoLogin(false);
                    break;
            }
            notifyLoginDone(code, mUserMsg);
        }
    };

    public static LoginTools getInstance() {
        if (mInstance == null) {
            mInstance = new LoginTools();
        }
        return mInstance;
    }

    public UserMsg getUserInfo() {
        return mUserMsg;
    }

    // 回调
    private OurUseCallback.LoginCallback mLoginCallback;
    // 是否为游戏绑定帐号

    public boolean isGameBind = false;
    // 是否为游戏的游客
    public boolean isGameBindEG = false;

    /**
     * 判断是否自动登入
     *
     * @param callback
     */
    public void login(OurUseCallback.LoginCallback callback) {
        BasicUtil.log(TAG, "login");
        // Stored before branching, so that notifyLoginDone and doLogout, which may run later from
        // callbacks, report to this caller.
        this.mLoginCallback = callback;

        Activity context = kuramaImpl.getInstance().getContext();
        if (isAutoLogin()) {
            // 显示加载进度条
            DialogTools.showLoading(context);
            autoLoginByType(context);
        } else {
            //显示登录界面(进行登录选择)
            SbaBase.getInstance().showLoginEntryView();
        }
    }

    //指定登录类型自动登录（上一次登录的类型）
    private void autoLoginByType(Activity activity) {
        // With nothing saved, the type reads as 0, so the saved-account path is tried. The device
        // branch keeps the loading dialog, because loginGuest dismisses it in its callback.
        // Unknown values such as -1 or 3 fall to the entry view.
        switch (getLastLoginType()) {
            case EG_LOGIN_TYPE:
                loginEgAcc(activity);
                break;
            case DEVICE_LOGIN_TYPE:
                LoginBindTools.getInstance().loginGuest();
                break;
            case FB_LOGIN_TYPE:
                DialogTools.dissmissLoading(activity);
                kuramaImpl.getInstance().loginFastFb();
                break;
            case GP_LOGIN_TYPE:
                DialogTools.dissmissLoading(activity);
                kuramaImpl.getInstance().loginFastGoogle();
                break;
            default:
                DialogTools.dissmissLoading(activity);
                SbaBase.getInstance().showLoginEntryView();
                break;
        }
    }

    //读取本地保存的设备id，无效时返回null
    String getExistSaveDeviseId(Context context) {
        if (context == null) {
            return null;
        }
        String fileStr = kuramaFileTools.readString(context, StringConfigs.EG_SDK_DEVICEID);
        // An empty value or one containing the "CannotGetDeviceId" marker is treated as no saved
        // id, so null is returned.
        if (fileStr.equals("") || fileStr.contains("CannotGetDeviceId")) {
            return null;
        }
        return fileStr;
    }

    private void loginEgAcc(Activity activity) {
        AccountUserMgr.Account account = AccountUserMgr.getInstance().getDefault();
        if (account == null) {
            // With no saved account, auto login is switched off and the login entry is shown.
            setAutoLogin(false);
            DialogTools.dissmissLoading(activity);
            SbaBase.getInstance().showLoginEntryView();
        } else {
            // The result goes through autoLoginCallback, which sets the auto flag and then calls
            // notifyLoginDone.
            IntentWorkUtils.getInstance().doLogin(account.account, account.new_pwd, autoLoginCallback);
        }
    }

    /**
     * 通知登入完成
     *
     * @param code
     * @param mUserMsg
     */
    public void notifyLoginDone(int code, UserMsg mUserMsg) {
        BasicUtil.log(TAG, "notifyLoginDone code = " + code);

        // Any failure restarts the SDK login flow before the caller is told the result. The caller
        // is still notified when it is null-checked.
        if (code != 0) {
            kuramaImpl.getInstance().login();
        }

        if (mLoginCallback != null) {
            mLoginCallback.onLoginResult(code, mUserMsg);
        }
    }

    /**
     * 通过判断mUserMsg是否为空来进行判断是否已经登入
     *
     * @return
     */
    public boolean isLogined() {
        // A user object alone is not enough: both longUid and uid must be set.
        return mUserMsg != null && mUserMsg.longUid != null && mUserMsg.uid != null;
    }

    public boolean isGuest() {
        UserMsg user = getUserInfo();
        // A guest is a logged-in user whose account is not bound (isAccountBand false).
        return isLogined() && !user.isAccountBand;
    }

    //退出登录
    public void logOut() {
        // Unlike doLogout, this also clears the auto flag, so the next login() shows the entry
        // view instead of logging back in.
        doLogout();
        setAutoLogin(false);
    }

    //退出登录
    public void doLogout() {
        mUserMsg = null; // 置为null
        if (mLoginCallback != null) {
            // The callback receives the logout code with a null user.
            mLoginCallback.onLoginResult(EnumCode.CODE_USER_LOGOUT, null);
        }
    }

    /**
     * 确定是否自动登录
     * 0不自动登录 1自动登录
     */
    public boolean isAutoLogin() {
        // A missing value reads as 0, so auto-login is off by default.
        return kuramaFileTools.readInt(kuramaImpl.getInstance().getContext(), StringConfigs.EG_LOGIN_DIRECTLY, 0) == 1;
    }

    public void setAutoLogin(boolean isAuto) {
        BasicUtil.log(TAG, "setAutoLogin " + isAuto);
        Activity context = kuramaImpl.getInstance().getContext();
        // Without a context nothing is saved, and the previous flag stays in effect.
        if (context == null) {
            Log.d(TAG, "---------------context为空值");
            return;
        }
        kuramaFileTools.saveInt(context, StringConfigs.EG_LOGIN_DIRECTLY, isAuto ? 1 : 0);
    }

    //得到上一次登录的类型
    public int getLastLoginType() {
        return kuramaFileTools.readInt(kuramaImpl.getInstance().getContext(), StringConfigs.EG_SDK_LOGIN_TYPE, 0);
    }

    /**
     * 记录上一次登入的类型
     * 0普通登入  1设备id登入  2fb 4gp
     */
    public void setLastLoginType(int type) {
        // Only -1 through 4 are stored. For example, 5 or -2 return early and leave the saved type
        // unchanged.
        if (type < -1 || type > 4) {
            return;
        }
        kuramaFileTools.saveInt(kuramaImpl.getInstance().getContext(), StringConfigs.EG_SDK_LOGIN_TYPE, type);
    }

    public static final String EG_ITEM_TYPE_ACC = "0";
    public static final String EG_ITEM_TYPE_PHONE = "1";
    public static final String EG_ITEM_TYPE_EMAIL = "2";

    public void floatOpenItemUCenter() {
        Activity targetContext = kuramaImpl.getInstance().getContext();
        // The personal center opens only for a logged-in user; otherwise a toast is shown and
        // nothing starts.
        if (!isLogined()) {
            DialogTools.showToast(targetContext, ResUtils.getString(targetContext, "you_not_login_mu"));
            return;
        }
        Intent intent = new Intent(targetContext, PersonalCenterActivity.class);
        targetContext.startActivity(intent);
    }
}
