/*
 * Callback that receives a login result code and user info.
 */
package com.jalvovio.kuramasdk.kuramacallbacks;

import com.jalvovio.kuramasdk.bean.UserInfo;

public interface LoginListener {
    /**
     * 登录后的处理
     */
    void onLoginResult(int code, UserInfo mUserInfo);
}
