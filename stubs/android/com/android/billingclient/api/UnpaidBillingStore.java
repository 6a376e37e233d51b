/*
 * Part of the stand-in for Google Play Billing Library 8 (not a class of the library): the Play store as this
 * machine has it. It sells the products listed in a data file, read from the path in the system property
 * `reader.billing.products` (default stubs/billing/products.json; a missing file sells nothing), and nobody pays:
 * it holds no purchase, and every purchase flow ends as if the user closed the sheet (USER_CANCELED, no purchase).
 */
package com.android.billingclient.api;

import android.util.Log;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class UnpaidBillingStore implements BillingStore {
    private static final String TAG = "BillingStandIn";

    public static final String PRODUCTS_PROPERTY = "reader.billing.products";

    private List<ProductDetails> catalog;

    private synchronized List<ProductDetails> catalog() {
        if (catalog == null) {
            List<ProductDetails> products = new ArrayList<>();
            File file = new File(System.getProperty(PRODUCTS_PROPERTY, "stubs/billing/products.json"));
            try {
                JSONArray entries = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < entries.length(); i++) {
                    products.add(new ProductDetails(entries.getJSONObject(i).toString()));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "No products from " + file + ": " + e);
            }
            catalog = Collections.unmodifiableList(products);
        }
        return catalog;
    }

    @Override
    public List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : products) {
            for (ProductDetails details : catalog()) {
                if (details.getProductId().equals(wanted.getProductId())
                        && details.getProductType().equals(wanted.getProductType())) {
                    found.add(details);
                }
            }
        }
        return found;
    }

    @Override
    public List<Purchase> queryPurchases(String productType) {
        return new ArrayList<>();
    }

    @Override
    public void launchBillingFlow(ProductDetails product, String offerToken, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(
                BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED)
                        .setDebugMessage("No payment is possible here")
                        .build(),
                null);
    }

    @Override
    public BillingResult consume(String purchaseToken) {
        return BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
                .setDebugMessage("No such purchase")
                .build();
    }
}
