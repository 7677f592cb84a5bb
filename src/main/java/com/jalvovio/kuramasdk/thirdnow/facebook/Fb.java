/*
 * Wraps the Facebook Android SDK for a game SDK. It covers login, sharing a link or a screenshot,
 * game requests, app invites and analytics event logging. One shared instance holds the activity,
 * the SDK CallbackManager and a pendingAction field; login, feed and request each set that field
 * and then call getToken. getToken reuses a usable current token or starts an interactive
 * read-permission login, and the login callback passes on to getUserInfoByToken, whose me request
 * fills mLastUser and dispatches on pendingAction. init must run first, and the host activity must
 * forward onActivityResult so the registered callbacks fire.
 */
package com.jalvovio.kuramasdk.thirdnow.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.jalvovio.kuramasdk.sdktools.kuramaSdk;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.thirdnow.EnumCode;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fb {
  private static Fb mFb = null;

  /**
   * Creates the shared instance on the first call. The constructor is public, so an instance built
   * directly would not share state with this one.
   */
  public static Fb getInstance() {
    if (mFb == null) {
      mFb = new Fb();
    }
    return mFb;
  }

  /**
   * Only FEED, LOGIN and REQUEST have their own branches below. Any other value takes the default
   * branches: it does nothing once user info arrives, and it reports a failed login when the token
   * is null.
   */
  public enum PendingAction {
    NONE, LOGIN, REQUEST, FEED, POST_STATUS_UPDATE, POST_PHOTO, FRIEND_LIST
  }

  /**
   * Swaps the activity used for toasts, loading dialogs and runOnUiThread. shareDialog and
   * requestDialog stay bound to the activity that was passed to init.
   */
  public void setActivity(Activity mActivity) {
    this.mActivity = mActivity;
  }

  // 定义feed分享结束回调的接口
  public interface FeedCallback {
    // result: 0 done | -1 failed | -2 cancel | -3 Facebook app not installed | -4 empty screenshot
    void onFeedResult(int result);
  }

  /**
   * Receives the recipient count on success, or an EnumCode value on cancel or error.
   */
  public interface InviteCallback {
    // 邀请总数通过该回调返回
    void onInviteResut(int result);
  }

  /**
   * On failure user is null and result is -1; otherwise result is the outcome of the
   * token_for_business fetch.
   */
  public interface LoginCallback {
    void onLoginResult(FbUserInfo user, int result);
  }

  // 保存FB用户各类账号token
  public static class FbUserInfo {
    /**
     * These fields are static, so a value written through any instance such as mLastUser is seen
     * by all instances and stays after mLastUser goes back to null.
     */
    public static String FbId;
    public static String Name;
    public static String Btoken;

    public static String getBtoken() {
      return Btoken;
    }
  }

  /**
   * onSaveInstanceState and onCreate use this key to store and restore pendingAction by its enum
   * name.
   */
  private final String PENDING_ACTION_BUNDLE_KEY = "com.enjoygame.sdk.third.fb.any:PendingAction";

  /**
   * Set by feed and read by handleFbShare, which uses only the "Url" key.
   */
  private static Map<String, String> mFeedInfo; // saved feed info
  /**
   * request() stores only Message and ToIds, so hanlderRequest reads ActionType and ObjectId as
   * null on that path.
   */
  private Map<String, String> mRequestInfo; // saved request info

  private static final String TAG = Fb.class.getSimpleName();

  // Fb backend token
  AccessToken mToken;
  private Activity mActivity;

  private InviteCallback mInviteCallback;
  private FeedCallback mFeedCallback;
  private LoginCallback mLoginCallback;
  /**
   * When false, getUserInfoByToken shows a loading dialog. Only login changes it, so feed and
   * request inherit the value from the last login call.
   */
  private boolean mLoginSilent = true;
  /**
   * Read once at construction; onCancel and the me-request callback read it again before they use
   * it.
   */
  private boolean autoLogin = LoginTools.getInstance().isAutoLogin();

  // 保存FB登陆获取的用户信息（包括token）
  public FbUserInfo mLastUser = null;

  private ShareDialog shareDialog;
  private GameRequestDialog requestDialog;

  // CallbackManager是FaceBook登陆模块，必须要注意设置
  private CallbackManager callbackManager;
  /**
   * Callbacks that arrive later read this field, so a newer login, feed or request call overwrites
   * it and takes over the routing of any result still pending.
   */
  public PendingAction pendingAction = PendingAction.NONE;

  private int limit = 5;

  public Fb() {
  }

  /**
   * Initializes the SDK before creating the CallbackManager. Login, share and request callbacks
   * all register on this one manager, so a single onActivityResult forward serves all three.
   */
  public void init(Activity activity) {
    mActivity = activity;

    FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
    AppEventsLogger.activateApp(mActivity.getApplication());

    callbackManager = CallbackManager.Factory.create();
    // 登録fb回调
    LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

    // 初始化分享
    initShare(activity, callbackManager);
    // 初始化邀请
    initRequest(activity, callbackManager);
  }

  // 初始化分享信息
  private void initShare(Activity activity, CallbackManager callbackManager) {
    // 注册Fb SDK 分享回调
    shareDialog = new ShareDialog(activity);
    shareDialog.registerCallback(callbackManager, shareCallback);
  }

  // 初始化邀请
  private void initRequest(Activity activity, CallbackManager callbackManager) {
    // 注册 REQUEST dialog
    requestDialog = new GameRequestDialog(activity);
    // Routes game-request dialog outcomes to mInviteCallback, if one is set.
    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

      public void onSuccess(GameRequestDialog.Result result) {
        // The count of chosen recipients is the result; for example, three selected friends report
        // 3.
        int all = result.getRequestRecipients().size();
        BasicUtil.log(TAG, "req result ok " + all);
        if (mInviteCallback != null)
          mInviteCallback.onInviteResut(all);
      }

      public void onCancel() {
        BasicUtil.log(TAG, "req result cancel");
        if (mInviteCallback != null)
          mInviteCallback.onInviteResut(EnumCode.FB_CODE_CANCLE);
      }

      public void onError(FacebookException error) {
        if (error != null) {
          // The toast appears only when an exception object is present, but the invite callback
          // gets FB_CODE_FAILE either way.
          Toast.makeText(mActivity, "Request error:" + error.toString(), Toast.LENGTH_SHORT).show();
        }
        if (mInviteCallback != null)
          mInviteCallback.onInviteResut(EnumCode.FB_CODE_FAILE);
      }
    });
  }

  /**
   * Every outcome ends in getUserInfoByToken, except a cancelled auto-login, which restarts login
   * instead.
   */
  private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
    public void onSuccess(LoginResult loginResult) {
      mToken = loginResult.getAccessToken();
      BasicUtil.log(TAG, "onSuccess token:" + mToken);
      getUserInfoByToken();
    }

    public void onCancel() {
      BasicUtil.log(TAG, "onCancel == " + pendingAction + "autoLogin==" + autoLogin);
      // The flag may have changed since construction, so it is read again here.
      autoLogin = LoginTools.getInstance().isAutoLogin();
      // A cancelled auto-login turns auto-login off and restarts login through kuramaSdk. The
      // return skips the failure report, so mLoginCallback is not called from here.
      if (autoLogin && pendingAction == PendingAction.LOGIN) {
        LoginTools.getInstance().setAutoLogin(false);
        kuramaSdk.getInstance().login();
        return;
      }
      // mToken keeps whatever isHasToken last stored. Null reports failure; a non-null token, even
      // an expired one, still goes on to the me request.
      getUserInfoByToken();

    }

    public void onError(FacebookException exception) {
      BasicUtil.log(TAG, "onError:" + exception.getLocalizedMessage());
      // Clearing the token forces the null branch, so the pending action's callback hears of the
      // failure.
      mToken = null;
      getUserInfoByToken();

    }
  };

  /**
   * Serves both link shares and screenshot photo shares, since both go through shareDialog.
   */
  private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
    public void onCancel() {
      BasicUtil.log(TAG, "Canceled");
      if (mFeedCallback != null) {
        mFeedCallback.onFeedResult(EnumCode.FB_CODE_CANCLE);
      }
    }

    public void onError(FacebookException error) {
      if (mFeedCallback != null) {
        mFeedCallback.onFeedResult(EnumCode.FB_CODE_FAILE);
      }
      BasicUtil.log(TAG, String.format("Error: %s", error.toString()));
    }

    public void onSuccess(Sharer.Result result) {
      BasicUtil.log(TAG, "Success!" + result.getPostId());
      if (mFeedCallback != null)
        mFeedCallback.onFeedResult(EnumCode.FB_CODE_SUCCESS);
    }
  };

  private void getToken() {
    BasicUtil.log(TAG, "1. getToken");
    // A usable cached token skips the interactive login and goes straight to fetching user info.
    if (isHasToken()) {
      BasicUtil.log(TAG, "1. getToken cached");
      getUserInfoByToken();
      return;
    }
    // The login is started on the UI thread because login() may be called from another thread.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        BasicUtil.log(TAG, "1. getToken by logInWithPublishPermissions");
        // The outcome comes back through callbackManager, fed by onActivityResult, into
        // loginCallback.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
      }
    });
  }

  private boolean isHasToken() {
    // mToken is assigned here even when the check then fails; loginCallback.onCancel depends on
    // that stored value.
    mToken = AccessToken.getCurrentAccessToken();
    // Usable means non-null and not expired, and either the pending action is LOGIN or the current
    // token holds the public_profile permission.
    return (mToken != null && !mToken.isExpired() && (pendingAction == PendingAction.LOGIN || hasPublishPermission()));
  }

  private void handleTokenIsNull() {
    // Clears the user first, so nothing after a failure can read the previous user.
    mLastUser = null;
    switch (pendingAction) {
      case FEED:
        if (mFeedCallback != null)
          mFeedCallback.onFeedResult(EnumCode.FB_CODE_FAILE);
        break;
      case REQUEST:
        if (mInviteCallback != null)
          mInviteCallback.onInviteResut(EnumCode.FB_CODE_FAILE);
        break;
      default:
        notifyResult(null, -1);
        break;
    }
    BasicUtil.log(TAG, "2. getUserInfoByToken null");
  }

  private void getUserInfoByToken() {
    BasicUtil.log(TAG, "2. getUserInfoByToken");
    // A null token ends the flow here: FEED reports -1 to the feed callback, REQUEST to the invite
    // callback, every other pending action reports a failed login through notifyResult.
    if (mToken == null) {
      handleTokenIsNull();
      return;
    }
    // The loading dialog appears only for non-silent logins; the completion callback dismisses it
    // whether or not it was shown.
    if (!mLoginSilent && mActivity != null)
      DialogTools.showLoading(mActivity, "Loading");
    BasicUtil.log(TAG, "2. getUserInfoByToken token_for_business");

    // The request runs asynchronously, and its callback decides the next step.
    GraphRequest.newMeRequest(mToken, new GraphRequest.GraphJSONObjectCallback() {
      public void onCompleted(JSONObject object, GraphResponse response) {
        BasicUtil.log(TAG, "2. getUserInfoByToken requestme ok");
        autoLogin = LoginTools.getInstance().isAutoLogin();
        if (mActivity != null)
          DialogTools.dissmissLoading(mActivity);
        mLastUser = null;
        if (object != null) {
          BasicUtil.log(TAG, "got user info:" + object.toString());
          mLastUser = new FbUserInfo();
          // These assignments write the static FbUserInfo fields.
          mLastUser.Name = object.optString("name");
          mLastUser.FbId = object.optString("id");
          handleUserInfoByPendingAction();
        } else {
          // When the me request returns no user object, only an auto-login LOGIN retries the
          // interactive login; every other case reports the failure to its pending action's
          // callback.
          if (autoLogin && pendingAction == PendingAction.LOGIN) {
            // The retry uses the same read-permission login as getToken, and its result returns to
            // loginCallback.
            mActivity.runOnUiThread(new Runnable() {
              public void run() {
                BasicUtil.log(TAG, "1. getToken by logInWithPublishPermissions");
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
              }
            });
          } else {
            handleTokenIsNull();
          }
        }
      }
    }).executeAsync();
  }

  /**
   * For FEED, LOGIN and REQUEST this hands mLastUser to the matching step; any other pending
   * action gets no callback at all.
   */
  private void handleUserInfoByPendingAction() {
    BasicUtil.log(TAG, "3. handleUserInfoByPendingAction");
    switch (pendingAction) {
      case FEED:
        handleFbShare(mLastUser);
        break;
      case LOGIN:
        getUserInfoAndNotify();
        break;
      case REQUEST:
        hanlderRequest(mLastUser);
        break;
      default:
        break;
    }
  }

  // 登陆的时候需要Fb接口终端额外处理。
  private void getUserInfoAndNotify() {
    // Asks the Graph API for the token_for_business field. The request uses the SDK's current
    // access token, not mToken.
    Bundle params = new Bundle();
    params.putString("fields", "token_for_business");
    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/", params, HttpMethod.GET,
        new GraphRequest.Callback() {
          public void onCompleted(GraphResponse response) {
            BasicUtil.log(TAG, "response = " + response.toString());
            if (response.getError() == null) {
              try {
                // mLastUser was set by the me request before this runs; a JSON error here reports
                // a failed login.
                mLastUser.Btoken = response.getJSONObject().getString("token_for_business");
                BasicUtil.log("EGSDK", "------" + mLastUser.Btoken);
                // Success reports 0 with the user, whose Btoken is now filled in.
                notifyResult(mLastUser, 0);
              } catch (JSONException e) {
                e.printStackTrace();
                notifyResult(mLastUser, -1);
              }
            } else {
              // A Graph error still passes the non-null mLastUser, so notifyResult sends the login
              // callback that user with -1.
              notifyResult(mLastUser, -1);
            }
          }
        });
    request.executeAsync();
  }

  // 执行分享
  private void handleFbShare(FbUserInfo user) {
    // The feed fails when there is no user, no feed info, or the link share dialog cannot be
    // shown.
    boolean canShare = ShareDialog.canShow(ShareLinkContent.class);
    if (user == null || mFeedInfo == null || !canShare) {
      if (mFeedCallback != null) {
        mFeedCallback.onFeedResult(EnumCode.FB_CODE_FAILE);
      }
      BasicUtil.log(TAG, "feed failed. " + user + "/" + mFeedInfo + "/" + canShare);
      return;
    }
    // This is always true here, because the earlier branch returned when canShow was false.
    if (ShareDialog.canShow(ShareLinkContent.class)) {
      BasicUtil.log(TAG, "feed can show now");
      final ShareLinkContent.Builder cb = new ShareLinkContent.Builder().setContentUrl(Uri.parse(mFeedInfo.get("Url")));

      BasicUtil.log(TAG, " Url=" + mFeedInfo.get("Url"));
      // The dialog is shown on the UI thread, and its outcome reaches shareCallback.
      mActivity.runOnUiThread(new Runnable() {
        public void run() {
          shareDialog.show(cb.build());
        }
      });
    }
  }

  private void hanlderRequest(FbUserInfo user) {
    if (user == null || mRequestInfo == null) {
      BasicUtil.log(TAG, "request failed");
      if (mInviteCallback != null)
        mInviteCallback.onInviteResut(EnumCode.FB_CODE_FAILE);
    } else {
      // The dialog is built and shown on the UI thread from the saved request map.
      mActivity.runOnUiThread(new Runnable() {
        public void run() {
          BasicUtil.log(TAG, "request dialog now");
          String to = mRequestInfo.get("ToIds");
          String actionType = mRequestInfo.get("ActionType");
          String objectId = mRequestInfo.get("ObjectId");
          GameRequestContent.Builder cb = new GameRequestContent.Builder();
          // The recipient list is set only when ToIds was given.
          if (to != null) {
            cb.setTo(to);
          }
          // "askfor" maps to ASKFOR and "send" to SEND; any other non-null string leaves the type
          // unset, and null gives TURN. request() never stores ActionType, so its requests always
          // use TURN.
          if (actionType != null) {
            if (actionType.contentEquals("askfor")) {
              cb.setActionType(GameRequestContent.ActionType.ASKFOR);
            } else if (actionType.contentEquals("send")) {
              cb.setActionType(GameRequestContent.ActionType.SEND);
            }
          } else {
            cb.setActionType(GameRequestContent.ActionType.TURN);
          }
          if (objectId != null) {
            cb.setObjectId(objectId);
          }
          cb.setMessage(mRequestInfo.get("Message"));
          // The outcome is handled by the callback registered in initRequest.
          requestDialog.show(cb.build());
        }
      });
    }
  }

  /**
   * Stores the mode and callback and marks the pending action before getToken, since the later
   * callbacks read all three.
   */
  public void login(boolean silent, LoginCallback cb) {
    BasicUtil.log(TAG, "login");
    mLoginSilent = silent;
    mLoginCallback = cb;
    pendingAction = PendingAction.LOGIN;
    getToken();
  }

  /**
   * The callback is stored on the calling thread. The new request map, pendingAction and getToken
   * run on the UI thread, and the new map replaces any earlier one.
   */
  public void request(final String message, final String toIds, InviteCallback cb) {
    BasicUtil.log(TAG, "message=" + message);
    mInviteCallback = cb;
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        mRequestInfo = new HashMap<String, String>();
        mRequestInfo.put("Message", message);
        mRequestInfo.put("ToIds", toIds);
        pendingAction = PendingAction.REQUEST;
        getToken();
      }
    });
  }

  /**
   * Keeps the caller's map itself, not a copy; its "Url" entry is read only later, in
   * handleFbShare.
   */
  public void feed(final Map<String, String> feedInfo, FeedCallback cb) {
    mFeedCallback = cb;

    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        mFeedInfo = feedInfo;
        pendingAction = PendingAction.FEED;
        getToken();
      }
    });
  }

  /*
   * 邀请接口，收到邀请的好友可以下载游戏 @param appLinkUrl 应用商店中app下载链接 @param previewImageUrl 预览照片链接
   */
  public void invite(final String appLinkUrl, final String previewImageUrl) {
    // No callback is reported; when AppInviteDialog cannot show, nothing happens.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (AppInviteDialog.canShow()) {
          AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl)
              .setPreviewImageUrl(previewImageUrl).build();
          AppInviteDialog.show(mActivity, content);
        }
      }
    });
  }

  /**
   * Screenshot sharing skips the token and pendingAction flow and shares the photo directly. Its
   * result arrives through shareCallback or through the failure paths in fbShareImg.
   */
  public void sceenShotToShare(FeedCallback cb) {
    mFeedCallback = cb;
    Bitmap bitmap = scennShot();
    if (bitmap == null) {
      if (cb != null)
        cb.onFeedResult(EnumCode.FB_CODE_SCENN_FAIL);
    } else {
      fbShareImg(bitmap);
    }
  }

  /**
   * 截取Activity页面
   */
  private Bitmap scennShot() {
    // A missing or finishing activity yields null, which sceenShotToShare reports as
    // FB_CODE_SCENN_FAIL.
    if (mActivity == null || mActivity.isFinishing()) {
      return null;
    }
    Bitmap takeScreenShot;
    // 获取屏幕
    View decorview = mActivity.getWindow().getDecorView();
    // The capture uses the decor view's drawing cache, so the bitmap returned is the view's cached
    // bitmap.
    decorview.setDrawingCacheEnabled(true);
    decorview.buildDrawingCache();
    takeScreenShot = decorview.getDrawingCache();
    return takeScreenShot;
  }

  /**
   * Fb分享图片
   *
   * @param bitmap
   */
  private void fbShareImg(Bitmap bitmap) {
    // Returns without any callback when the activity is gone or finishing.
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    // When BasicUtil.isFbExist returns false, the feed callback gets FB_CODE_FB_UNINSTALL and no
    // dialog opens.
    boolean isfbinstall = BasicUtil.isFbExist(mActivity);
    if (!isfbinstall) {
      if (mFeedCallback != null) {
        mFeedCallback.onFeedResult(EnumCode.FB_CODE_FB_UNINSTALL);
      }
      return;
    }
    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
    // When the photo dialog cannot be shown, the feed callback gets -1.
    if (ShareDialog.canShow(SharePhotoContent.class)) {
      SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
      shareDialog.show(content);
    } else if (mFeedCallback != null) {
      mFeedCallback.onFeedResult(EnumCode.FB_CODE_FAILE);
    }
  }

  /**
   * Restores the name stored by onSaveInstanceState; a missing or empty value leaves pendingAction
   * as it was.
   */
  public void onCreate(Bundle savedInstanceState) {
    // 如果保存的App数据被Kill（后台被杀掉）
    if (savedInstanceState != null) {
      String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
      if (!TextUtils.isEmpty(name)) {
        try {
          pendingAction = PendingAction.valueOf(name);
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    BasicUtil.log(TAG, "onActivityResult");
    // Before init, callbackManager is null and results are ignored.
    if (callbackManager == null) {
      return;
    }
    // The host activity must forward its results here, or login, share and request callbacks never
    // fire.
    callbackManager.onActivityResult(requestCode, resultCode, data);

  }

  public void onDestroy() {
  }

  /**
   * Saves the PendingAction state of this class during orientation change so we can retrieve the
   * last state after rotation
   */
  public void onSaveInstanceState(Bundle outState) {
    BasicUtil.log(TAG, "onSaveInstanceState");
    // The enum name is saved so onCreate can rebuild the value with valueOf.
    outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
  }

  /**
   * A null user always reports -1, whatever result was passed. Otherwise result is forwarded as
   * given; for example, (user, 0) reaches the callback as 0.
   */
  private void notifyResult(FbUserInfo user, int result) {
    BasicUtil.log(TAG, "notifyResult:" + result + " user:" + user);
    mLastUser = user;
    if (mLastUser == null) {
      if (mLoginCallback != null) {
        BasicUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
        mLoginCallback.onLoginResult(user, -1);
      }
      return;
    }
    BasicUtil.log(TAG, "Goet user.code:" + result + " user.name:" + mLastUser.Name + " user.token:" + mLastUser.Btoken);
    if (mLoginCallback != null) {
      BasicUtil.log(TAG, "Notify OnLoginCallback.onLoginResult");
      mLoginCallback.onLoginResult(user, result);
    }
  }

  private boolean hasPublishPermission() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // The check tests only for public_profile in the current token's permissions.
    return accessToken != null && accessToken.getPermissions().contains("public_profile");
  }

  /*
   * FaceBook Analytics 事件记录
   */
  public void loggerLevel(int level) {
    // The level is passed as the event's value to sum.
    Fb.getLogger(mActivity).logEvent("fb_mobile_level_achieved", level);
  }

  public void loggerTutorial() {
    Fb.getLogger(mActivity).logEvent("fb_mobile_tutorial_completion");
  }

  public void logPurchase(double amount, String currency) {
    // Currency.getInstance throws IllegalArgumentException for a currency code it does not
    // recognize.
    Fb.getLogger(mActivity).logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
  }

  public void logEvent(String eventName) {
    Fb.getLogger(mActivity).logEvent(eventName);
  }

  public static AppEventsLogger getLogger(Context context) {
    // Each call builds a new logger for the given context; none is cached.
    return AppEventsLogger.newLogger(context);
  }

}
