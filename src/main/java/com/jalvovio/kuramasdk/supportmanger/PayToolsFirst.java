/*
 * Checks payment fields and routes a purchase either to Google Play billing or to a payment-method
 * choice screen. preparePay and checkWhichPay each store the payinfo map and listener on the
 * instance. Validation, configuration and network failures are all reported through that stored
 * listener, so one of these two methods must run first. For non-subscription goods with the local
 * third-pay config at "yes", the role level alone decides and no network call is made. Any other
 * config value asks the server, and its "yes" answer opens the choice screen through SbaBase.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvovio.kuramasdk.bean.PurchaseType;
import com.jalvovio.kuramasdk.kuramacallbacks.payListener;
import com.jalvovio.kuramasdk.pays.gp.GooglePay;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.EnumCode;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.StateCodeUtil;

import java.util.ArrayList;
import java.util.Map;

public class PayToolsFirst {

    public static final String THIRDPAY_ALL_YES = "yes";
    public static final String THIRDPAY_GP_NO = "no";
    public static final String THIRDPAY_EG_ONLY = "only";
    public static final String PAY_GOOGLE_TYPE = "1";
    public static final String PAY_ONESTORE_TYPE = "4";
    public static final String PAY_PAYPAL_TYPE = "6";
    public static final String PAY_STRIPE_TYPE = "7";
    public static final String PAY_EGPOINT_TYPE = "110";
    private static PayToolsFirst mInstance;
    private static final String TAG = PayToolsFirst.class.getSimpleName();
    public Purchase mPurchase;
    public ArrayList<PurchaseType> paylist;
    public Map<String, String> mPayInfo;
    public payListener mPayListener;

    /**
     * Creates the shared instance on the first call and returns it afterwards. The public
     * constructor allows other instances, and those keep their own payinfo and listener.
     */
    public static PayToolsFirst getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        mInstance = new PayToolsFirst();
        return mInstance;
    }

    public PayToolsFirst() {
    }

    /**
     * 开始支付
     *
     * @param payinfo  支付信息
     * @param callback 支付回调
     */
    public int preparePay(Map<String, String> payinfo, payListener callback) {
        // The map and listener are kept before validation so that a failure reaches the caller's
        // listener through notifyPayFinalResult. On success the listener is not called, and the
        // method just returns 0.
        mPayInfo = payinfo;
        mPayListener = callback;
        int payCode = checkAndEnsurePayInfo(payinfo);
        if (payCode != 0) {
            notifyPayFinalResult(payCode);
        }
        return payCode;
    }

    /**
     * Every one of pay_description, server_id, role_id, goods_name and goods_id must be non-empty.
     * For example, a map with all five set gives 0, and a null role_id gives 2.
     */
    private int checkAndEnsurePayInfo(Map<String, String> payinfo) {
        String goods_id = payinfo.get("goods_id");
        String goods_name = payinfo.get("goods_name");
        String role_id = payinfo.get("role_id");
        String server_id = payinfo.get("server_id");
        String cpOrderId = payinfo.get("pay_description");
        if (TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(server_id) || TextUtils.isEmpty(role_id) ||
                TextUtils.isEmpty(goods_name) || TextUtils.isEmpty(goods_id)) {
            return 2;
        }
        return 0;
    }


    /**
     * The code is always logged, but it is forwarded only when a listener has been stored.
     */
    public void notifyPayFinalResult(int result) {
        BasicUtil.log(TAG, "notifyPayFinalResult:" + result);
        if (mPayListener != null) {
            mPayListener.onPayResult(result);
        }
    }

    /**
     * Subscriptions skip the third-party choice entirely. A null goods_type gives the listener 2.
     */
    public void checkWhichPay(Map<String, String> payinfo, payListener callback) {
        mPayInfo = payinfo;
        mPayListener = callback;
        Activity context = kuramaImpl.getInstance().getContext();
        String payType = PerfenceTools.getCfgThirdPay(context);
        // The config default "0" means that any positive role_level passes when no threshold has
        // been stored. A missing or non-numeric role_level counts as 0.
        int rolelvl = Integer.valueOf(PerfenceTools.getCfgParams(context, "rolelevel", "0"));
        // The comparison is strict. With a threshold of 5, a role_level of "5" goes to Google Play
        // and "6" opens the choice screen.
        boolean isStripe = BasicUtil.str2Int(mPayInfo.get("role_level"), 0) > rolelvl ? true : false;
        // goods_type comes from the singleton's map, which holds this call's payinfo only when the
        // method was invoked on the getInstance instance.
        String goodsType = PayToolsFirst.getInstance().mPayInfo.get("goods_type");
        if (goodsType == null) {
            notifyPayFinalResult(EnumCode.CODE_FAIL);
            return;
        }
        if (goodsType.equals("subs")) {
            payGoogle();
        } else {
            // A null payType would make this switch throw NullPointerException. Values other than
            // "yes", such as "no" or "only", all go to the server query.
            switch (payType) {
                case THIRDPAY_ALL_YES:
                    if (isStripe) {
                        //显示选择页面
                        SbaBase.getInstance().showChoosePayway();
                    } else {
                        payGoogle();
                    }

                    break;
                default:
                    getThirdPayConfig(context);
                    break;
            }
        }
    }

    /**
     * 获取第三方支付功能信息
     */
    private void getThirdPayConfig(final Activity context) {
        IntentWorkUtils.getInstance().getThirdpayUser(new IntentWorkUtils.EGNetCallBack() {

            @Override
            public void onResult(int statusCode, IntentWorkUtils.NetworkResult data) {
                // With status 0, only the exact result "yes" opens the choice screen, and every
                // other result starts Google Play. With any other status, the user sees the status
                // message and the stored listener gets CODE_FAIL without a null check.
                switch (statusCode) {
                    case 0:
                        if (data.result.equals(THIRDPAY_ALL_YES)) {
                            SbaBase.getInstance().showChoosePayway();
                        } else {
                            payGoogle();
                        }
                        break;
                    default:
                        DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, statusCode));
                        mPayListener.onPayResult(EnumCode.CODE_FAIL);
                        break;
                }

            }
        });
    }

    public void getThirdPayConfigOfficialPay(final Activity context) {
        // A null context ends the call silently, so the listener receives nothing.
        if (context == null) {
            return;
        }
        IntentWorkUtils.getInstance().getThirdpayUser(new IntentWorkUtils.EGNetCallBack() {

            @Override
            public void onResult(int statusCode, IntentWorkUtils.NetworkResult data) {
                switch (statusCode) {
                    case 0:
                        if (data.result.equals(THIRDPAY_ALL_YES)) {
                            // A "yes" answer here opens the "paythirdone" screen instead of the
                            // general choice screen.
                            SbaBase.getInstance().showUIByAction("paythirdone");

                        } else {
                            payGoogle();
                        }
                        break;
                    default:
                        DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, statusCode));
                        mPayListener.onPayResult(EnumCode.CODE_FAIL);
                        break;
                }

            }
        });
    }

    /**
     * Uses the activity currently held by kuramaImpl, not a caller-supplied one.
     */
    public void payGoogle() {
        Activity context = kuramaImpl.getInstance().getContext();
        GooglePay.getInstance().payGoogleGetOrder(context);
    }


    /**
     * Per-purchase data whose status code defaults to 2. clear restores that default and nulls the
     * order id, product id and name, but leaves mEGGoodsId as it is.
     */
    public static class Purchase {
        public int code = 2;
        public String mEGGoodsId;
        public String mPID;
        public String mPName;
        public String mOrderId;           //订单号

        public void clear() {
            mOrderId = null;
            mPID = null;
            mPName = null;
            code = 2;
        }
    }

    public interface PurchaseCallback {
        void onPurchaseResult(int statuscode, Purchase purchase);
    }

}
