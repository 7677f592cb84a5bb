/*
 * Turns numeric status codes into localized messages: getStringByCode switches on the code and
 * fetches a string resource by name through ResUtils. Codes with no case fall to a generic busy
 * message with the number appended. Some declared codes, such as PARAM_ERROR, SIGN_ERROR and
 * NO_GOOGLE_KEY, have no case and so take that default path.
 */
package com.jalvovio.kuramautils;

import android.app.Activity;

public class StateCodeUtil {

    /**
     * Zero is the success code and has its own message.
     */
    public static final int OPERATOR_SUCCESS = 0;// 操作成功
    // 用户及邮箱状态码

    public static final int SERVER_ERROR = -1;// "服务器忙，请稍后再试";
    private static final int PARAM_ERROR = -2;// "参数错误";
    private static final int NETWORK_ERROR = -3; // 网络连接失败,请稍后重试;

    private static final int DATA_INCONSISTENCY = -5; // 数据和服务器不一致;
    private static final int SWITCH_OFF =-4; // 请关闭开关;


    /**
     * The only negative code with its own case; SERVER_ERROR and the other negatives fall to the
     * default message.
     */
    public static final int NO_NETWORK = -200; // 没有网络，请先连接网络;

    private static final int LONGIN_PARAM_ERROR = 2001;// 登录参数错误
    private static final int USER_NO_EXISTS_ERROR = 2002;// 用户不存在
    private static final int ALEADY_EXISTED=2003 ;//名字重复
    /**
     * 2003 and 2004 both map to the resource "this_user_exist_mu".
     */
    private static final int USERNAME_ALEADY_EXISTED=2004 ;//名字重复
    private static final int EMAIL_ALEADY_EXISTED=2006 ;//邮箱已被绑定
    public static final int PWD_ERROR=2007 ;//密码错误;
    private static final int USER_TYPE_ERROR=2008 ;//用户类型错误;
    /**
     * Maps to the resource "this_email_is_already_bind".
     */
    public static final int ALREADY_BINDED=2009 ;//用户已经与他人绑定;
    public static final int NOT_BIND_EGACCOUNT=2010;//尚未绑定官方账号;
    public static final int NOT_BIND_EMAIL = 2016;//尚未绑定邮箱;
    private static final int EMAIL_ERRRO = 2017;
    public static final int WRONG_LOGIN_ENTRANCE = 2022; //不是这个渠道的账号;

    private static final int ACCESSTOKEN_ERROR = 3000;// "TOKEN 错误";
    private static final int SIGN_ERROR = 3001;// "SIGN 错误";

    private static final int GOOGLE_VERIFY_ERROR = 4010;

    private static final int EG_NOT_ENOUGH = 4003;
    private static final int GOODS_PAY_FAIL = 4012;

    private static final int GOODS_PRICE_NOT_SET = 4017;
    private static final int NO_SUCH_APPINFO = 4008;

    /**
     * Public but has no case, so it shows the busy message followed by 4018.
     */
    public static final int NO_GOOGLE_KEY = 4018;


    private static final int GOODS_PAY_AWAIT = 5002;// 支付待完成

    private static final int ACC_ALREADY_BINDED_MAIL = 2026;// 账号已绑定

    private static final int THIRD_ALREADY_BINDED = 2027;// 第三方账号已绑定
    private static final int ALREADY_BINDED_THIRD = 2028;// 账号已绑定第三方

    /**
     * Public but has no case, so it shows the default message with 2029 appended.
     */
    public static final int JUST_ONE_THIRD_LEFT = 2029;// 账号只有一个其他账号，无法解绑

    private static final int BLACKLIST_LIMIT = 2019; //用户禁止登录;


    /**
     * Each case names a string resource in the app package, so a renamed or missing resource makes
     * the lookup throw rather than fall to the default.
     */
    public static String getStringByCode(Activity activity, int state) {
        String str = "";
        switch (state) {
            case OPERATOR_SUCCESS:
                str = getString(activity, "operator_success_code_mu");
                break;
            case NO_NETWORK:
                str = getString(activity, "code_check_network_error_mu");
                break;

            case LONGIN_PARAM_ERROR:
                str = getString(activity, "code_login_param_error_mu");
                break;
            case USER_NO_EXISTS_ERROR:
                str = getString(activity, "code_no_user_mu");
                break;
            // Shares its message with ALEADY_EXISTED below.
            case USERNAME_ALEADY_EXISTED:
                str = getString(activity, "this_user_exist_mu");
                break;
            case PWD_ERROR:
                str = getString(activity, "this_password_error_code_mu");
                break;
            case USER_TYPE_ERROR:
                str = getString(activity, "this_usertype_error_code_mu");
                break;
            case ALREADY_BINDED:
                 str = getString(activity, "this_email_is_already_bind");
                break;
            case NOT_BIND_EGACCOUNT:
                str = getString(activity, "this_not_bind_account_code_mu");
                break;
            case ALEADY_EXISTED:
                str = getString(activity, "this_user_exist_mu");
                break;
            case ACCESSTOKEN_ERROR:
                str = getString(activity, "error_token_error_mu");
                break;
            case EMAIL_ALEADY_EXISTED:
                str = getString(activity, "this__email_exist_code_guge");
                break;
            case GOODS_PRICE_NOT_SET:
                str = getString(activity, "error_dbgoods_price_isnull_mu");
                break;
            case BLACKLIST_LIMIT:
                str = getString(activity, "user_banned_blocked_mu");
                break;
            case NOT_BIND_EMAIL:
                str = getString(activity, "error_code_not_binding_email_guge");
                break;
            case GOODS_PAY_FAIL:
                str = getString(activity, "errorcode_google_pay_fail_guge");
                break;
            // The literal 2 has no named constant; it maps to the login-failure message.
            case 2:
                str = getString(activity, "login_failure_please_try_again_mu");
                break;
            case EMAIL_ERRRO:
                str = getString(activity, "errorcode_email_error_guge");
                break;
            case NO_SUCH_APPINFO:
                str = getString(activity, "errorcode_no_such_appinfo_lianshu");
                break;
            case GOOGLE_VERIFY_ERROR:
                str = getString(activity, "errorcode_google_verify_not_pass_lianshu");
                break;
            case EG_NOT_ENOUGH:
                str = getString(activity, "errorcode_point_not_enough_guge");
                break;
            case GOODS_PAY_AWAIT:
                // Code 5002 maps to a resource whose name points the user to Google settings.
                str = getString(activity, "please_goto_google_setting_mu");
                break;
            case ACC_ALREADY_BINDED_MAIL:
                str = getString(activity, "this_user_aleardy_banded_mu");
                break;
            case THIRD_ALREADY_BINDED:
                str = getString(activity, "this_third_already_binded_facebook_or_google_guge");
                break;
            case ALREADY_BINDED_THIRD:
                str = getString(activity, "already_bind_third_google_or_facebook_guge");
                break;

            default:
                // The code is appended with no separator, e.g. state 3001 gives the busy text
                // followed directly by "3001".
                str = getString(activity, "codeerror_public_server_busy_mu") + state;
                break;
        }
        return str;
    }

    private static String getString(Activity activity, String stringName){
        // Delegates to ResUtils.getString, which throws Resources.NotFoundException when
        // stringName has no matching resource.
        return ResUtils.getString(activity,stringName);
    }
}
