package app.analytics

import android.util.Log

/** Purchase events for the app-analytics service, which isn't part of this build: a plain stand-in, they go to the log. */
object PurchaseAnalytics {
    private const val TAG = "PurchaseAnalytics"

    fun logFirebasePurchase(purchase: Any, product: Any, type: String) = Log.i(TAG, "purchase $type $product $purchase")
}
