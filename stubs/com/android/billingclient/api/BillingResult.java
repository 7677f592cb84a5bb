/*
 * Stand-in for Google Play Billing 2.x (com.android.billingclient), which the registry does not
 * serve. Only the members the app calls; see BillingClient for how the stand-in behaves.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
