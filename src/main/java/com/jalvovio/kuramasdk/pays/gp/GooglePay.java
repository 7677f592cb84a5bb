/*
 * Runs Google Play Billing purchases for a payment SDK through a single shared instance that wraps
 * one BillingClient. payGoogleGetOrder first gets a server order id into PayTools.mPayInfo.
 * initializeAndConncection then connects and, by the mode string "inapp", "subs" or "pay", either
 * re-handles purchases still held by Play or looks up the SKU and launches a purchase. Each paid
 * purchase goes through handlePurchase, which maps the Play order id to a server order id in the
 * "save_order" preferences. processPaidPurchase then verifies it with the server on a background
 * thread and consumes or acknowledges it, and results reach PayTools.notifyPayFinalResult as 0, 1
 * or 2. billingClient is null until initializeAndConncection runs, so every other billing method
 * needs that call first.
 */
package com.jalvovio.kuramasdk.pays.gp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalvovio.kuramasdk.kuramacallbacks.GoogleSubsCallback;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.ResUtils;
import com.jalvovio.kuramautils.StateCodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GooglePay {
    /**
     * Created on the first getInstance call and reused after that; getOrderCallback and
     * checkGoodsIdToGoogle reach the instance's state through it.
     */
    private static GooglePay mGGPay;
    /**
     * Rebuilt on every initializeAndConncection call, so the listeners below always belong to the
     * newest client.
     */
    BillingClient billingClient;
    /**
     * The activity last handed in; it is used for dialogs, toasts, preferences and launching the
     * billing flow.
     */
    Activity mActivity;
    public final static int RC_REQUEST = 10086;
    private static final String TAG = "==GGPay==";
    private static String base64EncodedPublicKey;
    /**
     * Filled by the checkGoodsIdToGoogle callback and read by payBySkuDetails.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * One flag shared by all purchases: handlePurchase sets it, and the consume and acknowledge
     * listeners read it to decide whether to delete the stored order mapping.
     */
    private boolean needRemovePerfence=false;
    /**
     * Set in onBillingSetupFinished without looking at the result code; payBySkuDetails refuses to
     * buy until it is true.
     */
    private boolean mIsSetup = false;
    private boolean mIsDestroyed = false;
    /**
     * destroy skips endConnection while this is true.
     */
    private boolean mIsProcessing = false;
    /**
     * Role data sent with each server verification; when it is null, handlePurchase drops
     * purchases that have no stored server order id.
     */
    Map<String,String> mroleMessage;
    /**
     * goodsType ("inapp" or "subs") chooses consume or acknowledge in processPaidPurchase; mIsPay
     * holds the mode passed to initializeAndConncection.
     */
    private String goodsType,goods_id,mIsPay;

    /**
     * Written by the verification thread in processPaidPurchase.
     */
    private boolean egServerHandled;
    private GoogleSubsCallback mGoogleSubsCallback;
    /**
     * Its order id is the preference key that the consume and acknowledge listeners remove.
     */
    public Purchase mLastPurchase;
    /**
     * Time of the last payGoogleGetOrder call, used to drop repeated taps.
     */
    long beforeTime=0;

    public static  GooglePay getInstance(){
        if(mGGPay==null){
            mGGPay=new GooglePay();
        }
        return mGGPay;
    }
    public void setRoleMessage(Map<String,String> mrole){
        this.mroleMessage=mrole;
    }
    public void setmGoogleSubsCallback(GoogleSubsCallback mGoogleSubsCallback){
        this.mGoogleSubsCallback=mGoogleSubsCallback;
    }
    /**
     * beforeTime is updated even when a call is dropped, so a call counts only if the previous one
     * was 1000 ms or more earlier. Example: calls at 0, 600 and 1400 ms: 600 is dropped (600 <
     * 1000), and 1400 is dropped too (800 since 600).
     */
    public  void payGoogleGetOrder(Activity ac){
        long tepbeforeTime=System.currentTimeMillis();
        if(tepbeforeTime-beforeTime>=1000) {
            this.mActivity = ac;
            DialogTools.showLoading(mActivity);
            // The response goes to getOrderCallback, which starts the "pay" connection.
            IntentWorkUtils.getInstance().doGetPurchaseOrderId("1", getOrderCallback);
        }
        beforeTime=tepbeforeTime;
    }
    /**
     * 初始化google play内购并建立连接
     * @param mActivity
     */
    public void initializeAndConncection(Activity mActivity,String isPay){
        // mIsPay must be set before connecting, because the setup and disconnect callbacks switch
        // on it.
        this.mActivity=mActivity;
        this.mIsPay=isPay;
        // enablePendingPurchases lets PENDING purchases reach purchasesUpdatedListener, which
        // stores their order mapping and does not consume them.
        billingClient=BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        // A client built on the line above is normally not ready yet, so the connect branch
        // usually runs and the mode dispatch happens in onBillingSetupFinished.
        if(!billingClient.isReady()){
            BasicUtil.log(TAG, "begin connection");
            //建立连接
            billingClient.startConnection(billingClientStateListener);
        }else {
            BasicUtil.log(TAG, "connection is down");
            //按类型查询未完成的订单或发起购买
            switch (mIsPay){
                case "inapp":
                    checkInappPurchases();
                    break;
                case "subs":
                    checkSubsPurchases();
                    break;
                case "pay":
                    checkGoodsIdToGoogle();
                    break;
                default:
                    break;
            }

        }

    }
    /*************************************************连接回调****************************************************************/
    public BillingClientStateListener billingClientStateListener=new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            BasicUtil.log(TAG, " connection Setup finished.");
            // Any finish, even with an error code, marks setup done; the check methods still
            // return early if isReady is false.
            mIsSetup = true;
            // Same mode dispatch as in initializeAndConncection; any other mode string only
            // finishes setup.
            switch (mIsPay){
                case "inapp":
                checkInappPurchases();
                break;
                case "subs":
                checkSubsPurchases();
                break;
                case "pay":
                checkGoodsIdToGoogle();
                break;
                default:
                break;
            }
        }
        @Override
        public void onBillingServiceDisconnected() {
            BasicUtil.log(TAG, "Problem setting up In-app Billing: ");
            // Only an active purchase ("pay") shows the connection failure dialog; the background
            // "inapp" and "subs" checks stay silent.
            if(mIsPay.equals("pay")){
                try{
                    DialogTools.showGooglePlayConnectFail(mActivity);
                }catch (Exception e){

                }

            }
        }
    };

    private IntentWorkUtils.EGNetCallBack getOrderCallback=new IntentWorkUtils.EGNetCallBack() {
        @Override
        public void onResult(int code, IntentWorkUtils.NetworkResult networkResult) {
            BasicUtil.log(TAG, "get order return："+networkResult.result);
            DialogTools.dissmissLoading(mActivity);
            // Code 0 means the server gave an order id; it is stored as "order_id" in mPayInfo,
            // where handlePurchase, checkGoodsIdToGoogle and the pending branch read it.
            if (code==0) {
                Map<String,String >mtemp =PayTools.getInstance().mPayInfo;
                mtemp.put("order_id",networkResult.result);
                BasicUtil.log(TAG, "order_id："+mtemp.get("order_id") );
                BasicUtil.log(TAG, "goods_id："+mtemp.get("goods_id") );
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the UI thread; it rebuilds the client and goes on to
                        // checkGoodsIdToGoogle after setup.
                        getInstance().initializeAndConncection(mActivity,"pay");
                    }
                });

            }else {
                // Other codes are shown as a toast text looked up by StateCodeUtil, and the flow
                // stops there.
                DialogTools.showToast(mActivity,StateCodeUtil.getStringByCode(mActivity, code));
            }
        }
    };


    /*************************************************查询回调****************************************************************/
    /**
     * 查询所有的未完成的订单
     */
    public void checkInappPurchases() {
        // Returns without any result if the client is not connected.
        if (!billingClient.isReady()) {
            return;
        }
        BasicUtil.log(TAG, "begin get purchases");
        // The query and all handling of what it returns run on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //参数 消耗类型的GP内购需要传"inapp" 订阅类型的需要传 "subs"
                Purchase.PurchasesResult purchasesResult=billingClient.queryPurchases("inapp");
                if(purchasesResult==null){
                    BasicUtil.log(TAG, "queryPurchases: null purchase result");
                    return;
                }
                if(purchasesResult.getPurchasesList()==null){
                    BasicUtil.log(TAG, "queryPurchases: null purchase list");
                    return;
                }else {
                    BasicUtil.log(TAG, "not cousme purchase："+purchasesResult.getPurchasesList().size()+"-------"+purchasesResult.getPurchasesList().toString());
                    for(Purchase purchase:purchasesResult.getPurchasesList()) {
                        // Marked "inapp" so processPaidPurchase consumes each purchase.
                        goodsType="inapp";
                        handlePurchase(purchase);
                    }
                }
            }
        });

    }
    public void checkSubsPurchases() {
        if (!billingClient.isReady()) {
            return;
        }
        // Runs on the calling thread, unlike checkInappPurchases.
        final Purchase.PurchasesResult  result  = billingClient.queryPurchases("subs");
        if(result==null){
            BasicUtil.log(TAG, "queryPurchases: null subs purchase result");
            if(mGoogleSubsCallback!=null){
                // The callback gets 2 in all three branches, before any purchase is handled, so
                // the value does not show whether purchases were found.
                mGoogleSubsCallback.onGoogleSubsCallback(2);
            }
            return;
        }
        if(result.getPurchasesList()==null){
            BasicUtil.log(TAG, "queryPurchases: null subs purchase list");
            if(mGoogleSubsCallback!=null){
                mGoogleSubsCallback.onGoogleSubsCallback(2);
            }
            return;
        }else {
            Log.d(TAG, "not cousme purchase list length："+result.getPurchasesList().size()+"-------"+result.getPurchasesList().toString());
            if(mGoogleSubsCallback!=null){
                mGoogleSubsCallback.onGoogleSubsCallback(2);
            }
            for (final Purchase purchase : result.getPurchasesList()) {
                // Marked "subs" so processPaidPurchase acknowledges and does not consume.
                goodsType="subs";
                handlePurchase(purchase);
            }

        }
    }
    // 处理订单：有服务端订单号时先存储再交给服务端确认，否则看本地有没有存储过订单号
    public void handlePurchase(Purchase purchase) {
        // Three cases. In "pay" mode with a non-empty server order id, the mapping is saved first
        // and later removed. Otherwise a stored mapping for the Play order id is used and later
        // removed. With no mapping, the purchase is verified with order id "0" and nothing is
        // removed, or it is skipped entirely if role data is missing.
        BasicUtil.log(TAG, "purchases----"+purchase.toString());
        Map<String,String> mtemp= PayTools.getInstance().mPayInfo;
        if(mtemp!=null){
            BasicUtil.log(TAG, "mPayInfo messgae:---"+mtemp.toString());
        }
        if( mtemp!=null&&(mtemp).containsKey("order_id")&&!TextUtils.isEmpty(mtemp.get("order_id"))&&mIsPay.equals("pay")){//从服务端获取的订单号可以使用
            String eg_order_id=PayTools.getInstance().mPayInfo.get("order_id");
            //在存储里面存一份订单
            PerfenceTools.saveByPref(mActivity,purchase.getOrderId(),eg_order_id,"save_order");
            //完成服务端通信，和消耗
            needRemovePerfence=true;
            processPaidPurchase(purchase,eg_order_id);
        }else{ //不是我们主动发起的订单,先看本地有没有存储过
            String eg_order_str=PerfenceTools.getStrByPref(mActivity,purchase.getOrderId(),"","save_order");
            if(TextUtils.isEmpty(eg_order_str)){
                if(mroleMessage==null){
                    // The purchase is left neither consumed nor acknowledged here.
                    return;
                }else {
                    needRemovePerfence=false;
                    processPaidPurchase(purchase,"0");
                }
            }else{
                    needRemovePerfence=true;
                    processPaidPurchase(purchase,eg_order_str);
            }
        }

    }
    /**
     * Callers here ignore the returned value; the real outcome comes through the consume or
     * acknowledge listener or notifyPayFinalResult(2).
     */
    private boolean processPaidPurchase(final Purchase purchase,final String eg_order_id)  {
        if (purchase == null) {
            return false;
        }
        mIsProcessing = true;
        mLastPurchase = purchase;
        Log.d(TAG, "Acknowledged："+"--"+purchase.isAcknowledged());
        //交给服务端确认
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking server call, which is why it runs on its own thread.
                egServerHandled=IntentWorkUtils.getInstance().handleGGPayByServer(purchase,mroleMessage,eg_order_id,mActivity);//true 成功 false 失败
                if (egServerHandled) {//服务端返回true执行下面动作
                    BasicUtil.log(TAG, "begin counsem-----！");
                    // goodsType is read when this thread runs, so it holds whatever the latest
                    // check or purchase set.
                    if(goodsType.equals("subs")){
                        // Subscriptions are acknowledged and not consumed, so the subscription
                        // stays owned.
                        AcknowledgePurchaseParams aknParams=AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(aknParams,macknowledgePurchaseResponseListener);
                    }else {
                        // Consume the purchase async
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(purchase.getDeveloperPayload())
                                .build();
                        // Consuming a one-time item lets the same SKU be bought again; the result
                        // arrives in consumeResponseListener.
                        billingClient.consumeAsync(consumeParams, consumeResponseListener);
                    }

                } else {
                    BasicUtil.log(TAG, "our cousume is fail！");
                    // After a rejected verification the purchase stays unconsumed and its stored
                    // mapping is kept.
                    PayTools.getInstance().notifyPayFinalResult(2);
                }
                mIsProcessing = false;
                Log.d(TAG, "cousme finish");
            }
        }).start();

        mIsProcessing = false;
        return egServerHandled;
    }
    /**
     * 查询商品详情，再使用商品详情进行购买
     */
    public void checkGoodsIdToGoogle(){
        List<String> skuList = new ArrayList<>();
        // goods_id and goods_type come from mPayInfo; any type other than "subs" is queried as
        // "inapp".
        String goods_id=PayTools.getInstance().mPayInfo.get("goods_id");
        goodsType=PayTools.getInstance().mPayInfo.get("goods_type");
        skuList.add(goods_id);
        SkuDetailsParams.Builder boundValue=SkuDetailsParams.newBuilder();
        if (goodsType.equals("subs")){
            boundValue.setSkusList(skuList).setType("subs");
        }else {
            boundValue.setSkusList(skuList).setType("inapp");
        }
        // Paired with the dismiss at the start of the response callback.
        DialogTools.showLoading(mActivity);
        billingClient.querySkuDetailsAsync(boundValue.build(),  new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                DialogTools.dissmissLoading(mActivity);
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                BasicUtil.log(TAG, "获取商品返回码和数据:"+responseCode+"--------"+debugMessage);
                // On OK the returned list is stored on the shared instance and the purchase starts
                // with the server order id; any other code shows a toast and reports 2.
                if(responseCode == BillingClient.BillingResponseCode.OK){
                    BasicUtil.log(TAG, "checkOwnedProducts list size:----"+list.size());
                    BasicUtil.log(TAG, "checkOwnedProducts message:-----"+list.toString());
                    mGGPay.skuDetailsList=list;
                    String EGorderid = PayTools.getInstance().mPayInfo.get("order_id");
                    payBySkuDetails(EGorderid);
                }else {
                    DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"ggpay_buy_failed"));
                    PayTools.getInstance().notifyPayFinalResult(2);
                }
            }
        });
    }

    /**
     * 从商品详情进行购买
     */
    public void payBySkuDetails(String orderId){
        // Checks run in order: setup done, at least one SKU, client ready; the empty-list case
        // returns without a toast or result.
        if(!mIsSetup){
            DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"ggpay_no_env"));
            return;
        }
        if(skuDetailsList==null||skuDetailsList.size()<1){
            return;
        }
        if(!billingClient.isReady()){
            DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"eg_string_gp_no_account_tip_message"));
            return;
        }
        try {
            // With the size check above, this branch runs only for exactly one SKU; a longer list
            // launches nothing.
            if (skuDetailsList!=null&&skuDetailsList.size()<=1){//逐个发起 支付的购买流
                //其实就是一个购买请求
                SkuDetails skuDetails=skuDetailsList.get(0);
                if(skuDetails.getType().equals("subs")){//订阅的furture查询
                    // Subscriptions need device support, so an unsupported device is told and 2 is
                    // reported before any flow is launched.
                    int responseCode=billingClient.isFeatureSupported("subscriptions").getResponseCode();
                    if (responseCode!=BillingClient.BillingResponseCode.OK){
                        DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"eg_phone_not_support_subscriptions"));
                        PayTools.getInstance().notifyPayFinalResult(2);
                        return;
                    }
                }
                new BillingFlowParams();
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                //发起购买并获取结果 从回调中反映结果
                BillingResult billingResult=billingClient.launchBillingFlow(mActivity, flowParams);
                String DebugMessage=billingResult.getDebugMessage();
                int responseCode=billingResult.getResponseCode();
                BasicUtil.log(TAG, "payment code- and msg:"+responseCode+"---------"+DebugMessage);
                // If launching fails, the loading dialog is closed and 2 is reported; on OK the
                // outcome waits for the listener.
                if(responseCode!=BillingClient.BillingResponseCode.OK){
                    DialogTools.dissmissLoading(mActivity);
                    PayTools.getInstance().notifyPayFinalResult(2);
                }
            }
        } catch (Exception e) {
        }
    }

    /*************************************************购买回调****************************************************************/
    public PurchasesUpdatedListener purchasesUpdatedListener=new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseslists) {
            String DebugMessage=billingResult.getDebugMessage();
            BasicUtil.log(TAG, "code--msg:"+billingResult.getResponseCode()+"---------"+DebugMessage);
            // 0 is BillingResponseCode.OK; an OK with a null or empty list does nothing.
            if(billingResult.getResponseCode()==0){//成功
                if(purchaseslists!=null&&purchaseslists.size()>0){
                    BasicUtil.log(TAG, "purchaseslists size----"+purchaseslists.size());
                    for(Purchase purchase:purchaseslists){
                          if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                              // goodsType here is still the value set by checkGoodsIdToGoogle, so
                              // it decides consume or acknowledge for this purchase.
                              handlePurchase(purchase);
                          }else if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                              // A pending purchase is not processed; only its Play-to-server order
                              // mapping is saved, so a later handlePurchase can verify it with the
                              // right server order id once it becomes PURCHASED.
                              DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"eg_ggpay_is_pending_toast"));
                              Map<String,String> mtemp= PayTools.getInstance().mPayInfo;
                              if( mtemp!=null&&(mtemp).containsKey("order_id")){
                                  String eg_order_id=PayTools.getInstance().mPayInfo.get("order_id");
                                  //不走消耗流程，等待google花完钱给我们，我们收到后再走消耗
                                  PerfenceTools.saveByPref(mActivity,purchase.getOrderId(),eg_order_id,"save_order");
                              }
                          }
                    }
                }
            }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){//道具已拥有
                // Already owned and other errors both report 2, with different toasts; only a user
                // cancel reports 1.
                DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"ggpay_buy_failed_own"));
                PayTools.getInstance().notifyPayFinalResult(2);
            }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){//用户取消
                PayTools.getInstance().notifyPayFinalResult(1);
            }else{//其他错误
                DialogTools.showToast(mActivity,ResUtils.getString(mActivity,"ggpay_buy_failed"));
                PayTools.getInstance().notifyPayFinalResult(2);
            }
        }
    };
    /*************************************************消耗回调****************************************************************/
    ConsumeResponseListener consumeResponseListener=new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            String DebugMessage=billingResult.getDebugMessage();
            BasicUtil.log(TAG, "consumeResponseListener code--msg:"+billingResult.getResponseCode()+"---------"+DebugMessage);
            // On failure it only logs, so no final result is reported for that purchase.
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                //消耗商品
                Log.d(TAG, "---->  Consumption success");
                if(needRemovePerfence){
                    // The key comes from mLastPurchase, the purchase most recently passed to
                    // processPaidPurchase; the purchaseToken argument is not used.
                    PerfenceTools.removeKeyByPref(mActivity,"save_order",mLastPurchase.getOrderId());
                }
                PayTools.getInstance().notifyPayFinalResult(0);
            }else {//消耗商品失败
                Log.d(TAG, "Consumption fail");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    AcknowledgePurchaseResponseListener macknowledgePurchaseResponseListener=new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            String DebugMessage=billingResult.getDebugMessage();
            BasicUtil.log(TAG, "macknowledgePurchaseResponseListener code---msg:"+billingResult.getResponseCode()+"---------"+DebugMessage);
            // Same as consumeResponseListener, but for subscriptions: remove the mapping if
            // flagged, then report 0; a failure only logs.
            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                //确认订阅
                Log.d(TAG, "---->  AcknowledgePurchaseResponseListener success");
                if(needRemovePerfence){
                    PerfenceTools.removeKeyByPref(mActivity,"save_order",mLastPurchase.getOrderId());
                }
                PayTools.getInstance().notifyPayFinalResult(0);
            }else {//确认订阅失败
                BasicUtil.log(TAG, "AcknowledgePurchaseResponseListener fail");
            }
            BasicUtil.log(TAG, "End AcknowledgePurchaseResponseListener flow.");
        }
    };
    /*************************************************基础方法****************************************************************/
    public void destroy() {
        // endConnection runs only when no purchase is marked as processing, and billingClient must
        // already have been built.
        mIsDestroyed = true;
        if (mIsProcessing) {
            Log.d(TAG, "skip destroy when processing pay result");
            return;
        }
        billingClient.endConnection();
    }
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false: purchase results come through purchasesUpdatedListener and not through
        // activity results.
        return false;
    }

}
