/*
 * Callback that receives a bind result code and user info.
 */
package com.jalvovio.kuramasdk.kuramacallbacks;

import com.jalvovio.kuramasdk.bean.UserInfo;

public interface BandListener {

    /**
     * 绑定回调
     */
    void onBindResult(int code, UserInfo userInfo);
}
