/*
 * Runs Google sign-in for the SDK through one shared instance. init builds a GoogleApiClient with
 * the Google sign-in API, and login launches the sign-in intent under RC_GET_TOKEN. The host
 * activity must forward onActivityResult, onStart and onStop to this instance. Results become a
 * GpUserInfo handed to the callback given to login, with 0 for success and -1 for failure.
 * Connection failures go through BaseGameUtils resolution, guarded by mResolvingConnectionFailure,
 * which the RC_SIGN_IN result clears. init must run before login, since getGpAccount uses the
 * client and activity it sets.
 */
package com.jalvovio.kuramasdk.thirdnow.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.thirdnow.EnumCode;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;
import com.jalvovio.kuramasdk.thirdnow.google.basegameutils.BaseGameUtils;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.ResUtils;

public class Gp implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private final static String TAG = Gp.class.getSimpleName();

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static Gp mGp;
    /**
     * Set while BaseGameUtils is resolving a connection failure, so a further failure in that
     * window only retries connect. It is cleared when no resolution starts or when the RC_SIGN_IN
     * result arrives.
     */
    public boolean mResolvingConnectionFailure = false;

    private Player currentPlayer;
    private Activity mActivity;
    private GoogleApiClient client;
    /**
     * When true, login shows no loading dialog.
     */
    private boolean mSlient = true;
    private GpLoginCallback mLoginCallback;

    private static String clientId;

    /**
     * The fields are static, so every GpUserInfo instance, mLastUser included, reads the values
     * written by the latest sign-in.
     */
    public static class GpUserInfo {
        public static String Name;
        public static String UserId;
        public static String Idtoken;

        public String getIdtoken() {
            return Idtoken;
        }

        public String getId() {
            return UserId;
        }
    }

    public static Gp getInstance() {
        if (mGp == null) {
            mGp = new Gp();
        }
        return mGp;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Reads the server client id from the "server_client_id" string resource and requests an ID
     * token issued for that id, plus the email. It registers this object for connection callbacks
     * and must run before login.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        clientId= ResUtils.getString(mActivity, "server_client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        client = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        client.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects whenever the connection is suspended.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (mResolvingConnectionFailure) {
            // already resolving
            client.connect();
            return;
        }

        mResolvingConnectionFailure = true;

        // Attempt to resolve the connection failure using BaseGameUtils.
        if (mActivity != null && client != null) {
            // If BaseGameUtils does not start a resolution, the flag is reset so that a later
            // failure can try again.
            if (!BaseGameUtils.resolveConnectionFailure(mActivity, client,
                    connectionResult, EnumCode.RC_SIGN_IN,
                    "There was an issue with sign-in, please try again later.")) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    public interface GpLoginCallback {
        void OnLoginResult(GpUserInfo userInfo, int retCode);
    }

    /**
     * Stores the mode and callback, replacing any earlier callback, then launches the sign-in
     * intent. The outcome comes back through onActivityResult with RC_GET_TOKEN.
     */
    public void login(boolean isSlient, GpLoginCallback loginCallback) {
        this.mSlient = isSlient;
        mLoginCallback = loginCallback;
        getGpAccount();
    }

    private void getGpAccount() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
        mActivity.startActivityForResult(signInIntent, EnumCode.RC_GET_TOKEN);
        // The loading dialog is dismissed at the top of onActivityResult for every request code.
        if (!mSlient && mActivity != null) {
            DialogTools.showLoading(mActivity, "Loading");
        }
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        BasicUtil.log(TAG, "onActivityResult" + requestCode + resultCode);
        if (mActivity != null) {
            DialogTools.dissmissLoading(mActivity);
        }
        // RC_SIGN_IN ends a resolution started in onConnectionFailed, whatever the result code.
        if (requestCode == EnumCode.RC_SIGN_IN) {

            mResolvingConnectionFailure = false;
            BasicUtil.log(TAG, "onActivityResult 1 " + requestCode + resultCode);
        } else if (requestCode == EnumCode.RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSiginResult(result);
        } else if (requestCode == 5001) {
            // Only request 5001 together with result 10001 disconnects the client; any other
            // result for 5001 is ignored.
            if (resultCode == 10001) {
                if (client != null) {
                    client.disconnect();
                }
            }
        } else {
            // 4: last login was through Google
            if (mActivity != null && client != null && LoginTools.getInstance().getLastLoginType() == 4) {
                // Any other request code shows the sign-in error only after a Google login, and
                // only when the Facebook pending action is neither FEED nor REQUEST.
                if(Fb.getInstance().pendingAction != Fb.PendingAction.FEED && Fb.getInstance().pendingAction != Fb.PendingAction.REQUEST) {
                    // 邀请取消不报错
                    BaseGameUtils.showActivityResultError(mActivity,
                            requestCode, resultCode,
                            ResUtils.getStringId(mActivity, "signin_other_error"));
                }
            }
        }
    }

    /**
     * The user last passed to notifyResult; it is null after a failed sign-in.
     */
    public GpUserInfo mLastUser;

    /**
     * A null user is always reported with -1, whatever code is passed. For example, a success with
     * no account calls this with 0, but the callback receives -1.
     */
    private void notifyResult(GpUserInfo userInfo, int code) {
        BasicUtil.log(TAG, "notifyResult:" + code + " user:" + userInfo);
        mLastUser = userInfo;
        if (userInfo == null) {
            if (mLoginCallback != null) {
                BasicUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.OnLoginResult(userInfo, -1);
            }
        } else {
            if (mLoginCallback != null) {
                BasicUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.OnLoginResult(userInfo, code);
            }
        }
    }

    /**
     * Success needs a non-null result whose isSuccess is true; anything else is reported as (null,
     * -1).
     */
    private void handleSiginResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            BasicUtil.log(TAG, "GoogleSignInResult:" + result);
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            // A successful result with a null account reports failure.
            mLastUser = new GpUserInfo();
            if (signInAccount != null) {
                BasicUtil.log(TAG, "signInAccount.getDisplayName():" + signInAccount.getDisplayName());
                // If a getter throws NullPointerException, fields already assigned keep their new
                // values and the rest keep their previous static values.
                try {
                    mLastUser.Name = signInAccount.getDisplayName();
                    mLastUser.UserId = signInAccount.getId();
                    mLastUser.Idtoken = signInAccount.getIdToken();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            notifyResult(signInAccount == null ? null : mLastUser, 0);
        } else {
            BasicUtil.log(TAG, "GoogleSignInResult 为null");
            notifyResult(null, -1);
        }
    }

    /**
     * Acts only while the client is connected. The outcome is only logged, and an
     * IllegalStateException from the call is caught and printed.
     */
    public void revokeAccess() {
        if (client != null && client.isConnected()) {
            try {
                Auth.GoogleSignInApi.revokeAccess(client).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                Log.d(TAG, "revokeAccess:onResult:" + status);
                            }
                        });
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These are lifecycle hooks the host activity must call: onStop disconnects and onStart
     * connects. Both do nothing before init.
     */
    public void onStop() {
        if (client != null) {
            client.disconnect();
        }
    }

    public void onStart() {
        if (client != null) {
            // Connecting here is what leads to onConnected or onConnectionFailed.
            client.connect();
        }
    }
}
