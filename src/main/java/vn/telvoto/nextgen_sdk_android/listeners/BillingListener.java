/*
 * Reports a completed store purchase with its plan and order ids, or a billing error message.
 */
package vn.telvoto.nextgen_sdk_android.listeners;

import com.android.billingclient.api.Purchase;

public interface BillingListener
{
    void onPurchased(Purchase purchase, String planId, String orderId);
    void onError(String message);
}
