/*
 * Callback that receives the payment result code as an int.
 */
package com.jalvovio.kuramasdk.kuramacallbacks;

public interface payListener {
    /**
     * 支付后的处理
     */
    public void onPayResult(int resultCode);
}
