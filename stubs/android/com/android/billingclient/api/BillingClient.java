/*
 * Stand-in for Google Play Billing Library 8's BillingClient. Google Play's billing service isn't here: the
 * client connects at once and passes every call to BillingClient.store (an UnpaidBillingStore unless a test sets
 * another), and, as the library does, answers each listener later on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class BillingClient {
    /** What answers in place of Google Play. */
    public static volatile BillingStore store = new UnpaidBillingStore();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once with OK, and onBillingServiceDisconnected is never called; the library
        // connects to Play asynchronously and can report an error or a lost connection.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onProductDetailsResponse(disconnected(), new QueryProductDetailsResult(List.of())));
            return;
        }
        List<ProductDetails> found = store.queryProductDetails(params.getProductList());
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), List.of()));
            return;
        }
        List<Purchase> held = store.queryPurchases(params.getProductType());
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), held));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult consumed = ready ? store.consume(params.getPurchaseToken()) : disconnected();
        main.post(() -> responseListener.onConsumeResponse(consumed, params.getPurchaseToken()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        // Only the first product is used, and the activity is ignored; the library shows Play's
        // purchase screen over that activity.
        BillingFlowParams.ProductDetailsParams product = params.getProductDetailsParamsList().get(0);
        store.launchBillingFlow(product.getProductDetails(), product.getOfferToken(),
                (result, purchases) -> main.post(() -> listener.onPurchasesUpdated(result, purchases)));
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * No checks here, unlike the library, whose build throws when no listener is set or
         * pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
