// Stand-in for Play Billing's BillingClientStateListener (no registry here serves Play Billing).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
