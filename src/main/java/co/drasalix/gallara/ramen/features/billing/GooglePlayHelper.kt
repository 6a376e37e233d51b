package co.drasalix.gallara.ramen.features.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import co.drasalix.gallara.baseui.payment.helper.BaseGooglePlayHelper
import co.drasalix.gallara.ramen.App
import co.gallara.apimodule.debugger.Crash
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import app.events.HomeEvent
import app.result.ProgressEvents
import app.events.PurchaseResult
import androidx.lifecycle.map
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.model.Sku
import app.shared.Analytics

class GooglePlayHelper private constructor(application: Application) : BaseGooglePlayHelper(application) {

    private val purchaseResults = HomeEvent<List<Purchase>>()

    // In-memory guard to avoid concurrent processing of duplicate purchases by purchase key
    private val pendingTokens: MutableSet<String> = mutableSetOf()

    // Keep completed tokens to avoid reprocessing repeats within process lifetime
    private val completedTokens: MutableSet<String> = mutableSetOf()

    /**
     * Each purchase is reported by its first product id and purchase time.
     */
    private val purchases = purchaseResults.map { list ->
        PurchaseResult(list!!.map { purchase -> Sku(purchase.products.first(), purchase.purchaseTime) })
    }

    private val errors = getErrorEvent().map { e ->
        Crash.logException(e!!)
        e.printStackTrace()
        PurchaseResult(e.message)
    }

    private val errorObserver = Observer<Exception> {
        Crash.logException(it)
    }

    init {
        // observeForever must run on the main thread; posting lets the helper be constructed from
        // any thread.
        Handler(Looper.getMainLooper()).post {
            getUnfinishedError().observeForever(errorObserver)
            // The shell's bus hears each purchase the server accepted and each failure.
            getPurchases().observeForever { Analytics.getInstance().purchaseResult.value = it }
            getErrors().observeForever { Analytics.getInstance().purchaseFailure.value = it }
        }
    }

    fun getErrors(): LiveData<PurchaseResult> = errors

    fun getPurchases(): LiveData<PurchaseResult> = purchases

    fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails
    ) {
        GlobalScope.launch {
            launchPurchase(activity, productDetails.productType, productDetails.productId)
        }
    }

    suspend fun queryInAppProducts(skus: List<String>) = queryProductDetails("inapp", skus)

    suspend fun querySubscriptions(skus: List<String>) = queryProductDetails("subs", skus)

    override suspend fun handleConsumables(consumables: List<Purchase>, nonConsumables: List<Purchase>) {
        val base: List<Purchase> = consumables + nonConsumables
        // Acknowledged purchases and keys already pending or completed are skipped; each remaining
        // purchase holds its lock until markPurchaseDone.
        val toProcess = base.filter { purchase ->
            !purchase.isAcknowledged && tryLockPurchase(purchase)
        }

        val deferredList = toProcess.map { purchase ->
            async {
                val result = consumeSuspend(purchase)
                markPurchaseDone(purchase, result is ProgressEvents.Success)
                result
            }
        }
        val results = deferredList.map { it.await() }

        // Emit the purchases whose processing succeeded
        val successIndexes = results.mapIndexedNotNull { index, result ->
            if (result is ProgressEvents.Success) {
                index
            } else {
                null
            }
        }
        // results keep the order of toProcess, so success indexes map back to it: for results
        // [Success, Loading, Success] over [A, B, C], indexes [0, 2] slice out [A, C].
        val successList = toProcess.slice(successIndexes).takeIf {
            it.isNotEmpty()
        }

        // Also acknowledge, through the base helper, the consumables the server accepted; Play keeps
        // any other, so a later retry or restore can still send it.
        val ackResults = consumables.filter { successList?.contains(it) == true }.map { acknowledgePurchase(it) }

        if (successList != null) {
            purchaseResults.postValue(successList)
        } else {
            // If nothing succeeded, propagate a loading error if present; otherwise do nothing.
            val firstError = (results + ackResults)
                .filterIsInstance<ProgressEvents.Loading>()
                .takeIf { it.isNotEmpty() }
            // Only Loading results carry an exception here; the first one from processing or
            // acknowledgement is posted, and only when nothing succeeded.
            firstError?.first()
                ?.let {
                    getErrorEvent().postValue(it.exception as Exception)
                }
        }
    }

    /**
     * Produce a stable key for idempotency; prefer orderId, fallback to purchaseToken.
     */
    private fun Purchase.getPurchaseToken2(): String {
        // orderId can be null, so the purchase token is used as the key instead.
        return this.orderId ?: this.purchaseToken
    }

    private fun markPurchaseDone(purchase: Purchase, success: Boolean) {
        val key = purchase.getPurchaseToken2()
        synchronized(pendingTokens) {
            // The pending key is always released, but only successes become completed, so a failed
            // purchase can be locked and retried on a later call.
            pendingTokens.remove(key)
            if (success) completedTokens.add(key)
        }
    }

    /**
     * Try to lock a purchase for processing. Returns true if lock acquired; false if already completed or in-progress.
     */
    private fun tryLockPurchase(purchase: Purchase): Boolean {
        val key = purchase.getPurchaseToken2()
        synchronized(pendingTokens) {
            // The check and the add happen under one lock, so two concurrent calls can never both
            // take the same key.
            if (completedTokens.contains(key) || pendingTokens.contains(key)) return false
            pendingTokens.add(key)
            return true
        }
    }

    private suspend fun consumeSuspend(purchase: Purchase) =
        BillingRepository.getCachedInstance().handlePurchaseResult(purchase)

    companion object {

        @Volatile
        private var INSTANCE: GooglePlayHelper? = null

        val instance: GooglePlayHelper
            get() {
                // Double-checked locking; @Volatile makes the published instance visible to other
                // threads.
                return INSTANCE ?: synchronized(this) {
                    INSTANCE ?: GooglePlayHelper(App.instance).also { INSTANCE = it }
                }
            }
    }
}
