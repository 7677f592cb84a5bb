/*
 * Integer result codes for success, cancel, failure, logout and email binding, held as plain
 * constants.
 */
package com.jalvovio.kuramautils;

public class EnumCode {
    //枚举类
    //成功
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_CANCEL = 1;
    //失败
    public static final int CODE_FAIL = 2;
    //用户注销
    public static final int CODE_USER_LOGOUT = 3;
    //用户绑定邮箱
    public static final int BIND_EMAIL_SUCESS= 4;
}
