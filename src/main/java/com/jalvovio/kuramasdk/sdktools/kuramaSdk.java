/*
 * Public facade that a game calls for login, account switching and binding, payments, role data,
 * subscriptions, lifecycle forwarding and Facebook event logging. Most methods forward straight to
 * the kuramaImpl singleton, while the user-center, activity-tracking and Facebook calls go to the
 * LoginTools, SbaBase and Fb singletons. init must run first with a non-null Activity: it
 * initializes kuramaImpl with the game and channel ids and then passes the bundle on to onCreate.
 * The three pay entry points check LoginTools.isLogined first and return without calling the
 * callback when no user is logged in.
 */
package com.jalvovio.kuramasdk.sdktools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalvovio.kuramasdk.kuramacallbacks.BandListener;
import com.jalvovio.kuramasdk.kuramacallbacks.GoogleSubsCallback;
import com.jalvovio.kuramasdk.kuramacallbacks.LoginListener;
import com.jalvovio.kuramasdk.kuramacallbacks.payListener;
import com.jalvovio.kuramasdk.supportmanger.LoginTools;
import com.jalvovio.kuramasdk.supportmanger.SbaBase;
import com.jalvovio.kuramasdk.thirdnow.facebook.Fb;

import java.util.Map;

/**
 * 
 *  kurama SDK Android Api
 * 
 */
public class kuramaSdk {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static kuramaSdk mInstance;

    /**
     * Set only by init; the other methods call kuramaImpl.getInstance() directly instead of
     * reading this field.
     */
    private kuramaImpl impl;

    /**
     * 获取SDK的单例对象-getInstance
     */
    public static kuramaSdk getInstance(){

        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (kuramaSdk.class) {
                if (mInstance == null) {
                    mInstance = new kuramaSdk();
                }
            }
        }


        return mInstance;
    }

    /**
     * 初始化SDK,activity为空时不初始化
     */
    public void init(Activity activity,String gameId, String channelId, Bundle bundle){

        // With a null activity nothing is initialized, impl stays unset, and the bundle is not
        // passed on to onCreate.
        if (activity == null)
        {
            Log.d("initError","初始化失败-------------activity是空值");
            return;
        }

        // kuramaImpl is initialized with the activity and ids before it receives the bundle
        // through onCreate below.
        impl = kuramaImpl.getInstance();
        impl.init(activity,gameId, channelId);
        getInstance().onCreate(bundle);
    }

    /**
     * union login
     */
    public void login(){
        kuramaImpl.getInstance().login();
    }

    /**
     * setLoginCallback
     */
    public void setLoginCallback(LoginListener loginListener){
        kuramaImpl.getInstance().setLoginCallback(loginListener);
    }

    /**
     * 切换账号-SwitchingAccount
     */
    public void switchAccount(){
        kuramaImpl.getInstance().switchAccount();
    }

    /**
     * egLogout() 注销
     */
    public void egLogout(){
        kuramaImpl.getInstance().logOut();
    }

    /**
     * 绑定-bandingAccount
     */
    public void bindingUser(String currentType,BandListener bandListener){
        kuramaImpl.getInstance().bindingUser(currentType, bandListener);
    }

    /**
     * openUCenter
     */
    public void openUCenter(){
        LoginTools.getInstance().floatOpenItemUCenter();
    }

    /**
     * PayInterface
     */
    public void pay(Map<String,String> params, payListener callback){
        // Without a login this is a silent no-op: the payment is not started and the callback is
        // never invoked; the same guard precedes the other two pay methods.
        if (!LoginTools.getInstance().isLogined()) return;
        kuramaImpl.getInstance().pay(params, callback);
    }

    public void cpOfficialpay(Map<String,String> params, payListener callback){
        if (!LoginTools.getInstance().isLogined()) return;
        kuramaImpl.getInstance().cpOfficialpay(params, callback);
    }

    public void cpGooglepay(Map<String,String> params, payListener callback){
        if (!LoginTools.getInstance().isLogined()) return;
        kuramaImpl.getInstance().cpGooglepay(params, callback);
    }

    /**
     * setActivity
     */
    public void setActivity(Activity activity){
        kuramaImpl.getInstance().setActivity(activity);
    }

    /**
     * setRoleMessage
     */
    public void setRoleMessage(Map<String,String> roleMap){
        kuramaImpl.getInstance().setRoleMessage(roleMap);
    }

    /**
     * GoogleSubs
     */

    public void getGoogleSubs(GoogleSubsCallback callback){
        kuramaImpl.getInstance().getGoogleSubs(callback);
    }

    /**
     * addActivity
     */
    public void addActivity(Activity activity){
        // Registers the activity with SbaBase rather than kuramaImpl, unlike setActivity above.
        SbaBase.getInstance().addActivity(activity);
    }
    /**
      * onPauseOrResumeAndDestroy
      */
     public void onCreate(Bundle bundle){
     kuramaImpl.getInstance().onCreate(bundle);
     }

     public void onPause(){

     }

     public void onResume(){

     }


     /**
      * The host activity must forward its results here; no request codes are filtered at this
      * level.
      */
     public void onActivityResult(int requestCode, int resultCode, Intent data){
     kuramaImpl.getInstance().onActivityResult(requestCode, resultCode, data);
     }

     public void onSaveInstanceState(Bundle bundle){
     kuramaImpl.getInstance().onSaveInstanceState(bundle);
     }

     public void destroy(){
     kuramaImpl.getInstance().destroy();
     }

     public void onStop(){
     kuramaImpl.getInstance().onStop();
     }

     public void onStart(){
     kuramaImpl.getInstance().onStart();
     }

    /**
     * FB loggerlevel
     */
    public void loggerLevel(int level){
        Fb.getInstance().loggerLevel(level);
    }

    /**
     * FB loggerTutorial
     */
    public void loggerTutorial(){
        Fb.getInstance().loggerTutorial();
    }

    /**
     * FB logPurchase
     */
    public void logPurchase(double purchaseAmountnNumber, String currencyUnit){
        Fb.getInstance().logPurchase(purchaseAmountnNumber, currencyUnit);
    }

    /**
     * FB logEvent
     */
    public void logEvent(String event){
        Fb.getInstance().logEvent(event);
    }

    /**
     * feed(Map,FeedCallback)
     */
    public void feed(Map<String, String> params, Fb.FeedCallback feedCallback){
        Fb.getInstance().feed(params, feedCallback);
    }
    public void sceenShotToShare(Fb.FeedCallback feedCallback){
        Fb.getInstance().sceenShotToShare(feedCallback);
    }



    // SBA's app Store sku type
    public interface SkuType
    {
    	/**
    	 * Interface fields are implicitly public static final, so these are constants read as
    	 * SkuType.INAPP and SkuType.SUBS.
    	 */
    	static final String INAPP = "inapp";
    	static final String SUBS = "subs";
    }
}
