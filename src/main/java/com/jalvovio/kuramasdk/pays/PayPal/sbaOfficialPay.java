/*
 * Starts a web payment. It asks the server for an order id for pay type "6" and writes that id
 * into the shared PayTools.mPayInfo map. It then builds a signed query string with its keys in
 * sorted order and opens h5PayActivity on the payment host URL with that query. PayTools.mPayInfo
 * must already hold goods_price, because the amount and cpExtra parameters read it. The Activity
 * is taken from kuramaImpl on each call, so kuramaImpl.init must have run first. If the order
 * request fails, a toast shows the text mapped from the notice code.
 */
package com.jalvovio.kuramasdk.pays.PayPal;

import android.app.Activity;
import android.content.Intent;

import com.jalvovio.kuramasdk.activitysnow.h5PayActivity;
import com.jalvovio.kuramasdk.bean.UserMsg;
import com.jalvovio.kuramasdk.sdktools.kuramaImpl;
import com.jalvovio.kuramasdk.supportmanger.IntentWorkUtils;
import com.jalvovio.kuramasdk.supportmanger.PayTools;
import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.StateCodeUtil;
import com.jalvovio.kuramautils.StringConfigs;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class sbaOfficialPay {
    private static final String TAG = sbaOfficialPay.class.getSimpleName();
    private Activity mActivity;
    public static final String EG_PAY_HOST_URL = "https://platform.pay.example/newpay";

    public static sbaOfficialPay minstance = new sbaOfficialPay();

    public static sbaOfficialPay getInstance() {
        return minstance;
    }

    /**
     * payWay becomes the "channel" parameter. When kuramaImpl has no Activity, the method only
     * logs and returns, and no callback runs. The loading dialog shown here is dismissed in the
     * callback before either branch, so it closes on success and on failure.
     */
    public void officialPay(final String payWay) {
        mActivity = kuramaImpl.getInstance().getContext();
        if (null == mActivity) {
            BasicUtil.log(TAG, "mActivity null");
            return;
        }
        DialogTools.showLoading(mActivity);
        IntentWorkUtils.getInstance().doGetPurchaseOrderId("6", new IntentWorkUtils.EGNetCallBack() {
            @Override
            public void onResult(int noticeInt, IntentWorkUtils.NetworkResult result) {
                BasicUtil.log(TAG, "request：" + result.result);
                DialogTools.dissmissLoading(mActivity);
                if (noticeInt == 0) {
                    // This is the map held by PayTools, not a copy, so the order_id put into it is
                    // also seen by any later reader of mPayInfo.
                    Map<String, String> preCreatePayOrderInfo = PayTools.getInstance().mPayInfo;
                    preCreatePayOrderInfo.put("order_id", result.result);
                    BasicUtil.log(TAG, "order_id：" + preCreatePayOrderInfo.get("order_id"));
                    BasicUtil.log(TAG, "goods_id：" + preCreatePayOrderInfo.get("goods_id"));
                    BasicUtil.log(TAG, "goods_price：" + preCreatePayOrderInfo.get("goods_price"));
                    // TreeMap iterates keys in ascending order, so the query comes out as amount,
                    // appid, channel, cpExtra, cpId, cpOrderId, currency, sign, standby1,
                    // standby2.
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("currency", "USD");
                    params.put("amount", preCreatePayOrderInfo.get("goods_price"));
                    params.put("cpExtra", preCreatePayOrderInfo.get("goods_price"));
                    params.put("cpId", StringConfigs.CPID);
                    params.put("appid", kuramaImpl.getInstance().getAppId());
                    params.put("channel", payWay);
                    params.put("standby1", "1");
                    UserMsg userInfo = kuramaImpl.getInstance().getUserInfo();
                    // With no logged-in user, standby2 is left out of both the signature and the
                    // URL.
                    if (userInfo != null) {
                        params.put("standby2", userInfo.uid);
                    }
                    params.put("cpOrderId", preCreatePayOrderInfo.get("order_id"));
                    // The signature is computed before the sign key is added, so it covers every
                    // other parameter but not itself.
                    params.put("sign", BasicUtil.md5Sign(params, StringConfigs.CP_TOKEN));
                    Intent intent = new Intent(mActivity, h5PayActivity.class);
                    intent.putExtra("pay_type", "6");
                    String url = EG_PAY_HOST_URL + "?" + pingurl(params);
                    intent.putExtra("pay_url", url);
                    mActivity.startActivity(intent);
                } else {
                    DialogTools.showToast(mActivity, StateCodeUtil.getStringByCode(mActivity, noticeInt));
                }
            }
        });
    }

    /**
     * Each entry is appended as "&key=value" in key order, and substring(1) drops the leading "&".
     * For example, {a=1, b=2} becomes "&a=1&b=2" and then "a=1&b=2". Values are appended as they
     * are, and a null map yields null.
     */
    public String pingurl(TreeMap<String, String> params) {
        if (params == null) {
            return null;
        } else {
            StringBuffer url = new StringBuffer();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                url.append("&").append(key).append("=").append(params.get(key));
            }
            return url.toString().substring(1);
        }
    }
}
