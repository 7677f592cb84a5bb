/*
 * Screen that turns a visitor account into a registered one: the user enters an account name and
 * password, must tick the terms box, and the pair is sent to IntentWorkUtils.doBindingRegister.
 * onCreateView inflates the layout and looks up its views by resource name, and onActivityCreated
 * attaches listeners afterward so the views exist first. On registration success the callback logs
 * in with the same credentials, and only a successful login records the bind info, stores the
 * account through regAccDone, reports to SbaBase and closes the activity. The close button either
 * reports code 1 to SbaBase and finishes, or switches the dialog to the "BindAll" fragment.
 */
package com.jalvovio.kuramasdk.fragmentsnow;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvovio.kuramasdk.activitysnow.FragsAllActivity;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.kuramacallbacks.OurUseCallback;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

public class kuramaBindAccountFragment extends BaseFragment{

	 	private final static String TAG = kuramaBindAccountFragment.class.getSimpleName();
		/**
		 * Filled from the input fields when the bind button is pressed and read again inside the
		 * registration callback for the follow-up login.
		 */
		private String account;
		private String pwd;
		private Button bandingBtn;
		private Button serviceBtn;
		/**
		 * Its tag, "yes" or "no", holds the terms checkbox state; the bind click only refuses when
		 * the tag is "no".
		 */
		private ImageView selectIb;
		private ImageView closeBtn;
		
		private EditText  accountEt;
		private EditText  pwdEt;
		private Activity mActivity;
		private View view;

		/**
		 * Resolves the id by name at runtime through ResUtils, so it works only after view has
		 * been inflated in onCreateView.
		 */
		private View findViewByResName(String resName) {
			return view.findViewById(ResUtils.getViewId(mActivity, resName));
		}
		
		
		private void initListeners() {
			BasicUtil.log(TAG, "initListeners...");

			bandingBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwd = pwdEt.getText().toString();
					account = accountEt.getText().toString();
					// A non-null result is the validation message to show; null means the account
					// and password passed.
					String checkResult =  BasicUtil.checkRegisterPwd(context, account, pwd);
					if (checkResult != null) {
						DialogTools.showToast(context, checkResult);
					} else if("no".equals(selectIb.getTag())){
						DialogTools.showToast(context,ResUtils.getString(context, "guge_user_reg_not_checked_hint"));
					}else {
						DialogTools.showLoading(context);
						// Only the MD5 of the password is sent; the loading dialog opened here is
						// dismissed on each path of callback.
						IntentWorkUtils.getInstance().doBindingRegister(account,BasicUtil.md5(pwd), callback);
	
					}
				}
			});
			
			 // Loaded once here and captured by the toggle listener below.
			 Drawable selected = ResUtils.getDrawable(context, "mu_fuwu_selected_gb");
			 Drawable unSelected = ResUtils.getDrawable(context, "mu_fuwu_unselected_gb");
			
			selectIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tag other than "yes", including no tag, switches to selected.
					if("yes".equals(selectIb.getTag())){
						selectIb.setTag("no");
						selectIb.setBackground(unSelected);
					}else{
						selectIb.setTag("yes");
						selectIb.setBackground(selected);
					}
				}
			});
			serviceBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isGameBindEG chooses the exit: report code 1 as the final bind result and
					// close, or go back to the "BindAll" dialog fragment.
					if (LoginTools.getInstance().isGameBindEG) {
						SbaBase.getInstance().notifyBindFinalResult(1, null);
						mActivity.finish();
					} else {
						FragsAllActivity.getInstance().createFragmentForDialog("BindAll");
					}
				}
			});
		}
		
		 /**
		  * Registration result: on code 0 it logs in with the same account and MD5 password;
		  * otherwise it hides loading and shows the message for the code.
		  */
		 private IntentWorkUtils.EGNetCallBack callback = new IntentWorkUtils.EGNetCallBack() {
			    @Override
			    public void onResult(int code, IntentWorkUtils.NetworkResult result) {
			        if (code == 0) {
			            IntentWorkUtils.getInstance().doLogin(
			                    account, BasicUtil.md5(pwd),
			                    new OurUseCallback.LoginCallback() {
			                        @Override
			                        public void onLoginResult(int code, UserMsg user) {
			                            DialogTools.dissmissLoading(context);
			                            if (code != 0) {
			                                DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, code));
			                            } else {
			                                DialogTools.showToast(context,ResUtils.getString(context, "guge_band_successs_header"));
			                                // Records bind type "0" with the user's name before
			                                // regAccDone stores the account; the plain password
			                                // goes to regAccDone because it does its own hashing.
			                                newBindInfoByVistorBound("0",user);
			                                regAccDone(account, pwd, code, user);
			                                SbaBase.getInstance().notifyBindFinalResult(code, user);
			                                context.finish();
			                            }
			                        }
			                    });
			        } else {
			            DialogTools.dissmissLoading(context);
			            DialogTools.showToast(context,StateCodeUtil.getStringByCode(context, code));
			        }
			    }

				
			};
		

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// mActivity is set here, while inflation uses context from onCreate; both come from
			// getActivity().
			mActivity = getActivity();
			// Inflated with no parent; the returned view becomes the fragment's root.
			view = View.inflate(context,
					ResUtils.getLayoutId(context, "layout_fragment_band"), null);
			bandingBtn = (Button)findViewByResName("btn_reg_or_banding_btn_go_band_mu");
	    	serviceBtn = (Button)findViewByResName("btn_pay_reg_banding_service");
	    	selectIb = (ImageView)findViewByResName("btn_reg_or_mu_banding_btn_go_banding_select");
	    	
	    	pwdEt = (EditText) findViewByResName("edit_reg_banding_input_pwd_et_edit");
	    	accountEt = (EditText) findViewByResName("edit_band_user_banding_reg_mu");
	    	
	    	closeBtn = (ImageView) findViewByResName("btn_close_btn_band_mu");
	    	return view;
		}

		

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Listeners are attached here, after onCreateView, because they need the looked-up
			// views and the context set in onCreate.
			initListeners();
		}
		
	}
