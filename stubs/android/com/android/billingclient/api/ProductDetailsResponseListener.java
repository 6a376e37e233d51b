/* Stand-in for Google Play Billing Library 8's ProductDetailsResponseListener. */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
