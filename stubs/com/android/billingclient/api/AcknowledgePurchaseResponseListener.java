// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (no registry here serves Play Billing).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
