/*
 * Groups the internal callbacks: login results with a UserMsg, bind info lookups with a BindInfo,
 * and an activity URL, each with an int notice code.
 */
package com.jalvovio.kuramasdk.kuramacallbacks;

import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;

/**
 * 所有我们自己使用到的回调的集合
 */
public interface OurUseCallback {
    interface LoginCallback {
        void onLoginResult(int notice, UserMsg userMsg);
    }
    interface BindInfoCallback {
        void onBindInfoResult(int notice, BindInfo info);
    }
    interface ActCallBack
    {
        public void getActUrl(int noticeInt,String actUrl);
    }
}
