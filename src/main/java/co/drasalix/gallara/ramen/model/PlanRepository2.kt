/*
 * Keeps the user's subscription and bonus plans in memory, works out which one has been bought and
 * publishes that plan through planLiveData. refresh loads the active plan from PlanRepository,
 * fills the bonus-plan cache from FirebaseRemoteDataSource, then posts the current bonus SKU into
 * the billing repository's purchasable LiveData. The observer registered from init receives every
 * SKU list posted there and matches the newest SKU against both caches. getSubscriptionPlans
 * serves the cached list or loads it, applies billing prices and flags the plan tied to the
 * current plan's payment methods. A SKU only finds its plan if the matching list was cached before
 * the SKU arrived.
 */
package co.drasalix.gallara.ramen.model

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.gallara.datamodel.model.basic.Cache
import co.gallara.datamodel.model.plan.Plan
import co.gallara.datamodel.model.plan.SubscriptionPlan
import app.core.DeferredAction
import app.core.saveToCache
import app.core.UserPreferences
import app.model.Sku
import app.result.ProgressEvents

/**
 * Process-wide singleton. run() clears the instance so the next getInstance() builds a new
 * repository with fresh caches.
 */
internal class PlanRepository2 private constructor() : DeferredAction() {

    companion object holder {
        private var instance: PlanRepository2? = null

        /**
         * The first check skips the lock once an instance exists, and the second check inside the
         * lock stops two threads from each building a repository.
         */
        fun getInstance(): PlanRepository2 =
            instance ?: run {
                synchronized(this) {
                    instance ?: PlanRepository2().apply {
                        instance = this
                    }
                }
            }
    }

    /**
     * Subscription lists and the active plan come from here, while bonus plans come from
     * FirebaseRemoteDataSource.
     */
    private val dataSource = PlanRepository()

    /**
     * Holds a one-element list with the plan matched in markPurchasedPlan, and is only set from
     * that observer on the main thread.
     */
    val planLiveData = MutableLiveData<List<Plan>>()
    private val billingRepository = BillingRepository.getCachedInstance()
    /**
     * Filled by loadSubscriptionPlans on success and searched first by markPurchasedPlan.
     */
    private val subscriptionCache = Cache<List<SubscriptionPlan>>()
    /**
     * Filled by fetchActivePlan with bonus plans, and searched after the subscription list.
     */
    private val activePlanCache = Cache<List<Plan>>()

    /**
     * Set by loadActivePlan or markPurchasedPlan; its payment method ids decide which subscription
     * gets flagged as purchased.
     */
    var plan: Plan? = null
        private set


    init {
        // observeForever must be called on the main thread, so it is posted there; this lets
        // getInstance() be called from any thread.
        Handler(Looper.getMainLooper()).post { observePlans() }
    }


    private fun observePlans() {
        billingRepository.purchasableLiveData.observeForever { markPurchasedPlan(it) }
    }


    private suspend fun fetchActivePlan() {
        val result = FirebaseRemoteDataSource.fetchBonusPlans()
        if (result is ProgressEvents.Success) {
            // On failure the cache keeps whatever it held before.
            activePlanCache.set(result.value)
        }
    }


    private suspend fun loadSubscriptionPlans(): ProgressEvents<List<SubscriptionPlan>> {
        val result = dataSource.fetchPlans()

        if (result is ProgressEvents.Success) {
            val plans = result.value
            billingRepository.applySubscriptionPricing(plans)

            // A local copy gives the null-safe chain one stable value, since plan is a mutable
            // property.
            val plan = plan
            // If the plan's payment methods have ids 3 and 7, the first subscription with id 3 or
            // 7 is flagged; when plan is null, no subscription is flagged.
            val planIds = plan?.paymentMethods?.map { it.id } ?: emptyList()

            plans.find { it.id in planIds }?.purchased = true
            // Only a success is cached, so a failed load is tried again on the next
            // getSubscriptionPlans call.
            result.saveToCache(subscriptionCache)
        }

        return result
    }


    private suspend fun loadActivePlan() {
        val result = dataSource.fetchActivePlan()

        if (result is ProgressEvents.Success) {
            // On failure plan keeps its earlier value.
            plan = result.value
        }
    }


    private fun publishPurchasedSku() {
        val result = FirebaseRemoteDataSource.getCurrentBonus()

        if (result is ProgressEvents.Success) {
            // Posted, as refresh runs off the main thread; observers, markPurchasedPlan among them,
            // get it on the main thread.
            billingRepository.purchasableLiveData.postValue(listOf(Sku(result.value.sku, result.value.lastDate)))
        }
    }


    private fun markPurchasedPlan(skus: List<Sku>) {
        // get lastest sku
        val sku = skus.maxByOrNull { it.expiredDate }

        // find match Plan object.
        val subscriptionPlans: MutableList<Plan> = mutableListOf()
        // Subscription plans are added first, so if both lists hold the same SKU, find returns the
        // subscription plan.
        subscriptionPlans += subscriptionCache.get() ?: emptyList()
        subscriptionPlans += activePlanCache.get() ?: emptyList()

        val plan = subscriptionPlans.find { it.sku == sku?.sku }
        plan?.let {
            // set active plan
            it.purchased = true
            it.lastDate = sku?.expiredDate ?: 0
            this.plan = it
            // The stored promoBook is cleared whenever a purchased plan is matched.
            UserPreferences.instance.promoBook = null
            // send live data
            planLiveData.value = listOf(it)
        }
    }


    /**
     * A cached list is returned without a network call, and a failed load leaves the cache empty.
     */
    suspend fun getSubscriptionPlans(): ProgressEvents<List<SubscriptionPlan>> =
        subscriptionCache.get()?.let { ProgressEvents.Success(it) }
            ?: loadSubscriptionPlans()


    suspend fun refresh() {
        refreshPlans()
    }


    /**
     * The bonus cache is filled before the SKU is posted, so the main-thread observer can match
     * bonus plans when the value arrives.
     */
    private suspend fun refreshPlans() {
        loadActivePlan()
        fetchActivePlan()
        publishPurchasedSku()
    }


    override fun run() {
        instance = null
    }
}
