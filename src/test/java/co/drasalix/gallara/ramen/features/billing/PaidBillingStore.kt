/*
 * Extends the unpaid store so each launched billing flow at once creates a purchase for its
 * product and reports it to the listener with OK. The purchase is kept in a held list tagged with
 * its product type. queryPurchases reads that list and consume removes from it by token, so a
 * purchase stays owned until consumed. Every access to the list is synchronized on it, since flows
 * and queries may come from different threads.
 */
package co.drasalix.gallara.ramen.features.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.UnpaidBillingStore
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/** For tests only: the Play store where the user pays. Each purchase flow buys its product, held until consumed. */
class PaidBillingStore : UnpaidBillingStore() {
    /**
     * Pairs of product type and purchase; the type lets queryPurchases filter.
     */
    private val held = mutableListOf<Pair<String, Purchase>>()

    override fun queryPurchases(productType: String): List<Purchase> =
        synchronized(held) { held.filter { it.first == productType }.map { it.second } }

    override fun launchBillingFlow(product: ProductDetails, offerToken: String?, listener: PurchasesUpdatedListener) {
        // The first flow in the JVM gets n = 1, giving order id GPA.0000-1 and token token-1.
        val n = orders.incrementAndGet()
        val json = JSONObject()
            .put("orderId", "GPA.0000-$n")
            .put("packageName", "com.example.reader")
            .put("productId", product.productId)
            .put("purchaseTime", 1_790_000_000_000L)
            .put("purchaseState", 0)
            .put("purchaseToken", "token-$n")
            .put("acknowledged", false)
        val purchase = Purchase(json.toString(), "signature")
        // Held before the listener is told, so a query made from inside the callback already sees
        // it.
        synchronized(held) { held += product.productType to purchase }
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(purchase))
    }

    override fun consume(purchaseToken: String): BillingResult = synchronized(held) {
        // Returns ITEM_NOT_OWNED when no held purchase has the token, which includes a second
        // consume of the same token.
        if (held.removeAll { it.second.purchaseToken == purchaseToken }) result(BillingClient.BillingResponseCode.OK)
        else result(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private companion object {
        /** Order ids are unique in the test JVM, as the purchase helper and the server remember them across tests. */
        val orders = AtomicInteger()
    }
}
