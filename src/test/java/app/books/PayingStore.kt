package app.books

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.UnpaidBillingStore
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * For tests only: the Play store where the user pays, like the billing tests' PaidBillingStore, with order ids
 * of its own that stay unique for the whole test run (the app handles an order id once per process).
 */
class PayingStore : UnpaidBillingStore() {
    private val held = mutableListOf<Pair<String, Purchase>>()

    override fun queryPurchases(productType: String): List<Purchase> =
        synchronized(held) { held.filter { it.first == productType }.map { it.second } }

    override fun launchBillingFlow(product: ProductDetails, offerToken: String?, listener: PurchasesUpdatedListener) {
        val n = orders.incrementAndGet()
        val json = JSONObject()
            .put("orderId", "GPA.BOOKS-$n")
            .put("packageName", "com.example.reader")
            .put("productId", product.productId)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0)
            .put("purchaseToken", "books-token-$n")
            .put("acknowledged", false)
        val purchase = Purchase(json.toString(), "signature")
        synchronized(held) { held += product.productType to purchase }
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(purchase))
    }

    override fun consume(purchaseToken: String): BillingResult = synchronized(held) {
        if (held.removeAll { it.second.purchaseToken == purchaseToken }) result(BillingClient.BillingResponseCode.OK)
        else result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private companion object {
        val orders = AtomicInteger()
    }
}
