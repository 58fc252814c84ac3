// Stand-in for Play Billing's BillingClient (no registry here serves Play Billing): a store kept in memory.
// It answers unpaid (USER_CANCELED) unless a test's own call to buyNextFlow() makes the next billing flow buy.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, String> catalogue = new HashMap<>();
    private static final Map<String, Purchase> unconsumed = new LinkedHashMap<>();
    private static int orders;
    private static boolean nextFlowBuys;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the store sells this sku at this price. */
    public static void putSku(String sku, String price) {
        catalogue.put(sku, price);
    }

    /** A test's own call: the next billing flow buys instead of being cancelled. */
    public static void buyNextFlow() {
        nextFlowBuys = true;
    }

    /** A test's own call: a bought purchase left unconsumed, as if the game stopped before consuming it. */
    public static Purchase leaveUnconsumedPurchase(String sku) {
        Purchase purchase = new Purchase(sku, "ORDER." + (++orders), UUID.randomUUID().toString());
        unconsumed.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub reports OK at once and never fails, unlike the real client, which binds to the
     * Play service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * This stub calls back before returning, unlike the real asynchronous query. Unlisted skus are
     * left out.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (catalogue.containsKey(sku)) {
                found.add(new SkuDetails(sku, catalogue.get(sku)));
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * The activity is ignored and no purchase screen shows. The real flow returns OK on launch and
     * reports later through the listener, but this stub calls the listener before it returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!nextFlowBuys) {
            BillingResult cancelled = result(BillingResponseCode.USER_CANCELED);
            listener.onPurchasesUpdated(cancelled, null);
            return cancelled;
        }
        nextFlowBuys = false;
        List<Purchase> bought = new ArrayList<>();
        bought.add(leaveUnconsumedPurchase(params.getSkuDetails().getSku()));
        BillingResult ok = result(BillingResponseCode.OK);
        listener.onPurchasesUpdated(ok, bought);
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase consumed = unconsumed.remove(params.getPurchaseToken());
        responseListener.onConsumeResponse(result(consumed != null ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = unconsumed.get(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED));
    }

    /**
     * skuType is ignored, and every unconsumed purchase is returned.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(unconsumed.values()));
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "response code " + responseCode);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here. The real build() throws unless pending purchases were enabled
         * and a listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
