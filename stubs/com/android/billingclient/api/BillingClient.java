/*
 * Stand-in for Google Play Billing 2.x (com.android.billingclient), which the registry does not
 * serve. Only the members the app calls; see BillingClient for how the stand-in behaves.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The stand-in answers unpaid: the connection is set up, nothing is owned, the sku details are
 * made from the ids asked for, and a purchase flow ends cancelled with no purchase. Only a test's
 * own call to deliverNextPurchase makes the next flow deliver a purchase made from its sku; that
 * purchase is then owned until it is consumed, and buying an owned sku answers ITEM_ALREADY_OWNED.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final int ITEM_NOT_OWNED = 8;

    /** Purchases owned by the device's account, across clients, until consumed. */
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    /** The state of the purchase the next flow delivers; 0 delivers none. */
    private static int nextPurchaseState = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: the next purchase flow delivers a purchase in this Purchase.PurchaseState. */
    public static void deliverNextPurchase(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here; the library's build throws unless this was called, and this stub's
         * build checks neither this nor the listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls back at once on the caller's thread with OK, where the library binds to the Play
     * service and reports later; onBillingServiceDisconnected is never called.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK for any feature, where the library answers FEATURE_NOT_SUPPORTED for features the
     * device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<Purchase>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (skuType.equals(purchase.getType())) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    /**
     * Calls back at once, with details holding only productId and type, unlike the library's,
     * which come from Play with a price and title.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The library shows the Play purchase screen; here the outcome is only posted to the main
     * looper, so a test sees it once that looper runs.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails sku = params.getSkuDetails();
        final int state = nextPurchaseState;
        nextPurchaseState = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (owns(sku.getSku())) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED,
                            "the item is owned and not consumed yet"), null);
                    return;
                }
                if (state == 0) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                            "no purchase was made"), null);
                    return;
                }
                Purchase purchase = makePurchase(sku, state);
                synchronized (owned) {
                    owned.add(purchase);
                }
                List<Purchase> list = new ArrayList<Purchase>();
                list.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed = false;
        synchronized (owned) {
            Iterator<Purchase> it = owned.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                    removed = true;
                }
            }
        }
        responseListener.onConsumeResponse(new BillingResult(removed ? BillingResponseCode.OK : ITEM_NOT_OWNED, ""),
                params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code, ""));
    }

    private static boolean owns(String sku) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (sku.equals(purchase.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Purchase makePurchase(SkuDetails sku, int state) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku.getSku())
                    .put("type", sku.getType())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state)
                    .put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
