/* Plain stand-in for Google Play Billing (a billing service, not on Maven Central); see BillingClient. */
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
