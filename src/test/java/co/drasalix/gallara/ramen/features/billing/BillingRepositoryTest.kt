/*
 * Drives BillingRepository under Robolectric against a MockWebServer and a swappable
 * BillingClient.store. It checks three things: Play product prices land on books and subscription
 * plans, an unpaid purchase flow changes nothing, and a paid one posts a checkout and is recorded.
 * setUp and tearDown reset the server URL property, the products file property and the store, so
 * no test sees another's setup. Play answers on the main looper, which the test thread owns, so
 * repository calls run on Dispatchers.IO through runOffMain while waitUntil keeps idling the main
 * looper.
 */
package co.drasalix.gallara.ramen.features.billing

import android.app.Activity
import android.os.Looper
import co.drasalix.gallara.ramen.datamodel.Book
import co.gallara.datamodel.model.issue.PaymentMethod
import co.gallara.datamodel.model.plan.SubscriptionPlan
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.UnpaidBillingStore
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingRepositoryTest {
    private val server = MockWebServer()
    /**
     * A getter, so each use fetches the cached instance at that moment rather than one held from
     * construction.
     */
    private val repository get() = BillingRepository.getCachedInstance()

    @Before
    fun setUp() {
        server.start()
        // Points the repository's server base at this mock server; tearDown clears it again.
        System.setProperty("reader.server", server.url("/").toString())
        // A fresh unpaid store per test, so a store swapped in by an earlier test does not carry
        // over.
        BillingClient.store = UnpaidBillingStore()
    }

    @After
    fun tearDown() {
        System.clearProperty("reader.server")
        System.clearProperty(UnpaidBillingStore.PRODUCTS_PROPERTY)
        BillingClient.store = UnpaidBillingStore()
        server.shutdown()
    }

    @Test
    fun pricesIssuesAndPlansFromPlayAndAPlanWithoutPhasesDoesNotStopTheOthers() {
        val products = File.createTempFile("products", ".json").apply { deleteOnExit() }
        // Cuts the closing bracket off the shared stub array and appends one subscription whose
        // only offer has an empty pricingPhases list, then closes the array again; this relies on
        // the stub file ending in "]".
        products.writeText(File("stubs/billing/products.json").readText().trimEnd().removeSuffix("]") +
            """, {"productId": "plan_no_phases", "type": "subs", "subscriptionOfferDetails": [{"offerToken": "t", "pricingPhases": []}]}]""")
        System.setProperty(UnpaidBillingStore.PRODUCTS_PROPERTY, products.path)
        // Recreated after the property is set, so the store in use is one constructed with the
        // extended file path in place.
        BillingClient.store = UnpaidBillingStore()
        val issue = book("magazine.issue.2026_11")
        val noPhases = SubscriptionPlan(3, "Odd", 1, "plan_no_phases", "google")
        val yearly = SubscriptionPlan(2, "Yearly", 12, "magazine.subscription.yearly", "google")

        runOffMain {
            repository.applyBookPurchaseInfo(listOf(issue))
            repository.applySubscriptionPricing(listOf(noPhases, yearly))
        }

        assertEquals("$4.99", issue.price)
        assertEquals("USD", issue.currency)
        // The plan without pricing phases keeps 0 micros, yet the yearly plan listed after it is
        // still priced: 99_990_000 micros is $99.99 and the introductory 79_990_000 is $79.99.
        assertEquals(0L, noPhases.priceAmountMicros)
        assertEquals(99_990_000L, yearly.priceAmountMicros)
        assertEquals(79_990_000L, yearly.introductoryPriceAmountMicros)
        assertEquals("USD", yearly.currency)
    }

    @Test
    fun aPurchaseWithNobodyPayingOpensTheSheetButRecordsAndSendsNothing() {
        var sheets = 0
        val unpaid = UnpaidBillingStore()
        // Delegates everything to the unpaid store but counts launches, so the test can wait for
        // the sheet to open even though no purchase follows.
        BillingClient.store = object : BillingStore by unpaid {
            override fun launchBillingFlow(product: ProductDetails, offerToken: String?, listener: PurchasesUpdatedListener) {
                sheets++
                unpaid.launchBillingFlow(product, offerToken, listener)
            }
        }

        // Held for an identity comparison later; an unchanged reference shows nothing was
        // recorded.
        val recorded = repository.purchasableLiveData.value
        val activity = activity()
        runOffMain { repository.purchase(activity, book("magazine.issue.2026_12")) }
        // With no purchase event to wait for, the test waits on the sheet count instead.
        waitUntil { sheets == 1 }

        assertSame(recorded, repository.purchasableLiveData.value)
        // Not a single request reached the server.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aPaidPurchaseGoesToTheServerCheckoutAndIsRecorded() {
        // This store completes every purchase flow with an OK purchase.
        BillingClient.store = PaidBillingStore()
        // The queued checkout reply; the mock server hands it to the first request it receives.
        server.enqueue(MockResponse().setBody(
            """{"data": {"id": 7, "transaction_id": "GPA.0000-1", "currency": "USD", "currency_symbol": "$", "amount": 4.99, "status": "paid"}}"""))

        val recorded = repository.purchasableLiveData.value
        val activity = activity()
        runOffMain { repository.purchase(activity, book("magazine.issue.2026_11")) }
        // Recording replaces the live data with a new list, so a different reference marks the
        // purchase as recorded.
        waitUntil { repository.purchasableLiveData.value !== recorded }

        // takeRequest returns null after five seconds, and the !! turns that into a failure.
        val checkout = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/v1/me/payments/google/checkout", checkout.path)
        val body = JSONObject(checkout.body.readUtf8())
        // The order id is sent twice, inside the raw android_data purchase JSON and as
        // android_order_id, and both must agree.
        assertEquals(body.getJSONObject("android_data").getString("orderId"), body.getString("android_order_id"))
        assertEquals("magazine.issue.2026_11", body.getJSONObject("android_data").getString("productId"))
        assertEquals(listOf("magazine.issue.2026_11"), repository.purchasableLiveData.value!!.map { it.sku })
    }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A minimal book whose only payment method carries the Play sku under test.
     */
    private fun book(sku: String) = Book(
        1, "Issue", 2026, 11, "books/1.pdf", "", "", "", "", "", emptyList(), "", "", emptyList(),
        0, 0, false, null, 0L,
    ).apply { paymentMethods = listOf(PaymentMethod(101, sku, "google")) }

    /** Play answers on the main thread, which is the test's: the work runs elsewhere while the test turns the main looper. */
    private fun runOffMain(block: suspend () -> Unit) {
        var done = false
        // If block throws, done never turns true and waitUntil fails after its ten seconds.
        GlobalScope.launch(Dispatchers.IO) { block(); done = true }
        waitUntil { done }
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Ten-second deadline, checked on every pass before the looper is idled.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs queued main-looper tasks, such as Play callbacks, then sleeps 5 ms so the
            // background work can move on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One last idle after the condition holds, so callbacks posted just before it run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
