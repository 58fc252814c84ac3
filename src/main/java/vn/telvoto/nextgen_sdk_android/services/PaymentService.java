/*
 * Connects in-app billing to the SDK's backend and to the host's auth listener. PluginPayment runs
 * the store purchase and calls back here. A completed purchase is forwarded with its plan and
 * order ids to BillingOrderCompletedAPI, whose answer becomes onPaymentCompleted or onPaymentFail.
 * Store errors take the same failure route.
 */
package vn.telvoto.nextgen_sdk_android.services;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import vn.telvoto.nextgen_sdk_android.AccountManager;
import vn.telvoto.nextgen_sdk_android.PluginPayment;
import vn.telvoto.nextgen_sdk_android.api.BillingOrderCompletedAPI;
import vn.telvoto.nextgen_sdk_android.listeners.APIResponseListener;
import vn.telvoto.nextgen_sdk_android.listeners.BillingListener;

public class PaymentService implements BillingListener
{
    private final String  TAG = getClass().getSimpleName();
    private final Activity _activity;
    private final PluginPayment _pluginPayment;

    public PaymentService(Activity activity)
    {
        _activity = activity;
        // Passes itself as the BillingListener, so purchase results arrive in onPurchased and
        // onError.
        _pluginPayment = new PluginPayment(_activity, this);
    }
    public void payment(String project_id, String planId, String orderId, String sku)
    {
        // An empty sku or plan id ends the call silently, with no failure callback.
        if(sku.isEmpty() || planId.isEmpty())
            return;
        _pluginPayment.payment(project_id, planId, orderId, sku);
    }
    public void onResume()
    {
        if(_pluginPayment != null)
            _pluginPayment.onResume();
    }
    @Override
    public void onPurchased(Purchase purchase, String planId, String orderId)
    {
        BillingOrderCompletedAPI api = new BillingOrderCompletedAPI(_activity, purchase, planId, orderId);
        // Success and failure reach the host only when an auth listener is registered; otherwise
        // they are only dropped.
        api.setListener(new APIResponseListener()
        {
            @Override
            public void onSuccess(String success)
            {
                if(AccountManager.getInstance().getAuthListener() != null)
                {
                    Log.e("PluginPayment", "Payment API Success :" + success);
                    AccountManager.getInstance().getAuthListener().onPaymentCompleted(success);
                }
            }
            @Override
            public void onError(String message)
            {
                if(AccountManager.getInstance().getAuthListener() != null)
                {
                    Log.e("PluginPayment", "Payment API Error:" + message);
                    AccountManager.getInstance().getAuthListener().onPaymentFail(message);
                }
            }
        });
        api.Request();
    }
    @Override
    public void onError(String message)
    {
        // This line is logged even when no listener is registered, unlike the logs in the API
        // callbacks above.
        Log.e("PluginPayment", "Store Billing Setup Error:" + message);
        if(AccountManager.getInstance().getAuthListener() != null)
        {
            Log.e("PluginPayment", "Payment API Error:" + message);
            AccountManager.getInstance().getAuthListener().onPaymentFail(message);
        }
    }
}
