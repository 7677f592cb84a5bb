/*
 * Shared base for the SDK's login fragments: it caches the host activity and its resources in
 * onCreate, and offers helpers that finish a login, registration or bind. Google and Facebook
 * quick logins both report to the one mFastLoginCallback. On success that callback hands off to
 * notifyFastLoginByFragment, which records auto-login and the login type, closes the activity and
 * passes the result on through LoginTools. regAccDone stores a newly registered account as the
 * default, and newBindInfoByVistorBound records a bound name in the BindInfo that LoginBindTools
 * holds.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvovio.kuramasdk.bean.BindInfo;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.AccountUserMgr;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginBindTools;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.thirdnow.google.Gp;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

public class BaseFragment extends Fragment {
	private final static String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Set from getActivity() in onCreate; it stays null if there was no activity then, which some
	 * callers check before use.
	 */
	protected Activity context;
	protected Resources res;


	public void googleLogin() {
		IntentWorkUtils.getInstance().loginFastGoogle(mFastLoginCallback);
	}

	public void fbLogin() {
		IntentWorkUtils.getInstance().loginFastFbInternal(mFastLoginCallback);
	}
	
	/**
	 * Code 0 is success; code 2 only shows a retry toast; any other code turns auto-login off,
	 * restarts login through kuramaImpl and shows the message mapped from the code.
	 */
	public OurUseCallback.LoginCallback mFastLoginCallback = new OurUseCallback.LoginCallback() {
		
		@Override
		public void onLoginResult(int code, UserMsg user) {
			BasicUtil.log(TAG, TAG+"loginInUI:code=" + code);
			DialogTools.dissmissLoading(context);
			if (code == 0) {
				// Account type "4" triggers a Google revokeAccess before success is passed on.
				if(user.thirdAccountType.equals("4")){
					Gp.getInstance().revokeAccess();
				}
				notifyFastLoginByFragment(code, user);
			} else {
				if (code == 2) {
					DialogTools.showToast(context,
							ResUtils.getString(context, "login_failure_please_try_again_mu"));
				}else{
					LoginTools.getInstance().setAutoLogin(false);
					kuramaImpl.getInstance().login();
					if (context != null) {
						DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, code));
					}
				}
			}
		}
	};


	/**
	 * Stores two MD5 hashes, one of the secret followed by the account name and one of the secret
	 * alone, then sets auto-login with login type 0 and notifies listeners.
	 */
	public void regAccDone(String acc, String telOrPwdorEmail, int code, UserMsg user) {
		AccountUserMgr.Account account = new AccountUserMgr.Account(acc, BasicUtil.md5(telOrPwdorEmail + acc),
				BasicUtil.md5(telOrPwdorEmail), "0");
		AccountUserMgr.getInstance().addDefault(account);

		LoginTools.getInstance().setAutoLogin(true);
		LoginTools.getInstance().setLastLoginType(0);

		LoginTools.getInstance().notifyLoginDone(code, user);

	}

	public void newBindInfoByVistorBound(String type, UserMsg user) {
		BindInfo info = LoginBindTools.getInstance().mBindInfo;
		// A BindInfo is created on first use; the entry is keyed by bind type, so a repeat type
		// overwrites the earlier name.
		if (info == null) {
			info = new BindInfo();
		}
		info.getMaps().put(type, user.name);
		LoginBindTools.getInstance().mBindInfo = info;
	}
	
	public void notifyFastLoginByFragment(int code, UserMsg user) {
		LoginTools.getInstance().setAutoLogin(true);
		// Integer.valueOf throws NumberFormatException if thirdAccountType is not numeric.
		LoginTools.getInstance().setLastLoginType(Integer.valueOf(user.thirdAccountType));
		// Without an activity the auto-login settings are still saved, but listeners are not
		// notified.
		if (context == null) {
			return;
		}
		context.finish();
		LoginTools.getInstance().notifyLoginDone(code, user);	
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BasicUtil.log(TAG, "--->onCreate");
		context = getActivity();
		if (context != null) {
			res = context.getResources();
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BasicUtil.log(TAG, "--->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BasicUtil.log(TAG, "--->onActivityCreated");

	}

}
