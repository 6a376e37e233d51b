/*
 * Part of the stand-in for Google Play Billing Library 8 (not a class of the library): what answers the stand-in
 * BillingClient's calls in place of Google Play. BillingClient.store holds the one in use; it is an
 * UnpaidBillingStore, which sells the products of the data file and holds no purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public interface BillingStore {
    /** The details of the asked products that the store sells; others are left out. */
    List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products);

    /** The purchases the user holds of one product type ("inapp" or "subs"). */
    List<Purchase> queryPurchases(String productType);

    /** Runs the purchase sheet for a product (and, for a subscription, one of its offers) and tells the listener how it ended. */
    void launchBillingFlow(ProductDetails product, String offerToken, PurchasesUpdatedListener listener);

    /** Consumes a purchase the user holds. */
    BillingResult consume(String purchaseToken);
}
