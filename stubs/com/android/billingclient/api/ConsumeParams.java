/*
 * Stand-in for Google Play Billing 2.x (com.android.billingclient), which the registry does not
 * serve. Only the members the app calls; see BillingClient for how the stand-in behaves.
 */
package com.android.billingclient.api;

/**
 * getPurchaseToken is package-private here but public in Play Billing.
 */
public class ConsumeParams {
    private String purchaseToken;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
