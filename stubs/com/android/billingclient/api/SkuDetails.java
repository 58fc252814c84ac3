// Stand-in for Play Billing's SkuDetails (no registry here serves Play Billing): a product of the stand-in's catalogue.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // The real SkuDetails prints its JSON here.
        return "SkuDetails: " + sku + " " + price;
    }
}
