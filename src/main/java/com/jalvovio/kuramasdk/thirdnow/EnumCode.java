/*
 * Holds the shared request codes, a result code and the Facebook share callback status values used
 * by the SDK's third-party login and share code.
 */
package com.jalvovio.kuramasdk.thirdnow;

public class EnumCode {
	/**
	 * Gp starts its sign-in intent under RC_GET_TOKEN and passes RC_SIGN_IN to connection-failure
	 * resolution.
	 */
	public static final int RC_GET_TOKEN = 9002;
	public static final int RC_SIGN_IN = 9001;

	public static final int REQUEST_INVITE = 0;
	public static final int RESULT_OK = -1;


	// fb分享callback状态

	/**
	 * 分享成功0
	 */
	public static final int FB_CODE_SUCCESS = 0;

	 /**
	  * 分享取消-2
	  */
	public static final int FB_CODE_CANCLE =-2;

	 /**
	  * 其他失败-1
	  */
	public static final int FB_CODE_FAILE =-1;
	 /**
	  * 无fb应用-3
     */
	public static final int FB_CODE_FB_UNINSTALL =-3;
	
	 /**
	  * 场景不对-4
     */
	public static final int FB_CODE_SCENN_FAIL =-4;




}
