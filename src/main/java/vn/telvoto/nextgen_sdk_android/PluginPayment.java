/*
 * Runs one in-app purchase through the Google Play Billing Library and reports the outcome to a
 * BillingListener. payment() stores the order ids and SKU, then builds a new BillingClient and
 * connects. A successful setup looks up the SKU's details and runs an order-init request, and only
 * after that succeeds is the purchase flow launched. Bought items arrive in onPurchasesUpdated,
 * are consumed, and are then passed to the listener with the stored plan and order ids. onResume
 * rescans owned purchases so that ones left unconsumed are finished later.
 */
package vn.telvoto.nextgen_sdk_android;

import android.app.Activity;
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
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import vn.telvoto.nextgen_sdk_android.api.BillingOrderInitAPI;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;
import vn.telvoto.nextgen_sdk_android.listeners.BillingListener;

public class PluginPayment implements PurchasesUpdatedListener, BillingClientStateListener {
    private final String TAG = getClass().getSimpleName();
    private final Activity _activity;
    /**
     * Set by payment() and read later by asynchronous callbacks, so every callback sees the values
     * from the most recent payment() call.
     */
    private String _skuQuery;
    private String _projectId;
    private String _planId;
    private String _orderId;

    /**
     * Null until the first payment() call; each call replaces it with a newly built client, and
     * onResume does nothing while it is null.
     */
    private BillingClient playStoreBillingClient;


    /**
     * Receives onError for SKU-lookup and purchase-update failures, and onPurchased once a
     * purchase has been consumed.
     */
    BillingListener _listener;

    public PluginPayment(Activity activity, BillingListener listener) {
        _activity = activity;
        _listener = listener;
    }

    /**
     * Starts one purchase: planId goes with the order-init request and, with orderId, comes back
     * through onPurchased. Nothing is bought if the connection or the SKU lookup fails.
     */
    public void payment(String projectId, String planId, String orderId, String sku) {
        this._skuQuery = sku;
        this._projectId = projectId;
        this._planId = planId;
        this._orderId = orderId;
        startDataSourceConnections();
    }

    /**
     * Builds a new client on every call instead of reusing the previous one.
     */
    public void startDataSourceConnections() {
        Log.d(TAG, "startDataSourceConnections");
        instantiateAndConnectToPlayBillingService();
    }

    void endDataSourceConnections() {
        playStoreBillingClient.endConnection();
        Log.d(TAG, "startDataSourceConnections");
    }

    private void instantiateAndConnectToPlayBillingService() {
        // enablePendingPurchases must be set before build(); pending purchases then arrive in a
        // PENDING state and are skipped below until they become PURCHASED. Registering this object
        // as listener routes purchase results to onPurchasesUpdated.
        playStoreBillingClient = BillingClient.newBuilder(
                        _activity.getApplicationContext())
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();
        connectToPlayBillingService();
    }

    private void connectToPlayBillingService() {
        Log.d(TAG, "connectToPlayBillingService");
        // Skips startConnection when the client is already connected, so calls from the disconnect
        // handlers do nothing on a live connection.
        if (!playStoreBillingClient.isReady()) {
            playStoreBillingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // Reconnects at once, with no delay or retry limit; a successful reconnect runs
        // onBillingSetupFinished again, which repeats the SKU lookup for the stored _skuQuery.
        connectToPlayBillingService();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup is only logged; the BillingListener hears nothing, so the purchase simply
        // never starts.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onBillingSetupFinished" + billingResult.getDebugMessage());
        } else {
            Log.d(TAG, "onBillingSetupFinished successfully");
            // The list always holds the single SKU from payment(), queried as a one-time in-app
            // product rather than a subscription.
            List<String> skuList = new ArrayList<>();
            skuList.add(_skuQuery);
            String productType = BillingClient.SkuType.INAPP;
            getProductDetails(productType, skuList);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // Only reconnects; the purchase attempt is not repeated and the listener is not
                // told.
                connectToPlayBillingService();
                break;
            case BillingClient.BillingResponseCode.OK:
                // OK with a null list is reported as an error, while OK with an empty list passes
                // through the loop and reports nothing.
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    _listener.onError("Purchase list is empty");
                } else {
                    // The HashSet drops duplicate Purchase entries so one purchase is not consumed
                    // twice. Only PURCHASED, unacknowledged purchases go on; PENDING ones wait for
                    // a later onResume scan, and acknowledged ones are already settled.
                    for (Purchase purchase : new HashSet<>(purchases)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                verifyPurchase(purchase);
                            }
                        }
                    }
                }
                break;
            case  BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                _listener.onError("User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                _listener.onError("The user already owns this item");
                break;

            // Every other code, for example BILLING_UNAVAILABLE or ERROR, gets one generic
            // message.
            default:
                _listener.onError("An unspecified error! Please notify the administrator to check");
        }
    }

    private void getProductDetails(String productType, List<String> skuList) {
        SkuDetailsParams skuDetailParams = SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType(productType)
                .build();
        playStoreBillingClient.querySkuDetailsAsync(skuDetailParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.d(TAG, "querySkuDetailsAsync ResponseCode " + billingResult.getResponseCode());
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        // Only the first SkuDetails is used; an unknown SKU returns OK with an
                        // empty list, which is reported as an error.
                        if (list != null && !list.isEmpty()) {
                            onStartPurchased(list.get(0));
                            Log.d(TAG, "Sku" + list.get(0));
                        } else {
                            Log.d(TAG, "Không tìm thấy Sku");
                            _listener.onError("Không tìm thấy thông tin đăng ký gói cần mua");
                        }
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        _listener.onError(billingResult.getDebugMessage());
                        break;
                    // These grouped codes and the default branch all pass the library's debug
                    // message to the listener; they differ only in log level.
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        _listener.onError(billingResult.getDebugMessage());
                        break;
                    default:
                        Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        _listener.onError(billingResult.getDebugMessage());
                }
            }
        });

    }

    private void verifyPurchase(Purchase purchase) {
        Log.d(TAG + "Purchase", purchase.toString());
        // Goes straight to consumption, so every in-app product is handled as consumable.
        handleConsumablePurchasesAsync(purchase);
    }

    private void handleConsumablePurchasesAsync(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Consuming also acknowledges the purchase and lets the same SKU be bought again. A
        // failure is only logged; the purchase stays owned and unacknowledged, so the next
        // onResume scan tries it again.
        playStoreBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, billingResult.getDebugMessage());
                } else {
                    // The listener hears of the purchase only after consumption succeeds, with the
                    // _planId and _orderId current at that moment.
                    disburseConsumableEntitlements(purchase);
                }
            }
        });
    }

    /**
     * Returns early for an already acknowledged purchase; otherwise acknowledges without
     * consuming, leaving the item owned.
     */
    void acknowledgeNonConsumablePurchasesAsync(Purchase nonConsumables) {
        if (nonConsumables.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(nonConsumables.getPurchaseToken())
                .build();
        playStoreBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    disburseNonConsumableEntitlement(nonConsumables);
                } else {
                    Log.d(TAG, "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.getDebugMessage());
                }
            }
        });
    }


    private void disburseConsumableEntitlements(Purchase purchase) {
        _listener.onPurchased(purchase, _planId, _orderId);
    }

    void disburseNonConsumableEntitlement(Purchase purchase) {

    }

    private void onStartPurchased(SkuDetails skuDetails) {
        // BillingOrderInitAPI gets the SKU details and plan first; opening the purchase flow waits
        // for its onSuccess.
        BillingOrderInitAPI api = new BillingOrderInitAPI(_activity, skuDetails, _planId);
        api.setListener(new APIResponseListener() {
            @Override
            public void onSuccess(String message) {
                // The order-init outcome goes to the AccountManager callback, not to _listener.
                // With no callback registered, success neither reports nor launches the billing
                // flow, so the user sees nothing.
                AccountManager.AuthCallback eventListener = AccountManager.getInstance().getAuthListener();
                if (eventListener != null) {
                    eventListener.onPaymentInit(message);
                    launchBillingFlow(skuDetails);
                }
            }

            @Override
            public void onError(String message) {
                AccountManager.AuthCallback eventListener = AccountManager.getInstance().getAuthListener();
                if (eventListener != null) {
                    eventListener.onPaymentFail(message);
                }
            }
        });
        api.Request();
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams;
        billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The purchase outcome arrives later in onPurchasesUpdated, not through this call's return
        // value.
        playStoreBillingClient.launchBillingFlow(_activity, billingFlowParams);
    }


    /**
     * Rescans owned one-time purchases so that ones completed while the app was away, left
     * pending, or not yet consumed are finished; does nothing before the first payment().
     */
    public void onResume() {
        if (playStoreBillingClient == null) {
            return;
        }
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Log.d(TAG, "queryPurchasesAsync InAPP results: " + list.size());
                // Same filter as onPurchasesUpdated, so each still-owned purchase goes through
                // consumption and then reaches onPurchased.
                for (Purchase purchase : new HashSet<>(list)) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            verifyPurchase(purchase);
                        }
                    }
                }
            }
        };
        playStoreBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,purchasesResponseListener);
    }
}
