/*
 * Wraps the Play Billing client for a lifecycle owner: ON_CREATE builds the client and starts
 * connecting, and ON_DESTROY ends the connection and cancels coroutines still running. Each public
 * suspend call first goes through startConnection, which turns the callback-based connection into
 * a suspended Result. It then wraps one async billing call the same way, returning failures as
 * Result.Loading holding an exception. Purchase updates, and leftover purchases found after each
 * successful connection, are sorted by handlePurchases and passed to the subclass hook
 * handleConsumables. Errors, cancellations and the loading flag are published through the event
 * fields returned by the getters.
 */
package co.drasalix.gallara.baseui.payment.helper

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import billing.BillingConnectionException
import billing.ConsumePurchaseException
import billing.ProductDetailsQueryException
import billing.PurchaseUpdateException
import app.events.HomeEvent as EventLiveData
import app.result.ProgressEvents as Result
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Must be registered as a lifecycle observer so that create runs before destroy, because
 * billingClient is lateinit and destroy reads it without checking.
 */
abstract class BaseGooglePlayHelper(application: Application) : CoroutineScope, LifecycleObserver {

    private val applicationContext = application
    private val loadingState = EventLiveData<Boolean>()
    private val unfinishedError = EventLiveData<Exception>()
    private val errorEvent = EventLiveData<Exception>()
    private val cancelEvent = EventLiveData<Unit>()
    /**
     * Holds the most recent billing-flow launch so the ITEM_ALREADY_OWNED branch of the purchase
     * listener can run it again; the listener clears it after every response.
     */
    private var pendingLaunch: (() -> Unit)? = null
    private val scope = MainScope()
    private val connectionListener = BillingConnectionListener()
    /**
     * Continuation of the connection attempt that is waiting for onBillingSetupFinished; the
     * connection listener resumes it and then sets it back to null.
     */
    private var job: CancellableContinuation<Result<Unit>>? = null
    private lateinit var billingClient: BillingClient
    /**
     * Lets unfinishedError fire only on the first retry that finds leftover purchases; destroy
     * resets it so the next owner reports again.
     */
    private var retryHandled = false

    /**
     * Receives the result of every launched billing flow and turns its response code into purchase
     * handling, a cancel event, a retry or an error event.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
            val responseCode = billingResult.responseCode
            val debugMsg = billingResult.debugMessage
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // An OK response with a null list does nothing.
                    list?.let { handlePurchases(it) }
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    cancelEvent.call()
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    // Finish the owned purchases first, then retry the pending launch
                    launch {
                        retryUnfinishedPurchases()
                        pendingLaunch?.invoke()
                    }
                }
                else -> {
                    errorEvent.value = PurchaseUpdateException(responseCode, debugMsg)
                }
            }
            pendingLaunch = null
        }

    fun getErrorEvent(): EventLiveData<Exception> = errorEvent

    fun getLoadingState(): EventLiveData<Boolean> = loadingState

    fun getUnfinishedError(): EventLiveData<Exception> = unfinishedError

    /**
     * Backed by MainScope, so each launch here runs on the main thread, which is why the event
     * fields can be set through value.
     */
    override val coroutineContext: CoroutineContext
        get() = this.scope.coroutineContext

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun create() {
        billingClient = buildBillingClient()
        // Runs in a coroutine because ensureConnected suspends until the setup callback resumes
        // it.
        launch { ensureConnected() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        val localBillingClient = billingClient
        if (localBillingClient.isReady) {
            localBillingClient.endConnection()
        }
        // The scope is kept alive, so this flag must be reset by hand for the next create.
        this.retryHandled = false
        // Cancels the work in flight only: the helper outlives the activity, so the scope must stay
        // usable for the purchases of the next one.
        coroutineContext.cancelChildren()
    }

    private fun buildBillingClient(): BillingClient {
        val builder = BillingClient.newBuilder(applicationContext.applicationContext)

        // Pending one-time purchases are allowed; handlePurchases later skips any purchase that is
        // not yet PURCHASED.
        return builder.setListener(purchasesUpdatedListener)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()
    }

    /**
     * Builds the client if a call arrives before ON_CREATE has run, then reuses ensureConnected
     * for the wait.
     */
    private suspend fun startConnection(): Result<Unit> {
        if (!::billingClient.isInitialized) {
            billingClient = this.buildBillingClient()
        }

        // Cancel a connection attempt that is still waiting for its result
        if (job?.isCompleted == false) {
            job?.cancel()
        }
        return ensureConnected()
    }

    /**
     * When the client is ready it resumes at once with Success; otherwise it stores the
     * continuation in job, and BillingConnectionListener resumes it. If startConnection throws,
     * the error is posted and a Loading result holding the exception is returned.
     */
    private suspend fun ensureConnected() = suspendCancellableCoroutine<Result<Unit>> { cont ->
        val localBillingClient = billingClient
        if (!localBillingClient.isReady) {
            try {
                localBillingClient.startConnection(connectionListener)
            } catch (e: IllegalStateException) {
                errorEvent.postValue(e)
                cont.resume(Result.Loading(e))
            }
            job = cont
        } else {
            cont.resume(Result.Success(Unit))
        }
    }

    /**
     * Keeps only PURCHASED purchases and looks up their product ids as in-app products. A purchase
     * that has any id returned as an in-app detail counts as consumable; all other purchases go to
     * the second list.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        launch {
            loadingState.value = true
            val purchasedSuccess = mutableListOf<Purchase>()

            purchases.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchasedSuccess.add(it)
                }
            }

            val productIds = mutableListOf<String>()
            purchasedSuccess.forEach { productIds.addAll(it.products) }

            // Example: purchases with products [a] and [s], where only a comes back as in-app,
            // give consumables [a-purchase] and nonConsumables [s-purchase].
            val skuDetails = queryProductDetails(BillingClient.ProductType.INAPP, productIds)
            // If the query fails, nothing is passed to the subclass and the loading flag is
            // cleared.
            if (skuDetails is Result.Loading) {
                loadingState.value = false
                return@launch
            }

            val skuIds = mutableListOf<String>()
            (skuDetails as Result.Success).value.forEach {
                skuIds.add(it.productId)
            }

            val consumables = mutableListOf<Purchase>()
            val nonConsumables = mutableListOf<Purchase>()

            purchasedSuccess.forEach {
                var isOneTime = false
                if (skuIds.isNotEmpty()) {
                    for (skuId in skuIds) {
                        val isAnyContains = it.products.contains(skuId)
                        if (isAnyContains) {
                            consumables.add(it)
                            isOneTime = true
                            break
                        }
                    }
                }

                if (!isOneTime) {
                    // is Subs
                    nonConsumables.add(it)
                }
            }

            // handleConsumables suspends, so the loading flag stays true until the subclass has
            // finished.
            handleConsumables(consumables, nonConsumables)
            loadingState.value = false
        }
    }

    /**
     * Builds one query product for each id, all with the same type, and resumes with the details
     * list on OK. Any other code gives Loading holding a ProductDetailsQueryException with the
     * code and debug message.
     */
    suspend fun queryProductDetails(
        type: String,
        productIdList: List<String>
    ): Result<List<ProductDetails>> {
        val connectionResult = startConnection()
        if (connectionResult is Result.Loading) return connectionResult
        return suspendCancellableCoroutine { continuation ->
            val products = mutableListOf<QueryProductDetailsParams.Product>()
            productIdList.forEach {
                val product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(type)
                    .build()
                products.add(product)
            }
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(products)
            billingClient.queryProductDetailsAsync(
                queryProductDetailsParams.build(),
                ProductDetailsResponseListener { billingResult, queryProductDetailsResult ->
                    val responseCode = billingResult.responseCode
                    val debugMsg = billingResult.debugMessage
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        continuation.resume(
                            Result.Success(
                                queryProductDetailsResult.productDetailsList
                            )
                        )
                    } else {
                        continuation.resume(
                            Result.Loading(
                                ProductDetailsQueryException(
                                    responseCode,
                                    debugMsg
                                )
                            )
                        )
                    }
                }
            )
        }
    }

    /**
     * Any response other than OK becomes an empty list, so callers cannot tell a failed query from
     * having no purchases.
     */
    private suspend fun queryPurchases(type: String) =
        suspendCancellableCoroutine<List<Purchase>> { cont ->
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(type)
                    .build()
            ) { billingResult, purchaseList ->
                val responseCode = billingResult.responseCode
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    cont.resume(purchaseList)
                } else {
                    cont.resume(emptyList())
                }
            }
        }

    /**
     * Queries in-app purchases and subscriptions, then passes the combined list to
     * handlePurchases. That call starts its own coroutine, so this function returns before
     * processing finishes. It reports the leftover product ids through unfinishedError at most
     * once per lifecycle.
     */
    suspend fun retryUnfinishedPurchases() {
        if (startConnection() is Result.Loading) return
        val pendingInappPurchases = queryPurchases(BillingClient.ProductType.INAPP)
        val pendingSubsPurchases = queryPurchases(BillingClient.ProductType.SUBS)

        // ifEmpty turns an empty result into null, so handlePurchases and the error report are
        // both skipped when nothing is found.
        val purchases = (pendingInappPurchases + pendingSubsPurchases)
            .ifEmpty { null }
            ?.also(::handlePurchases)

        if (!retryHandled && purchases != null) {
            unfinishedError.value =
                Exception(
                    "Retry unfinished purchases handling for purchases: ${
                        purchases.flatMap { it.products }
                    }"
                )
        }

        // Set even when nothing was found, so leftovers found later are not reported until destroy
        // resets the flag.
        retryHandled = true
    }

    /**
     * Returns an empty list both when the connection fails and when there are no purchases.
     */
    suspend fun queryAllPurchases(): List<Purchase> {
        if (startConnection() is Result.Loading) return emptyList()
        return queryPurchases(BillingClient.ProductType.INAPP) +
            queryPurchases(BillingClient.ProductType.SUBS)
    }

    /**
     * Sends the purchase token to consumeAsync and suspends until AcknowledgeListener resumes with
     * Success, or with Loading holding a ConsumePurchaseException.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): Result<Unit> {
        val connectionResult = startConnection()
        if (connectionResult is Result.Loading) return connectionResult
        return suspendCancellableCoroutine { continuation ->
            val params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(
                params,
                AcknowledgeListener(continuation, purchase)
            )
        }
    }

    // Subclasses process the classified purchases
    open suspend fun handleConsumables(
        consumables: List<Purchase>,
        nonConsumables: List<Purchase>
    ) {
    }

    /**
     * Gets the details for the single id. If the query fails or no detail matches the id, it posts
     * a "ProductDetails not found" error and returns. Otherwise it stores the launch so it can be
     * run again after ITEM_ALREADY_OWNED, then runs it.
     */
    suspend fun launchPurchase(activity: Activity, type: String, id: String) {
        if (startConnection() is Result.Loading) return
        val skuDetailsResult = queryProductDetails(type, listOf(id))
        // The safe cast makes a failed query give null, so it ends up in the same error as a
        // missing product.
        val skuDetails = (skuDetailsResult as? Result.Success)?.value?.find { it.productId == id }
        if (skuDetails == null) {
            errorEvent.postValue(Exception("ProductDetails not found"))
            return
        }
        pendingLaunch = { launchBillingFlow(activity, skuDetails) }
        pendingLaunch?.invoke()
    }

    private fun launchBillingFlow(activity: Activity, skuDetails: ProductDetails) {
        // Puts one product in the flow. For products with subscription offers it uses the first
        // offer token, and an empty offer list makes firstNotNullOf throw.
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(skuDetails)
        // Subscriptions need the token of one of their offers
        skuDetails.subscriptionOfferDetails?.let { offers ->
            productDetailsParams.setOfferToken(offers.firstNotNullOf { it.offerToken })
        }
        val productDetailsParamsList = listOf(productDetailsParams.build())
        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Resumes the connection wait stored in job: Success on OK, otherwise Loading holding a
     * BillingConnectionException. After every successful setup it also starts a retry of
     * unfinished purchases.
     */
    private inner class BillingConnectionListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val responseCode = billingResult.responseCode
            val debugMsg = billingResult.debugMessage
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                job?.resume(Result.Success(Unit))
                launch { retryUnfinishedPurchases() }
            } else {
                job?.resume(
                    Result.Loading(
                        BillingConnectionException(
                            responseCode,
                            debugMsg
                        )
                    )
                )
            }
            // Cleared so that a later startConnection does not find an already-resumed
            // continuation and try to cancel it.
            this@BaseGooglePlayHelper.job = null
        }

        /**
         * On disconnect it builds a new client through create and starts connecting again.
         */
        override fun onBillingServiceDisconnected() = create()
    }

    /**
     * Turns the consume callback into the result of acknowledgePurchase; the purchase is kept so
     * the failure exception can include its product ids.
     */
    private class AcknowledgeListener(
        private val continuation: CancellableContinuation<Result<Unit>>,
        private val purchase: Purchase
    ) : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            val responseCode = billingResult.responseCode
            val debugMsg = billingResult.debugMessage
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                continuation.resume(Result.Success(Unit))
            } else {
                continuation.resume(
                    Result.Loading(
                        ConsumePurchaseException(
                            responseCode,
                            debugMsg,
                            purchase.products
                        )
                    )
                )
            }
        }
    }
}
