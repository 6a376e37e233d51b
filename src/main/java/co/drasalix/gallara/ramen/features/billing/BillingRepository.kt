/*
 * Wraps Google Play Billing product lookups and purchase handling for books and subscription plans
 * behind one lazily created shared instance. Product details returned by GooglePlayHelper queries
 * are cached in two lists, one for subscriptions and one for in-app books, and every later lookup
 * by SKU reads these caches. purchase() fills a missing cache entry before launching the Play
 * flow. handlePurchaseResult() submits a finished purchase to PurchaseApiRepository and logs
 * analytics tagged by which cache held the product. Purchase updates from GooglePlayHelper are
 * forwarded into purchasableLiveData on the main thread.
 */
package co.drasalix.gallara.ramen.features.billing

import app.analytics.AnalyticsEvents
import app.analytics.AppsFlyerEvents
import app.analytics.PurchaseAnalytics
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import co.gallara.datamodel.model.plan.Plan
import co.gallara.datamodel.model.plan.Purchasable
import co.gallara.datamodel.model.plan.SubscriptionPlan
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import co.drasalix.gallara.ramen.datamodel.Book
import app.model.Sku
import app.model.SkuItem
import app.billing.PurchaseApiRepository
import app.result.ProgressEvents
import app.shared.Analytics

class BillingRepository private constructor() {

    /**
     * Written with .value, both by the Play observer and by cacheRecentPurchase, so writers must
     * be on the main thread.
     */
    val purchasableLiveData: MutableLiveData<List<Sku>> = MutableLiveData()

    private val googlePlayHelper = GooglePlayHelper.instance
    private val localRepository = PurchaseApiRepository()
    /**
     * Both caches only grow. Re-querying a SKU appends a second entry, and lookups return the
     * earliest match.
     */
    private val bookProducts = mutableListOf<ProductDetails>()
    private val subscriptionProducts = mutableListOf<ProductDetails>()

    private fun addSubscriptionProducts(subproducts: List<ProductDetails>) =
        synchronized(subscriptionProducts) { subscriptionProducts.addAll(subproducts) }

    private fun addBookProducts(subproducts: List<ProductDetails>) =
        synchronized(bookProducts) { bookProducts.addAll(subproducts) }

    /**
     * Keeps only the items whose sku came back from Play. For example, items A, B and C with
     * details for A and C give [A, C].
     */
    private fun <T: Purchasable> List<T>.filterBySkus(skuDetailsList: List<ProductDetails>) =
        skuDetailsList.map { it.productId }
            .let { skuDetails -> filter { skuDetails.contains(it.sku) } }

    private fun findPurchaseBySku(target: List<ProductDetails>, sku: String) =
        synchronized(target) { target.firstOrNull { it.productId == sku } }

    private fun findPurchaseByAnySku(target: List<ProductDetails>, allSkus: List<String>) =
        synchronized(target) { target.firstOrNull { allSkus.contains(it.productId) } }

    /**
     * Success is mapped through naive, and Loading carries its error forward. Any other state
     * becomes Loading with an exception naming invalidMsg, so callers read Loading as failure.
     */
    private fun <T, R> ProgressEvents<T>.mapResult(naive: (T) -> R, invalidMsg: String) =
        when (this) {
            is ProgressEvents.Success -> ProgressEvents.Success(naive(value))
            is ProgressEvents.Loading -> ProgressEvents.Loading(error)
            else -> ProgressEvents.Loading(Exception("Unexpected error. $invalidMsg: returns an undefined result"))
        }

    init {
        // Posted to the main looper because observeForever must be registered there, while
        // getCachedInstance may construct this on any thread.
        Handler(Looper.getMainLooper()).post { observeGooglePlayResults() }
    }

    private fun observeGooglePlayResults() {
        // The observer is never removed, so it lives as long as the singleton. A null content
        // leaves purchasableLiveData unchanged.
        googlePlayHelper.getPurchases().observeForever { result ->
            @Suppress("UNCHECKED_CAST")
            (result.getContentIfNotHandled() as List<Sku>?)?.let { purchasableLiveData.value = it }
        }
    }

    private fun launchPurchaseFlow(activity: Activity, purchasable: Purchasable) {
        // The subscription cache is searched first, so a SKU present in both lists resolves to its
        // subscription details.
        val generalTypeDetails = findPurchaseBySku(subscriptionProducts, purchasable.sku)
            ?: findPurchaseBySku(bookProducts, purchasable.sku)

        when {
            generalTypeDetails == null ->
                Log.e("BillingRepository", "Trying to purchase an item that does not exist.")

            // If details exist but no payment method is Google, the call does nothing and logs
            // nothing.
            purchasable.paymentMethods.any { it.isGoogle } ->
                googlePlayHelper.launchPurchaseFlow(activity, generalTypeDetails)
        }
    }

    private suspend fun fetchBookProducts(
        merchandiseItems: List<Book>
    ): ProgressEvents<List<Purchasable>> =
        googlePlayHelper.queryInAppProducts(merchandiseItems.map { it.sku })
            .mapResult({ skuDetailsList ->

                addBookProducts(skuDetailsList)
                // Every returned detail is cached before filtering, so later lookups see it even
                // if it matched no item.
                merchandiseItems.filterBySkus(skuDetailsList)

            }, "GooglePlayHelper.queryProd()")

    private suspend fun fetchSubscriptionProducts(
        merchandiseItems: List<Plan>
    ): ProgressEvents<List<Purchasable>> =
        googlePlayHelper.querySubscriptions(merchandiseItems.map { it.sku })
            .mapResult({ skuDetailsList ->

                addSubscriptionProducts(skuDetailsList)
                merchandiseItems.filterBySkus(skuDetailsList)

            }, "GooglePlayHelper.querySubs()")

    /**
     * Queries all Play purchases and syncs them with the backend. The result is published with
     * postValue so this can run off the main thread.
     */
    suspend fun restorePurchases() =
        googlePlayHelper.queryAllPurchases().let { localRepository.syncPurchaseHistory(it) }
            .also { Analytics.getInstance().restoreResult.postValue(it) }

    suspend fun handlePurchaseResult(purchase: Purchase) =
        localRepository.submitCheckout(purchase).also { paymentRecord ->
            if (paymentRecord is ProgressEvents.Success) {
                // Defaults to ISSUE and is overwritten only when the product is found in the
                // subscription cache. If neither cache holds it, no analytics are logged, but the
                // checkout result is still returned.
                var type = AppsFlyerEvents.ContentType.ISSUE

                (findPurchaseByAnySku(subscriptionProducts, purchase.products)?.also {
                    type = AppsFlyerEvents.ContentType.SUBSCRIPTION
                } ?: findPurchaseByAnySku(bookProducts, purchase.products)?.also {
                    type = AppsFlyerEvents.ContentType.ISSUE
                })?.also {
                    AnalyticsEvents.logOrderDetail(
                        paymentRecord.value.id.toString(), it
                    )

                    AppsFlyerEvents.logPurchase(purchase, it, type)
                    PurchaseAnalytics.logFirebasePurchase(purchase, it, type.value)
                }
            }
        }

    suspend fun findPurchaseRecord(code: String) =
        localRepository.redeemReferralCode(code)

    fun cacheRecentPurchase(item: Purchasable) {
        // Replaces the whole list with a single entry stamped with the current time in
        // milliseconds.
        purchasableLiveData.value = listOf(SkuItem(item.sku, System.currentTimeMillis()))
    }

    // A product whose details are not cached yet is queried before the flow is launched.
    suspend fun purchase(activity: Activity, purchasable: Purchasable) {
        when (purchasable) {
            is SubscriptionPlan -> {
                if (findPurchaseBySku(subscriptionProducts, purchasable.sku) != null) {
                    launchPurchaseFlow(activity, purchasable)
                } else {
                    // Caches the plan's details as a side effect, which the following
                    // launchPurchaseFlow lookup depends on.
                    val detailsResult = fetchSubscriptionProducts(listOf(purchasable))
                    // Loading here means the query failed. A successful query that omits this SKU
                    // still reaches launchPurchaseFlow, which then logs that the item does not
                    // exist.
                    if (detailsResult is ProgressEvents.Loading) {
                        Log.e(
                            "BillingRepository",
                            "purchase: Plan item query fail"
                        )
                    } else {
                        launchPurchaseFlow(activity, purchasable)
                    }
                }
            }

            is Book -> {
                if (findPurchaseBySku(bookProducts, purchasable.sku) != null) {
                    launchPurchaseFlow(activity, purchasable)
                } else {
                    val detailsResult = fetchBookProducts(listOf(purchasable))
                    if (detailsResult is ProgressEvents.Loading) {
                        Log.e(
                            "BillingRepository",
                            "purchase: Book item query fail"
                        )
                    } else {
                        launchPurchaseFlow(activity, purchasable)
                    }
                }
            }
            else -> Log.e("BillingRepository", "Trying to purchase an undefined item.")
        }
    }

    /**
     * Only books whose cached details have oneTimePurchaseOfferDetails are updated. Price,
     * currency and the micros amount (stored in lastRead) are copied as given.
     */
    suspend fun applyBookPurchaseInfo(merchandiseItems: List<Book>) {
        val detailsResult = fetchBookProducts(merchandiseItems)
        if (detailsResult is ProgressEvents.Success) {
            merchandiseItems.forEach { item ->
                val detailsMatch =
                    findPurchaseBySku(bookProducts, item.sku) ?: return@forEach

                detailsMatch.oneTimePurchaseOfferDetails?.let {
                    item.price = it.formattedPrice
                    item.currency = it.priceCurrencyCode
                    item.lastRead = it.priceAmountMicros
                }
            }
        }
    }

    suspend fun applySubscriptionPricing(merchandiseItems: List<Plan>) {
        val detailsResult = fetchSubscriptionProducts(merchandiseItems)
        if (detailsResult is ProgressEvents.Success) {
            merchandiseItems.forEach { item ->
                val detailsMatch =
                    findPurchaseBySku(subscriptionProducts, item.sku) ?: return@forEach

                // A plan with no pricing phases keeps its current values; the others are still priced.
                val phases = detailsMatch.subscriptionOfferDetails
                    ?.flatMap { it.pricingPhases.pricingPhaseList }
                    ?.takeIf { it.isNotEmpty() } ?: return@forEach

                // Currency comes from the last phase across all offers combined.
                item.currency = phases.last().priceCurrencyCode
                // The regular price is the highest phase price, and it also becomes the origin
                // price. For example, phases 1990000 and 9990000 micros give 9990000.
                item.priceAmountMicros = phases.maxOfOrNull { it.priceAmountMicros } ?: 0L
                item.originPriceAmountMicros = item.priceAmountMicros

                // The cheapest phase counts as introductory only if it is below the regular price.
                val introductoryPrice = phases.minOfOrNull { it.priceAmountMicros }
                // With phases 1990000 and 9990000, the introductory price is 1990000. With a
                // single 9990000 phase, min equals max and the result is 0L, the same value a
                // free-trial phase of 0 would give.
                item.introductoryPriceAmountMicros =
                    if (introductoryPrice != null && introductoryPrice < item.priceAmountMicros) {
                        introductoryPrice
                    } else 0L
            }
        }
    }

    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        /**
         * Double-checked locking on the volatile field makes concurrent first calls create only
         * one instance.
         */
        fun getCachedInstance() = instance ?: synchronized(this) {
            instance ?: BillingRepository().also { instance = it }
        }
    }
}
